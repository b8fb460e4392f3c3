/*
 * Runs the splash screen's startup network work. It builds request bodies from Settings and
 * enqueues Retrofit calls through ApiMobitexiService, using task objects that call back into this
 * presenter. Each callback forwards its success or failure to the attached view. The success
 * callbacks also write to Settings: the authentication tokens, the latest app version, and the
 * string from the server time check. detachView cancels pending calls and drops the callback
 * tasks. Each callback checks getView() for null before touching the view.
 */
package uk.co.beldanor.lib.activities.splash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.LegacyAuthenticateTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.UpdateNotificationDeviceIdTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.UpdateVersionTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateRequestBody;
import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;
import uk.co.beldanor.lib.networking.Keys;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements CheckServerTimeTask.CheckServerTimeCallback
        , UpdateVersionTask.UpdateVersionCallback, LegacyAuthenticateTask.LegacyAuthenticationCallback
        , SplashContract.Presenter, UpdateNotificationDeviceIdTask.UpdateNotificationDeviceIdTaskCallback {

    /**
     * Each task wraps this presenter as the Retrofit callback for one endpoint, and detachView
     * sets all three to null.
     */
    UpdateNotificationDeviceIdTask callbackUpdateNotificationId = new UpdateNotificationDeviceIdTask(this);
    UpdateVersionTask callbackUpdateVersion = new UpdateVersionTask(this);
    LegacyAuthenticateTask callbackLegacyAuthenticate = new LegacyAuthenticateTask(this);

    /**
     * Default time-check task, which checkServerTime replaces with the caller's instance.
     */
    CheckServerTimeTask checkServerTimeTask = new CheckServerTimeTask();

    Context mContext;
    Settings mSettings;
    ApiMobitexiService mApiService;

    /**
     * Handles to the in-flight calls, kept so detachView can cancel them; each is overwritten by
     * the next request of the same kind.
     */
    Call<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> callUpdateNotificationId;
    Call<LegacyAuthenticateResponseBody> callLegacyAuthenticate;
    Call<MobileAppRegistrationUpdateAppResponseBody> callUpdateApp;

    @Inject
    public SplashPresenter(Context context, Settings settings, ApiMobitexiService apiMobitexiService) {
        mSettings = settings;
        mApiService = apiMobitexiService;
        mContext = context;
    }

    @Override
    public void attachView(SplashContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();

        // cancel API retrofit calls if running
        if (callUpdateNotificationId != null) {
            callUpdateNotificationId.cancel();
        }
        if (callLegacyAuthenticate != null) {
            callLegacyAuthenticate.cancel();
        }
        if (callUpdateApp != null) {
            callUpdateApp.cancel();
        }

        // Dropping the tasks releases their references to this presenter; after this,
        // updateNotificationId skips its request because its task is null.
        callbackUpdateVersion = null;
        callbackUpdateNotificationId = null;
        callbackLegacyAuthenticate = null;
        checkServerTimeTask = null;
    }

    @Override
    public void checkServerTime(String url, CheckServerTimeTask checkServerTimeTask) {
        // The passed task is stored so detachView can null it, and this presenter is set as its
        // callback before execute so the result reaches onServerTimeResponse.
        this.checkServerTimeTask = checkServerTimeTask;
        this.checkServerTimeTask.setCallback(this);
        this.checkServerTimeTask.execute(url);
    }

    @Override
    public void updateNotificationId(String registrationId, String currentAppVersion) {
        // call updateNotificationId API method
        MobileAppRegistrationUpdateNotificationDeviceIdRequestBody body = new MobileAppRegistrationUpdateNotificationDeviceIdRequestBody();
        // The body combines the company id and OS version from Settings with the caller's device
        // id and app version.
        body.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        body.setAppVersion(currentAppVersion);
        body.setOs(Keys.VALUE_OS);
        body.setNotificationDeviceId(registrationId);
        body.setOsVersion(mSettings.getRunningOsVersion());
        // Skips the request once detachView has cleared the callback task.
        if (callbackUpdateNotificationId != null){
            callUpdateNotificationId = mApiService.updateNotificationDeviceId(body);
            callUpdateNotificationId.enqueue(callbackUpdateNotificationId);
        }
    }

    @Override
    public void updateAppVersion() {
        MobileAppRegistrationUpdateAppRequestBody updateAppRequestBody = new MobileAppRegistrationUpdateAppRequestBody();
        // Only the OS version is set on this request body.
        updateAppRequestBody.setOsVersion(mSettings.getRunningOsVersion());
        callUpdateApp = mApiService.updateApp(updateAppRequestBody);
        callUpdateApp.enqueue(callbackUpdateVersion); // onUpdateVersionSuccess() will be called when successful
    }

    @Override
    public void legacyAuthenticate() {
        LegacyAuthenticateRequestBody body = new LegacyAuthenticateRequestBody();
        // The body carries the UUID and running OS version taken from Settings.
        body.setUuid(mSettings.obtainUuid());
        body.setOsVersion(mSettings.getRunningOsVersion());

        callLegacyAuthenticate = mApiService.legacyAuthenticate(body);
        callLegacyAuthenticate.enqueue(callbackLegacyAuthenticate); // onAuthenticationSuccess() will be called when successful
    }

    @Override
    public void onUpdateNotificationIdSuccess(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody response) {
        if (getView() != null) {
            getView().onUpdateNotificationIdSuccess(response);
        }
    }

    @Override
    public void onUpdateNotificationIdFailure(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody response) {
        if (getView() != null) {
            getView().onUpdateNotificationIdFailure(response);
        }
    }

    @Override
    public void onAuthenticationSuccess(LegacyAuthenticateResponseBody response) {
        if (getView() != null) {
            // Tokens are saved to Settings only while a view is attached, so a response arriving
            // after detach stores nothing.
            mSettings.setAccessToken(response.getAccessToken());
            mSettings.setRefreshToken(response.getRefreshToken());

            getView().onAuthenticationSuccess(response);
        }
    }

    @Override
    public void onAuthenticationFailure(LegacyAuthenticateResponseBody response) {
        if (getView() != null) {
            getView().onAuthenticationFailure(response);
        }
    }

    @Override
    public void onUpdateVersionSuccess(MobileAppRegistrationUpdateAppResponseBody response) {
        // The stored version is read before it is overwritten, so the view gets the value recorded
        // earlier; e.g. stored "1.2" with running "1.3" passes previousVersion "1.2" while
        // Settings now holds "1.3".
        String previousVersion = mSettings.getLatestAppVersion();
        mSettings.setLatestAppVersion(getCurrentAppVersion());

        if (getView() != null)
            getView().onUpdateAppVersionSuccess(response, previousVersion);
    }

    @Override
    public void onUpdateVersionFailure(MobileAppRegistrationUpdateAppResponseBody response) {
        if (getView() != null)
            getView().onUpdateAppVersionFailure(response);
    }

    @Override
    public void onServerTimeResponse(String s) {
        if (getView() != null) {
            // The string from the server time check is stored as the card expiration date, and
            // only while a view is attached.
            mSettings.setCardExpirationDate(s);
            getView().onServerTimeResponse();
        }
    }

    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            getView().showNoInternetConnection();
        }
    }

    @Override
    public String getCurrentAppVersion() {
        // Stays empty if the package manager cannot find this app's own package; the exception is
        // printed, not rethrown.
        String versionName = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
