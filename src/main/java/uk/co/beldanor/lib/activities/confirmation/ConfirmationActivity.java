/*
 * Collects a four-digit pass code and hands it to ConfirmationPresenter, which decides when to
 * show the Done button, confirms the registration and picks the next screen. onCreate gives the
 * presenter the saved phone number, name and email and sets the back arrow from the
 * displayBackArrow extra. It also links the digit fields to their watchers and focus listeners.
 * CusotmTextWatcher keeps one character per field and reports the whole code after changes. The
 * presenter calls back into this activity to open the home, card, registration or resend screen.
 */
package uk.co.beldanor.lib.activities.confirmation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.onboarding.CardActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.tools.FocusForwardDelegate;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.PasscodeEditText;

/**
 * This activity is responsible for entering the confirmation code
 */

public class ConfirmationActivity extends AmberActivity implements ConfirmationContract.View, View.OnFocusChangeListener {

    private static final String TAG = ConfirmationActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before a typed digit is written into its field again; in the first
     * three fields it is this second write that reports the pass code.
     */
    private static final int CHARACTER_VISIBILITY_INTERVAL = 120;

    ActivityComponent component;


    @Inject
    ConfirmationPresenter mPresenter;
    @Inject
    AmberApp mApp;
    @Inject
    Settings mSettings;
    @Inject
    ApiMobitexiService mApiService;

    private ActionBar mActionBar;
    @BindView(R.id.actionbar_title)
    TextView mActionBarTitle;


    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.etxt1)
    PasscodeEditText mDigit1;
    @BindView(R.id.etxt2)
    PasscodeEditText mDigit2;
    @BindView(R.id.etxt3)
    PasscodeEditText mDigit3;
    @BindView(R.id.etxt4)
    PasscodeEditText mDigit4;

    @BindView(R.id.actionBar)
    Toolbar toolbar;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_confirmation);
        ButterKnife.bind(this); // bind the annotated views
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        component.inject(this);
        mPresenter.attachView(this);
        // Depends on the injection above, because mPresenter and mSettings are null until inject
        // runs.
        mPresenter.setClientData(mSettings.getPhoneNumber(), mSettings.getUserName(), mSettings.getEmail());


        setSupportActionBar(toolbar);


        mPresenter.setWaitingForCode(true);
        mPresenter.connectHandler();


        // getBoolean returns false when the key is absent; the same flag controls both the up
        // arrow and the presenter's confirm mode, and ConfirmNumberActivity forwards it when it
        // reopens this screen.
        boolean displayDefaultBackArrow = getIntent().getExtras().getBoolean("displayBackArrow");
        mPresenter.setConfirmRegMode(displayDefaultBackArrow);


        mActionBar = getSupportActionBar();
        mActionBar.setTitle(R.string.lb_confirmation);
        mActionBarTitle.setText(R.string.lb_confirmation);


        getSupportActionBar().setDisplayHomeAsUpEnabled(displayDefaultBackArrow);
        Drawable backUpArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the standard back arrow with the navbar text color.
        backUpArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backUpArrow);

        ButterKnife.findById(this, R.id.ly_done).setVisibility(View.GONE);


        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.lb_register_progress));


        btnRegister.setText(getString(R.string.lb_done));


        // Done starts hidden and disabled; showDoneBtn and hideDoneBtn, called by the presenter,
        // toggle it later.
        btnRegister.setEnabled(false);
        btnRegister.setVisibility(View.GONE);


        // Each field accepts digits only and shows them masked.
        setPasswordMode(mDigit1);
        setPasswordMode(mDigit2);
        setPasswordMode(mDigit3);
        setPasswordMode(mDigit4);

        // Each field points back to the field before it, the reverse of the focus-forward chain in
        // initListeners.
        mDigit4.previous = mDigit3;
        mDigit3.previous = mDigit2;
        mDigit2.previous = mDigit1;

        initListeners();
        mDigit1.requestFocus(); // force focus to 1st element
        showKeyboard();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar's up arrow goes through the same path as the back key, including its
                // analytics event.
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void displayResend() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
        // Setting 200 ms here overrides whatever duration the alpha animation declares.
        anim.setDuration(200);
        ButterKnife.findById(this, R.id.notText).startAnimation(anim);
        ButterKnife.findById(this, R.id.resendButton).startAnimation(anim);
        // Both views share one Animation object and are made visible right after the fade-in
        // starts.
        ButterKnife.findById(this, R.id.notText).setVisibility(View.VISIBLE);
        ButterKnife.findById(this, R.id.resendButton).setVisibility(View.VISIBLE);
    }

    private void showKeyboard() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void setPasswordMode(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER );
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void onHome(View v) {

        mPresenter.handleOnHome();
        Analytics.logEvent("PASSCODE_CANCELLED");
    }

    /*
    for click on the resend button
     */
    @OnClick(R.id.resendButton)
    public void onResend() {
        mPresenter.handleResend();
    }


        @OnClick(R.id.btn_register)
    public void onConfirm() {

        // Hides the keyboard through the last field before confirming.
        UiUtils.hideSoftKeyboard(mDigit4);

        mPresenter.confirmRegistration();


    }

    @Override
    public void displayInProgressUi(boolean show) {
        if (show) {
            // setUiEnabled also passes the flag to the presenter, so its state follows the
            // progress dialog.
            setUiEnabled(false);
            pd.show();
        } else {
            pd.dismiss();
            setUiEnabled(true);
        }

    }

    @Override
    public void onConfirmationSuccess() {
        Analytics.logEvent("REGISTRATION_SUCCESSFUL");
        // Boolean.valueOf is true only for the text "true", ignoring case, so any other
        // payments_active value skips card onboarding.
        if (Boolean.valueOf(mApp.getString(R.string.payments_active))) {
            if (mSettings.getCardFirstLaunch())
            {
                mPresenter.startOnBoarding();
            }
            else
            {
                mPresenter.startHomeActivity();
            }

        } else {
            mPresenter.startHomeActivity();
        }
        finish();
    }

    @Override
    public void onConfirmationFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openOnBoardingActivity() {
        Intent intent = new Intent(this, CardActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so no screen of the
        // registration flow stays behind the home or card screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void openHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {

        Analytics.logEvent("PASSCODE_CANCELLED");
        // The presenter decides what back does; superPressBack is its way to the default
        // behaviour, since this override never calls super.
        mPresenter.handleOnBackPressed();

    }

    @Override
    public void superPressBack() {
        // Gives the presenter access to the default back handling that onBackPressed above skips.
        super.onBackPressed();
    }

    @Override
    public void openRegistartionActivity() {
        startActivity(new Intent(this, RegistrationActivity.class));
        finish();
    }

    @Override
    public void setResultOk() {
        // Sets the result returned to whichever activity started this one for a result.
        setResult(Activity.RESULT_OK);

    }

    public void changeBackground(EditText v, Drawable background) {
        // setBackground exists from API 16 on; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(background);
        } else {
            v.setBackground(background);
        }
    }

    private void initListeners() {
        mDigit1.addTextChangedListener(new CusotmTextWatcher(mDigit1));
        mDigit2.addTextChangedListener(new CusotmTextWatcher(mDigit2));
        mDigit3.addTextChangedListener(new CusotmTextWatcher(mDigit3));
        // the last digit reports the pass code right away
        mDigit4.addTextChangedListener(new CusotmTextWatcher(mDigit4,false));

        // auto focus
        mDigit1.addTextChangedListener(new FocusForwardDelegate(mDigit2));
        mDigit2.addTextChangedListener(new FocusForwardDelegate(mDigit3));
        mDigit3.addTextChangedListener(new FocusForwardDelegate(mDigit4));
        mDigit4.addTextChangedListener(new FocusForwardDelegate(null));


        // keep the cursor after the last character when a field gets focus
        mDigit1.setOnFocusChangeListener(this);
        mDigit2.setOnFocusChangeListener(this);
        mDigit3.setOnFocusChangeListener(this);
        mDigit4.setOnFocusChangeListener(this);


        mDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // Enter on the last field confirms; returning false still lets the
                            // field handle the key itself.
                            onConfirm();
                            break;
                    }
                }
                return false;
            }
        });
    }

    /*
    Keeps a single character per field and reports the pass code after each change
     */
    private class CusotmTextWatcher implements TextWatcher {
        /**
         * Text after the latest change, trimmed to the new character; mUpdator writes it back into
         * the field after the delay.
         */
        private volatile String mCurrentChar;
        private EditText mSubject;
        private String mPrevString;

        private CusotmTextWatcher(EditText subject) {
            mSubject = subject;
        }


        /**
         * False only during the delayed setText from mUpdator, which marks that pass as not typed.
         */
        private boolean isFromKeybord = true;
        /**
         * False skips the delayed write and reports on every change.
         */
        private boolean isUseHack = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Kept so that afterTextChanged can strip the old character when a new one is typed
            // next to it.
            mPrevString = s.toString();
        }

        public CusotmTextWatcher(EditText subject, boolean isUseHack) {
            mSubject = subject;
            this.isUseHack = isUseHack;
        }


        private Runnable mUpdator = new Runnable() {
            @Override
            public void run() {
                // Set before setText so that the afterTextChanged call it triggers takes the
                // reporting branch.
                isFromKeybord = false; // block repeate
                mSubject.setText(mCurrentChar); // set the text again after the delay
            }
        };


        @Override
        public void afterTextChanged(Editable s) {

            // The filled background is used by default and the empty one when the field has no
            // text.
            Drawable d = getResources().getDrawable(R.drawable.bg_edit_code_full);
            mCurrentChar = s.toString();

            if (s.length() == 0) {

                d = getResources().getDrawable(R.drawable.bg_edit_code);
            }
            changeBackground(mSubject, d);

            if (s.length() > 1) {
                // Example: the field holds "3" and the user types 7, so s is "37"; removing "3"
                // leaves "7". If the same digit is typed again, "77" minus "7" is empty, so the
                // last character '7' is taken instead.
                mCurrentChar = mCurrentChar.replace(mPrevString, "");  // we dont interest in prev char
                char enteredChar = TextUtils.isEmpty(mCurrentChar) ? s.charAt(s.length() - 1) : mCurrentChar.charAt(0);
                // Changing s inside afterTextChanged calls this method again, once for the clear
                // and once for the append, and the field ends with exactly one character.
                s.clear();
                s.append(enteredChar);
            }

            if (s.length() >= 0) {

                // typed from keyboard: set the text again after a short delay
                if ((isFromKeybord) && (isUseHack)){
                    // The sleep runs off the UI thread, and the write is posted back to it with
                    // runOnUiThread.
                    Thread hackThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(CHARACTER_VISIBILITY_INTERVAL);
                                runOnUiThread(mUpdator);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    hackThread.start();
                }
                else {
                    // if we insert from setText than make action imidietlly
                    String passCode = getPassCode();
                    Log.d(TAG, "Pass code entered");
                    mPresenter.onPassCodeEntered(passCode);
                    // Restores the default so that the next change is treated as typed.
                    isFromKeybord = true; // set keybord as cource
                }

            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Get digits from edittext fields as one string
     */
    @Override
    public String getPassCode() {
        // Joins the four fields in order; empty fields add nothing, so "1", "2", "", "4" gives
        // "124".
        return mDigit1.getText().toString() + mDigit2.getText().toString() + mDigit3.getText().toString() + mDigit4.getText().toString();

    }

    @Override
    public void showDoneBtn() {
        btnRegister.setVisibility(View.VISIBLE);
        btnRegister.setEnabled(true);
    }

    @Override
    public void hideDoneBtn() {
        btnRegister.setVisibility(View.GONE);
        btnRegister.setEnabled(false);
    }

    public void setUiEnabled(boolean enable) {
        mDigit1.setEnabled(enable);
        mDigit2.setEnabled(enable);
        mDigit3.setEnabled(enable);
        mDigit4.setEnabled(enable);

        // The same flag goes to the presenter, and invalidateOptionsMenu rebuilds the options
        // menu.
        mPresenter.setEnteredPassCode(enable);
        invalidateOptionsMenu();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            EditText view = (EditText) v;
            // Moves the cursor after the field's text both when it gains and when it loses focus.
            view.setSelection(view.getText().length());
        }
    }

    @Override
    public void openResendActivity() {
        final Intent confirmIntent = new Intent(this, ConfirmNumberActivity.class);
        // Passes the same extras on, so a later return to this screen still finds
        // displayBackArrow.
        confirmIntent.putExtras(getIntent().getExtras());
        startActivity(confirmIntent);
        finish();
    }
}
