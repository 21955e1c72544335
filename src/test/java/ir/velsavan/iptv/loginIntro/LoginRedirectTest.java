/*
 * Checks where LaunchActivity sends the user, based on saved login state. A session keeps the user
 * on the launcher, a code requested recently resumes code entry with the saved hash and phone, and
 * an older one falls back to the intro screen.
 */
package ir.velsavan.iptv.loginIntro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import ir.velsavan.iptv.LaunchActivity;
import ir.velsavan.iptv.helper.AppPreferences.Key;

public class LoginRedirectTest extends LoginTestBase {
    private static LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void sessionStaysOnLauncher() {
        prefs().setString(Key.auth1, "tok");
        LaunchActivity activity = launch();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recentCodeResumesCodeEntryOlderGoesToIntro() {
        prefs().setString(Key.lastHashCodeSentPhone, PHONE);
        prefs().setString(Key.lastHashCode, "h1");
        prefs().setLong(Key.lastDigitCount, 5);
        // A request four minutes ago resumes code entry, while one six minutes ago (below) goes to
        // the intro, so the cut-off lies between the two.
        prefs().setLong(Key.lastTimeGetHashCode, System.currentTimeMillis() - 4 * 60 * 1000);
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(LoginActivitySecondPage.class.getName(), next.getComponent().getClassName());
        assertEquals("h1", next.getStringExtra("phone_code_hash"));
        assertEquals(PHONE, next.getStringExtra("phone"));

        // Preferences persist across launches within the test, so only the request time changes
        // here.
        prefs().setLong(Key.lastTimeGetHashCode, System.currentTimeMillis() - 6 * 60 * 1000);
        assertEquals(IntroActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }
}
