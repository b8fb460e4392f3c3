package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * The server's answer to a push id update: "1" in success when it was recorded.
 */
public class MobileAppRegistrationUpdateNotificationDeviceIdResponseBody {

    private String success;

    private String description;

    public MobileAppRegistrationUpdateNotificationDeviceIdResponseBody() {
    }
}
