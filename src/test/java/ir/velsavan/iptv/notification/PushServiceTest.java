/*
 * Feeds MyFirebaseMessagingService the messages and token updates the push library delivers, and
 * checks what gets posted through NotificationManager. A stub server with PushMethods acts as the
 * backend and is reached through the app's API URL list. Account 0 has session "s0" and is
 * selected unless a test selects another. The message kind comes from the extras: type "notif"
 * carries its content as JSON, other types are mapped from their extras directly, and gcm.n.* keys
 * mark a notification-only message. Posted notifications are tagged "account" plus the selected
 * account index.
 */
package ir.velsavan.iptv.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.LaunchActivity;
import ir.velsavan.iptv.helper.AppPreferences;
import org.appp.messenger.voip.ui.UserConfig;
import stubserver.PushMethods;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private StubServer server;
    private final PushMethods push = new PushMethods();
    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        push.install(server = new StubServer());
        server.start();
        AppConstants.apiUrls = new ArrayList<>(Collections.singletonList(server.url()));
        // selectedAccount is static, so it is set here and reset in tearDown to keep tests apart.
        UserConfig.selectedAccount = 0;
        AppPreferences.getInstance(0).setString(AppPreferences.Key.auth1, "s0");
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
        UserConfig.selectedAccount = 0;
    }

    /** Delivers a message the way the push library hands it to the service. */
    private void receive(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras are given as key, value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        service.handleIntent(intent);
    }

    private StatusBarNotification only() {
        StatusBarNotification[] active = manager.getActiveNotifications();
        assertEquals(1, active.length);
        return active[0];
    }

    private static String title(Notification n) {
        // Joins title and text as "title|text", for example "Exam|Tomorrow at 8". The "" prefix
        // turns a missing value into "null" instead of throwing.
        return "" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void notifMessageIsPostedForSelectedAccountOnDefaultChannel() {
        // The tag follows the account selected when the message is received, so this notification
        // is tagged account1.
        UserConfig.selectedAccount = 1;
        receive("type", "notif", "notif", "{\"title\":\"Exam\",\"msg\":\"Tomorrow at 8\",\"link\":{\"type\":\"none\"}}");
        StatusBarNotification posted = only();
        assertEquals("Exam|Tomorrow at 8", title(posted.getNotification()));
        assertEquals("default", posted.getNotification().getChannelId());
        assertEquals("account1", posted.getTag());
    }

    @Test
    public void otherDataMessageNestsJsonValuesAndGoesToAseman() {
        // link is a JSON text, nested as an object before the message is mapped
        receive("type", "message", "title", "Ali", "text", "Hello", "link", "{\"type\":\"none\"}");
        assertEquals("Ali|Hello", title(only().getNotification()));
        assertEquals("aseman_messages", only().getNotification().getChannelId());
    }

    @Test
    public void notificationOnlyMessageIsShownOnlyWhileNoScreenIsVisible() {
        // The process is in the foreground, so the library hands the message to the service.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        receive("gcm.n.e", "1", "gcm.n.body", "Welcome");
        // No title was sent, so the notification title falls back to the app's Farsi name.
        assertEquals(RuntimeEnvironment.getApplication().getString(ir.medu.shad.R.string.AppNameFarsi) + "|Welcome", title(only().getNotification()));

        manager.cancelAll();
        // With session s0 saved, LaunchActivity stays open and visible, so the same message now
        // posts nothing.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        receive("gcm.n.e", "1", "gcm.n.body", "Welcome");
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void newTokenIsSentForEachValidAccount() throws Exception {
        AppPreferences.getInstance(2).setString(AppPreferences.Key.auth1, "s2");
        // Only s0 and s2 get queues. The exact map checked below shows that account 1, which has
        // no session, sends nothing.
        push.queues.put("s0", new ArrayList<>());
        push.queues.put("s2", new ArrayList<>());
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));
        // The uploads finish asynchronously, so the loop idles the main looper for up to five
        // seconds until both tokens arrive; on timeout the assertion shows what was missing.
        long end = System.currentTimeMillis() + 5000;
        while (push.tokens.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Map.of("s0", "fcm-token-1", "s2", "fcm-token-1"), push.tokens);
    }

    @Test
    public void deletedMessagesClearValidAccountsNotifications() {
        receive("type", "notif", "notif", "{\"title\":\"A\",\"msg\":\"for account 0\"}");
        UserConfig.selectedAccount = 1;
        receive("type", "notif", "notif", "{\"title\":\"B\",\"msg\":\"for account 1\"}");
        // Only the account1 notification survives; account 0, the one with a session, loses its
        // own.
        receive("message_type", "deleted_messages");
        assertEquals("account1", only().getTag());
    }

    @Test
    public void missingTypeTakesTheGenericPathAndMalformedNotifShowsNothing() {
        receive("title", "No type", "text", "x");
        assertEquals("No type|x", title(only().getNotification()));
        // Notifications are cleared first so that the count below reflects only the next message.
        manager.cancelAll();
        // Malformed JSON in notif posts nothing, and no exception escapes handleIntent.
        receive("type", "notif", "notif", "{broken");
        assertEquals(0, manager.getActiveNotifications().length);
    }
}
