// A stand-in for the asemannotificationlibrary's AsemanNotificationService:
// posts a messenger notification through NotificationManager on the library's own channel.
package ir.iranlms.asemannotificationlibrary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.messenger.NotificationObject;

public class AsemanNotificationService {

    private static final String CHANNEL = "aseman_messages";

    public static void showNotification(NotificationObject notification, boolean fromPush) {
        Context context = ApplicationLoader.applicationContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify((notification.title + notification.text).hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(notification.title)
                .setContentText(notification.text)
                .setAutoCancel(true)
                .build());
    }
}
