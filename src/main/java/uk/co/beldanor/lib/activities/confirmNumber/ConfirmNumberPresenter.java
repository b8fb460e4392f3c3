/*
 * Builds a registration request from Settings and the caller's values, sends it through the API
 * service, and turns the reply into view updates. ConfirmNumberTask receives the Retrofit reply
 * and calls back onRegistrationSuccess, onRegistrationFailure or showNoInternetConnection.
 * requestBody is shared: resendPin fills it and onRegistrationSuccess copies its telephone, name
 * and email into Settings. attachView creates a fresh callback and detachView cancels the pending
 * call and drops the callback, so resendPin must run while a view is attached.
 */
package uk.co.beldanor.lib.activities.confirmNumber;

import android.content.pm.PackageInfo;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.ConfirmNumberTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.networking.Keys;

public class ConfirmNumberPresenter extends BasePresenter<ConfirmNumberContract.View> implements ConfirmNumberTask.ConfirmNumberCallback, ConfirmNumberContract.Presenter {


    Call<RegistrationRegisterResponseBody> call;
    RegistrationRegisterRequestBody requestBody = new RegistrationRegisterRequestBody();
    /**
     * Replaced on every attachView and set to null on detachView.
     */
    ConfirmNumberTask registrationRegisterCallback = new ConfirmNumberTask(this);
    Settings mSettings;
    ApiMobitexiService mApiService;

    public ConfirmNumberPresenter(Settings settings,
                                            ApiMobitexiService apiService) {

        mSettings = settings;
        mApiService = apiService;
    }


    @Override
    public void resendPin(String phoneNumber, String name, String mail, PackageInfo pinfo,String deviceId) {


        // A new body for each attempt, so values from an earlier attempt, such as an email, do not
        // carry over.
        requestBody = new RegistrationRegisterRequestBody();



                requestBody.setUuid(mSettings.obtainUuid());
                requestBody.setOsVersion(mSettings.getRunningOsVersion());
                requestBody.setOs(Keys.VALUE_OS);
                requestBody.setName(name);
                requestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
                requestBody.setTelephone(phoneNumber);

                // The email is set only when it is non-empty and stays null otherwise; in that
                // case onRegistrationSuccess leaves the saved email unchanged.
                if (!mail.isEmpty()) {

                    requestBody.setEmail(mail);
                }
        requestBody.setNotificationDeviceId(deviceId);
                // versionCode is sent as its decimal string, so 42 becomes "42".
                requestBody.setAppVersion(String.valueOf(pinfo.versionCode));

                // The call is kept so that detachView can cancel it.
                call = mApiService.register(requestBody);

                if (getView() != null) {
                    getView().displayInProgressUi(true);
                }
                call.enqueue(registrationRegisterCallback);




    }

    @Override
    public void detachView() {
        super.detachView();
        if (call != null) {
            // Cancels a request that is still in flight when the activity goes away.
            call.cancel();
        }
        registrationRegisterCallback = null;
    }
    @Override
    public void attachView(ConfirmNumberContract.View mvpView) {
        super.attachView(mvpView);
        // detachView drops the callback, so each attached view gets a new one.
        registrationRegisterCallback = new ConfirmNumberTask(this);

    }

    public  void displayUiInProgress(boolean show) {
        if (getView() != null) {
            getView().displayInProgressUi(show);
        }

    }

    @Override
    public void onRegistrationFailure(String error) {
        // Each callback checks for a view first, because the reply can arrive after the activity
        // has been destroyed.
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onRegistrationFailure(error);
        }
    }

    @Override
    public void onRegistrationSuccess() {


        // The values just registered become the saved profile, which the confirmation screen reads
        // again through Settings.
        mSettings.setPhoneNumber(requestBody.getTelephone());
        mSettings.setUserName(requestBody.getName());
        if (requestBody.getEmail() != null){
            mSettings.setUserMail(requestBody.getEmail());
        }
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onRegistrationSuccess();
        }
    }

    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }


}
