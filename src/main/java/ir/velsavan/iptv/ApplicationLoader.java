package ir.velsavan.iptv;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import appstate.AppVisibility;

public class ApplicationLoader extends Application {
    @SuppressLint("StaticFieldLeak")
    public static volatile Context applicationContext;
    /** The host activity that presents the fragment-stack screens; set while it exists. */
    @SuppressLint("StaticFieldLeak")
    public static volatile LaunchActivity activityManager;
    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) gson = new Gson();
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new AppVisibility());
    }
}
