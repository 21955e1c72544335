/*
 * Counts the activities that are between onActivityStarted and onActivityStopped, so isForeground
 * is true while at least one is started. The platform delivers these lifecycle callbacks on the
 * main thread.
 */
package appstate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** Whether one of the app's activities is on screen (started and not yet stopped). */
public class AppVisibility implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so isForeground works without an instance. It rises on each start and falls on each
     * stop.
     */
    private static int startedActivities;

    /** Registered once by the application, which starts with no activity on screen. */
    public AppVisibility() {
        startedActivities = 0;
    }

    public static boolean isForeground(Context context) {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counting starts rather than resumes keeps the app in the foreground while one activity
        // hands over to another, because the next activity starts before the previous one stops.
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
