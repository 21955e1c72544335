/*
 * Typed access to one account's SharedPreferences file, named "account" plus the account number,
 * with every setting addressed by a Key constant. getInstance builds a fresh wrapper on each call,
 * so any number of wrappers can point at the same file. The no-argument form follows
 * UserConfig.selectedAccount at call time. Reads take a default, and every setter writes through
 * apply, which updates memory at once and saves to disk in the background.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.content.SharedPreferences;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.messenger.UserObject2;
import org.appp.messenger.voip.ui.UserConfig;

/** The settings of one account, in SharedPreferences "account" + number. */
public class AppPreferences {
    /**
     * Each constant's name() is the stored key, so renaming or removing a constant orphans the
     * value saved under the old name.
     */
    public enum Key {
        auth1, lastEnteredPhone, isSina, isSentSinaLogin, lastHashCode, lastDigitCount, lastTimeGetHashCode,
        lastHashCodeSentPhone, lastNotificationWorkerDuration, lastNotificationWorkerState, getDataCenterOutputObject,
        currentUser, childLock
    }

    private final SharedPreferences preferences;

    private AppPreferences(int account) {
        preferences = ApplicationLoader.applicationContext.getSharedPreferences("account" + account, Context.MODE_PRIVATE);
    }

    /**
     * Cheap to call repeatedly, because Context.getSharedPreferences returns the same cached
     * SharedPreferences for a given name.
     */
    public static AppPreferences getInstance(int account) {
        return new AppPreferences(account);
    }

    public static AppPreferences getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    /** "" when unset. */
    public String getString(Key key) {
        return getString(key, "");
    }

    public String getString(Key key, String defaultValue) {
        return preferences.getString(key.name(), defaultValue);
    }

    public long getLong(Key key, long defaultValue) {
        return preferences.getLong(key.name(), defaultValue);
    }

    public boolean getBoolean(Key key, boolean defaultValue) {
        return preferences.getBoolean(key.name(), defaultValue);
    }

    public void setString(Key key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }

    public void setLong(Key key, long value) {
        preferences.edit().putLong(key.name(), value).apply();
    }

    public void setBoolean(Key key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    /** The signed-in user, kept as JSON under Key.currentUser; an empty user when none. */
    public UserObject2 getCurrentUser() {
        UserObject2 user = ApplicationLoader.getGson().fromJson(getString(Key.currentUser), UserObject2.class);
        return user != null ? user : new UserObject2();
    }

    /** Whether the login pager opens on its second page, which the last login chose (isSina). */
    public boolean shouldSelectSecondPage() {
        return getBoolean(Key.isSina, false);
    }
}
