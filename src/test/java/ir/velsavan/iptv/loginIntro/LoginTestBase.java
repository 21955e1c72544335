/*
 * Gives every login test a fresh stub server with LoginMethods installed, started before each test
 * and stopped after it, and points the app's API URL list at that server. The wait helpers sleep
 * briefly and idle the main looper in turn, because answers come back on a network thread and are
 * posted to the main thread. The view helpers find fields and the loading button by id.
 */
package ir.velsavan.iptv.loginIntro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ir.medu.shad.R;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.helper.AppPreferences;
import stubserver.LoginMethods;
import stubserver.StubServer;

/** The stub server with the login methods, and the waits for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
    /**
     * This is the country form of the 09121234567 the tests type, with the leading 0 replaced by
     * 98.
     */
    static final String PHONE = "989121234567";
    StubServer server;
    LoginMethods login;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // install returns the same instance, so login is the state that tests seed and inspect.
        login = new LoginMethods().install(server);
        server.start();
        // An installed app is signed; the login screens read the signature.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0102")};
        // A new list is made each time because some tests overwrite index 0 with an unreachable
        // URL.
        AppConstants.apiUrls = new ArrayList<>();
        AppConstants.apiUrls.add(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread until the condition holds (answers arrive from the network thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is five seconds. The condition is checked before the first idle, so one
        // that already holds returns at once.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main thread for a while, so answers already on their way arrive. */
    static void settle() throws InterruptedException {
        // This runs for about 400 ms in all and is used where a test must show that nothing
        // arrives.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands each intent out only once, so the array keeps the one that
        // ended the wait.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertToast(String expected) throws InterruptedException {
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The screen's loading button (in buttonContainerView). */
    static Button button(Activity activity) {
        // The button is the first child of the first child of buttonContainerView.
        return (Button) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.buttonContainerView)).getChildAt(0)).getChildAt(0);
    }

    static AppPreferences prefs() {
        return AppPreferences.getInstance(0);
    }
}
