/*
 * Collects a new mobile number for an account and asks the messaging API to move the account to
 * it. onCreate reads the account index from the intent, forces a right-to-left layout and styles
 * the window. It then inflates the login layout and runs initViews, setupViewPager and
 * setupListeners in that order, because the later steps use fields the earlier ones fill. A button
 * click normalizes and checks the number, rewrites it into the 98-prefixed form and sends the
 * request through a shared CompositeDisposable. An OK reply saves the returned hash and code
 * details to preferences and opens the second change-number screen, while onStop cancels any
 * pending request.
 */
package ir.velsavan.iptv.loginIntro;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import api.ApiException;

import presenters.ButtonHolder;

import io.reactivex.disposables.CompositeDisposable;

import ir.medu.shad.R;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageLoadHelper;
import ir.velsavan.iptv.helper.PhoneFormatter;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.RequestChangePhoneNumberInput;
import ir.velsavan.iptv.model.messenger.RequestChangePhoneNumberOutput;

import java.util.Locale;
import java.util.regex.Pattern;

import locale.LocaleWrapper;

import strings.StringResources;

import org.appp.messenger.Utilities;
import org.appp.messenger.voip.ui.UserConfig;

public class LoginActivityRequestChangeNumber extends LoginBaseActivity {

    /**
     * Accepts only an 11-digit local form beginning with 09, such as 09123456789. It is applied to
     * the normalized input before any prefix is rewritten.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^09\\d{9}$");
    private EditText phoneEditText;
    private ViewPager viewPager;
    private Context context;
    private ButtonHolder.LoadingButton loginButton;

    /**
     * Holds the in-flight request subscription. onStop disposes it and puts a new group in its
     * place, because a disposed CompositeDisposable immediately disposes anything added to it
     * later.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The account index travels under the account_num extra, which onCreate reads back with 0 as
     * the default when it is absent.
     */
    public static Intent createIntent(Context context, int accountNum) {
        Intent intent = new Intent(context, LoginActivityRequestChangeNumber.class);
        intent.putExtra("account_num", accountNum);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accountNum belongs to the base activity and is passed on unchanged to the second
        // change-number screen.
        accountNum = getIntent().getIntExtra("account_num", 0);

        Configuration configuration = getResources().getConfiguration();
        // Sets a right-to-left direction taken from the Persian locale on the configuration
        // object, which takes effect only once updateConfiguration applies it below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            configuration.setLayoutDirection(new Locale("fa"));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The recent-tasks entry gets no label or icon, only the grey_100 color. Any
                // failure while building it is swallowed so that startup continues.
                ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100));
                setTaskDescription(td);
            } catch (Exception ignored) {
            }
        }

        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        setupStatusBar();

        // Must come before every findViewById call, including those in initViews and
        // setupViewPager.
        setContentView(R.layout.activity_login);
        this.context = this;


        ImageView imageView = findViewById(R.id.imageView);
        // setupViewPager loads the header image into this same view afterwards.
        ImageLoadHelper.loadBackground(this, imageView, R.drawable.bg_login);

        // initViews has to run first, since setupViewPager uses viewPager and setupListeners uses
        // loginButton and phoneEditText.
        initViews();
        setupViewPager();
        setupListeners();

    }

    public void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_300));

            // From Android M onward the status bar color is set again to grey_800, which replaces
            // the grey_300 set just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_800));
            }
        }
    }

    void initViews() {
        // The loading-capable button is created in code and added to the layout container, and
        // both the click listener and onStop depend on it.
        loginButton = new ButtonHolder(this).create(new ButtonItem("ورود"));
        FrameLayout buttonContainer = findViewById(R.id.buttonContainerView);
        buttonContainer.addView(loginButton.itemView);

        phoneEditText = findViewById(R.id.editTextPhone);
        phoneEditText.setHint("شماره موبایل (۰۹xxxxxxxxx)");

        TextView textView = findViewById(R.id.textView);
        textView.setText("شماره تلفن جدید را وارد کنید.");

        viewPager = findViewById(R.id.viewPager);
    }

    void setupViewPager() {
        ImageView imageView = findViewById(R.id.imageView);
        ImageLoadHelper.loadImage(context, imageView, R.drawable.bg_login_header);

        LoginPagerAdapter adapter = new LoginPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // The starting page comes from a stored preference: position 1 when the preference asks
        // for the second page, otherwise position 0.
        if (preferences().shouldSelectSecondPage()) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }

        updateLogo();
        // Each page change reloads the same launcher icon into the logo view.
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
        // The pager is fully set up but hidden, so neither page appears on this screen.
        viewPager.setVisibility(View.GONE);
    }

    void setupListeners() {
        loginButton.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Concatenating with an empty string turns the Editable into a String.
                String phone = phoneEditText.getText() + "";
                phone = PhoneFormatter.normalize(phone);

                // Validation runs on the normalized text, before the rewrite into international
                // form.
                if (!isPhoneNumberValid(LoginActivityRequestChangeNumber.this, phone)) {
                    ToastHelper.show(context, "شماره موبایل خود را به درستی وارد کنید");
                    return;
                }

                // Convert to the international form starting with 98
                if (phone.startsWith("+"))
                    phone = phone.substring(1);

                // For example, 09123456789 loses its leading zero to become 9123456789, the second
                // check finds no zero, and then 98 is prepended to give 989123456789, which is
                // twelve characters long.
                if (phone.startsWith("0"))
                    phone = phone.substring(1);
                if (phone.startsWith("0"))
                    phone = phone.substring(1);
                if (!phone.startsWith("98")) {
                    phone = "98" + phone;
                }

                // A length of 2 means only the prepended 98 is left, which is the case when
                // nothing was entered.
                if (phone.length() == 2)
                {
                    ToastHelper.show(context, "شماره خود را وارد کنید");
                    return;

                }

                // A string shorter than 12 characters cannot hold the 98 prefix plus ten digits.
                if (phone.length() < 12) {
                    ToastHelper.show(context, "شماره موبایل خود را به درستی وارد کنید");
                    return;
                }


                // Rejects a number that is already signed in under another account of this app.
                // The check runs only when at least one account is active.
                if (UserConfig.getActivatedAccountsCount() > 0) {
                    if (UserConfig.isThisPhoneLoggedOnBefore(phone)) {
                        ToastHelper.show(context, "این حساب کاربری در حال حاضر از این برنامه وارد شده است.");
                        return;
                    }
                }

                RequestChangePhoneNumberInput requestChangePhoneNumberInput = new RequestChangePhoneNumberInput();
                requestChangePhoneNumberInput.new_phone_number = phone;

                checkSignature(LoginActivityRequestChangeNumber.this);
                // The raw text as typed is saved as the last entered phone, not the converted
                // number.
                preferences().setString(AppPreferences.Key.lastEnteredPhone, "" + phoneEditText.getText());

                // The spinner stays until completion, an error, the end of onNext, or onStop.
                loginButton.showLoading();

                // An effectively final copy is needed because the anonymous observer captures it.
                String finalPhone = phone;
                disposables.add(api().requestChangePhoneNumber(requestChangePhoneNumberInput)
                        .subscribeWith(new io.reactivex.observers.DisposableObserver<MessangerOutput<RequestChangePhoneNumberOutput>>() {
                            @Override
                            public void onComplete() {
                                loginButton.hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                loginButton.hideLoading();
                                // Only an ApiException closes the screen. Any other error leaves
                                // the user on the screen with the button ready again.
                                if (e instanceof ApiException) {
                                    finish();
                                }
                            }

                            @Override
                            public void onNext(MessangerOutput<RequestChangePhoneNumberOutput> output) {
                                RequestChangePhoneNumberOutput changeNumberOutput = output.data;
                                // On OK the hash and digit count are saved along with the send
                                // time and the target number, so the code step can rely on
                                // preferences. The code-entry screen then opens with an empty
                                // fourth argument, and this screen closes.
                                if (changeNumberOutput.status == RequestChangePhoneNumberOutput.Status.OK) {
                                    String hash = changeNumberOutput.hash;
                                    long countCode = changeNumberOutput.code_digits_count;

                                    preferences().setString(AppPreferences.Key.lastHashCode, hash);
                                    preferences().setLong(AppPreferences.Key.lastDigitCount, countCode);
                                    preferences().setLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                                    preferences().setString(AppPreferences.Key.lastHashCodeSentPhone, finalPhone);

                                    context.startActivity(LoginActivitySecondPageRequestChangeNumber.createIntent(context, finalPhone, hash, countCode, "", accountNum));
                                    finish();

                                } else if (changeNumberOutput.status == RequestChangePhoneNumberOutput.Status.Exist) {
                                    // The message shows the rejected number and the app's Persian
                                    // name.
                                    ToastHelper.show(context, StringResources.formatString(R.string.ChangePhoneNumberOccupied, finalPhone, StringResources.getString(R.string.AppNameFarsi)).toString());
                                }

                                // Runs for every reply, including after finish. Statuses other
                                // than OK and Exist leave the screen unchanged.
                                loginButton.hideLoading();
                            }
                        }));
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app locale before any resources are read from it.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }


    /**
     * Static entry points that delegate to the activity's private checks.
     */
    static boolean isPhoneNumberValid(LoginActivityRequestChangeNumber activity, String phoneNumber) {
        return activity.matchesPhonePattern(phoneNumber);
    }

    static boolean checkSignature(LoginActivityRequestChangeNumber activity) {
        return activity.isSignatureValid();
    }

    void updateLogo() {
        ImageView imageView = findViewById(R.id.imageViewLogo);
        ImageLoadHelper.loadImage(context, imageView, R.mipmap.ic_launcher_app);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposes every subscription added to the group, including a change-number request still
        // in flight when the activity stops, then starts a fresh one for requests after a restart.
        // The button is ready again for a retry.
        disposables.dispose();
        loginButton.hideLoading();
        disposables = new CompositeDisposable();
    }

    /**
     * Two fixed pages. Position 0 inflates the sina layout, and every other position inflates the
     * cytatra layout.
     */
    public static class LoginPagerAdapter extends PagerAdapter {
        /**
         * Used only to look up the layout inflater service.
         */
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
        public boolean isViewFromObject(View view, Object o) {
            // Each page is keyed by its own root view, which instantiateItem returns.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Position 0 inflates the first item layout, and position 1 inflates the second. The
            // inflater is fetched again on every call.
            if (position == 0) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_sina_login, container, false);
                container.addView(view);
                return view;
            } else {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_cytatra_login, container, false);
                container.addView(view);
                return view;

            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires every inflated page root to be a ViewGroup.
            ViewGroup view = (ViewGroup) object;
            container.removeView(view);
        }

    }

    // Method to check whether the phone number is valid
    private boolean matchesPhonePattern(String phoneNumber) {
        // matches() requires the entire string to fit the pattern, so any extra characters cause a
        // rejection.
        return PHONE_PATTERN.matcher(phoneNumber).matches();
    }

    // Method to check the signature validity
    private boolean isSignatureValid() {
        boolean result = false;
        try {
            // Reads the first signing certificate, hashes its character form with Utilities.MD5
            // and compares the result with two fixed digests. If the package lookup fails, the
            // result stays false.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            String md5 = Utilities.MD5(packageInfo.signatures[0].toCharsString());
            result = "e2f5cf10c6c6b7dde85985d87e9fe79e".equals(md5) || "f7921b1cc89cfac2a2a6a6632c2a79d8".equals(md5);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return result;
    }

}
