/*
 * Builds and posts a notification that reopens the app's launch activity with a Link attached as
 * JSON. Each helper is bound to one account, and that account's tag scopes the notification ids,
 * so equal ids from different accounts do not replace each other.
 */
package notifier;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ir.medu.shad.R;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.Link;

/** Posts the app's own notifications of one account through NotificationManager, tagged with the account. */
public class NotificationHelper {

    public static final String defaultChannel = "default";

    private final int account;

    private NotificationHelper(int account) {
        this.account = account;
    }

    public static NotificationHelper forAccount(int account) {
        return new NotificationHelper(account);
    }

    /**
     * Account 2 gives "account2"; the same tag with the same id replaces an earlier notification.
     */
    public static String tag(int account) {
        return "account" + account;
    }

    public void show(String title, String text, Link link, int id, String channel) {
        Context context = ApplicationLoader.applicationContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, so there the channel is registered on every call before
        // the builder refers to its id.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(channel, context.getString(R.string.AppNameFarsi), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The Link is serialized with the app's Gson into the launch intent's "link" extra.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("link", ApplicationLoader.getGson().toJson(link));
        // Using id as the PendingIntent request code keeps the intents of different ids apart,
        // while FLAG_UPDATE_CURRENT lets a reused id carry the newest link extra.
        manager.notify(tag(account), id, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
