/*
 * Opens a photo in a full-screen black dialog through one shared instance. The image view shows at
 * once and is filled when the download emits. A tap dismisses the dialog, and the dismissal tells
 * the provider the viewer is hiding. EmptyPhotoViewerProvider serves callers that need no
 * callbacks.
 */
package ir.cytatra.rghapp.imageeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import ir.cytatra.rghapp.messenger.objects.MediaObject;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import logging.AppLog;

/** Shows a photo full screen; a tap closes it, and the provider hears of it. */
public class RGHPhotoViewer {
    /**
     * Created eagerly. It keeps no state, so one instance serves every caller.
     */
    private static final RGHPhotoViewer instance = new RGHPhotoViewer();

    public static RGHPhotoViewer getInstance() {
        return instance;
    }

    public void openPhoto(Activity activity, MediaObject media, PhotoViewerProvider provider) {
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(0xFF000000);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no file, the viewer still opens and shows only the black background.
        if (media.file != null) {
            // The bitmap is set from the subscriber whenever the download emits. A failure is only
            // logged, and the viewer stays black.
            MessengerApi.getInstance().downloadFile(media.file)
                    .subscribe(file -> imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath())), AppLog::logError);
        }
        Dialog viewer = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        viewer.setContentView(imageView);
        imageView.setOnClickListener(view -> viewer.dismiss());
        // Every way the dialog closes, whether a tap or a cancel, reaches the provider through
        // this listener.
        viewer.setOnDismissListener(d -> provider.willHidePhotoViewer());
        viewer.show();
    }

    /** The screen that opens the viewer: where the photo sits there, and what to do when the viewer closes. */
    public interface PhotoViewerProvider {
        PlaceProviderObject getPlaceForPhoto(MediaObject mediaObject, int index);

        void willHidePhotoViewer();
    }

    public static class EmptyPhotoViewerProvider implements PhotoViewerProvider {
        @Override
        public PlaceProviderObject getPlaceForPhoto(MediaObject mediaObject, int index) {
            // Null means no on-screen place is known for the photo.
            return null;
        }

        @Override
        public void willHidePhotoViewer() {
        }
    }

    /** Where the photo sits on the opening screen. */
    public static class PlaceProviderObject {
    }
}
