package uk.co.beldanor.lib.apimobitexi.registration;

import java.util.List;

/**
 * A confirmed registration: the token pair, and the addresses the server has saved for this phone
 * number (null or empty when there are none).
 */
public class RegistrationConfirmResponseBody {

    private String accessToken;

    private String refreshToken;

    private List<RegisterAddress> registerAddresses;

    public RegistrationConfirmResponseBody() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public List<RegisterAddress> getRegisterAddresses() {
        return registerAddresses;
    }
}
