/*
 * Runs NotificationWorker, the per-account poller, under WorkManager's test setup against a stub
 * PushMethods server. Scheduled work is looked up under the unique name "NotificationWorker0" for
 * account 0. The test driver marks delays and constraints as met to run the work, while runOnce()
 * runs a worker directly. After each run, whether it succeeds or fails, the worker schedules its
 * own next run. The delay comes from the server's next call time or the saved duration, and is an
 * hour when nothing is saved. All state is kept in account 0's preferences.
 */
package ir.velsavan.iptv.workers;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.helper.AppPreferences;
import stubserver.PushMethods;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationWorkerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance(0);
    private final PushMethods push = new PushMethods();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The test WorkManager runs work synchronously, so the driver calls below return only
        // after the work has run.
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        push.install(server = new StubServer());
        server.start();
        AppConstants.apiUrls = new ArrayList<>(Collections.singletonList(server.url()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WorkInfo next() throws Exception {
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("NotificationWorker0").get()) {
            // A finished run stays listed as succeeded or failed, so only the enqueued entry is
            // the next run.
            if (info.getState() == WorkInfo.State.ENQUEUED) return info;
        }
        return null;
    }

    private ListenableWorker.Result runOnce() {
        // This runs one piece of work outside WorkManager, so only the follow-up run the worker
        // schedules itself shows up in next().
        return TestListenableWorkerBuilder.from(context, NotificationWorker.class).build().createWork().blockingGet();
    }

    @Test
    public void pollShowsNewNotificationsSavesStateAndSchedulesNextRun() throws Exception {
        prefs.setString(AppPreferences.Key.auth1, "s0");
        // With saved state "1", only the second queued item ("Class") is shown, and the state
        // becomes "2".
        prefs.setString(AppPreferences.Key.lastNotificationWorkerState, "1");
        push.queues.put("s0", new ArrayList<>(Arrays.asList(
                Map.of("title", "Old", "text", "seen"), Map.of("title", "Class", "text", "starts at 8"))));
        // The next call time is in seconds: 1200 is saved as is and becomes a delay of 1200 × 1000
        // = 1,200,000 ms.
        push.nextCallTime = 1200;

        NotificationWorker.enqueueWork(context, 0, ExistingWorkPolicy.REPLACE, 0);
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(next().getId());

        List<Notification> shown = org.robolectric.Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Class", "" + shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(1200, prefs.getLong(AppPreferences.Key.lastNotificationWorkerDuration, 0));
        assertEquals("2", prefs.getString(AppPreferences.Key.lastNotificationWorkerState));
        WorkInfo next = next();
        assertEquals(1200_000, next.getInitialDelayMillis());
        assertEquals(NetworkType.CONNECTED, next.getConstraints().getRequiredNetworkType());

        NotificationWorker.cancelWork(context, 0);
        assertEquals(null, next());
    }

    @Test
    public void appStartSchedulesPollingForAnAccountWithASession() throws Exception {
        // Calling the application's onCreate repeats the start-up scheduling. Without a session
        // nothing is scheduled.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(null, next());

        prefs.setString(AppPreferences.Key.auth1, "s0");
        push.queues.put("s0", new ArrayList<>(Arrays.asList(Map.of("title", "Exam", "text", "on Monday"), Map.of("title", "Class", "text", "starts at 8"))));
        RuntimeEnvironment.getApplication().onCreate();
        WorkInfo work = next();
        // No duration is saved, so the default hour applies: 3600 s × 1000 = 3,600,000 ms.
        assertEquals(3600_000, work.getInitialDelayMillis());
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        driver.setInitialDelayMet(work.getId());
        driver.setAllConstraintsMet(work.getId());
        // No state was saved, so both queued items are shown.
        assertEquals(2, org.robolectric.Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void savedDataCentreHostIsPreferredToDefaultUrls() throws Exception {
        prefs.setString(AppPreferences.Key.auth1, "s0");
        prefs.setString(AppPreferences.Key.getDataCenterOutputObject, "{\"default_api_urls\":[\"" + server.url() + "\"]}");
        push.queues.put("s0", new ArrayList<>());
        // The only default URL is unreachable, so success shows that the request went to the host
        // in the saved data-centre object.
        AppConstants.apiUrls = new ArrayList<>(Collections.singletonList("http://127.0.0.1:1/"));
        assertEquals(ListenableWorker.Result.success(), runOnce());
    }

    @Test
    public void withoutSessionTokenTheRunFailsAndTheNextIsScheduled() throws Exception {
        assertEquals(ListenableWorker.Result.failure(), runOnce());
        // Even a failed run schedules the next one at the default hour.
        assertEquals(3600_000, next().getInitialDelayMillis());
    }

    @Test
    public void serverFailureFailsTheRunAndKeepsTheSavedDelay() throws Exception {
        // No queue is seeded for this session, and the run fails.
        prefs.setString(AppPreferences.Key.auth1, "unknown-session");
        prefs.setLong(AppPreferences.Key.lastNotificationWorkerDuration, 300);
        assertEquals(ListenableWorker.Result.failure(), runOnce());
        // The saved 300 s is kept and used, giving 300 × 1000 = 300,000 ms.
        assertEquals(300_000, next().getInitialDelayMillis());
        // The failed run saves no state, so the key still reads back empty.
        assertEquals("", prefs.getString(AppPreferences.Key.lastNotificationWorkerState));
    }
}
