package uk.co.beldanor.lib.apimobitexi.termsandconditions;

/**
 * The terms and conditions as HTML.
 */
public class TermsAndConditionsResponseBody {

    private String termsAndConditions;

    public TermsAndConditionsResponseBody() {
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }
}
