/*
 * Collects a phone number, name and email, validates them as the user types and submits a
 * registration through the injected presenter. onCreate injects dependencies, attaches one text
 * watcher to each field and prefills them from Settings. Each edit revalidates all three fields
 * and then either passes the values to the presenter or hides the done button and marks the data
 * invalid. Submission through the register button, Enter on the email field or OK on the
 * signed-out dialog validates again, reads the stored "regId" and package info and calls
 * runRegistration. The presenter drives the screen back through the contract methods.
 */
package uk.co.beldanor.lib.activities.registration;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.gcm.AmberGCMUtilites;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.UiUtils;

public class RegistrationActivity extends AmberActivity implements RegistrationContract.View {

    ActivityComponent component;

    @Inject
    RegistrationPresenter mPresenter;
    @Inject
    AmberApp mApp;
    @Inject
    ApiMobitexiService mApiService;
    @Inject
    Settings mSettings;

    @BindView(R.id.actionBar)
    Toolbar actionBar;

    @BindView(R.id.ly_done)
    RelativeLayout lyDone;

    @BindView(R.id.etxt_number)
    EditText mNumber;
    @BindView(R.id.etxt_name)
    EditText mName;
    @BindView(R.id.etxt_email)
    EditText mEmail;
    @BindView(R.id.actionbar_title)
    TextView txtTitle;
    @BindView(R.id.btn_register)
    Button btnRegister;
    private FrameLayout mRootView;
    private ActionBar mActionBar;
    private ProgressDialog pd;
    AlertDialog signOutDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_registration);
        ButterKnife.bind(this);
        setSupportActionBar(actionBar);

        component = DaggerActivityComponent.builder().appComponent(AmberApp.getInstance()
                .getComponent()).activityModule(new ActivityModule(this)).build();

        component.inject(this);

        // Root view handed to the UiUtils validators and enable toggles; android.R.id.content is
        // the frame that holds the inflated layout.
        mRootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        mActionBar = getSupportActionBar();

        // One dialog serves every submission: displayInProgressUi shows and hides it, and
        // onDestroy dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.lb_register_progress));

        mActionBar.setTitle(R.string.navigation_title);
        txtTitle.setText(R.string.navigation_title);

        // Attached before the watchers are added and before initUI's setText calls. Those calls
        // fire afterTextChanged, which calls straight into the presenter.
        mPresenter.attachView(this);

        mNumber.addTextChangedListener(new CustomTextWatcher());
        mName.addTextChangedListener(new CustomTextWatcher());
        mEmail.addTextChangedListener(new CustomTextWatcher());
        // The register button stays hidden; the visible submit control is lyDone, which shows only
        // once the fields validate.
        btnRegister.setVisibility(View.GONE);
        txtTitle.setText(getString(R.string.navigation_title));
        initUI();
        makeHomeButtonClickable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        // Dismisses any dialog still showing so it does not outlive the activity's window.
        pd.dismiss();
        if (signOutDialog != null) {
            signOutDialog.dismiss();
        }
    }

    private void makeHomeButtonClickable() {
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }

    @SuppressLint("StringFormatInvalid")
    private void initUI() {

        Drawable phoneDrawable = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_phone, R.color.registration_icons);
        Drawable emailDrawable = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_email, R.color.registration_icons);
        Drawable nameDrawable = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_name, R.color.registration_icons);
        Drawable doneDrawable = UiUtils.getTintedDrawable(this, getResources(), R.drawable.new_ic_action_accept, R.color.navbar_icons);

        ((ImageView) ButterKnife.findById(RegistrationActivity.this, R.id.imgDone)).setImageDrawable(
                doneDrawable
        );

        ((ImageView) ButterKnife.findById(RegistrationActivity.this, R.id.phone_ic)).setImageDrawable(
                phoneDrawable
        );
        ((ImageView) ButterKnife.findById(RegistrationActivity.this, R.id.name_ic)).setImageDrawable(
                nameDrawable
        );
        ((ImageView) ButterKnife.findById(RegistrationActivity.this, R.id.email_ic)).setImageDrawable(
                emailDrawable
        );
        // Each setText fires the watchers, so lyDone already reflects whether the stored values
        // are valid.
        mNumber.setText(mSettings.getPhoneNumber());
        mName.setText(mSettings.getUserName());
        mEmail.setText(mSettings.getEmail());
        // Set the focus on the phone field.
        showKeyboard(R.id.etxt_number);
        mEmail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN means one Enter press submits once, not again on key
                // up. Returning false lets the field handle the key as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case (KeyEvent.KEYCODE_ENTER):
                            onConfirm();
                            break;
                    }
                }
                return false;
            }
        });
        // If coming from signed out.
        if (getIntent().getBooleanExtra("signedOut", false)) {
            // Display modal alert dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
            builder.setMessage(R.string.signout_message);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mPresenter.dismissSignoutDialog();
                    onConfirm();
                }
            });
            signOutDialog = builder.create();
            signOutDialog = builder.create();
            signOutDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    signOutDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.alertNegativeButton));
                    signOutDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.alertNegativeButton));
                }
            });
            signOutDialog.show();
        }
    }

    /**
     * Despite the id argument, this only moves the cursor to the end of that field's text and asks
     * for the soft keyboard to be visible when the window takes focus.
     */
    private void showKeyboard(int id) {
        EditText editText = ButterKnife.findById(this, id);
        editText.setSelection(editText.getText().length());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    @OnClick(R.id.btn_register)
    public void onConfirm() {
        // Same validators as the watcher but with their last flag false. The first failure throws
        // before the regId is read, so no registration starts.
        try {
            UiUtils.getValidMobileNumber(mRootView, R.id.etxt_number, getString(R.string.err_wrong_mobile), false);
            UiUtils.getValidName(mRootView, R.id.etxt_name, getString(R.string.err_wrong_name), false);
            UiUtils.getValidEmail(mRootView, R.id.etxt_email, getString(R.string.err_wrong_email), false, false);
            // Falls back to an empty string when no regId has been stored, and that value goes to
            // the presenter unchanged.
            String regId = AmberGCMUtilites.getGCMPreferences(this).getString("regId", "");
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mPresenter.runRegistration(packageInfo, regId);
        } catch (UiUtils.ValidationException e) {
            // Failures are only printed; the screen stays as it is and nothing is sent.
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void displayInProgressUi(boolean isProgress) {
        if (isProgress) {
            setUiEnabled(false);
            pd.show();
        }
        else {
            pd.dismiss();
            setUiEnabled(true);
        }
    }

    @Override
    public void onRegistrationSuccess() {
        Intent intent = new Intent(this, ConfirmationActivity.class);
        intent.putExtra("displayBackArrow", true);
        // This activity is not finished, so back from the confirmation screen returns here.
        startActivity(intent);
    }

    @Override
    public void onRegistrationFailure() {
        ErrorActivity.show(this, getString(R.string.smth_wrong_register), true, false);
        // The failure event is logged after the error screen is started.
        Analytics.logEvent("REGISTRATION_FAILED");
    }

    @Override
    public void dismissSignoutDialog() {
        if (signOutDialog != null) {
            signOutDialog.dismiss();
        }
    }

    @OnClick(R.id.btn_policy)
    public void onPolicyClick(View v) {
        mPresenter.displayPrivacyPolicy();
    }

    @OnClick(R.id.btn_tac)
    public void onTacClick(View v) {
        mPresenter.displayTac();
    }

    @OnClick(R.id.ly_done)
    public void onDoneClick() {
        mPresenter.handleDoneClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class CustomTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs for edits to any of the three fields and revalidates all of them. For example,
         * typing a valid name while the number is invalid still throws at the number check, which
         * hides lyDone and marks the data invalid.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                String number = UiUtils.getValidMobileNumber(mRootView, R.id.etxt_number,
                        getString(R.string.err_wrong_mobile), true);
                String name = UiUtils.getValidName(mRootView, R.id.etxt_name,
                        getString(R.string.err_wrong_name), true);
                String email = UiUtils.getValidEmail(mRootView, R.id.etxt_email,
                        getString(R.string.err_wrong_email), false, true);
                // Reached only when all three fields validate, so the number's typeface changes
                // only then: light when empty, bold otherwise.
                if (mNumber.getText().length() == 0) {
                    mNumber.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                } else {
                    mNumber.setTypeface(null, Typeface.BOLD);
                }
                mPresenter.validateRegistrationData(number, name, email);
            } catch (UiUtils.ValidationException e) {
                lyDone.setVisibility(View.GONE);
                mPresenter.setValidated(false);
                return;
            }
        }
    }

    public void onHome(View view){

    }

    public void setUiEnabled(boolean isEnabled) {
        UiUtils.setViewEnabled(mRootView, R.id.etxt_name, isEnabled);
        UiUtils.setViewEnabled(mRootView, R.id.etxt_number, isEnabled);
        UiUtils.setViewEnabled(mRootView, R.id.etxt_email, isEnabled);
        // Also toggles the hidden register button so a later show cannot bring it back enabled
        // mid-request.
        UiUtils.setViewEnabled(mRootView, R.id.btn_register, isEnabled);
    }

    @Override
    public void showPrivacyPolicy() {
        Intent myIntent = new Intent(this, PrivacyPolicyActivity.class);
        // Bring an existing instance of the activity to the front instead of creating a new one.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // A reused PrivacyPolicyActivity goes through onStart with its cached htmlString, so no
        // new request is made.
        startActivity(myIntent);
    }

    @Override
    public void showTac() {
        Intent myIntent = new Intent(this, TermsAndConditionsActivity.class);
        // Bring an existing instance of the activity to the front instead of creating a new one.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(myIntent);
    }

    @Override
    public void displayDoneBtn() {
        // Called by the presenter, presumably after validateRegistrationData accepts the values;
        // the watcher itself only ever hides lyDone.
        lyDone.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDoneBtn() {
        lyDone.setVisibility(View.GONE);
    }

}
