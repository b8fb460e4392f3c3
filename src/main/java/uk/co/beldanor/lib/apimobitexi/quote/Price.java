package uk.co.beldanor.lib.apimobitexi.quote;

/**
 * The fare range for one vehicle size: description such as "6 Seater", and the minimum and
 * maximum fare in pounds as text, for example "12.40".
 */
public class Price {

    private String description;

    private String minimumPrice;

    private String maximumPrice;

    public Price() {
    }

    public String getDescription() {
        return description;
    }

    public String getMinimumPrice() {
        return minimumPrice;
    }

    public String getMaximumPrice() {
        return maximumPrice;
    }
}
