/*
 * Walks the app's first screens against a StubServer with LoginMethods installed, and makes it the
 * only API url. The launcher is built first, then each activity it starts is followed in turn. The
 * test pages through the intro until the login button shows, then presses login. Each screen's
 * visible texts are printed; nothing is asserted, so the output serves as a readable log of the
 * flow.
 */
package ir.velsavan.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.medu.shad.R;
import stubserver.LoginMethods;
import stubserver.StubServer;

/** The app's start against the stub server: the launcher, the screen it opens, then login; prints what each shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        new LoginMethods().install(server);
        server.start();
        // Replaces the API list so every request goes to the stub server only.
        AppConstants.apiUrls = new ArrayList<>();
        AppConstants.apiUrls.add(server.url());
        // The finally block stops the server even when building or following a screen throws.
        try {
            Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Activity intro = follow(launcher);
            View login = intro.findViewById(R.id.buttonLogin);
            // Presses next until the login button becomes visible; this loop never ends if the
            // button stays hidden.
            while (login.getVisibility() != View.VISIBLE) {
                intro.findViewById(R.id.nextButton).performClick(); // the guided intro: to its last page
            }
            login.performClick();
            follow(intro);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        System.out.println("== " + type.getSimpleName());
        print(screen.getWindow().getDecorView());
        return screen;
    }

    /**
     * Visits the view tree depth first and skips invisible views together with their subtrees. A
     * text view prints its text, or its hint when the text is empty, indented by three spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("   " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
