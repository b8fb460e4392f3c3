/*
 * Lets the user correct their mobile number and ask for a new pass code. onCreate binds the views
 * and injects the presenter. It then fills the number field with the number saved in Settings and
 * opens the keyboard. A tap on the resend button checks the number, collects the name, email, push
 * registration id and app version, and hands them to the presenter. The presenter drives the
 * progress dialog and answers through onRegistrationSuccess or onRegistrationFailure; onDestroy
 * detaches it so that a late reply finds no view.
 */
package uk.co.beldanor.lib.activities.confirmNumber;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterRequestBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.gcm.AmberGCMUtilites;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.UiUtils;

public class ConfirmNumberActivity extends AmberActivity implements ConfirmNumberContract.View {

    private static final String TAG = ConfirmNumberActivity.class.getSimpleName();

    private static final int CONFIRMATION = 0;

    private AsyncTask<HashMap<String, String>, Void, String> mTask;
    private HashMap<String, String> mParams = new HashMap<>();

    private Context mContext;

    private FrameLayout mRootView;
    private EditText numberEditText;
    @BindView(R.id.actionBar)
    Toolbar mToolbar;

    private ProgressDialog pd;


    @Inject
    Settings mSettings;
    @Inject
    ConfirmNumberPresenter mPresenter;
    @Inject
    AmberApp mApp;

    ActivityComponent component;


    @Inject
    ApiMobitexiService mApiService;
    private RegistrationRegisterRequestBody requestBody;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_number);
        ButterKnife.bind(this); // bind the annotated views

        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        // Injection must finish before attachView, because mPresenter and mSettings stay null
        // until inject runs.
        component.inject(this);

        mPresenter.attachView(this);


        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.lt_custom_abs_normal);

        // This content frame is the root in which UiUtils.getValidMobileNumber looks up the number
        // field during onConfirm.
        mRootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

        mContext = this;

        TextView titleTextView = findViewById(R.id.ab_title);
        titleTextView.setText(R.string.title_activity_confirm_number);

        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.lb_register_progress));


        numberEditText = findViewById(R.id.numberEdit);
        // mutate gives this field its own copy of the background drawable, so the color filter
        // does not tint other views that share the same drawable.
        numberEditText.getBackground().mutate()
                .setColorFilter(getResources().getColor(R.color.background_color), PorterDuff.Mode.SRC_ATOP);
        numberEditText.setText(mSettings.getPhoneNumber());
        // Places the cursor after the prefilled number, so typing continues at its end.
        numberEditText.setSelection(numberEditText.getText().length());
        numberEditText.requestFocus();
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


    private void showKeyboard() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    @OnClick(R.id.resendButton)
    public void onConfirm() {

        try {


            // Checks the number typed in numberEdit and passes it the error text to use; a bad
            // number shows up either as a ValidationException or as the "-1" result tested next.
            String phoneNumber = UiUtils.getValidMobileNumber(mRootView, R.id.numberEdit, getString(R.string.err_wrong_mobile), true);

            if (phoneNumber == "-1") {
                Snackbar.make(numberEditText, getString(R.string.err_wrong_mobile), Snackbar.LENGTH_SHORT).show();

            } else {
                final String name = mSettings.getUserName();

                String mail = mSettings.getEmail();

                final SharedPreferences prefs = AmberGCMUtilites.getGCMPreferences(mContext);


                // An empty string is sent when no push registration id has been stored under
                // "regId" yet.
                String notificationId = prefs.getString("regId", "");
                // Package info is read only for its versionCode, which the presenter sends as the
                // app version.
                final PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);


                // The presenter shows the progress dialog and sends the request; the reply returns
                // through onRegistrationSuccess or onRegistrationFailure.
                mPresenter.resendPin(phoneNumber, name, mail, pinfo,notificationId);


            }

        } catch (UiUtils.ValidationException e) {
            // Validation and package lookup failures are only printed, so the screen stays as it
            // was with the button still enabled.
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void displayInProgressUi(boolean show) {
        // While a request is running the resend button is disabled, so a second tap cannot send a
        // second request.
        if (show) {
            setUiEnabled(false);
            pd.show();
        } else {
            pd.dismiss();
            setUiEnabled(true);
        }

    }

    @Override
    public void onRegistrationSuccess() {
        final Intent confirmIntent = new Intent(this, ConfirmationActivity.class);
        // Passes this screen's extras on unchanged, so the confirmation screen still finds its
        // displayBackArrow flag.
        confirmIntent.putExtras(getIntent().getExtras());
        startActivity(confirmIntent);
        // finish removes this screen, so going back from the confirmation screen does not land
        // here.
        finish();
    }

    @Override
    public void onRegistrationFailure(String error) {
        // The error text from the presenter is not displayed; the fixed register-failure message
        // is shown instead.
        ErrorActivity.show(this,getString(R.string.smth_wrong_register), true, false);

        Analytics.logEvent("REGISTRATION_FAILED");
    }


    public void setUiEnabled(boolean enable) {
        // Only the resend button changes state; the number field stays editable.
        ButterKnife.findById(this, R.id.resendButton).setEnabled(enable);
    }
}
