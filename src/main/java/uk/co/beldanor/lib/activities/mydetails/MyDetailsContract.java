package uk.co.beldanor.lib.activities.mydetails;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;

/**
 * Contract between the my-details screen and its presenter. A change of phone number is sent to
 * the server and must then be confirmed with a code.
 */
public interface MyDetailsContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void openConfirmation();

        void onUpdateTaskSuccess(RegistrationRegisterResponseBody response);

        /**
         * Also reached when there is no connectivity.
         */
        void onUpdateTaskFailure();
    }

    interface Presenter {

        void updateTask(String name, String phoneNumber, String email, String appVersion, String notificationId);
    }
}
