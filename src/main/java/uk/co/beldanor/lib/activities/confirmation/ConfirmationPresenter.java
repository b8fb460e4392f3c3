/*
 * Drives the passcode confirmation screen. It tracks the typed code and sends it to the
 * confirmation API together with the stored uuid and taxi company id. On success it stores the
 * sign-in flags and tokens, then tells the view. A delayed Handler message reveals the resend
 * option. The request callbacks touch the view only while one is attached, and detachView cancels
 * both the pending call and the timeout.
 */
package uk.co.beldanor.lib.activities.confirmation;

import android.os.Handler;
import android.os.Message;

import retrofit2.Call;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.ConfirmationTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationConfirmRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationConfirmResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;

public class ConfirmationPresenter extends BasePresenter<ConfirmationContract.View> implements
        ConfirmationTask.ConfirmationCallback, ConfirmationContract.Presenter,
        Handler.Callback {

    private static final String TAG = "ConfirmationActivity";

    private static final int MSG_TIMEOUT = 0;
    /**
     * Delay in milliseconds before MSG_TIMEOUT arrives, so the resend option appears six seconds
     * after connectHandler.
     */
    private static final int TIMEOUT = 6000;
    private Handler mHandler;

    //Presenter values
    private String mPhoneNumber;
    private String mName;
    private String mEmail;
    /**
     * Becomes true once the code reaches four characters, so onPassCodeEntered hides the done
     * button only after it has been shown.
     */
    private boolean isEnteredPassCode = false;
    /**
     * Defaults to true. It decides whether addresses are saved on success and where home and back
     * navigate.
     */
    private boolean isConfirmRegMode = true;

    Settings mSettings;
    ApiMobitexiService mApiService;

    /**
     * Retrofit callback wrapper that reports results back to this presenter. detachView clears it.
     */
    ConfirmationTask callback;

    Call<RegistrationConfirmResponseBody> call;

    public ConfirmationPresenter( Settings settings,ApiMobitexiService service) {
        super();
        callback = new ConfirmationTask(this);
        mSettings = settings;
        mApiService = service;
    }

    @Override
    public void setClientData(String phoneNumber, String customerName, String emailAddress) {
        mPhoneNumber = phoneNumber;
        mName = customerName;
        mEmail = emailAddress;
    }

    @Override
    public void connectHandler() {
        // The Handler is built with this presenter as its callback, so the delayed MSG_TIMEOUT is
        // delivered to handleMessage.
        mHandler = new Handler(this);
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling the in-flight request and removing MSG_TIMEOUT stop results and the resend
        // prompt from reaching a view that is gone.
        if (call != null) {
            call.cancel();
        }
        callback = null;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIMEOUT);
        }
    }

    @Override
    public void attachView(ConfirmationContract.View view) {
        super.attachView(view);
    }

    @Override
    public void setWaitingForCode(boolean flag) {
        mSettings.setWaitingForCode(flag);
    }

    @Override
    public void handleResend() {
        getView().openResendActivity();
    }

    @Override
    public void confirmRegistration() {
        RegistrationConfirmRequestBody requestBody = new RegistrationConfirmRequestBody();
        // The request pairs the device uuid and company id from Settings with the code typed into
        // the view.
        requestBody.setUuid(mSettings.obtainUuid());
        requestBody.setRegistrationCode(getView().getPassCode());
        requestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        call = mApiService.confirmRegistration(requestBody);
        // Progress is shown before enqueue, and each result path (success, failure, no connection)
        // turns it off again.
        getView().displayInProgressUi(true);
        call.enqueue(callback);
    }

    @Override
    public void startOnBoarding() {
        if (getView() != null) {
            getView().openOnBoardingActivity();
        }
    }

    @Override
    public void startHomeActivity() {
        if (getView() != null) {
            getView().openHomeActivity();
        }
    }

    @Override
    public void onPassCodeEntered(String code) {
        if (getView() != null) {
            // Exactly four characters shows the done button. For example, deleting from 4 to 3
            // characters takes the else branch and hides it, because isEnteredPassCode is still
            // true.
            if (code.length() == 4) {
                isEnteredPassCode = true;
                getView().showDoneBtn();
            }else {
                if (isEnteredPassCode) {//while deleting
                    getView().hideDoneBtn();
                }
            }
        }

    }

    @Override
    public void setConfirmRegMode(boolean flag) {
        isConfirmRegMode = flag;
    }

    @Override
    public void handleOnHome() {
        if (getView() != null) {
            // In registration mode, both home and back return to registration. Otherwise home
            // opens the home screen and back falls through to the default back behaviour.
            if (isConfirmRegMode) {
                getView().openRegistartionActivity();
            } else {
                getView().openHomeActivity();
            }
        }
    }

    @Override
    public void handleOnBackPressed() {
        if (getView() != null) {
            if (isConfirmRegMode) {
                getView().openRegistartionActivity();
            } else {
                getView().superPressBack();
            }
        }
    }

    @Override
    public void setEnteredPassCode(boolean flag) {
        isEnteredPassCode = flag;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TIMEOUT:
                if (getView() != null) {
                    getView().displayResend();//Alternative btn
                }
                break;
        }
        // Returning false means the Handler also runs its own handleMessage, which does nothing by
        // default.
        return false;
    }

    public void displayUiInProgress(boolean isOn) {
        if (getView() != null) {
            getView().displayInProgressUi(isOn);
        }
    }

    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }

    @Override
    public void onConfirmationFailure(String msg) {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onConfirmationFailure(msg);
        }
    }

    @Override
    public void onConfirmationSuccess(RegistrationConfirmResponseBody response) {
        // Addresses are stored only in registration mode and only when the response list is
        // non-empty.
        if (isConfirmRegMode) {
            if ((response.getRegisterAddresses() != null)&&(response.getRegisterAddresses().size() > 0)) {
                AmberDataHelper.updateLocations(response.getRegisterAddresses());
            }
        }
        // These settings are written even if the view has already detached, so a late success
        // still marks the user signed in and keeps both tokens.
        mSettings.setSignedInd(true);
        mSettings.setWaitingForCode(false);


        mSettings.setAccessToken(response.getAccessToken());
        mSettings.setRefreshToken(response.getRefreshToken());

        //Set appsee user Id
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
            AmberApp.checkAppseeUserId();
        }

        if (getView() != null) {
            displayUiInProgress(false);
            getView().onConfirmationSuccess();
        }
    }
}
