/*
 * There is no setter, so the one field is set only by the converter that reads the response.
 */
package uk.co.beldanor.lib.apimobitexi.privacypolicy;

/**
 * The privacy policy as HTML.
 */
public class PrivacyPolicyResponseBody {

    private String privacyPolicy;

    public PrivacyPolicyResponseBody() {
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }
}
