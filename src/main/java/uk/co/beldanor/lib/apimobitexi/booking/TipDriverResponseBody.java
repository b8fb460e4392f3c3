package uk.co.beldanor.lib.apimobitexi.booking;

/**
 * The server's answer to a tip: success "1" when it was recorded; success "0" (and an HTTP error status) with the reason in description when it
 * was refused.
 */
public class TipDriverResponseBody {

    private String success;

    private String description;

    public TipDriverResponseBody() {
    }

    public String getSuccess() {
        return success;
    }

    public String getDescription() {
        return String.valueOf(description);
    }
}
