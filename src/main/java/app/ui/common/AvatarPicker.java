/*
 * Launches the camera or the gallery through the parent fragment's activity, and that activity
 * must pass its result on to onActivityResult. The returned image is decoded, shrunk so its longer
 * side is at most 800 px, compressed to JPEG and sent to the server as Base64. The listener is
 * told when the upload starts, receives any failure messages, and on success gets the server's
 * avatar object and its thumbnail. The JPEG bytes are saved as both the main and the thumbnail
 * download, so the new avatar can show without being fetched. parentFragment and listener must be
 * set before any call.
 */
package app.ui.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.medu.shad.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.messenger.UploadAvatarInput;
import logging.AppLog;

/** Takes a photo with the camera or picks one from the gallery, and uploads it as the avatar of an object. */
public class AvatarPicker {
    /**
     * Request codes that let onActivityResult ignore results meant for other callers.
     */
    private static final int REQUEST_CAMERA = 13;
    private static final int REQUEST_GALLERY = 14;
    /**
     * Longest side, in pixels, of the uploaded image.
     */
    private static final int MAX_SIDE = 800;
    private final String guid;
    public AvatarPickerListener listener;
    public BaseFragment parentFragment;

    public AvatarPicker(String guid) {
        this.guid = guid;
    }

    public interface AvatarPickerListener {
        void onAvatarSet(FileInlineObject avatarFileInline);

        void onUploadStopped();

        void onUploadStarted();

        void onAvatarObjectReceived(AvatarObject avatarObject);

        void onMessage(String message);
    }

    public void openCamera() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void openGallery() {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    /**
     * If no app on the device can handle the intent, the user gets AvatarPickFailed instead of a
     * crash.
     */
    private void start(Intent intent, int requestCode) {
        Activity activity = parentFragment.getParentActivity();
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onMessage(activity.getString(R.string.AvatarPickFailed));
        }
    }

    /** The camera returns a small bitmap, the gallery a content address; either is uploaded as a JPEG. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        Activity activity = parentFragment.getParentActivity();
        // A camera result with extras supplies its bitmap under "data". A gallery pick, or a
        // camera result with no extras, falls through to the content Uri.
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (data.getData() != null) {
            // try-with-resources closes the stream. An unreadable or forbidden Uri is logged and
            // leaves bitmap null, which the check below reports.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                AppLog.logError(e);
            }
        }
        if (bitmap == null) {
            listener.onMessage(activity.getString(R.string.AvatarPickFailed));
            return;
        }
        // Example: a 1600×1200 image gives scale 800/1600 = 0.5 and is uploaded at 800×600. A
        // 640×480 image keeps scale 1 and is not rescaled.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 87, out);
        upload(out.toByteArray());
    }

    private void upload(byte[] jpeg) {
        listener.onUploadStarted();
        UploadAvatarInput input = new UploadAvatarInput();
        input.object_guid = guid;
        // NO_WRAP keeps the Base64 text on a single line with no line breaks.
        input.file_data = Base64.encodeToString(jpeg, Base64.NO_WRAP);
        // The subscription is kept in the fragment's compositeDisposable alongside its other
        // subscriptions.
        parentFragment.compositeDisposable.add(MessengerApi.getInstance().uploadAvatar(input).subscribe(output -> {
            AvatarObject avatar = output.data.avatar;
            avatar.main.saveDownloaded(jpeg);
            avatar.thumbnail.saveDownloaded(jpeg);
            listener.onAvatarObjectReceived(avatar);
            listener.onAvatarSet(avatar.thumbnail);
        }, error -> {
            AppLog.logError(error);
            listener.onMessage(parentFragment.getParentActivity().getString(R.string.AvatarUploadFailed));
            listener.onUploadStopped();
        }));
    }
}
