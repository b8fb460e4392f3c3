package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * Registers this installation (uuid) for a phone number; the server answers by sending a
 * 4-digit code to that number. The email stays null, and so is left out of the JSON, unless it
 * is set.
 */
public class RegistrationRegisterRequestBody {

    private String uuid;

    private String osVersion;

    private String os;

    private String name;

    private String taxiCompanyId;

    private String telephone;

    private String email;

    private String notificationDeviceId;

    private String appVersion;

    public RegistrationRegisterRequestBody() {
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNotificationDeviceId(String notificationDeviceId) {
        this.notificationDeviceId = notificationDeviceId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
