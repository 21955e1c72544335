/*
 * Base for login screens that ties them to one account slot. preferences() and api() look up that
 * slot's settings and API on every call, so they follow accountNum whenever it changes.
 */
package ir.velsavan.iptv.loginIntro;

import androidx.appcompat.app.AppCompatActivity;

import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;

/** Base of the login screens: the account slot they log in, with its settings and API. */
public class LoginBaseActivity extends AppCompatActivity {
    /**
     * Starts at 0 until a subclass sets it.
     */
    protected int accountNum;

    protected AppPreferences preferences() {
        return AppPreferences.getInstance(accountNum);
    }

    protected MessengerApi api() {
        return MessengerApi.getInstance(accountNum);
    }
}
