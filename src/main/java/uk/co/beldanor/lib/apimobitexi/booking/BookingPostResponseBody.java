package uk.co.beldanor.lib.apimobitexi.booking;

/**
 * The server's answer to a booking. success is "1" when the taxi is booked: then the references
 * are set and bookTime is the booked time as "dd/MM/yyyy HH:mm". A refused booking comes with
 * success "0" (and an HTTP error status) and the reason in description.
 */
public class BookingPostResponseBody {

    private String success;

    private String bookCustomerReference;

    private String bookReference;

    private String bookTime;

    private String description;

    public BookingPostResponseBody() {
    }

    public String getSuccess() {
        return success;
    }

    public String getBookCustomerReference() {
        return bookCustomerReference;
    }

    public String getBookReference() {
        return bookReference;
    }

    public String getBookTime() {
        return bookTime;
    }

    /**
     * The text "null" when the server sent no description.
     */
    public String getDescription() {
        return String.valueOf(description);
    }
}
