/*
 * Shows the splash screen while five start-up conditions are met in parallel: a minimum display
 * time, push registration, legacy authentication, the app version report and the server time
 * check. Each step sets its own flag, either at once in onCreate when there is nothing to do or
 * later from a presenter callback or the background registration, and then posts a message to
 * mHandler. handleMessage re-checks all five flags on every message. Once all are set, it opens
 * confirmation, card onboarding, tip driver, home or registration and finishes. Presenter results
 * come back through the SplashContract.View methods.
 */
package uk.co.beldanor.lib.activities.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.appsee.Appsee;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.onboarding.CardActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.gcm.AmberGCMUtilites;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;
import uk.co.beldanor.lib.networking.NetworkingUtils;
import uk.co.beldanor.lib.utils.AmberLog;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.DevUtils;

/**
 * Acts as its own Handler.Callback, so every message posted to mHandler is handled by
 * handleMessage on the main thread.
 */
public class SplashActivity extends AmberActivity
        implements Handler.Callback, SplashContract.View {

    @Inject
    ApiMobitexiService mApiService;

    @Inject
    Settings mSettings;

    @Inject
    SplashPresenter mPresenter;

    /**
     * MSG_REGISTER_PUSH_NOTIFICATION and MSG_ACQUIRED_ACCESS_TOKEN share the value 1;
     * handleMessage tests only for MSG_TIMEOUT, so any other message just re-runs the readiness
     * check.
     */
    private static final int MSG_REGISTER_PUSH_NOTIFICATION = 1;
    private static final int MSG_ACQUIRED_ACCESS_TOKEN = 1;
    private static final int MSG_TIMEOUT = 0;
    /**
     * Delay in milliseconds before MSG_TIMEOUT arrives, so the splash stays up for at least one
     * second even if every other step finishes at once.
     */
    private static final int TIMEOUT = 1000;
    private boolean isTimeGone = false;

    /**
     * Written from the background registration thread, so it is volatile; this lets the main
     * thread see the value when the follow-up message arrives.
     */
    private volatile boolean isRegistered = false;
    /**
     * Each has* flag marks one step as done, whether or not it succeeded; navigation waits until
     * all of them and isTimeGone are true.
     */
    private boolean hasRefreshToken = false;
    private boolean hasUpdatedVersion = false;
    private boolean hasServerTime = false;

    GoogleCloudMessaging gcm;

    Context context;

    String regid;

    private Handler mHandler;

    ActivityComponent component;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the main thread with this activity as its callback; it must exist before any
        // step below posts a message.
        mHandler = new Handler(this);
        context = getApplicationContext();

        // Injection must run before attachView and before mSettings is read below, because all
        // three injected fields are null until then.
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        component.inject(this);


        mPresenter.attachView(this);

        // Without Play Services only a toast is shown: no timeout is posted and registration never
        // starts, so isTimeGone and isRegistered stay false and the screen does not advance.
        if (DevUtils.checkPlayServices(context, this)) {
            setContentView(R.layout.actv_splash);
            // Boolean.valueOf is true only for the text "true", ignoring case; any other resource
            // value leaves recording off.
            if (Boolean.valueOf(getString(R.string.appsee_active))) {
                Appsee.start(context.getString(R.string.appsee_api_key));
            }
            // The logo shows only when the taxi_company_id resource equals "4"; any other value
            // hides it.
            if (getString(R.string.taxi_company_id).equals("4")) {
                findViewById(R.id.logo).setVisibility(android.view.View.VISIBLE);
            } else {
                findViewById(R.id.logo).setVisibility(android.view.View.GONE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
            // If an id is already stored, this posts its message at once, before the timer fires.
            registerForPushNotification();

        } else {
            Toast.makeText(SplashActivity.this, R.string.msg_no_play, Toast.LENGTH_SHORT).show();
        }

        // Legacy authentication runs only for a signed-in user who has no refresh token and is not
        // waiting for a code; in every other case the step is marked done at once.
        if (mSettings.isSignedIn() && mSettings.getRefreshToken().isEmpty() && !mSettings.isWaitingForCode()) {
            mPresenter.legacyAuthenticate();
        } else {
            hasRefreshToken = true;
            mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
        }

        // The version report is skipped while waiting for a code or when there is no access token.
        // Otherwise it runs when the stored latest version is empty or differs from the current
        // one, so an empty stored value always triggers an update.
        if (mSettings.isWaitingForCode() || mSettings.getAccessToken().isEmpty()) {
            hasUpdatedVersion = true;
            mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);

        } else {
            if (mSettings.getLatestAppVersion().isEmpty() || !mPresenter.getCurrentAppVersion().equals(mSettings.getLatestAppVersion())) {
                mPresenter.updateAppVersion();

            } else {
                hasUpdatedVersion = true;
                mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);

            }
        }

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }

        //check that the time on the device is in-sync with the server
        mPresenter.checkServerTime(getString(R.string.server_url), new CheckServerTimeTask());

    }


    @Override
    public boolean handleMessage(Message msg) {
        // A message other than the timeout does not change any flag here; it only triggers the
        // check below.
        if (msg.what == MSG_TIMEOUT)
            isTimeGone = true;

        // Example: the timeout has fired and push, token and version are done, but server time is
        // still pending; nothing happens until onServerTimeResponse posts again.
        if (isTimeGone && isRegistered && hasRefreshToken && hasUpdatedVersion && hasServerTime) {
            if (AmberApp.getSettings().isSignedIn()) {
                // Signed in but still waiting for the verification code
                if(AmberApp.getSettings().isSignedIn() &&
                        AmberApp.getSettings().isWaitingForCode() ) {

                    // A signed-in user who still waits for the code goes to confirmation without a
                    // back arrow, and the method returns before the shared finish call.
                    Intent regIntent = new Intent(this, ConfirmationActivity.class);
                    regIntent.putExtra("displayBackArrow", false);
                    startActivity(regIntent);
                    finish();

                    return false;
                }

                AmberApp.checkAppseeUserId();

                // Card onboarding comes first when payments are enabled and this is the card's
                // first launch. Otherwise, if tipping is enabled and an unopened tip message
                // exists, the tip screen opens. Home is the fallback.
                if(Boolean.valueOf(AmberApp.getInstance().getString(R.string.payments_active)) && AmberApp.getSettings().getCardFirstLaunch()) {
                    startOnBoarding();
                }
                else {
                    if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver))) {
                        NotificationMessage message = AmberDataHelper.getMessageTipNotOpened();
                        if (message != null) {
                            startTipper(message);
                        } else {
                            startHomeActivity();
                        }
                    } else {
                        startHomeActivity();
                    }
                }
            } else {
                // A user who is not signed in goes to registration or confirmation.
                startRegistration();
            }
            // Removes the splash from the back stack so that going back does not return to it.
            finish();
        }
        return false;
    }

    private void startTipper(final NotificationMessage message) {

        // Resets the stored expired card to -1, then records the id of the first card that
        // isExpired reports for the configured expiration date; the break skips the rest.
        AmberApp.getSettings().setExpiredCard(-1);
        for (Card card : AmberDataHelper.getCardsArray()) {
            if (card.isExpired(mSettings.getCardExpirationDate())) {
                AmberApp.getSettings().setExpiredCard(card._id);
                break;
            }
        }

        Intent intent = new Intent(this, TipDriverActivity.class);
        intent.putExtra("forceCard", false);
        // Passes the message's database id rather than the message itself.
        intent.putExtra("messageId", message.mDbId);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
    }

    private void startHomeActivity() {
        //Just starting the Home
        AmberApp.getSettings().setExpiredCard(-1);
        // Uses the same expired-card scan as startTipper, and also puts the first expired card
        // into the intent under "expired"; with no expired card, no extra is set.
        Intent intent = new Intent(this, HomeActivity.class);
        for (Card card : AmberDataHelper.getCardsArray()) {
            if (card.isExpired(mSettings.getCardExpirationDate())) {
                intent.putExtra("expired", card);
                AmberApp.getSettings().setExpiredCard(card._id);
                break;
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
    }

    private void startOnBoarding(){
        Intent intent = new Intent(this, CardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
    }
    private void startRegistration() {
        // Saves the taxi_company_id resource into settings before the next screen opens.
        String taxiCompanyId = getResources().getString(R.string.taxi_company_id);
        AmberApp.getSettings().setTaxiCompanyId(taxiCompanyId);
        // Confirmation when a code is awaited, registration otherwise; both show a back arrow,
        // unlike the signed-in confirmation path.
        Class activityClassToStart = AmberApp.getSettings().isWaitingForCode() ?
                ConfirmationActivity.class : RegistrationActivity.class;
        Intent intent = new Intent(this, activityClassToStart);
        intent.putExtra("displayBackArrow", true);
        startActivity(intent);
    }
    
    private void registerForPushNotification() {
        gcm = GoogleCloudMessaging.getInstance(this);
        // An empty id means none is stored or it was stored under another app version, and it
        // triggers a fresh registration.
        regid = getRegistrationId(context);
        AmberLog.d("AMBER GCM", "Registration code is " + regid);

        if (regid.isEmpty()) {
            // Being offline only adds a toast; registration is still attempted, and a network
            // failure is handled inside registerInBackground.
            if (!NetworkingUtils.isOnline(this)) {
                Toast.makeText(this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
            }
            registerInBackground();
        } else {
            // A stored id for this version needs no network, so the step completes at once.
            isRegistered = true;
            mHandler.sendEmptyMessage(MSG_REGISTER_PUSH_NOTIFICATION);
        }
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = AmberGCMUtilites.getGCMPreferences(context);
        String registrationId = prefs.getString("regId", "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        // A missing stored version reads as Integer.MIN_VALUE and counts as a mismatch; a stored
        // 12 against a current 13 also returns an empty id.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Reads this package's versionCode; the lookup exception is rethrown unchecked.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    // if we don't find our RegistrationId
    private void registerInBackground() {
        // Runs off the main thread: it unregisters any previous id, then registers with the sender
        // taken from settings, fetching gcm again if it is still null.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    gcm.unregister();
                    regid = gcm.register(AmberApp.getSettings().getGCMSender());
                    Log.d("AMBER", "SENDER " +AmberApp.getSettings().getGCMSender());
                    Log.d("AMBER", "REG ID "+ regid);
                    msg = "Device registered, registration ID=" + regid;
                    // Only for a signed-in user are the new id and versionCode handed to the
                    // presenter; its callbacks set no flag, so start-up does not wait for that
                    // report.
                    if (AmberApp.getSettings().isSignedIn()) {
                        PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        mPresenter.updateNotificationId(regid, String.valueOf(pinfo.versionCode));
                    }
                    // Storing the id is what sets isRegistered on success, whether or not the user
                    // is signed in.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    // Start-up goes on without push; with no id stored, the next start registers again.
                    isRegistered = true;
                } catch (PackageManager.NameNotFoundException e) {
                    msg = "Error :" + e.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Runs on the main thread and always posts, so the readiness check sees whatever
                // isRegistered value the background work left.
                mHandler.sendEmptyMessage(MSG_REGISTER_PUSH_NOTIFICATION);
            }
        }.execute(null, null, null);
    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = AmberGCMUtilites.getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously; here that happens on the background thread from
        // doInBackground.
        editor.commit();
        isRegistered = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        // Drops pending messages, including a timeout that has not fired yet, so queued messages
        // are not delivered after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result is ignored; the check just repeats each time the activity resumes.
        DevUtils.checkPlayServices(context, this);
    }

    @Override
    public void onAuthenticationSuccess(LegacyAuthenticateResponseBody responseBody) {
        hasRefreshToken = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }

    @Override
    public void onAuthenticationFailure(LegacyAuthenticateResponseBody responseBody) {
        // Failure also sets the flag, so a failed authentication never blocks start-up.
        hasRefreshToken = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }

    @Override
    public void onUpdateAppVersionSuccess(MobileAppRegistrationUpdateAppResponseBody responseBody, final String registeredVersion) {
        // Success logs the version that the callback reports, while failure logs the stored latest
        // version instead.
        Analytics.logAppVersionUpdated(true, registeredVersion);
        hasUpdatedVersion = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }

    @Override public void onUpdateAppVersionFailure(MobileAppRegistrationUpdateAppResponseBody responseBody) {
        Analytics.logAppVersionUpdated(false, mSettings.getLatestAppVersion());
        hasUpdatedVersion = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }

    @Override
    public void onServerTimeResponse() {
        // Only the arrival of a response matters here; nothing from it is read.
        hasServerTime = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }

    /**
     * No flag depends on the notification id report, so both of these callbacks leave start-up
     * unchanged.
     */
    @Override public void onUpdateNotificationIdFailure(
            MobileAppRegistrationUpdateNotificationDeviceIdResponseBody responseBody) {
    }

    @Override public void onUpdateNotificationIdSuccess(
            MobileAppRegistrationUpdateNotificationDeviceIdResponseBody responseBody) {
    }
}
