/*
 * Static access to string resources through ApplicationLoader.applicationContext, so it works only
 * once that context is set.
 */
package strings;

import ir.velsavan.iptv.ApplicationLoader;

/** The app's string lookups, from the application's resources. */
public class StringResources {
    public static String getString(int res) {
        return ApplicationLoader.applicationContext.getString(res);
    }

    /** The string for a key, falling back to the given resource when no string has that name. */
    public static String getStringForKey(String key, int res) {
        // getIdentifier returns 0 for an unknown name, which selects res: a key "x" with no string
        // resource named x returns getString(res).
        int id = ApplicationLoader.applicationContext.getResources().getIdentifier(key, "string", ApplicationLoader.applicationContext.getPackageName());
        return getString(id != 0 ? id : res);
    }

    public static CharSequence getText(int res) {
        return ApplicationLoader.applicationContext.getText(res);
    }

    public static String formatString(int res, Object... args) {
        // args fill the resource's format specifiers as in String.format.
        return ApplicationLoader.applicationContext.getString(res, args);
    }
}
