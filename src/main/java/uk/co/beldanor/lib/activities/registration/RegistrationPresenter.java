/*
 * Drives a registration screen: it checks the entered data, builds a register request from stored
 * settings and the checked values, sends it through the API service and reports the outcome to the
 * view. runRegistration reads the phone, name and email kept by validateRegistrationData, so a
 * successful validation has to come first. The RegistrationTask receives the asynchronous result
 * and calls back onRegistrationSuccess or onRegistrationFailure. Those methods save the sent
 * details and update the view only while one is attached. detachView cancels the pending call and
 * drops the callback.
 */
package uk.co.beldanor.lib.activities.registration;

import android.content.pm.PackageInfo;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.RegistrationTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.networking.Keys;

public class RegistrationPresenter extends BasePresenter<RegistrationContract.View> implements
    RegistrationTask.RegistrationCallback, RegistrationContract.Presenter {

  /**
   * Replaced on every runRegistration and read again on success, so the saved settings come from
   * the request that was last built.
   */
  RegistrationRegisterRequestBody requestBody = new RegistrationRegisterRequestBody();

  private RegistrationTask registrationRegisterCallback = new RegistrationTask(this);
  private Call<RegistrationRegisterResponseBody> call;

  /**
   * Decides in handleDoneBtnVisibility whether the done button gets hidden.
   */
  boolean isValidated = false;
  private String phoneNumber;
  private String name;
  private String email;

  Settings mSettings;
  ApiMobitexiService mApiService;

  @Inject
  public RegistrationPresenter(Settings mSettings, ApiMobitexiService mService) {
    this.mSettings = mSettings;
    this.mApiService = mService;
  }

  @Override
  public void detachView() {
    super.detachView();

    if (call != null) {
      // Cancelling lets the request in flight stop once the screen is gone.
      call.cancel();
    }

    this.registrationRegisterCallback = null;
  }

  @Override
  public void attachView(RegistrationContract.View view) {
    super.attachView(view);
  }

  @Override
  public void displayPrivacyPolicy() {
    if (getView() != null) {
      getView().showPrivacyPolicy();
    }
  }

  @Override
  public void displayTac() {
    if (getView() != null) {
      getView().showTac();
    }
  }

  @Override
  public void handleDoneClick() {
    getView().onConfirm();
  }

  @Override
  public void validateRegistrationData(String phoneNumber, String name, String email) {

    // "-1" in any of the three values marks the data as invalid. For example, a phone of "-1" with
    // a valid name and email hides the done button and keeps whatever values were stored earlier.
    if (phoneNumber.equals("-1") || name.equals("-1") || email.equals("-1")) {
      isValidated = false;
      getView().hideDoneBtn();
    } else {
      isValidated = true;
      this.phoneNumber = phoneNumber;
      this.name = name;
      this.email = email;
      getView().displayDoneBtn();
    }
  }

  @Override
  public void handleDoneBtnVisibility() {
    // This only hides the button; showing it is left to validateRegistrationData.
    if (!isValidated) {
      getView().hideDoneBtn();
    }
  }

  @Override
  public void setValidated(boolean validated) {
    if (validated) {
      isValidated = true;
    } else {
      isValidated = false;
    }
  }

  @Override
  public void runRegistration(PackageInfo info, String notificationDeviceId) {
    // A fresh body per request, so an email from an earlier attempt is not carried over.
    requestBody = new RegistrationRegisterRequestBody();
    requestBody.setUuid(mSettings.obtainUuid());
    requestBody.setOsVersion(mSettings.getRunningOsVersion());
    requestBody.setOs(Keys.VALUE_OS);
    requestBody.setName(name);
    requestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
    requestBody.setTelephone(phoneNumber);
    // Only a non-empty email is set on the fresh body, and onRegistrationSuccess saves an email
    // only when getEmail returns non-null.
    if (!email.isEmpty()) {
      requestBody.setEmail(email);
    }
    requestBody.setNotificationDeviceId(notificationDeviceId);
    // The integer versionCode is sent as its decimal string, so 42 becomes "42".
    requestBody.setAppVersion(String.valueOf(info.versionCode));
    call = mApiService.register(requestBody);
    call.enqueue(registrationRegisterCallback);
    // The progress UI is shown after enqueueing, and each result path hides it again through
    // displayUiInProgress(false).
    getView().displayInProgressUi(true);
  }

  @Override
  public void dismissSignoutDialog() {
    if (getView() != null) {
      getView().dismissSignoutDialog();
    }
  }

  public void displayUiInProgress(boolean display) {
    if (getView() != null) {
      getView().displayInProgressUi(display);
    }
  }

  @Override
  public void showNoInternetConnection() {
    if (getView() != null) {
      // Progress is hidden before the message is shown, so both are never visible at the same
      // time.
      displayUiInProgress(false);
      getView().showNoInternetConnection();
    }
  }

  @Override
  public void onRegistrationSuccess(RegistrationRegisterResponseBody response) {
    // Settings are written before the view check, so a successful registration is recorded even if
    // the screen has detached.
    mSettings.setPhoneNumber(requestBody.getTelephone());
    mSettings.setUserName(requestBody.getName());

    if (requestBody.getEmail() != null) {
      mSettings.setUserMail(requestBody.getEmail());
    }
    if (getView() != null) {
      displayUiInProgress(false);
      getView().onRegistrationSuccess();
    }
  }


  @Override
  public void onRegistrationFailure() {
    if (getView() != null) {
      displayUiInProgress(false);
      getView().onRegistrationFailure();
    }
  }

}
