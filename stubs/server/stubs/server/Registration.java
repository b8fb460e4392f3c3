/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * A request to register an installation (uuid) for a phone number, with the code sent for it.
 */
package stubs.server;

public final class Registration {

    public final String uuid;
    public final String telephone;
    public final String name;
    /** Null when the app sent no email. */
    public final String email;
    public final String os;
    public final String osVersion;
    public final String appVersion;
    public final String notificationDeviceId;
    public final String taxiCompanyId;
    /** The 4-digit code "sent by text message" to the telephone. */
    public final String code;

    volatile int failedAttempts;

    Registration(String uuid, String telephone, String name, String email, String os, String osVersion,
                 String appVersion, String notificationDeviceId, String taxiCompanyId, String code) {
        this.uuid = uuid;
        this.telephone = telephone;
        this.name = name;
        this.email = email;
        this.os = os;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.notificationDeviceId = notificationDeviceId;
        this.taxiCompanyId = taxiCompanyId;
        this.code = code;
    }

    /** Wrong codes sent for this registration. */
    public int getFailedAttempts() {
        return failedAttempts;
    }
}
