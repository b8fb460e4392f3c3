package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * The server's answer to an app update: "1" in success when it was recorded.
 */
public class MobileAppRegistrationUpdateAppResponseBody {

    private String success;

    private String description;

    public MobileAppRegistrationUpdateAppResponseBody() {
    }
}
