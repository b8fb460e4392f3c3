package uk.co.beldanor.lib.activities.confirmNumber;

import android.content.pm.PackageInfo;

/**
 * Contract between the "correct your number" screen and its presenter: the number is registered
 * again, with the stored name and email, so that the server sends a new code.
 */
public interface ConfirmNumberContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void displayInProgressUi(boolean show);

        void onRegistrationSuccess();

        void onRegistrationFailure(String error);

        void showNoInternetConnection();
    }

    interface Presenter {

        void resendPin(String phoneNumber, String name, String mail, PackageInfo pinfo, String deviceId);
    }
}
