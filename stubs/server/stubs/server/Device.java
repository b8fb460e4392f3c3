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

    Device(String uuid) {
        this.uuid = uuid;
    }

    public String getTelephone() {
        return telephone;
    }
}
