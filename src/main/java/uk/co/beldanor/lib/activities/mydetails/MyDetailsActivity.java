/*
 * Implements the "my details" screen, where a signed-in user views and edits their phone number,
 * name and email. onCreate builds the dependency component, attaches the presenter and sets up the
 * toolbar and drawer. It then either sends a user still waiting for a confirmation code to
 * ConfirmationActivity or fills the form from Settings. onSaveChanges validates the fields. If the
 * phone number is unchanged, it only saves the name and email locally. Otherwise it asks
 * MyDetailsPresenter to re-register, and the presenter calls back into openConfirmation,
 * onUpdateTaskSuccess or onUpdateTaskFailure.
 */
package uk.co.beldanor.lib.activities.mydetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.networking.Keys;
import uk.co.beldanor.lib.networking.NetworkingUtils;
import uk.co.beldanor.lib.utils.AmberLog;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

public class MyDetailsActivity extends AmberActivity implements MyDetailsContract.View {
    private static final String LOG_TAG = "MyDetailsActivity";

    /**
     * Opens this screen from any activity with a fade in place of the default transition.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, MyDetailsActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private TextView mTitle;
    private DrawerHelper mAmberDrawerActionBarHelper;
    private RelativeLayout lyDone;
    private FrameLayout mRootView;
    private String phoneNumber;
    private Settings mAppSettings;

    ActivityComponent component;

    @Inject
    MyDetailsPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is set, so this has to come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);



        // The component is built and injected before attachView, because mPresenter stays null
        // until inject runs.
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        component.inject(this);
        mPresenter.attachView(this);

        setContentView(R.layout.actv_settings);

        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        setSupportProgressBarIndeterminateVisibility(false);
        mAppSettings = AmberApp.getSettings();
        mAmberDrawerActionBarHelper = new DrawerHelper(this, getSupportActionBar(), toolbar);
        mAmberDrawerActionBarHelper.setTitleFeedback(R.string.my_details_lowercase);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // While the drawer is being dragged, the soft keyboard is hidden so it does not cover the
        // drawer.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
            }
            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mTitle = findViewById(R.id.ab_title);
        // The content frame is the root that the UiUtils helpers use to find the form fields by
        // id.
        mRootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        lyDone = findViewById(R.id.ly_done);
        lyDone.setVisibility(View.GONE);

        // A user who is signed in but has not yet entered the confirmation code goes straight to
        // the confirmation screen. In that case initUi is skipped and the form is never filled.
        if (AmberApp.getSettings().isSignedIn() && AmberApp.getSettings().isWaitingForCode()) {
            Intent intent = new Intent(MyDetailsActivity.this, ConfirmationActivity.class);
            intent.putExtra("displayBackArrow", false);
            // These flags clear the current task, so Back from the confirmation screen cannot
            // return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            initUi();
            // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
            // default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initUi() {

        Drawable phone_ic = UiUtils.getTintedDrawable(this, getResources(),
                R.drawable.ic_phone, R.color.registration_icons);

        Drawable mail_ic = UiUtils.getTintedDrawable(this, getResources(),
                R.drawable.ic_email, R.color.registration_icons);

        Drawable name_ic = UiUtils.getTintedDrawable(this, getResources(),
                R.drawable.ic_name, R.color.registration_icons);

        ((ImageView) findViewById(R.id.phone_ic)).setImageDrawable(phone_ic);
        ((ImageView) findViewById(R.id.name_ic)).setImageDrawable(name_ic);
        ((ImageView) findViewById(R.id.email_ic)).setImageDrawable(mail_ic);

        // Prefills the three fields with the values currently stored in Settings.
        UiUtils.setText(mRootView, R.id.etxt_number, mAppSettings.getPhoneNumber());
        UiUtils.setText(mRootView, R.id.etxt_name, mAppSettings.getUserName());
        UiUtils.setText(mRootView, R.id.etxt_email, mAppSettings.getEmail());





        TextView txtPolicy = findViewById(R.id.txt_privacy);

        TextView txtVersion = findViewById(R.id.versionText);
        // The same literal version string is sent as the app version in onSaveChanges.
        txtVersion.setText("Version " + "8.2.0");

        // The positional placeholders are swapped by plain text replacement, so a resource that
        // lacks either token is left as it is for that part.
        String strPolicy = getResources().getString(R.string.privacyPolicy);
        strPolicy = strPolicy.replace("%1$s", getResources().getString(R.string.company_name));
        strPolicy = strPolicy.replace("%2$s", getResources().getString(R.string.company_short_name));
        txtPolicy.setText(strPolicy);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button calls the base class back handler directly, not this class's
        // onBackPressed, so HomeActivity.showOnTop is not called on this path.
        if (item.getItemId() == android.R.id.home)
            super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // After the normal back handling, HomeActivity is brought to the top, so leaving this
        // screen lands on home.
        super.onBackPressed();
        HomeActivity.showOnTop(this);
    }
    /**
     * Save-button handler. Each of the three validators either returns a value or throws
     * ValidationException, and the catch below ends the method with nothing saved. For example, if
     * the stored number is unchanged and only the name is edited, the name and email are written
     * locally after one second and no request is sent. A new number instead needs a network check
     * and a server round trip.
     */
    public void onSaveChanges(View v) {
        try {
            final String validMobileNumber = UiUtils.getValidMobileNumber(mRootView, R.id.etxt_number,
                    getString(R.string.err_wrong_mobile), false);

            final String name = UiUtils.getValidName(mRootView, R.id.etxt_name, getString(
                    R.string.err_wrong_name), false);

            final String mail = UiUtils.getValidEmail(mRootView, R.id.etxt_email,
                    getString(R.string.err_wrong_email), true, false);

            // If previous phone value is same and only other details are changed:
            if (validMobileNumber.equals(mAppSettings.getPhoneNumber())) {
                // The form is locked and the spinner shown, so the user gets the same feedback as
                // on a network save.
                setUiEnabled(false);
                setSupportProgress(Window.PROGRESS_END);
                setSupportProgressBarIndeterminateVisibility(true);

                // The one-second delay only keeps the spinner visible. The values are written to
                // Settings when the Runnable runs, and the toast confirms the change.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AmberApp.getSettings().setUserName(name);
                        AmberApp.getSettings().setUserMail(mail);
                        setSupportProgressBarIndeterminateVisibility(false);
                        setUiEnabled(true);
                        Toast.makeText(MyDetailsActivity.this, R.string.msg_changes_made, Toast.LENGTH_SHORT).show();

                    }
                }, 1000);
            } else {
                // A changed number must be registered with the server, so this path stops with a
                // toast when the device is offline.
                if (!NetworkingUtils.isOnline(this)) {
                    Toast.makeText(this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
                } else {
                    setUiEnabled(false);
                    setSupportProgress(Window.PROGRESS_END);
                    setSupportProgressBarIndeterminateVisibility(true);
                    // Keeps the requested number on the activity. The presenter holds its own copy
                    // and compares it with Settings when the response arrives.
                    phoneNumber = validMobileNumber;
                    mPresenter.updateTask(name, validMobileNumber, mail, "8.2.0", Keys.VALUE_NOTIFICATION_DEV_ID);
                }
            }

        } catch (UiUtils.ValidationException e) {
            e.printStackTrace();
        }
    }

    public void onPolicyClick(View v) {
        Intent in = new Intent(this, PrivacyPolicyActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);
    }

    public void onTacClick(View v) {
        Intent in = new Intent(this, TermsAndConditionsActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);
    }

    /**
     * Toggles all three inputs and the save button together, so a save cannot be started twice
     * while one is pending.
     */
    public void setUiEnabled(boolean enabled) {
        UiUtils.setViewEnabled(mRootView, R.id.etxt_name, enabled);
        UiUtils.setViewEnabled(mRootView, R.id.etxt_number, enabled);
        UiUtils.setViewEnabled(mRootView, R.id.etxt_email, enabled);
        UiUtils.setViewEnabled(mRootView, R.id.btn_save, enabled);
    }

    /**
     * Called by the presenter after the server accepts a new phone number. It opens the
     * confirmation screen as a fresh task, as onCreate does.
     */
    @Override
    public void openConfirmation() {
        Intent intent = new Intent(MyDetailsActivity.this, ConfirmationActivity.class);
        intent.putExtra("displayBackArrow", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void onUpdateFailed(String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Success with an unchanged number only logs the response and unlocks the form. The presenter
     * has already stored the name and email by this point.
     */
    @Override
    public void onUpdateTaskSuccess(RegistrationRegisterResponseBody response) {
        AmberLog.d(LOG_TAG, "Response: " + response.toString());
        setSupportProgressBarIndeterminateVisibility(false);
        setUiEnabled(true);
    }

    /**
     * Failure and lack of connectivity both end here: the form is unlocked and a fixed message is
     * shown.
     */
    @Override
    public void onUpdateTaskFailure() {
        setSupportProgressBarIndeterminateVisibility(false);
        setUiEnabled(true);
        onUpdateFailed("Please try again later.");
    }
}
