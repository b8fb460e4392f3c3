/*
 * Acts as the presenter for the "my details" screen, sending updated user details to the register
 * endpoint. updateTask remembers the name, phone number and email, builds a request that combines
 * them with device and company values from Settings, and enqueues it with UpdateRegistrationTask.
 * That task calls back into the methods below. On success the name and email are saved. Then, if
 * the phone number differs from the stored one, it is saved and the view is sent to confirmation.
 * detachView cancels any request in flight.
 */
package uk.co.beldanor.lib.activities.mydetails;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.UpdateRegistrationTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.networking.Keys;

public class MyDetailsPresenter
    extends BasePresenter<MyDetailsContract.View>
    implements MyDetailsContract.Presenter, UpdateRegistrationTask.UpdateRegistrationTaskCallback
{

    private Call<RegistrationRegisterResponseBody> call;
    /**
     * These values are kept until the response arrives, because the success callback needs them to
     * update Settings.
     */
    private String name, phoneNumber, email;
    private UpdateRegistrationTask updateRegistrationTaskCallback = new UpdateRegistrationTask(this);
    private Settings mSettings;
    private ApiMobitexiService mApiMobitexiService;

    @Inject
    public MyDetailsPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
        this.mSettings = settings;
        this.mApiMobitexiService = apiMobitexiService;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling stops a late response from reaching the callbacks after the screen has gone.
        if (null != call) {
            call.cancel();
        }
        updateRegistrationTaskCallback = null;
    }

    @Override
    public void updateTask(String name, String phoneNumber, String email, String appVersion, String notificationId) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.email = email;
        RegistrationRegisterRequestBody requestBody = new RegistrationRegisterRequestBody();
        requestBody.setName(name);
        requestBody.setEmail(email);
        requestBody.setTelephone(phoneNumber);
        // The remaining request fields come from Settings and the caller rather than the form, so
        // each update re-sends the full registration payload.
        requestBody.setUuid(mSettings.obtainUuid());
        requestBody.setOsVersion(mSettings.getRunningOsVersion());
        requestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        requestBody.setAppVersion(appVersion);
        requestBody.setOs(Keys.VALUE_OS);
        requestBody.setNotificationDeviceId(notificationId);
        call = mApiMobitexiService.register(requestBody);
        call.enqueue(updateRegistrationTaskCallback);
    }

    @Override
    public void updateRegistrationTaskSuccess(RegistrationRegisterResponseBody response) {
        // The name and email are saved on any success, even if no view is attached any more.
        mSettings.setUserName(name);
        mSettings.setUserMail(email);
        if (null != getView()) {
            // Only a changed number is stored and triggers confirmation. For example, if Settings
            // holds one number and the request sent a different one, the new number is saved and
            // openConfirmation is called; if both match, the view just gets onUpdateTaskSuccess.
            if (!mSettings.getPhoneNumber().equals(phoneNumber)) {
                mSettings.setPhoneNumber(phoneNumber);
                getView().openConfirmation();
            }
            else {
                getView().onUpdateTaskSuccess(response);
            }
        }
    }

    @Override
    public void updateRegistrationTaskFail() {
        if (null != getView()) {
            getView().onUpdateTaskFailure();
        }
    }

    @Override
    public void noConnectivity() {
        if (null != getView()) {
            getView().onUpdateTaskFailure();
        }
    }
}
