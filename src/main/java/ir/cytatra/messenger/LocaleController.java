/*
 * Passes string lookups to StringResources, either by resource id alone or by key together with a
 * resource id.
 */
package ir.cytatra.messenger;

import strings.StringResources;

/** The profile's name for the app's string lookups (StringResources). */
public class LocaleController {
    public static String getString(int res) {
        return StringResources.getString(res);
    }

    public static String getString(String key, int res) {
        return StringResources.getStringForKey(key, res);
    }
}
