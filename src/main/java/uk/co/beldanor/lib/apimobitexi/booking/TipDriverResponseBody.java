package uk.co.beldanor.lib.apimobitexi.booking;

/**
 * The server's answer to a tip: success "1" when it was recorded, with the amount tipped in
 * pounds as text; success "0" (and an HTTP error status) with the reason in description when it
 * was refused.
 */
public class TipDriverResponseBody {

    private String success;

    private String description;

    private String amountTipped;

    public TipDriverResponseBody() {
    }

    public String getSuccess() {
        return success;
    }

    public String getDescription() {
        return String.valueOf(description);
    }

    public String getAmountTipped() {
        return amountTipped;
    }
}
