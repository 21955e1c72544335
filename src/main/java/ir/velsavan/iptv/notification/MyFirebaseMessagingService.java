/*
 * Turns Firebase Cloud Messaging events into local notifications or per-account actions. A data
 * message whose "type" is "notif" is parsed with the app's shared Gson into a push object and
 * shown through the notification helper. Any other data message is rebuilt field by field into one
 * JSON object and handed to the notification library. A message with no data but with a
 * notification payload is shown as plain text, and only while the app is in the background. Token
 * refreshes and server-side message deletion are passed on to every valid account slot.
 */
package ir.velsavan.iptv.notification;

import notifier.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import appstate.AppVisibility;

import ir.iranlms.asemannotificationlibrary.AsemanNotificationService;
import ir.medu.shad.R;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.PushNotificationObject;
import ir.velsavan.iptv.model.messenger.NotificationObject;

import java.util.Map;

import org.appp.messenger.voip.ui.UserConfig;
import org.json.JSONObject;

import strings.StringResources;

import logging.AppLog;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLog.log(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            try {
                AppLog.log("LogFireBase", remoteMessage.getData().toString());
                Map<String, String> data = remoteMessage.getData();
                // If the data has no "type" key, data.get returns null and equals throws a
                // NullPointerException; the outer catch logs it and control falls through to the
                // generic path below.
                if (data.get("type").equals("notif")) {
                    String notif_data = data.get("notif");
                    if (notif_data != null) {
                        try {
                            // A parse failure here is caught locally, so it is only logged and
                            // never reaches the generic path.
                            PushNotificationObject pushNotificationObject = ApplicationLoader.getGson().fromJson(notif_data,
                                    PushNotificationObject.class);

                            showPushNotification(pushNotificationObject);
                        } catch (Exception e) {
                            AppLog.logError(e);
                        }
                    }
                    // A "notif" message never reaches the generic path, even when its "notif"
                    // value is missing or malformed.
                    return;
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // Each value is first tried as a nested JSON object so that structured fields are
                // carried as objects rather than strings; a value such as "hello" is not object
                // text, so the constructor throws and the raw string is stored instead.
                for (String key : remoteMessage.getData().keySet()) {
                    try {
                        jsonObject.put(key, new JSONObject(remoteMessage.getData().get(key)));
                    } catch (Exception e) {
                        jsonObject.put(key, remoteMessage.getData().get(key));
                    }
                }
                AsemanNotificationService.showNotification(ApplicationLoader.getGson().fromJson(jsonObject.toString(), NotificationObject.class), true);
            } catch (Exception e) {
                // Any failure while building or showing the notification is logged with only its
                // message.
                AppLog.log("jsonObject", "" + e.getMessage());
            }
        } else {
            // Only reached when the data map is empty.
            if (remoteMessage.getNotification() != null) {
                AppLog.log(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
                showTextNotification(remoteMessage.getNotification().getBody());
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        // Visits every slot index from 0 to MAX_ACCOUNT_COUNT - 1 and skips those isValidAccount
        // rejects.
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            if (UserConfig.isValidAccount(a)) {
                ir.ressaneh1.messenger.manager.MessengerManager.getInstance(a).clearNotifications();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token goes into a static field shared by all accounts before each valid account is
        // asked to update it.
        MessengerApi.pushToken = token;
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            if (UserConfig.isValidAccount(a)) {
                MessengerApi.getInstance(a).updateToken(true, null);
            }
        }
    }

    /**
     * Shown under the selected account, with ("" + msg).hashCode() as its id, so a null msg hashes
     * the text "null" instead of throwing, and two pushes with equal text get the same id.
     */
    private void showPushNotification(PushNotificationObject pushNotificationObject) {
        NotificationHelper
                .forAccount(UserConfig.selectedAccount)
                .show(
                        pushNotificationObject.title,
                        pushNotificationObject.msg,
                        pushNotificationObject.link,
                        (("" + pushNotificationObject.msg).hashCode()),
                        NotificationHelper.defaultChannel
                );
    }

    /**
     * Any exception, including the one from text.hashCode() when text is null, is caught and
     * logged.
     */
    private void showTextNotification(String text) {
        try {
            if (!AppVisibility.isForeground(getApplicationContext())) {
                Link link = new Link();
                // The link has type none and the app-name string is the title.
                link.type = Link.LinkTypeEnum.none;
                NotificationHelper
                        .forAccount(UserConfig.selectedAccount)
                        .show(
                                "" + StringResources.getString(R.string.AppNameFarsi),
                                text,
                                link,
                                text.hashCode(),
                                NotificationHelper.defaultChannel
                        );
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }


}
