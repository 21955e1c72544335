/*
 * Drives the phone-entry screen (LoginActivity) against the stub login server set up by
 * LoginTestBase. Each test builds a fresh activity, types a number and taps the loading button,
 * then checks the screen that started, the saved preferences and what the stub recorded. Answers
 * come back on a network thread, so results are read through await and awaitStarted, which pump
 * the main looper. A refusal is proved by the stub staying untouched, because login.codes gains an
 * entry only when sendCode succeeds.
 */
package ir.velsavan.iptv.loginIntro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ir.medu.shad.R;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.helper.AppPreferences.Key;
import stubserver.StubServer;

public class LoginPhoneTest extends LoginTestBase {
    /**
     * setup() takes the activity through create, start and resume, so the views exist before
     * typing, and the activity is returned so callers can wait on it.
     */
    private LoginActivity send(String phone) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.editTextPhone, phone);
        button(activity).performClick();
        return activity;
    }

    @Test
    public void persianDigitsAreSentAsCountryFormAndOpenCodeEntryKeepingThePage() throws Exception {
        prefs().setBoolean(Key.isSina, true);
        // The Persian-digit local number reaches the server as PHONE: ۰۹۱۲۱۲۳۴۵۶۷ becomes
        // 09121234567, and the leading 0 is replaced by 98 to give 989121234567, as the
        // login.codes check below shows.
        LoginActivity activity = send("۰۹۱۲۱۲۳۴۵۶۷");
        Intent next = awaitStarted(activity);
        // Each test gets a fresh stub, so the single sendCode call left exactly one hash in
        // login.codes.
        String hash = login.codes.keySet().iterator().next();
        assertEquals(LoginActivitySecondPage.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
        assertEquals(hash, next.getStringExtra("phone_code_hash"));
        assertEquals(5L, next.getLongExtra("code_digits_count", 0));
        assertEquals(PHONE, login.codes.get(hash).phone);
        assertEquals(hash, prefs().getString(Key.lastHashCode));
        assertEquals(5L, prefs().getLong(Key.lastDigitCount, 0));
        assertEquals(PHONE, prefs().getString(Key.lastHashCodeSentPhone));
        assertTrue(System.currentTimeMillis() - prefs().getLong(Key.lastTimeGetHashCode, 0) < 5000);
        // Unlike the other saved keys, lastEnteredPhone keeps the text as typed, Persian digits
        // included.
        assertEquals("۰۹۱۲۱۲۳۴۵۶۷", prefs().getString(Key.lastEnteredPhone));
        assertTrue(prefs().shouldSelectSecondPage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountWithPasswordOpensTwoStep() throws Exception {
        login.addAccount(PHONE, "secret1", "my hint", "a@b.example");
        Intent next = awaitStarted(send("09121234567"));
        assertEquals(LoginActivityTwoStep.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("arg"));
        assertEquals("my hint", next.getStringExtra("arg4"));
        assertTrue(next.getBooleanExtra("arg5", false));
        // The stub answered SendPassKey and issued no hash, so none was saved.
        assertEquals("", prefs().getString(Key.lastHashCode));
    }

    @Test
    public void badOrEmptyOrLoggedInNumberIsRefusedWithoutRequest() throws Exception {
        // The numbers are too short, missing the leading 0, in +98 form, or contain a letter; each
        // is refused with the same toast before any request is made.
        for (String phone : new String[]{"", "0912123456", "9121234567", "+989121234567", "0912123456a"}) {
            send(phone);
            assertToast("شماره موبایل خود را به درستی وارد کنید");
        }
        // With a session token saved and the same phone recorded as the last one sent, the number
        // counts as already logged in on this app.
        prefs().setString(Key.auth1, "token");
        prefs().setString(Key.lastHashCodeSentPhone, PHONE);
        send("09121234567");
        assertToast("این حساب کاربری در حال حاضر از این برنامه وارد شده است.");
        assertTrue(login.codes.isEmpty());
    }

    @Test
    public void networkErrorOrEmptyAnswerClearsLoadingAndStays() throws Exception {
        // The first case replaces sendCode with a method that returns null, an empty answer. The
        // second points the only API URL at port 1 on localhost, where the connection is refused.
        // Both cases must end with the button enabled again.
        server.method("sendCode", (in, auth) -> null);
        LoginActivity empty = send("09121234567");
        await(() -> button(empty).isEnabled());
        AppConstants.apiUrls.set(0, "http://127.0.0.1:1/");
        LoginActivity activity = send("09121234567");
        await(() -> button(activity).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingDuringTheRequestLeavesTheButtonReadyOnReturn() throws Exception {
        server.method("sendCode", (in, auth) -> {
            Thread.sleep(300);
            throw new StubServer.Status("TooRequests");
        });
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), R.id.editTextPhone, "09121234567");
        button(controller.get()).performClick();
        assertFalse(button(controller.get()).isEnabled());
        // The lifecycle calls run synchronously, well inside the 300 ms the stub sleeps, so the
        // button must be re-enabled by the return to the screen itself, not by the answer.
        controller.pause().stop().restart().start().resume();
        assertTrue(button(controller.get()).isEnabled());
    }
}
