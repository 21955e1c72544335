/*
 * Runs the password step of a two-step login, after a phone number has already been accepted.
 * createIntent packs the phone, password hint, recovery-email flag and account index into extras,
 * and onCreate reads them back before building the views and wiring listeners. Continue checks the
 * typed password length, then sendCode posts the phone and password through the MessengerApi
 * instance for that account. On an OK status it saves the code hash and related values to
 * preferences and opens LoginActivitySecondPage. The forget-password link requests a reset hash
 * only when a recovery email exists, and every request is held in one CompositeDisposable that
 * onDestroy disposes.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.reactivex.observers.DisposableObserver;

import ir.cytatra.messenger.AndroidUtilities;
import logging.AppLog;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.medu.shad.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageLoadHelper;
import ir.velsavan.iptv.helper.BaseObserver;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.messenger.LoginTwoStepForgetPasswordInput;
import ir.velsavan.iptv.model.messenger.LoginTwoStepForgetPasswordOutput;

import java.util.Locale;

import presenters.ButtonHolder;

import locale.LocaleWrapper;

import strings.StringResources;

import io.reactivex.disposables.CompositeDisposable;

public class LoginActivityTwoStep  extends LoginBaseActivity {

    /**
     * Set to this in onCreate so the anonymous listeners can use the activity as a Context.
     */
    private Context context;
     EditText codeEditText;
     EditText phoneEditText;

    ButtonHolder.LoadingButton continueButton;
    TextView editPhoneText;
    TextView  forgetPasswordText;

    private FrameLayout buttonContainer;
    private View progressBar;
    /**
     * Read from the "arg4" extra and may be null or empty, in which case initListeners falls back
     * to the LoginPassword string.
     */
    public String passwordHint;
    /**
     * Selects the forget-password path: a server reset request when true, an explanatory dialog
     * when false.
     */
    private boolean hasRecoveryEmail;
    /**
     * Non-null exactly while a dialog made by showProgressDialog is open, and reset to null by
     * dismissProgressDialog.
     */
    private AlertDialog progressDialog;
    private String phoneNumber;
    /**
     * Collects every request subscription so onDestroy can stop them together.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The keys "arg", "arg4", "arg5" and "arg6" must stay the same as the ones onCreate reads, or
     * the values arrive as null, false or 0.
     */
    public static Intent createIntent(int accountId, Context context, String phone, String passwordHint, boolean hasRecoveryEmail) {
        Intent intent = new Intent(context, LoginActivityTwoStep.class);
        intent.putExtra("arg",phone);
        intent.putExtra("arg4",passwordHint);
        intent.putExtra("arg5",hasRecoveryEmail);
        intent.putExtra("arg6", accountId);
        return intent;
    }

    /**
     * A second call while a dialog is open does nothing, so only one progress dialog exists at a
     * time, and the user cannot cancel it.
     */
    private void showProgressDialog() {
        if(progressDialog!=null){
            return;
        }
        progressDialog = new AlertDialog(this, AlertDialog.TYPE_PROGRESS);
        progressDialog.setCanCancel(false);
        progressDialog.show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleWrapper before any resources are loaded.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration change, a right-to-left layout from the "fa" locale, only takes effect
        // when it is applied through updateConfiguration below.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLayoutDirection(new Locale("fa"));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The task description sets only a colour, and any exception from it is swallowed
                // so startup continues.
                ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100));
                setTaskDescription(taskDesc);

            } catch (Exception e) {

            }
        }

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        setStatusBarColor();
        phoneNumber = getIntent().getStringExtra("arg");
        passwordHint = getIntent().getStringExtra("arg4");
        hasRecoveryEmail = getIntent().getBooleanExtra("arg5",false);
        // accountNum is inherited from LoginBaseActivity, defaults to 0, and selects the
        // MessengerApi instance used for every request here.
        accountNum = getIntent().getIntExtra("arg6",0);

        // The layout must be set before findViews, and findViews must run before phoneEditText is
        // filled in.
        setContentView(R.layout.activity_login_two_step);
        context = this;
        ImageView imageViewHeader = findViewById(R.id.imageView);
        ImageLoadHelper.loadImage(this, imageViewHeader, R.drawable.bg_login_header);
        ImageView imageViewLogo = findViewById(R.id.imageViewLogo);
        ImageLoadHelper.loadImage(context, imageViewLogo, R.mipmap.ic_launcher_app);

        findViews();
        phoneEditText.setText(phoneNumber);
        editPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to phone entry is only allowed while no session token exists
                if(MessengerApi.getInstance(accountNum).auth != null && !MessengerApi.getInstance(accountNum).auth.isEmpty()){
                    return;
                }
                // With no session token the user is sent back to phone entry, and this screen is
                // closed.
                startActivity(LoginActivity.createIntent(context));
                finish();
            }
        });


        // The continue button has to exist before initListeners runs, because that method attaches
        // a click listener to continueButton.button.
        continueButton = new ButtonHolder(this).create(new ButtonItem("ادامه"));
        continueButton.button.setPadding(AndroidUtilities.dp(8),AndroidUtilities.dp(8),AndroidUtilities.dp(8),AndroidUtilities.dp(8));
        buttonContainer.addView(continueButton.itemView);

        initListeners();

    }
    void findViews(){
        TextView timerText = findViewById(R.id.timer);
        forgetPasswordText = findViewById(R.id.textViewForget);
        buttonContainer = findViewById(R.id.buttonContainerView);
        phoneEditText = findViewById(R.id.editTextPhone);
        codeEditText = findViewById(R.id.editTextCode);
        progressBar = findViewById(R.id.progressBar);
        editPhoneText = findViewById(R.id.textViewEdit);
        // The progress bar starts hidden, and no code here shows it again.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Also called again after a wrong password, which resets the hint and replaces both click
     * listeners.
     */
    void initListeners(){
        String passwordHint;
        if (this.passwordHint!=null && !this.passwordHint.isEmpty()){
            passwordHint=this.passwordHint;
        }else {
            passwordHint= StringResources.getString(R.string.LoginPassword);
        }
        codeEditText.setHint(passwordHint);
        // The phone number is display only; changing it goes through the edit link instead.
        phoneEditText.setEnabled(false);
        phoneEditText.setFocusable(false);
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasRecoveryEmail){
                    showProgressDialog();
                    // The progress dialog is closed in onNext or onError, because onComplete does
                    // nothing.
                    disposables.add(MessengerApi.getInstance(accountNum).loginTwoStepForgetPassword(new LoginTwoStepForgetPasswordInput(phoneNumber)).subscribeWith(new DisposableObserver<MessangerOutput<LoginTwoStepForgetPasswordOutput>>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request only closes the dialog and shows no message.
                            dismissProgressDialog();

                        }

                        @Override
                        public void onNext(MessangerOutput<LoginTwoStepForgetPasswordOutput> value) {
                            dismissProgressDialog();
                            // The flow continues only when a reset hash came back; otherwise the
                            // dialog simply closes.
                            if(value!=null && value.data!=null && value.data.forget_password_code_hash!=null){

                                AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivityTwoStep.this);
                                builder.setMessage(StringResources.formatString(R.string.RestoreEmailSent,value.data.confirmed_recovery_email));
                                builder.setTitle(StringResources.getString(R.string.AppNameFarsi));
                                builder.setPositiveButton(StringResources.getStringForKey("OK", R.string.OK), (dialog, which) -> {
                                    // The reset hash and phone are handed to the forget-passkey
                                    // screen, and this activity ends.
                                    startActivity(LoginActivityForgetPasskey.createIntent(accountNum,context,phoneNumber,value.data.forget_password_code_hash));
                                    finish();
                                }
                                );
                                Dialog dialog = builder.create();
                                dialog.show();
                                // The dialog cannot be dismissed by touching outside it or by the
                                // back key, so OK is the only way out.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                            }
                        }
                    }));
                }else {
                    // Without a recovery email, an information dialog is shown and its OK button
                    // only closes it.
                    AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivityTwoStep.this);
                    builder.setPositiveButton(StringResources.getStringForKey("OK", R.string.OK), null);
                    builder.setTitle(StringResources.getString(R.string.RestorePasswordNoEmailTitle));
                    builder.setMessage(StringResources.getString(R.string.RestorePasswordNoEmailText));
                    Dialog dialog = builder.create();
                    dialog.show();
                }

            }
        });

        continueButton.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lengths are checked in order: 0 asks for a password, and 1 to 4 or over 64 are
                // rejected as malformed. For example, 4 characters are rejected, while 5 and 64
                // are sent.
                if (codeEditText.length() == 0) {
                    ToastHelper.show(context,"لطفا گذرواژه را وارد کنید");
                } else if (codeEditText.length() < 5 || codeEditText.length() > 64) {
                    ToastHelper.show(context,"لطفا گذرواژه را به درستی وارد کنید");
                } else {
                    sendCode();
                }
            }
        });
    }

    /**
     * Any exception from dismiss is logged, and the field is cleared anyway, so the next
     * showProgressDialog call builds a fresh dialog.
     */
    protected void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            AppLog.logError(e);
        }

        progressDialog = null;
    }

    void sendCode(){
        // The typed password goes out as pass_key together with the phone, with SMS as the send
        // type.
        SendCodeInput inputBody=new SendCodeInput();
        inputBody.phone_number=phoneNumber;
        inputBody.send_type = SendCodeInput.SendType.SMS;
        inputBody.pass_key=codeEditText.getText().toString();
        // The loading state is cleared in onError or in onComplete.
        continueButton.showLoading();
        disposables.add( MessengerApi.getInstance(accountNum).sendCode(inputBody).subscribeWith(new BaseObserver<MessangerOutput<SendCodeOutput>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                continueButton.hideLoading();


            }

            @Override
            public void onNext(MessangerOutput<SendCodeOutput> value) {
                // A null response or payload is dropped; onComplete clears the loading state.
                if (value == null || value.data == null) return;
                SendCodeOutput sendCodeOutput=value.data;
                // On OK, the code hash, the time it arrived, the phone it was sent to and the
                // expected digit count are stored before moving on.
                if(sendCodeOutput.status == SendCodeOutput.Status.OK) {
                    preferences().setString(AppPreferences.Key.lastHashCode, sendCodeOutput.phone_code_hash);
                    preferences().setLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                    preferences().setString(AppPreferences.Key.lastHashCodeSentPhone, phoneNumber);
                    preferences().setLong(AppPreferences.Key.lastDigitCount, sendCodeOutput.code_digits_count);
                    // The pass key is also passed to the next screen along with the hash and digit
                    // count.
                    context.startActivity(LoginActivitySecondPage.createIntent(context,phoneNumber,sendCodeOutput.phone_code_hash,sendCodeOutput.code_digits_count, inputBody.pass_key,accountNum));
                    finish();
                }
                else if (sendCodeOutput.status != SendCodeOutput.Status.SendPassKey && sendCodeOutput.status== SendCodeOutput.Status.InvalidPassKey){
                    ToastHelper.show(LoginActivityTwoStep.this,"گذرواژه صحیح نیست");
                    // Rewiring the listeners also restores the hint on the password field.
                    initListeners();
                }

            }

            @Override
            public void onComplete() {
                continueButton.hideLoading();

            }
        }));

    }


    /**
     * On API 21 and above the status bar is set to grey_300, and on API 23 and above it is then
     * overwritten with grey_800.
     */
    public void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_300));
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_800));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending request callbacks from running against a destroyed activity.
        disposables.dispose();
    }


    /**
     * Left empty without calling super, so the back key does nothing on this screen; the user
     * leaves only through the edit link or by moving on to the next step.
     */
    @Override
    public void onBackPressed() {
    }
}
