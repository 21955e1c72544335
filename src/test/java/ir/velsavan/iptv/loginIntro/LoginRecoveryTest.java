/*
 * Drives the recovery screen (LoginActivityForgetPasskey), which takes the code emailed for a
 * forgotten two-step password. enter() seeds the stub with an account that has a password, plus a
 * valid recovery code under hash "h1", then opens the screen for that hash and types the text. A
 * six-character entry is sent without a tap, while shorter ones need the button. When the stub
 * answers OK it clears the password, and the screen then asks sendCode for a login code and opens
 * code entry.
 */
package ir.velsavan.iptv.loginIntro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ir.medu.shad.R;
import stubserver.LoginMethods;
import stubserver.StubServer;

public class LoginRecoveryTest extends LoginTestBase {
    /**
     * This is the seeded recovery code, kept so tests can mark it used or expired after enter().
     */
    private LoginMethods.Code code;
    private ActivityController<LoginActivityForgetPasskey> controller;

    private LoginActivityForgetPasskey enter(String text) {
        login.addAccount(PHONE, "secret1", null, "a@b.example");
        code = new LoginMethods.Code();
        code.phone = PHONE;
        code.code = "123456";
        // The code is valid for one minute, which is long enough for any test that doesn't expire
        // it itself.
        code.expiresAt = System.currentTimeMillis() + 60000;
        login.recoveryCodes.put("h1", code);
        Intent intent = LoginActivityForgetPasskey.createIntent(0, RuntimeEnvironment.getApplication(), PHONE, "h1");
        controller = Robolectric.buildActivity(LoginActivityForgetPasskey.class, intent).setup();
        LoginActivityForgetPasskey activity = controller.get();
        type(activity, R.id.editTextCode, text);
        return activity;
    }

    @Test
    public void sixCharacterCodeIsSentByItselfAndOpensCodeEntry() throws Exception {
        Intent next = awaitStarted(enter("123456"));
        assertEquals(LoginActivitySecondPage.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
        // The stub's disableTwoStep cleared the password when it accepted the code.
        assertNull(login.accounts.get(PHONE).password);
    }

    @Test
    public void usedCodeAlsoOpensCodeEntry() throws Exception {
        LoginActivityForgetPasskey activity = enter("12345");
        // This marks the code as spent and clears the password, as an earlier success would. The
        // CodeIsUsed answer then still leads to a sendCode that gets OK rather than SendPassKey.
        code.used = true;
        login.accounts.get(PHONE).password = null;
        type(activity, R.id.editTextCode, "123456");
        assertEquals(LoginActivitySecondPage.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void failedOrEmptyCodeRequestClearsLoading() throws Exception {
        StubServer.Method failed = (in, auth) -> {
            throw new StubServer.Status("TooRequests");
        };
        for (StubServer.Method answer : new StubServer.Method[]{failed, (in, auth) -> null}) {
            server.method("sendCode", answer);
            LoginActivityForgetPasskey activity = enter("123456");
            // A null password proves the recovery step succeeded; only the sendCode that followed
            // failed or came back empty.
            await(() -> login.accounts.get(PHONE).password == null && button(activity).isEnabled());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void closedScreenDropsTheLateAnswers() throws Exception {
        LoginActivityForgetPasskey activity = enter("123456");
        controller.pause().stop().destroy();
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void expiredInvalidEmptyOrShortCodeGivesToasts() throws Exception {
        LoginActivityForgetPasskey activity = enter("");
        button(activity).performClick();
        assertToast("لطفا کد را وارد کنید");
        type(activity, R.id.editTextCode, "1234");
        button(activity).performClick();
        assertToast("لطفا کد را به درستی وارد کنید");
        type(activity, R.id.editTextCode, "654321");
        assertToast(activity.getString(R.string.invalidCode));
        // The stub checks expiry only after the code matches and is unused, so the correct code
        // now gets CodeIsExpired rather than an invalid or used answer.
        code.expiresAt = 0;
        type(activity, R.id.editTextCode, "123456");
        assertToast(activity.getString(R.string.expiredCode));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
