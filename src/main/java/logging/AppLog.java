/*
 * Thin wrappers over android.util.Log for debug and error output.
 */
package logging;

import android.util.Log;

/** The app's log. DEBUG turns on debug-only behaviour (verbose HTTP logs, short poll delays). */
public class AppLog {
    public static boolean DEBUG = false;

    public static void log(String tag, String message) {
        // Concatenation turns a null message into the text "null", so Log always receives a
        // string.
        Log.d(tag, "" + message);
    }

    public static void logError(Throwable e) {
        Log.e("AppLog", "" + e.getMessage(), e);
    }
}
