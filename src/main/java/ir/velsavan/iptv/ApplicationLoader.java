package ir.velsavan.iptv;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class ApplicationLoader extends Application {
    @SuppressLint("StaticFieldLeak")
    public static volatile Context applicationContext;
    /** The host activity that presents the fragment-stack screens; set while it exists. */
    @SuppressLint("StaticFieldLeak")
    public static volatile LaunchActivity activityManager;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
    }
}
