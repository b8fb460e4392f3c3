/*
 * Defines the two roles of the passcode confirmation screen. The presenter decides what to open or
 * show and calls back into the view. The view supplies the typed code and renders the progress,
 * result and resend states.
 */
package uk.co.beldanor.lib.activities.confirmation;

public interface ConfirmationContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void setResultOk();

        /**
         * The presenter calls this when its timeout message fires, six seconds after
         * connectHandler.
         */
        void displayResend();

        void openResendActivity();

        /**
         * Open onboarding activity
         */
        void openOnBoardingActivity();

        /**
         * Open home activity
         */
        void openHomeActivity();

        void openRegistartionActivity();

        void hideDoneBtn();

        void showDoneBtn();

        void superPressBack();

        /**
         * The presenter reads this to put the typed code into the confirmation request.
         */
        String getPassCode();

        void onConfirmationFailure(String msg);

        void onConfirmationSuccess();

        void displayInProgressUi(boolean inProgress);

        void showNoInternetConnection();

    }

    interface Presenter {

        void connectHandler();

        void confirmRegistration();

        void startOnBoarding();

        void startHomeActivity();

        void setWaitingForCode(boolean waitingForCode);

        void onPassCodeEntered(String code);

        void handleOnHome();

        void handleOnBackPressed();

        void setConfirmRegMode(boolean flag);

        void setEnteredPassCode(boolean flag);

        void setClientData(String phoneNumber, String customerName, String emailAddress);

        void handleResend();
    }


}
