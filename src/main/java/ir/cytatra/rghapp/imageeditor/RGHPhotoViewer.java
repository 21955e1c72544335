package ir.cytatra.rghapp.imageeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import ir.cytatra.rghapp.components.AvatarImageView;
import ir.cytatra.rghapp.messenger.objects.MediaObject;
import ir.velsavan.iptv.ApplicationLoader;

/** Shows a photo full screen; a tap closes it. The place it opened from is hidden meanwhile. */
public class RGHPhotoViewer {
    private static RGHPhotoViewer instance;
    private final Context context = ApplicationLoader.applicationContext;
    private Dialog dialog;

    /** One per application. */
    public static synchronized RGHPhotoViewer getInstance() {
        if (instance == null || instance.context != ApplicationLoader.applicationContext) {
            instance = new RGHPhotoViewer();
        }
        return instance;
    }

    public void openPhoto(Activity activity, MediaObject media, PhotoViewerProvider provider) {
        if (dialog != null) {
            dialog.dismiss();
        }
        PlaceProviderObject place = provider.getPlaceForPhoto(media, 0);
        if (place != null && place.imageReceiver != null) {
            place.imageReceiver.setVisible(false, true);
        }
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(0xFF000000);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        File file = media != null && media.file != null ? media.file.getDownloadedFile() : null;
        if (file != null && file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        Dialog viewer = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        viewer.setContentView(imageView);
        imageView.setOnClickListener(view -> viewer.dismiss());
        viewer.setOnDismissListener(d -> {
            if (dialog == viewer) {
                dialog = null;
            }
            provider.willHidePhotoViewer();
        });
        dialog = viewer;
        viewer.show();
    }

    public boolean isVisible() {
        return dialog != null && dialog.isShowing();
    }

    /** The screen that opens the viewer: where the photo sits there, and what to do when the viewer closes. */
    public interface PhotoViewerProvider {
        PlaceProviderObject getPlaceForPhoto(MediaObject mediaObject, int index);

        void willHidePhotoViewer();
    }

    public static class EmptyPhotoViewerProvider implements PhotoViewerProvider {
        @Override
        public PlaceProviderObject getPlaceForPhoto(MediaObject mediaObject, int index) {
            return null;
        }

        @Override
        public void willHidePhotoViewer() {
        }
    }

    /** The image on the opening screen that the viewer stands for while it shows. */
    public static class PlaceProviderObject {
        public AvatarImageView.ImageReceiver imageReceiver;
    }
}
