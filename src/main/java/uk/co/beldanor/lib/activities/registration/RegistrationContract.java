package uk.co.beldanor.lib.activities.registration;

import android.content.pm.PackageInfo;

/**
 * Contract between the registration screen and its presenter. The presenter validates the form,
 * decides when Done shows and sends the registration; the view shows the outcome.
 */
public interface RegistrationContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void onConfirm();

        void displayInProgressUi(boolean isProgress);

        void onRegistrationSuccess();

        void onRegistrationFailure();

        void dismissSignoutDialog();

        void showPrivacyPolicy();

        void showTac();

        void displayDoneBtn();

        void hideDoneBtn();

        void showNoInternetConnection();
    }

    interface Presenter {

        void displayPrivacyPolicy();

        void displayTac();

        void handleDoneClick();

        /**
         * A value of "-1" marks an invalid field.
         */
        void validateRegistrationData(String phoneNumber, String name, String email);

        void handleDoneBtnVisibility();

        void setValidated(boolean validated);

        void runRegistration(PackageInfo info, String notificationDeviceId);

        void dismissSignoutDialog();
    }
}
