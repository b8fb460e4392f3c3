package uk.co.beldanor.lib.apimobitexi.quote;

import java.util.List;

/**
 * A fare estimate: one price per vehicle size that fits the passengers, smallest first. The list
 * is empty when no quote can be given (for example a pickup outside the area).
 */
public class QuoteResponseBody {

    private List<Price> prices;

    public QuoteResponseBody() {
    }

    public List<Price> getPrices() {
        return prices;
    }
}
