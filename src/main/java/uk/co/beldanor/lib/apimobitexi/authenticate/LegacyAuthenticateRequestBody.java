package uk.co.beldanor.lib.apimobitexi.authenticate;

/**
 * Asks for a new token pair for an installation that signed in before tokens existed. The server
 * knows the installation by its uuid.
 */
public class LegacyAuthenticateRequestBody {

    private String uuid;

    private String osVersion;

    public LegacyAuthenticateRequestBody() {
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
