/*
 * Gate that callers check before opening a Rubino page.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ToastHelper;

/** The child lock (setting AppPreferences.Key.childLock): while it is on, Rubino pages stay closed. */
public class ChildLockCheck {
    public static boolean canOpenRubinoWithAlert() {
        // Reads the setting of UserConfig.selectedAccount at call time. When it is on, a toast
        // explains the refusal and false is returned, so callers must not open the page.
        if (AppPreferences.getInstance().getBoolean(AppPreferences.Key.childLock, false)) {
            ToastHelper.show("\u0642\u0641\u0644 \u06a9\u0648\u062f\u06a9 \u0631\u0648\u0634\u0646 \u0627\u0633\u062a");
            return false;
        }
        return true;
    }
}
