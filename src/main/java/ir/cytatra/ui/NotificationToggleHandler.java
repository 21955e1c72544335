/*
 * Turns a mute toggle on the profile into a chat action request for the profile's guid, sending
 * Mute or Unmute. A reply is applied to the shared chat state through MessengerManager, and the
 * profile then refreshes. Failures are only logged, so the screen keeps showing the old state.
 */
package ir.cytatra.ui;

import io.reactivex.observers.DisposableObserver;
import ir.ressaneh1.messenger.manager.MessengerManager;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.ChatActionInput;
import ir.velsavan.iptv.model.messenger.ChatActionOutput;
import logging.AppLog;

/** Sends the profile's chat mute setting to the server, then shows the chat as updated. */
public class NotificationToggleHandler implements ProfileActivity.NotificationToggleListener {
    private final ProfileActivity profile;

    public NotificationToggleHandler(ProfileActivity profile) {
        this.profile = profile;
    }

    @Override
    public void onToggled(boolean mute) {
        // Added to the profile's disposables, so the request is dropped if the screen is destroyed
        // before it returns.
        profile.compositeDisposable.add(MessengerApi.getInstance().setActionChat(new ChatActionInput(profile.guid, mute ? "Mute" : "Unmute"))
                .subscribeWith(new DisposableObserver<MessangerOutput<ChatActionOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<ChatActionOutput> output) {
                        // Applied before the refresh so the profile reads the new mute state.
                        MessengerManager.getInstance().applyChatUpdate(output.data.chat_update);
                        profile.refreshObjectInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
