package uk.co.beldanor.lib.db.entities;

/**
 * A stored push message. Every push keeps its title, text, booking reference and type; a tip push
 * (type 1) also brings the trip's driver, licence and fare, and the tip and rating sent for it go
 * into amountTipped and rating, which make it a trip receipt.
 */
public class NotificationMessage {

    /** typePush of a "tip the driver" push */
    public static final int TYPE_TIP_DRIVER = 1;

    /** Row id in the messages table */
    public long mDbId;
    public String mTitle;
    public String mMessage;
    public String mBookingRef;
    public int mTypePush;
    public boolean mRead;
    /** Time the push arrived, in milliseconds */
    public long mDate;

    public String driverName;
    public String licence;
    /** Fare of the trip, e.g. "12.50" */
    public String totalFare;
    /** Tip sent to the driver, e.g. "2.00"; null until a tip is sent */
    public String amountTipped;
    /** Rating sent to the driver, 0 to 5 */
    public float rating;

    public NotificationMessage() {}

    public String getMessage() {
        return mMessage;
    }

    public String getBookingRef() {
        return mBookingRef;
    }
}
