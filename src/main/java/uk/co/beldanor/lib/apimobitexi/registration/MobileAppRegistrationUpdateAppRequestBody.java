package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * Tells the server the Android version the signed-in installation now runs.
 */
public class MobileAppRegistrationUpdateAppRequestBody {

    private String osVersion;

    public MobileAppRegistrationUpdateAppRequestBody() {
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
