/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * One app installation (uuid) once it has confirmed a registration, with what it last reported.
 */
package stubs.server;

public final class Device {

    public final String uuid;
    volatile String telephone;
    volatile String os;
    volatile String osVersion;
    volatile String appVersion;
    volatile String notificationDeviceId;
    volatile String taxiCompanyId;
    volatile int appUpdates;
    volatile int notificationIdUpdates;

    Device(String uuid) {
        this.uuid = uuid;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getNotificationDeviceId() {
        return notificationDeviceId;
    }

    public String getTaxiCompanyId() {
        return taxiCompanyId;
    }

    /** How many update_app calls this installation made. */
    public int getAppUpdates() {
        return appUpdates;
    }

    /** How many update_notification_device_id calls this installation made. */
    public int getNotificationIdUpdates() {
        return notificationIdUpdates;
    }
}
