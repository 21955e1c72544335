/*
 * Counts and checks up to MAX_ACCOUNT_COUNT account slots through each slot's AppPreferences;
 * selectedAccount holds the current slot index.
 */
package org.appp.messenger.voip.ui;

import ir.velsavan.iptv.helper.AppPreferences;

/** The account slots; an account is activated while it holds a session (auth1). */
public class UserConfig {
    public static final int MAX_ACCOUNT_COUNT = 3;
    public static int selectedAccount = 0;

    public static boolean isValidAccount(int account) {
        // The range is checked first so AppPreferences.getInstance only sees slots 0 to 2; a slot
        // whose auth1 is empty is not valid.
        return account >= 0 && account < MAX_ACCOUNT_COUNT && !AppPreferences.getInstance(account).getString(AppPreferences.Key.auth1).isEmpty();
    }

    public static int getActivatedAccountsCount() {
        int count = 0;
        for (int a = 0; a < MAX_ACCOUNT_COUNT; a++) {
            if (isValidAccount(a)) count++;
        }
        return count;
    }

    /** Whether an activated account logged in with this phone ("98…"), the last one a code was sent to. */
    public static boolean isThisPhoneLoggedOnBefore(String phone) {
        for (int a = 0; a < MAX_ACCOUNT_COUNT; a++) {
            // phone must be non-null, and only activated slots are compared, so a logged-out slot
            // with the same phone does not match.
            if (isValidAccount(a) && phone.equals(AppPreferences.getInstance(a).getString(AppPreferences.Key.lastHashCodeSentPhone))) return true;
        }
        return false;
    }
}
