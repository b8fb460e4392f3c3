/*
 * A write-only request body: callers fill it through the setters, and with no getters only the
 * converter reads the private fields. Renaming a field may therefore change what is sent to
 * update_notification_device_id.
 */
package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * Sends the push registration id of the signed-in installation with its app and OS versions.
 */
public class MobileAppRegistrationUpdateNotificationDeviceIdRequestBody {

    private String taxiCompanyId;

    private String appVersion;

    private String os;

    private String notificationDeviceId;

    private String osVersion;

    public MobileAppRegistrationUpdateNotificationDeviceIdRequestBody() {
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Any field left unset stays null.
     */
    public void setNotificationDeviceId(String notificationDeviceId) {
        this.notificationDeviceId = notificationDeviceId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
