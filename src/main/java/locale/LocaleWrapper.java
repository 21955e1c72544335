/*
 * Returns a new context whose configuration differs from the base only in its fa locale.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Gives a context the app's locale (Persian). */
public class LocaleWrapper {
    public static Context wrap(Context base) {
        // Working on a copy leaves the base context's own configuration unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale("fa"));
        return base.createConfigurationContext(configuration);
    }
}
