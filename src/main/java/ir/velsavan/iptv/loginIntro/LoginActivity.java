/*
 * Collects a phone number, checks it against a local mobile pattern, rewrites it into the
 * 98-prefixed form and asks the API to send a login code by SMS. onCreate forces Persian layout
 * direction and sets window colors, then runs initViews, setupPager and setupSendButton in that
 * order, because the last two use views that initViews finds. A successful request stores the code
 * hash, digit count, time and phone in the preferences and opens the code-entry screen, while a
 * pass-key reply opens the two-step screen instead. redirectToEntry reads those same stored values
 * to decide, for an account without auth1, whether to resume at code entry or start from the
 * intro.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.observers.DisposableObserver;

import ir.medu.shad.R;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageLoadHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.helper.PhoneFormatter;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;

import java.util.Locale;
import java.util.regex.Pattern;

import presenters.ButtonHolder;

import locale.LocaleWrapper;

import org.appp.messenger.Utilities;
import org.appp.messenger.voip.ui.UserConfig;

/** Login screen where the user enters a phone number.
 * Then redirects to {@link LoginActivitySecondPage}
 */
public class LoginActivity extends LoginBaseActivity {

    /**
     * Matches exactly 11 characters, "09" followed by nine digits, so "09123456789" passes while
     * "+989123456789" or "9123456789" fail. It is applied to the normalized text before any prefix
     * rewriting.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^09\\d{9}$");

    /* object */
    private Context context;

    /* views in layout */
    private EditText phoneEditText;
    /**
     * Created in initViews; onStop and the request observer toggle its loading state, so it must
     * exist before the first onStop.
     */
    private ButtonHolder.LoadingButton loginButton;
    private ViewPager viewPager;


    /**
     * Carries no extras, so onCreate reads account_num as its default 0.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }


    /**
     * Holds the sendCode subscription; onStop disposes it and replaces it with a fresh instance.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Disposes pending requests when the screen stops, so a late response cannot start the next
     * screen or touch the button. The button is ready again for a retry after a restart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        disposables.dispose();
        loginButton.hideLoading();
        // A disposed CompositeDisposable disposes anything added to it later at once, so without a
        // new instance every request after a restart would be cancelled as soon as it was
        // subscribed.
        disposables = new CompositeDisposable();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed on to the intents of the next screens; it is 0 when the extra is absent.
        accountNum = getIntent().getIntExtra("account_num", 0);
        Configuration configuration =getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forces right-to-left Persian layout direction whatever the device locale; on API 16
            // and below the direction is left unchanged.
            configuration.setLayoutDirection(new Locale("fa"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Sets only the color shown for the task in recents; any failure is ignored so the
                // screen still opens.
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100));
                setTaskDescription(taskDescription);
            } catch (Exception e) {}
        }
        // apply changes
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());


        setStatusBarColors();
        setContentView(R.layout.activity_login);
        context = this;
        // setupPager later loads bg_login_header into the same imageView, so this background is
        // replaced by the header image.
        ImageLoadHelper.loadBackground(this, findViewById(R.id.imageView), R.drawable.bg_login);
        initViews();
        setupPager();
        setupSendButton();

    }

    /**
     * Must run before setupPager and setupSendButton, which use the viewPager and loginButton set
     * here.
     */
    void initViews() {
        loginButton = new ButtonHolder(this).create(new ButtonItem("ورود"));
        ((FrameLayout) findViewById(R.id.buttonContainerView)).addView(loginButton.itemView);

        phoneEditText = findViewById(R.id.editTextPhone);
        phoneEditText.setHint("شماره موبایل (۰۹xxxxxxxxx)");
        // Prefills the raw text that the click handler stored, so the user sees what they typed
        // last time.
        phoneEditText.setText(preferences().getString(AppPreferences.Key.lastEnteredPhone));

        viewPager = findViewById(R.id.viewPager);

    }

    void setupPager() {
        ImageLoadHelper.loadImage(context, findViewById(R.id.imageView), R.drawable.bg_login_header);
        viewPager.setAdapter(new LoginPagerAdapter(this));
        // The chosen page is kept even though the pager is hidden below, and the click handler
        // reads it to set the isSina flag.
        if (preferences().shouldSelectSecondPage()) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        // Called directly because the current item is set before the listener is added, so no
        // onPageSelected callback fires for it.
        updateLogo();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateLogo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager is never shown, yet its current item still decides the isSina flag on each
        // click.
        viewPager.setVisibility(View.GONE);
    }

    void setupSendButton() {
        loginButton.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 marks the login as sina and page 0 as not; both branches reset
                // isSentSinaLogin to false before validation, so even a rejected number updates
                // the flags.
                if (viewPager.getCurrentItem() == 1) {
                    preferences().setBoolean(AppPreferences.Key.isSina, true);
                    preferences().setBoolean(AppPreferences.Key.isSentSinaLogin, false);
                } else {
                    preferences().setBoolean(AppPreferences.Key.isSina, false);
                    preferences().setBoolean(AppPreferences.Key.isSentSinaLogin, false);
                }
                // Concatenating with "" turns the Editable into a String before normalization.
                String enteredPhone = PhoneFormatter.normalize("" + phoneEditText.getText());
                // After this check the text starts with "09" and has 11 digits.
                if (!checkPhone(LoginActivity.this, enteredPhone)) {
                    ToastHelper.show(context, "شماره موبایل خود را به درستی وارد کنید");
                    return;
                }
                // Example: "09123456789" loses its leading 0 to give "9123456789", passes the
                // second 0 check unchanged and gains "98" to become "989123456789", 12 digits. A
                // number such as "09812345678" becomes "9812345678", already starts with "98",
                // stays at 10 digits and is rejected by the length check below.
                String formattedPhone = enteredPhone;
                if (formattedPhone.startsWith("+"))
                    formattedPhone = formattedPhone.substring(1);
                if (formattedPhone.startsWith("0"))
                    formattedPhone = formattedPhone.substring(1);
                if (formattedPhone.startsWith("0"))
                    formattedPhone = formattedPhone.substring(1);
                if (!formattedPhone.startsWith("98"))
                    formattedPhone = "98" + formattedPhone;
                // Only the bare "98" prefix being left means no digits were entered.
                if (formattedPhone.length() == 2) {
                    ToastHelper.show(context, "شماره خود را وارد کنید");
                    return;
                }
                // Twelve digits is "98" plus a ten-digit mobile number.
                if (       formattedPhone.length() < 12    ) {
                    ToastHelper.show(context, "شماره موبایل خود را به درستی وارد کنید");
                    return;
                }
                //check account count
                if (UserConfig.getActivatedAccountsCount() > 0) {
                    //check for this phone re-login.
                    if (UserConfig.isThisPhoneLoggedOnBefore(formattedPhone)) {
                        ToastHelper.show(context, "این حساب کاربری در حال حاضر از این برنامه وارد شده است.");
                        return;
                    }
                }
                // Final copy so the anonymous observer can capture the formatted number.
                final String phone = formattedPhone;
                // the result is not used
                checkSignature(LoginActivity.this);
                //store entered.
                preferences().setString(AppPreferences.Key.lastEnteredPhone, phoneEditText.getText() + "");
                // Requests delivery by SMS to the 98-prefixed number, not the raw text.
                SendCodeInput input = new SendCodeInput();
                input.phone_number = phone;
                input.send_type = SendCodeInput.SendType.SMS;

                // The loading state is cleared by onError, by onComplete or at the end of onNext.
                loginButton.showLoading();
                disposables.add(api().sendCode(input)
                        .subscribeWith(new DisposableObserver<MessangerOutput<SendCodeOutput>>() {
                            @Override
                            public void onError(Throwable e) {
                                loginButton.hideLoading();
                            }


                            @Override
                            public void onComplete() {
                                loginButton.hideLoading();
                            }

                            @Override
                            public void onNext(MessangerOutput<SendCodeOutput> output) {
                                // Statuses other than OK and SendPassKey fall through and only
                                // hide the loading state, leaving the user on this screen. A
                                // null payload is dropped; onComplete hides the loading state.
                                if (output == null || output.data == null) return;
                                SendCodeOutput sendCodeOutput = output.data;
                                if (sendCodeOutput.status == SendCodeOutput.Status.OK) {
                                    String phoneCodeHash = sendCodeOutput.phone_code_hash;
                                    long digitCount = sendCodeOutput.code_digits_count;
                                    // These four values are what redirectToEntry reads to resume
                                    // at code entry if the app restarts within five minutes.
                                    preferences().setString(AppPreferences.Key.lastHashCode, phoneCodeHash);
                                    preferences().setLong(AppPreferences.Key.lastDigitCount, digitCount);
                                    preferences().setLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                                    preferences().setString(AppPreferences.Key.lastHashCodeSentPhone, phone);
                                    // The fifth argument is an empty string on this path;
                                    // LoginActivityForgetPasskey passes its request's pass_key in
                                    // that place.
                                    context.startActivity(LoginActivitySecondPage.createIntent(context, phone, phoneCodeHash, digitCount, "", accountNum));
                                    finish();
                                } else if (sendCodeOutput.status == SendCodeOutput.Status.SendPassKey) {
                                    // if response is send passkey.
                                    preferences().setString(AppPreferences.Key.lastHashCode, "");
                                    // Setting the time to 0 makes redirectToEntry's check fail,
                                    // because now minus 0 is far above 300000 ms, so a restart
                                    // goes to the intro instead of code entry.
                                    preferences().setLong(AppPreferences.Key.lastDigitCount, 0);
                                    preferences().setLong(AppPreferences.Key.lastTimeGetHashCode, 0);
                                    preferences().setString(AppPreferences.Key.lastHashCodeSentPhone, phone);
                                    // Hands the server's pass-key hint and recovery-email flag to
                                    // the two-step screen.
                                    context.startActivity(LoginActivityTwoStep.createIntent(accountNum, context, phone, sendCodeOutput.hint_pass_key, sendCodeOutput.has_confirmed_recovery_email));
                                    finish();
                                }
                                loginButton.hideLoading();
                            }
                        }));
            }
        });
    }


    /**
     * On API 21 and 22 the status bar ends up grey_300; from API 23 the second call overrides it
     * with grey_800. Below API 21 nothing changes.
     */
    public void setStatusBarColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.grey_300));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView();
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.grey_800));
            }
        }
    }


    /**
     * Static entry point used by the click handler; the pattern check itself lives in
     * isValidPhone.
     */
    static boolean checkPhone(LoginActivity loginActivity, String phone) {
        return loginActivity.isValidPhone(phone);
    }

    private boolean isValidPhone(String checkPhone) {
        // mobile phone starts with 09 and has 11 digits
        return PHONE_PATTERN.matcher(checkPhone).matches();
    }

    static boolean checkSignature(LoginActivity loginActivity) {
        return loginActivity.hasValidSignature();
    }

    /**
     * Compares the MD5 of the first signing certificate's character string with two fixed hashes;
     * a NameNotFoundException yields false.
     */
    private boolean hasValidSignature() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            String hash = Utilities.MD5(info.signatures[0].toCharsString());

            if ("e2f5cf10c6c6b7dde85985d87e9fe79e".equals(hash) || "f7921b1cc89cfac2a2a6a6632c2a79d8".equals(hash)) {
                return true;
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Loads the same launcher icon whichever page is selected.
     */
    void updateLogo() {
        ImageLoadHelper.loadImage(context, findViewById(R.id.imageViewLogo), R.mipmap.ic_launcher_app);
    }

    /**
     * Returns true when the account has no auth1 value and another screen has been started, false
     * when nothing was done. The window is 0.5 * 10 * 60 * 1000 = 300000 ms: a code requested 4
     * minutes ago with a stored phone resumes at code entry, while one requested 6 minutes ago
     * goes to the intro.
     */
    public static boolean redirectToEntry(Activity activity, int accountNum) {
        if (AppPreferences.getInstance(accountNum).getString(AppPreferences.Key.auth1).length() == 0) {
            if (System.currentTimeMillis() - AppPreferences.getInstance(accountNum).getLong(AppPreferences.Key.lastTimeGetHashCode, 0L) < 0.5 * 10 * 60 * 1000 && !AppPreferences.getInstance(accountNum).getString(AppPreferences.Key.lastHashCodeSentPhone).isEmpty()) {
                Intent intent = LoginActivitySecondPage.createIntent(activity,AppPreferences.getInstance(accountNum).getString(AppPreferences.Key.lastHashCodeSentPhone), AppPreferences.getInstance(accountNum).getString(AppPreferences.Key.lastHashCode), AppPreferences.getInstance(accountNum).getLong(AppPreferences.Key.lastDigitCount, 0L),"",accountNum);
                activity.startActivity(intent);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back does not return to the caller.
                activity.finishAffinity();
            } else {
                activity.startActivity(IntroActivity.getStartIntent(activity));
                activity.finishAffinity();
            }
            return true;
        } else return false;
    }

    /**
     * Two fixed pages: position 0 inflates the sina layout and every other position inflates the
     * cytatra layout.
     */
    public static class LoginPagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;

        public LoginPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem; the cast requires the root of each page
            // layout to be a ViewGroup.
            container.removeView((ViewGroup) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                // The inflater is fetched again on each call and stored in the field, replacing
                // the previous one.
                inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_sina_login, container, false);
                container.addView(view);
                return view;
            } else {
                inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_cytatra_login, container, false);
                container.addView(view);
                return view;
            }

        }
    }
}
