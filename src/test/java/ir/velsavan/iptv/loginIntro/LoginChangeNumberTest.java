/*
 * Drives the change-number screen against the stub login server of LoginTestBase. open stores a
 * session token under Key.auth1 and builds the screen with its intent. send types a local number
 * and presses the screen's button. The tests cover a free number, also after a restart; a request
 * still running when the screen is left; a number already taken; and an unknown session.
 */
package ir.velsavan.iptv.loginIntro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ir.medu.shad.R;
import ir.velsavan.iptv.helper.AppPreferences.Key;
import stubserver.StubServer;

public class LoginChangeNumberTest extends LoginTestBase {
    /**
     * The typed local number 09351234567 is expected to reach the server as this value, with its
     * leading 0 replaced by 98.
     */
    static final String NEW_PHONE = "989351234567";

    private ActivityController<LoginActivityRequestChangeNumber> open(String session) {
        prefs().setString(Key.auth1, session);
        Intent intent = LoginActivityRequestChangeNumber.createIntent(RuntimeEnvironment.getApplication(), 0);
        return Robolectric.buildActivity(LoginActivityRequestChangeNumber.class, intent).setup();
    }

    private static void send(LoginActivityRequestChangeNumber activity) {
        type(activity, R.id.editTextPhone, "09351234567");
        button(activity).performClick();
    }

    @Test
    public void freeNumberOpensCodeEntryAlsoAfterRestart() throws Exception {
        // Session tok belongs to the account with PHONE.
        login.sessions.put("tok", PHONE);
        ActivityController<LoginActivityRequestChangeNumber> controller = open("tok");
        // A full stop and restart before sending must not keep the request from going out.
        controller.pause().stop().restart().start().resume();
        send(controller.get());
        Intent next = awaitStarted(controller.get());
        assertEquals(LoginActivitySecondPageRequestChangeNumber.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_PHONE, next.getStringExtra("phone"));
        // The code the server stored under the returned hash must be for the new number.
        assertEquals(NEW_PHONE, login.codes.get(next.getStringExtra("hash")).phone);
    }

    @Test
    public void leavingDuringTheRequestLeavesTheButtonReadyOnReturn() {
        // The handler waits 300 ms and then fails, so the screen is paused and resumed while the
        // request is still running. The button must be enabled when the screen returns.
        server.method("requestChangePhoneNumber", (in, auth) -> {
            Thread.sleep(300);
            throw new StubServer.Status("TooRequests");
        });
        ActivityController<LoginActivityRequestChangeNumber> controller = open("tok");
        send(controller.get());
        controller.pause().stop().restart().start().resume();
        assertTrue(button(controller.get()).isEnabled());
    }

    @Test
    public void takenNumberGivesToast() throws Exception {
        login.sessions.put("tok", PHONE);
        // NEW_PHONE already has an account, so the occupied-number toast is expected, formatted
        // with the number and AppNameFarsi.
        login.addAccount(NEW_PHONE, null, null, null);
        LoginActivityRequestChangeNumber activity = open("tok").get();
        send(activity);
        assertToast(activity.getString(R.string.ChangePhoneNumberOccupied, NEW_PHONE, activity.getString(R.string.AppNameFarsi)));
    }

    @Test
    public void serverRefusalClosesScreen() throws Exception {
        // The session "unknown" is not registered, so the server refuses: the screen finishes and
        // no code is stored.
        LoginActivityRequestChangeNumber activity = open("unknown").get();
        send(activity);
        await(activity::isFinishing);
        assertTrue(login.codes.isEmpty());
    }
}
