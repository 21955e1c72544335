/*
 * Drives the password screen of two-step login (LoginActivityTwoStep) against the stub. open()
 * seeds an account with password "secret1" and hint "my hint", with or without a recovery email,
 * and builds the screen through createIntent with the same values. sendPassword() opens the screen
 * with an email, types a password and taps the loading button. A correct password goes to sendCode
 * as pass_key. The forgotten-password link either fetches a recovery code or explains that no
 * email is set, and the edit link returns to phone entry.
 */
package ir.velsavan.iptv.loginIntro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.medu.shad.R;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.helper.AppPreferences.Key;

public class LoginTwoStepTest extends LoginTestBase {
    private ActivityController<LoginActivityTwoStep> controller;

    private LoginActivityTwoStep open(boolean hasEmail) {
        // addAccount replaces any earlier account under PHONE, so repeated opens within one test
        // start from the same state.
        login.addAccount(PHONE, "secret1", "my hint", hasEmail ? "a@b.example" : null);
        Intent intent = LoginActivityTwoStep.createIntent(0, RuntimeEnvironment.getApplication(), PHONE, "my hint", hasEmail);
        controller = Robolectric.buildActivity(LoginActivityTwoStep.class, intent).setup();
        return controller.get();
    }

    private LoginActivityTwoStep sendPassword(String password) {
        LoginActivityTwoStep activity = open(true);
        type(activity, R.id.editTextCode, password);
        button(activity).performClick();
        return activity;
    }

    @Test
    public void passwordGoesAsPassKeyAndOpensCodeEntry() throws Exception {
        LoginActivityTwoStep activity = sendPassword("secret1");
        assertEquals("my hint", ((EditText) activity.findViewById(R.id.editTextCode)).getHint().toString());
        assertFalse(activity.findViewById(R.id.editTextPhone).isEnabled());
        Intent next = awaitStarted(activity);
        assertEquals(LoginActivitySecondPage.class.getName(), next.getComponent().getClassName());
        assertEquals("secret1", next.getStringExtra("pass_key"));
        // The hash in the extras keys the code the stub issued to PHONE, which proves the request
        // carried that number.
        assertEquals(PHONE, login.codes.get(next.getStringExtra("phone_code_hash")).phone);
        assertEquals(PHONE, prefs().getString(Key.lastHashCodeSentPhone));
    }

    @Test
    public void wrongEmptyOrBadLengthPasswordGivesToasts() throws Exception {
        // Seven characters pass the screen's length check, so this password reaches the stub,
        // which answers InvalidPassKey.
        sendPassword("wrong12");
        assertToast("گذرواژه صحیح نیست");
        sendPassword("");
        assertToast("لطفا گذرواژه را وارد کنید");
        // Both four characters and 65 (sixty-five 'x') are refused before any request is made.
        // Since secret1's seven characters are accepted, the allowed length lies between these.
        for (String bad : new String[]{"abcd", new String(new char[65]).replace('\0', 'x')}) {
            sendPassword(bad);
            assertToast("لطفا گذرواژه را به درستی وارد کنید");
        }
    }

    @Test
    public void networkErrorOrEmptyAnswerClearsLoading() throws Exception {
        server.method("sendCode", (in, auth) -> null);
        LoginActivityTwoStep empty = sendPassword("secret1");
        await(() -> button(empty).isEnabled());
        // Port 1 on localhost refuses the connection, which gives a network error rather than an
        // answer.
        AppConstants.apiUrls.set(0, "http://127.0.0.1:1/");
        LoginActivityTwoStep activity = sendPassword("secret1");
        await(() -> button(activity).isEnabled());
    }

    @Test
    public void closedScreenDropsTheLateAnswer() throws Exception {
        LoginActivityTwoStep activity = sendPassword("secret1");
        controller.pause().stop().destroy();
        // The answer arrives after destroy; settle gives it time to arrive, and no screen may
        // start.
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordWithEmailOpensRecoveryScreen() throws Exception {
        LoginActivityTwoStep activity = open(true);
        activity.findViewById(R.id.textViewForget).performClick();
        // The email in the message comes from the stub's confirmed_recovery_email, so this wait
        // also covers the request that issued the recovery code.
        await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("a@b.example"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = awaitStarted(activity);
        assertEquals(LoginActivityForgetPasskey.class.getName(), next.getComponent().getClassName());
        // arg2 carries the forget_password_code_hash the stub returned, since only that method
        // fills recoveryCodes.
        assertTrue(login.recoveryCodes.containsKey(next.getStringExtra("arg2")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordWithoutEmailExplains() {
        // The dialog appears as soon as the link is clicked, without waiting for any answer.
        open(false).findViewById(R.id.textViewForget).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.RestorePasswordNoEmailText),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(login.recoveryCodes.isEmpty());
    }

    @Test
    public void editPhoneReturnsToPhoneEntry() {
        LoginActivityTwoStep activity = open(true);
        activity.findViewById(R.id.textViewEdit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
