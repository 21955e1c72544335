/*
 * Handles an avatar reply for ProfileActivity by opening the first avatar's main file in the photo
 * viewer, with the profile's provider hearing when it closes. Errors are logged, and the observer
 * disposes itself after an error or on completion.
 */
package ir.cytatra.ui;

import io.reactivex.observers.DisposableObserver;
import ir.cytatra.rghapp.imageeditor.RGHPhotoViewer;
import ir.cytatra.rghapp.messenger.objects.MediaObject;
import ir.velsavan.iptv.model.GetAvatarOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import logging.AppLog;

/** Shows the profile's latest avatar in the photo viewer, hiding the header avatar until the viewer closes. */
public class AvatarLoadObserver extends DisposableObserver<MessangerOutput<GetAvatarOutput>> {
    private final ProfileActivity profile;

    public AvatarLoadObserver(ProfileActivity profile) {
        this.profile = profile;
    }

    @Override
    public void onNext(MessangerOutput<GetAvatarOutput> output) {
        // An empty reply, or a screen no longer attached to an activity, leaves everything as it
        // is.
        if (output.data.avatars == null || output.data.avatars.isEmpty() || profile.getParentActivity() == null) {
            return;
        }
        // The header avatar is hidden here. The provider passed below gets the close callback.
        profile.avatarImage.getImageReceiver().setVisible(false, true);
        RGHPhotoViewer.getInstance().openPhoto(profile.getParentActivity(), new MediaObject(output.data.avatars.get(0).main), profile.photoViewerProvider);
    }

    @Override
    public void onError(Throwable e) {
        AppLog.logError(e);
        dispose();
    }

    /** Disposed when done, so the next tap on the avatar loads it again. */
    @Override
    public void onComplete() {
        dispose();
    }
}
