/*
 * Starts the process and sets up what other classes read statically. It records the application
 * context, registers the visibility tracker for activity lifecycle events, and schedules a
 * notification-polling chain for each account that has a session. A shared Gson is created on
 * first use, and LaunchActivity publishes itself in activityManager while it lives. WorkManager
 * gets a default configuration from getWorkManagerConfiguration.
 */
package ir.velsavan.iptv;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;

import com.google.gson.Gson;

import appstate.AppVisibility;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.workers.NotificationWorker;
import org.appp.messenger.voip.ui.UserConfig;

/** The app; WorkManager is initialised on demand with its configuration. */
public class ApplicationLoader extends Application implements Configuration.Provider {
    @SuppressLint("StaticFieldLeak")
    public static volatile Context applicationContext;
    /** The host activity that presents the fragment-stack screens; set while it exists. */
    @SuppressLint("StaticFieldLeak")
    public static volatile LaunchActivity activityManager;
    private static Gson gson;

    /**
     * Synchronized so that concurrent first calls build only one instance, which every later
     * caller shares.
     */
    public static synchronized Gson getGson() {
        if (gson == null) gson = new Gson();
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate because MessengerApi, ChatActions and FlavorConfig read it, and
        // MessengerApi compares it to spot a new application.
        applicationContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new AppVisibility());
        // Each account with a session polls its notifications; a chain already scheduled is kept.
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            if (UserConfig.isValidAccount(a)) {
                // The interval is the account's stored lastNotificationWorkerDuration, or 60 * 60
                // = 3600 when none is stored.
                NotificationWorker.enqueueWork(this, a, ExistingWorkPolicy.KEEP,
                        AppPreferences.getInstance(a).getLong(AppPreferences.Key.lastNotificationWorkerDuration, 60 * 60));
            }
        }
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
