/*
 * Shows an intro pager that leads to login. onCreate loads the per-page texts, titles and
 * indicator colours from FlavorConfig, and the adapter supplies the page images. It then runs
 * initViews, setupViewPager and setupListeners in that order, and each step relies on the views
 * and data prepared before it. On every page change, onPageSelected updates the page text, title
 * and dot tint. In the guided flavour it also shows or hides the next, previous and login buttons
 * by position. Otherwise a terms line with two clickable spans is built, and the login button's
 * text covers accepting the terms.
 */
package ir.velsavan.iptv.loginIntro;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import ir.cytatra.messenger.AndroidUtilities;
import ir.medu.shad.R;
import ir.velsavan.iptv.FlavorConfig;
import ir.velsavan.iptv.helper.TextSpanHelper;

import java.util.ArrayList;
import java.util.Locale;

import links.LinkHandler;

import locale.LocaleWrapper;

import logging.AppLog;

import me.relex.circleindicator.CircleIndicator;
import me.relex.circleindicator.Config;

import strings.StringResources;

public class IntroActivity extends AppCompatActivity {
    private Context context;
    private TextView introText;
    private View loginButton;
    private CircleIndicator circleIndicator;
    private ViewPager viewPager;
    private TextView titleText;
    private TextView termsText;
    private TextView previousButton;
    private TextView nextButton;


    /**
     * Replaced in onCreate by FlavorConfig lists. introTexts and titleTexts are indexed by pager
     * position, so each needs an entry for every page the adapter reports, and indicatorColors
     * needs one per indicator dot.
     */
    ArrayList<String> introTexts = new ArrayList<>();
    ArrayList<String> titleTexts = new ArrayList<>();
    ArrayList<Integer> indicatorColors = new ArrayList<>();


    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, launching this when an instance already exists in the task
     * clears the activities above that instance.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Counts the intro texts, not the adapter's images; the guided buttons use this count, so both
     * sizes must match for next, previous and login to follow the real last page.
     */
    private  int getPageCount(){
        if (introTexts != null)
            return introTexts.size();
        return 0;
    }
    /**
     * Tries LinkHandler first and stops if it handled the URI; otherwise it offers a chooser for
     * ACTION_VIEW, and does nothing when no installed activity can view it.
     */
    private void openExternalLink(String path) {
        final Uri uri = Uri.parse(path);
        if (LinkHandler.tryOpen(context, uri)) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(path));
        if (i.resolveActivity(getPackageManager()) != null) {
            i = Intent.createChooser(i, StringResources.getString(R.string.openWith));
            startActivity(i);
        }
    }

    @SuppressLint("ResourceType")
    void initViews() {
        viewPager = findViewById(R.id.viewpager_looper);
        circleIndicator = findViewById(R.id.indicator);
        loginButton = findViewById(R.id.buttonLogin);
        introText = findViewById(R.id.intro_text);
        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);
        // Title and terms views are looked up only outside the guided flavour; in the guided
        // flavour they stay null, which later code checks or avoids.
        if (!FlavorConfig.isGuidedIntro()) {
            titleText = findViewById(R.id.textViewTitle);
            termsText = findViewById(R.id.textViewTermsAndConditions);
        }
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);


        introText.setTextColor(Color.BLACK);
        // Selected and unselected dots share one drawable; the selected dot is marked only by the
        // colour filter applied in setupViewPager and onPageSelected.
        circleIndicator.initialize(new Config.Builder().width(AndroidUtilities.dp(16.0F)).height(AndroidUtilities.dp(16.0F)).margin(-1).animator(R.anim.indicator_anim).animatorReverse(R.anim.indicator_anim).drawable(R.drawable.circle_grey_indicator_intro_green).drawableUnselected(R.drawable.circle_grey_indicator_intro_green).build());
    }

    void setupViewPager() {
        // Raises the login button above its siblings so the pager does not draw over it.
        loginButton.bringToFront();
        viewPager.setAdapter(new IntroViewPagerAdapter(context));
        circleIndicator.setViewPager(viewPager);
        // With one page or none there is nothing to switch to, so the indicator is hidden.
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() <= 1) {
            circleIndicator.setVisibility(View.INVISIBLE);
        }
        viewPager.setCurrentItem(0);
        // Keeps the dots left to right even though onCreate sets the configuration to the
        // right-to-left direction of the "fa" locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            circleIndicator.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        if (!FlavorConfig.isGuidedIntro()) {
            ((Button) loginButton).setText(StringResources.getString(R.string.loginAndAcceptTerms));
            final String termsAndConditions = StringResources.getString(R.string.termsAndConditions);
            String termsAndConditionsPart1 = StringResources.getString(R.string.termsAndConditionsPart1);
            String termsAndConditionsPart2 = StringResources.getString(R.string.termsAndConditionsPart2);
            SpannableString content = new SpannableString(termsAndConditions);
            // Each span covers the first occurrence of its part, found with indexOf in the full
            // terms string, so both parts must appear verbatim inside it.
            TextSpanHelper.setClickableSpan(content, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openExternalLink("");
                }
            }, termsAndConditions.indexOf(termsAndConditionsPart1), termsAndConditions.indexOf(termsAndConditionsPart1) + termsAndConditionsPart1.length(), R.color.colorPrimary);

            TextSpanHelper.setClickableSpan(content, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openExternalLink("");
                }
            }, termsAndConditions.indexOf(termsAndConditionsPart2), termsAndConditions.indexOf(termsAndConditionsPart2) + termsAndConditionsPart2.length(), R.color.colorPrimary);
            termsText.setText(content);
            // LinkMovementMethod is needed for taps on the spans to reach their click listeners.
            termsText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The page-change listener is attached only later in setupListeners, so page 0's text,
        // title and dot tint are set here directly; introTexts and titleTexts must not be empty.
        introText.setText(introTexts.get(0));
        if (titleText != null) {
            titleText.setText(titleTexts.get(0));
            titleText.setTextColor(Color.BLACK);
        }

        // Tints only the first dot; the others keep the drawable's own colours until
        // onPageSelected clears and reapplies filters.
        if (indicatorColors != null)
            circleIndicator.getChildAt(0).getBackground().setColorFilter(new PorterDuffColorFilter(indicatorColors.get(0), PorterDuff.Mode.SRC_ATOP));
    }

    ProgressBar progressBar;

    void setupListeners() {
        // Sets the button state for page 0 directly, since the page listener below is not yet
        // attached when the pager first shows it.
        if (FlavorConfig.isGuidedIntro()) {
            // A single page is also the last one, so login shows at once.
            loginButton.setVisibility(getPageCount() <= 1 ? View.VISIBLE : View.INVISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
            if (getPageCount() <= 1)
                nextButton.setVisibility(View.INVISIBLE);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bounds check stops next from moving past the last page counted by
                    // getPageCount; previous below likewise stops at page 0.
                    if (viewPager.getCurrentItem()+1 < getPageCount())
                        viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewPager.getCurrentItem()-1 >= 0)
                        viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
                }
            });
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LoginActivity.createIntent(context));
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // get(position) needs introTexts and titleTexts to hold an entry for every adapter
                // position.
                introText.setText(introTexts.get(position));
                if (titleText != null) {
                    titleText.setText(titleTexts.get(position));
                }
                if (indicatorColors != null) {
                    // Clears the filter on every dot first, so only the newly selected dot keeps a
                    // tint, coloured by indicatorColors.get(position).
                    for (int j = 0; j < circleIndicator.getChildCount(); j++) {
                        circleIndicator.getChildAt(j).getBackground().clearColorFilter();
                    }
                    circleIndicator.getChildAt(position).getBackground().setColorFilter(new PorterDuffColorFilter(indicatorColors.get(position), PorterDuff.Mode.SRC_ATOP));
                }

                if (FlavorConfig.isGuidedIntro()){
                    // Previous shows only on middle pages. With three pages it is hidden on pages
                    // 0 and 2 and visible on page 1, and page 2, the last, shows login instead of
                    // next.
                    if (position != 0 && position != getPageCount()-1)
                        previousButton.setVisibility(View.VISIBLE);
                    else
                        previousButton.setVisibility(View.INVISIBLE);
                    if (position == getPageCount()-1){
                        loginButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.INVISIBLE);
                    }else {
                        // The count check keeps next hidden when there is only one page.
                        if (getPageCount()>1)
                            nextButton.setVisibility(View.VISIBLE);
                        loginButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * From Lollipop the status bar is dark grey. From Marshmallow that colour is overwritten with
     * light grey, and the light-status-bar flag replaces any other system UI visibility flags on
     * the decor view.
     */
    public void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // Translucency must be cleared and system bar background drawing enabled for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_700));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Light status bar with dark icons
                View view = this.getWindow().getDecorView();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_300));
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource this activity loads goes through the context returned by
        // LocaleWrapper.wrap.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Logs the press, then keeps the default back behaviour.
        AppLog.log("IntroActivity", "onBackPressed: ");
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle instance) {
        context = this;
        // Sets the recents task colour before super.onCreate; any exception while doing so is
        // ignored so startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100));
                setTaskDescription(taskDesc);
            } catch (Exception e) {

            }
        }

        super.onCreate(instance);

        // Forces the "fa" locale's right-to-left layout direction into the resource configuration
        // before the layout is inflated.
        Configuration conf = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLayoutDirection(new Locale("fa"));
        }
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

        setupStatusBar();
        // These lists are loaded before setContentView and the setup calls, because setupViewPager
        // reads index 0 of each.
        introTexts = FlavorConfig.getIntroTexts();
        titleTexts = FlavorConfig.getIntroTitles();
        indicatorColors = FlavorConfig.getIndicatorColors();

        // The order matters: initViews finds the views, setupViewPager needs them together with
        // the lists, and setupListeners then reads the pager and the page count.
        setContentView(R.layout.activity_introduction);
        initViews();
        setupViewPager();
        setupListeners();
    }

}
