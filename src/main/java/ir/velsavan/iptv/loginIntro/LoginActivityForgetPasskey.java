/*
 * Lets a user who forgot the two-step password enter a recovery code, uses it to disable two-step
 * for the phone, then requests a fresh SMS login code. createIntent packs the phone,
 * forget-password code hash and account number as arg, arg2 and arg3, and onCreate reads them back
 * before building the views. The send button is created in onCreate after initViews and before
 * setupListeners, which wires the code watcher, the email help dialog and the send click. A
 * successful or already-used code leads to sendCode, whose OK reply stores the new code hash,
 * time, phone and digit count and opens code entry, while pass-key statuses send the user back to
 * phone entry.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.observers.DisposableObserver;

import ir.cytatra.messenger.AndroidUtilities;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.medu.shad.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.BaseObserver;
import ir.velsavan.iptv.helper.ImageLoadHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.messenger.LoginDisableTwoStepInput;
import ir.velsavan.iptv.model.messenger.LoginDisableTwoStepOutput;

import java.util.Locale;

import presenters.ButtonHolder;

import locale.LocaleWrapper;

import strings.StringResources;

/**
 * Screen for entering the recovery code that disables two-step verification.
 * On success a new login code is requested and the user is redirected to {@link LoginActivitySecondPage}
 */
public class LoginActivityForgetPasskey extends LoginBaseActivity {


    /* object */
    private String phone;

    /* views in layout */
    TextView emailView;
    /**
     * Recovery code typed by the user. It is sent together with phone and forgetPasswordCodeHash.
     */
    EditText codeEdit;
    /**
     * Created in onCreate, not in initViews; setupListeners and codeWatcher both use it, so it
     * must exist before either runs.
     */
    ButtonHolder.LoadingButton sendButton;
    /**
     * Hidden in initViews; progress on this screen is shown through the loading state of
     * sendButton.
     */
    private View progressBar;
    private FrameLayout buttonContainer;
    TextView editPhoneView;

    /* other */

    private Context context;
    /**
     * The forget-password code hash extra from createIntent. It is sent with the recovery code
     * when disabling two-step.
     */
    public String forgetPasswordCodeHash;

    public static Intent createIntent(int accountNum, Context context, String phone, String forgetPasswordCodeHash) {
        Intent intent = new Intent(context, LoginActivityForgetPasskey.class);
        intent.putExtra("arg", phone);
        intent.putExtra("arg2", forgetPasswordCodeHash);
        intent.putExtra("arg3", accountNum);
        return intent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    /**
     * Disposed only in onDestroy, so replies that arrive while the screen is stopped are still
     * handled.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Without the super call the back key never closes this screen; the user leaves through
     * editPhoneView or a server result.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration =getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(new Locale("fa"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100));
                setTaskDescription(taskDescription);
            } catch (Exception e) {}
        }
        // apply changes
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());

        setStatusBarColors();
        phone = getIntent().getStringExtra("arg");
        forgetPasswordCodeHash = getIntent().getStringExtra("arg2");
        // Falls back to account 0 when the extra is missing.
        accountNum = getIntent().getIntExtra("arg3", 0);
        setContentView(R.layout.activity_login_forget_passkey);
        context = this;
        ImageLoadHelper.loadImage(this, findViewById(R.id.imageView), R.drawable.bg_login_header);
        ImageLoadHelper.loadImage(context, findViewById(R.id.imageViewLogo), R.mipmap.ic_launcher_app);
        initViews();
        // Set after initViews, which finds editPhoneView.
        editPhoneView.setOnClickListener(v -> {
            // While this account's MessengerApi holds a non-empty auth value, the tap does
            // nothing.
            if (MessengerApi.getInstance(accountNum).auth != null && !MessengerApi.getInstance(accountNum).auth.isEmpty()) return;
            startActivity(LoginActivity.createIntent(context));
            finish();
        });
        // Must come after initViews, which finds buttonContainer, and before setupListeners, which
        // attaches the click handler to this button.
        sendButton = new ButtonHolder(this).create(new ButtonItem("ارسال"));
        sendButton.button.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        buttonContainer.addView(sendButton.itemView);
        setupListeners();
    }

    void initViews() {
        TextView timerView = findViewById(R.id.timer);
        emailView = findViewById(R.id.textViewEmail);
        buttonContainer = findViewById(R.id.buttonContainerView);
        codeEdit = findViewById(R.id.editTextCode);
        progressBar = findViewById(R.id.progressBar);
        editPhoneView = findViewById(R.id.textViewEdit);
        progressBar.setVisibility(View.INVISIBLE);

    }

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

    void setupListeners() {
        final String codeHint = StringResources.getString(R.string.PasswordCode);
        codeEdit.setHint(codeHint);
        // Removing the watcher first keeps a single registration if setupListeners runs again.
        codeEdit.removeTextChangedListener(codeWatcher);
        codeEdit.addTextChangedListener(codeWatcher);

        // The dialog shows fixed help text only, and its OK button has no listener.
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityForgetPasskey.this);
                builder.setPositiveButton(StringResources.getStringForKey("OK", R.string.OK), null);
                builder.setTitle(StringResources.getString(R.string.RestorePasswordNoEmailTitle));
                builder.setMessage(StringResources.getString(R.string.RestoreEmailTroubleText));
                builder.create().show();
            }
        });

        sendButton.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes of 5 to 64 characters are sent, and empty or out-of-range input gets a
                // different toast. For example, 4 characters are rejected, and 6 characters also
                // arrive here automatically through codeWatcher.
                if (codeEdit.length() == 0) {
                    ToastHelper.show(context, "لطفا کد را وارد کنید");
                    return;
                } else if (codeEdit.length() < 5 || codeEdit.length() > 64) {
                    ToastHelper.show(context, "لطفا کد را به درستی وارد کنید");
                    return;
                }
                sendButton.showLoading();
                // The request carries the phone and hash from the intent together with the typed
                // code.
                disposables.add(MessengerApi.getInstance(accountNum).loginDisableTwoStep(new LoginDisableTwoStepInput(phone, forgetPasswordCodeHash,codeEdit.getText().toString()))
                        .subscribeWith(new DisposableObserver<MessangerOutput<LoginDisableTwoStepOutput>>() {
                            @Override
                            public void onError(Throwable e) {
                                sendButton.hideLoading();
                            }

                            // Left empty because onNext already hides the loading state before
                            // checking the output.
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNext(MessangerOutput<LoginDisableTwoStepOutput> output) {
                                // Hidden first so that a null output or an unhandled status still
                                // leaves the button usable.
                                sendButton.hideLoading();
                                if (output == null||output.data==null) return;
                                // A code that was already used is treated like success, so a
                                // repeated submit still goes on to request a login code.
                                if (output.data.status == LoginDisableTwoStepOutput.StatusEnum.OK || output.data.status == LoginDisableTwoStepOutput.StatusEnum.CodeIsUsed) {
                                    sendCode();
                                } else if (output.data.status == LoginDisableTwoStepOutput.StatusEnum.CodeIsExpired) {
                                    ToastHelper.show(LoginActivityForgetPasskey.this, StringResources.getText(R.string.expiredCode).toString());
                                } else if (output.data.status == LoginDisableTwoStepOutput.StatusEnum.CodeIsInvalid) {
                                    ToastHelper.show(LoginActivityForgetPasskey.this, StringResources.getText(R.string.invalidCode).toString());
                                }
                            }
                        }));
            }
        });
    }

    /**
     * Called only after two-step has been disabled; it shows the loading state again on the same
     * button.
     */
    void sendCode() {
        SendCodeInput input = new SendCodeInput();
        input.phone_number = phone;
        input.send_type = SendCodeInput.SendType.SMS;
        sendButton.showLoading();
        disposables.add(MessengerApi.getInstance(accountNum).sendCode(input)
                .subscribeWith(new BaseObserver<MessangerOutput<SendCodeOutput>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Keeps BaseObserver's own error handling before clearing the loading
                        // state.
                        super.onError(e);
                        sendButton.hideLoading();
                    }


                    @Override
                    public void onComplete() {
                        sendButton.hideLoading();
                    }

                    @Override
                    public void onNext(MessangerOutput<SendCodeOutput> output) {
                        // A null response or payload is dropped; onComplete clears the loading state.
                        if (output == null || output.data == null) return;
                        SendCodeOutput sendCodeOutput = output.data;
                        // Stores the same four values as LoginActivity's OK branch, so
                        // redirectToEntry can resume at code entry for five minutes.
                        if (sendCodeOutput.status == SendCodeOutput.Status.OK) {
                            preferences().setString(AppPreferences.Key.lastHashCode, sendCodeOutput.phone_code_hash);
                            preferences().setLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                            preferences().setString(AppPreferences.Key.lastHashCodeSentPhone, phone);
                            preferences().setLong(AppPreferences.Key.lastDigitCount, sendCodeOutput.code_digits_count);
                            // Passes the request's pass_key field, which this method never
                            // assigns.
                            context.startActivity(LoginActivitySecondPage.createIntent(context, phone, sendCodeOutput.phone_code_hash, sendCodeOutput.code_digits_count, input.pass_key, accountNum));
                            finish();
                        } else if (sendCodeOutput.status == SendCodeOutput.Status.SendPassKey) {
                            context.startActivity(LoginActivity.createIntent(context));
                            finish();
                        } else if (sendCodeOutput.status == SendCodeOutput.Status.InvalidPassKey) {
                            context.startActivity(LoginActivity.createIntent(context));
                            finish();
                        }
                    }
                }));
    }

    /**
     * Submits automatically when the code reaches exactly six characters.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only a length of exactly 6 triggers it: pasting 7 characters does not, and each edit
            // that brings the length back to 6 submits again through the same validation.
            if (codeEdit.length() == 6) {
                sendButton.button.callOnClick();
            }
        }
    };
}
