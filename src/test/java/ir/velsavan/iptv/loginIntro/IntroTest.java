/*
 * Checks IntroActivity in the two flavours selected by the static FlavorConfig.guidedIntro. The
 * default flavour has swipeable pages, a terms text with two clickable links and a login button.
 * The guided flavour steps through its pages with next and previous buttons and shows login only
 * on the last page. resetFlavor clears the static flag after every test so one test's flavour
 * never leaks into the next.
 */
package ir.velsavan.iptv.loginIntro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ir.medu.shad.R;
import ir.velsavan.iptv.FlavorConfig;
import ir.velsavan.iptv.LaunchActivity;
import me.relex.circleindicator.CircleIndicator;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @After
    public void resetFlavor() {
        FlavorConfig.guidedIntro = false;
    }

    private static String text(IntroActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(IntroActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void termsFlavourShowsPagesTitlesTermsLinksAndOpensLogin() {
        // The intro is built from the intent LaunchActivity actually starts, so it runs with the
        // same intent as in the app.
        Intent start = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, start).setup().get();
        List<String> texts = FlavorConfig.getIntroTexts(), titles = FlavorConfig.getIntroTitles();
        assertEquals(texts.get(0), text(activity, R.id.intro_text));
        assertEquals(titles.get(0), text(activity, R.id.textViewTitle));
        assertEquals(activity.getString(R.string.loginAndAcceptTerms), ((Button) activity.findViewById(R.id.buttonLogin)).getText().toString());
        Spanned terms = (Spanned) ((TextView) activity.findViewById(R.id.textViewTermsAndConditions)).getText();
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        // The terms text must carry exactly two clickable spans, the first covering exactly
        // termsAndConditionsPart1.
        assertEquals(2, links.length);
        assertEquals(activity.getString(R.string.termsAndConditionsPart1), terms.subSequence(terms.getSpanStart(links[0]), terms.getSpanEnd(links[0])).toString());

        ((ViewPager) activity.findViewById(R.id.viewpager_looper)).setCurrentItem(2);
        // After moving to page 2 the text and title follow that page. Only the current dot is
        // tinted: dot 0 has no color filter, while dot 2 has one.
        assertEquals(texts.get(2), text(activity, R.id.intro_text));
        assertEquals(titles.get(2), text(activity, R.id.textViewTitle));
        CircleIndicator dots = activity.findViewById(R.id.indicator);
        assertNull(dots.getChildAt(0).getBackground().getColorFilter());
        assertNotNull(dots.getChildAt(2).getBackground().getColorFilter());

        activity.findViewById(R.id.buttonLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guidedFlavourStepsToLoginOnLastPage() {
        FlavorConfig.guidedIntro = true;
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_looper);
        // On the first guided page login and previous are hidden while next shows, and the page's
        // BottomCropImage already has its image.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.buttonLogin));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.previousButton));
        assertEquals(View.VISIBLE, visibility(activity, R.id.nextButton));
        assertNotNull(((IntroViewPagerAdapter.BottomCropImage) pager.getChildAt(0).findViewById(R.id.imageView)).getDrawable());

        activity.findViewById(R.id.nextButton).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, visibility(activity, R.id.previousButton));
        // The second next reaches the last page: login shows while next and previous hide. A
        // further click on the hidden next button must leave the pager at index 2.
        activity.findViewById(R.id.nextButton).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.buttonLogin));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.nextButton));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.previousButton));
        activity.findViewById(R.id.nextButton).performClick();
        assertEquals(2, pager.getCurrentItem());

        // a single page is the last one: login shows at once
        activity.introTexts.subList(1, activity.introTexts.size()).clear();
        // Re-runs the button setup after the page list was cut to one entry.
        activity.setupListeners();
        assertEquals(View.VISIBLE, visibility(activity, R.id.buttonLogin));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.nextButton));
    }
}
