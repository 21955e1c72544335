/*
 * Static screen and font helpers that read the application context's resources on every call. They
 * need ApplicationLoader.applicationContext to be set first.
 */
package ir.cytatra.messenger;

import android.graphics.Typeface;

import java.util.HashMap;

import ir.velsavan.iptv.ApplicationLoader;

public class AndroidUtilities {
    public static float density = 1;
    /** Set by the host activity when it starts. */
    public static int statusBarHeight;
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    /** Density-independent pixels to pixels, rounded up. */
    public static int dp(float value) {
        // density is re-read on every call, so the field always holds the last value seen.
        density = ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density;
        // Example: density 2.75 and 10dp give ceil(27.5) = 28 px, while 0dp stays 0.
        return value == 0 ? 0 : (int) Math.ceil(density * value);
    }

    /** Tablet: the smallest screen side is at least 600dp. */
    public static boolean isTablet() {
        // Reads the current configuration each time, so the answer follows rotation and resizing.
        return ApplicationLoader.applicationContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenHeight() {
        return ApplicationLoader.applicationContext.getResources().getDisplayMetrics().heightPixels;
    }

    /** A font from the assets, or the system's medium font when the asset is missing. */
    public static Typeface getTypeface(String assetPath) {
        // The lock keeps the cache consistent across threads, and each path is loaded only once. A
        // failed load caches the fallback as well, so it is not retried.
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                }
                typefaces.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
