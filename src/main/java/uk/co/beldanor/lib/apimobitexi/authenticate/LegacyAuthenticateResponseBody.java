package uk.co.beldanor.lib.apimobitexi.authenticate;

/**
 * The token pair: a JWT access token and the refresh token that renews it through
 * api/authenticate.
 */
public class LegacyAuthenticateResponseBody {

    private String accessToken;

    private String refreshToken;

    public LegacyAuthenticateResponseBody() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
