/*
 * Pairs the splash screen's callbacks with the requests it makes. SplashActivity implements View
 * and calls legacyAuthenticate, updateAppVersion, checkServerTime, updateNotificationId and
 * getCurrentAppVersion on Presenter. It treats the matching authentication, version and server
 * time callbacks, success or failure alike, as the end of each start-up step.
 */
package uk.co.beldanor.lib.activities.splash;

import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdResponseBody;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;

public interface SplashContract {

    public interface View extends uk.co.beldanor.lib.activities.base.View {

        void onAuthenticationSuccess(LegacyAuthenticateResponseBody responseBody);

        void onAuthenticationFailure(LegacyAuthenticateResponseBody responseBody);

        /**
         * SplashActivity passes registeredVersion to its analytics log of the version update.
         */
        void onUpdateAppVersionSuccess(MobileAppRegistrationUpdateAppResponseBody responseBody, final String registeredVersion);

        void onUpdateAppVersionFailure(MobileAppRegistrationUpdateAppResponseBody responseBody);

        void onUpdateNotificationIdFailure(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody responseBody);

        void onUpdateNotificationIdSuccess(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody responseBody);

        void onServerTimeResponse();

        void showNoInternetConnection();
    }

    interface Presenter {

        /**
         * SplashActivity sends buildVersion as the decimal string of the package versionCode.
         */
        void updateNotificationId(String regid, String buildVersion);

        void legacyAuthenticate();

        void updateAppVersion();

        String getCurrentAppVersion();

        /**
         * SplashActivity passes the server_url resource and a new CheckServerTimeTask, and it
         * waits for onServerTimeResponse before it leaves the splash.
         */
        void checkServerTime(String url, CheckServerTimeTask checkServerTimeTask);
    }
}
