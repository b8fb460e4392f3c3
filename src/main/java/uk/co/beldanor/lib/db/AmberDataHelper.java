package uk.co.beldanor.lib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import uk.co.beldanor.lib.apimobitexi.registration.RegisterAddress;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.NotificationMessage;

/**
 * Reads and writes the app's tables (see DataBaseHelper). Every value goes into the SQL as a
 * parameter. Cursors handed out are left to the caller.
 */
public final class AmberDataHelper {

    private static final String LOCATION = DataBaseHelper.TABLE_LOCATION;
    private static final String BOOKINGS = DataBaseHelper.TABLE_BOOKINGS;
    private static final String CARDS = DataBaseHelper.TABLE_CARDS;
    private static final String MESSAGES = DataBaseHelper.TABLE_MESSAGES;

    /**
     * How long after its booking time a booking still counts as active, in milliseconds: the end of
     * its live window.
     */
    private static final long ACTIVE_AFTER_BOOKING_TIME_MS =
            Booking.AFTER_BOOKING_LIVE_TIME_INTERVAL_MIN * 60L * 1000L;

    private AmberDataHelper() {}

    private interface RowReader<T> {
        T read(Cursor c);
    }

    private static String[] idArg(long id) {
        return new String[]{String.valueOf(id)};
    }

    private static Cursor byId(String table, long id) {
        return DataBaseHelper.getDB().query(table, null, "_id = ?", idArg(id), null, null, null);
    }

    private static void updateById(String table, long id, ContentValues values) {
        DataBaseHelper.getDB().update(table, values, "_id = ?", idArg(id));
    }

    /**
     * The first row read, or null when there is none; closes the cursor.
     */
    private static <T> T first(Cursor c, RowReader<T> reader) {
        try {
            return c.moveToFirst() ? reader.read(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Every row read, in the cursor's order; closes the cursor.
     */
    private static <T> ArrayList<T> all(Cursor c, RowReader<T> reader) {
        ArrayList<T> rows = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                rows.add(reader.read(c));
            }
        } finally {
            c.close();
        }
        return rows;
    }

    // places

    /**
     * The saved place with that row id, or null when there is none.
     */
    public static LocationDetails getPlaceFromDatabase(long id) {
        return first(byId(LOCATION, id), AmberDataHelper::placeFromCursor);
    }

    private static LocationDetails placeFromCursor(Cursor c) {
        LocationDetails place = new LocationDetails();
        place.description = c.getString(c.getColumnIndex("description"));
        place.house = c.getString(c.getColumnIndex("house"));
        place.houseRequired = c.getInt(c.getColumnIndex("houseRequired")) == 1;
        place.latitude = c.getDouble(c.getColumnIndex("latitude"));
        place.longitude = c.getDouble(c.getColumnIndex("longitude"));
        place.lastUsed = c.getString(c.getColumnIndex("lastUsed"));
        place.teleAtlasId = c.getLong(c.getColumnIndex("teleAtlasId"));
        place.bookPickupId = c.getLong(c.getColumnIndex("bookPickupId"));
        return place;
    }

    /**
     * Saves a place that was just booked from. A place is the same when its description and house
     * number are: then its use count goes up by one and its details are refreshed; otherwise it is
     * added with a count of 1.
     */
    public static void addOrUpdateLocation(LocationDetails place) {
        SQLiteDatabase db = DataBaseHelper.getDB();
        ContentValues values = new ContentValues();
        values.put("description", place.description);
        values.put("house", place.house);
        values.put("houseRequired", place.houseRequired ? 1 : 0);
        values.put("latitude", place.latitude);
        values.put("longitude", place.longitude);
        values.put("lastUsed", place.lastUsed);
        values.put("teleAtlasId", place.teleAtlasId);
        values.put("bookPickupId", place.bookPickupId);

        long id = findLocationId(db, place.description, place.house);
        if (id < 0) {
            values.put("count", 1);
            db.insert(LOCATION, null, values);
        } else {
            db.execSQL("UPDATE " + LOCATION + " SET count = count + 1 WHERE _id = ?", new Object[]{id});
            updateById(LOCATION, id, values);
        }
    }

    /**
     * Stores the addresses the server keeps for the user, received on confirming the code. An
     * address already saved with the same description gets the server's position; a new one is
     * added as a place not yet used on this phone (count 0). Rows without a readable position are
     * skipped.
     */
    public static void updateLocations(List<RegisterAddress> addresses) {
        SQLiteDatabase db = DataBaseHelper.getDB();
        for (RegisterAddress address : addresses) {
            ContentValues values = new ContentValues();
            try {
                values.put("latitude", Double.valueOf(address.getLatitude()));
                values.put("longitude", Double.valueOf(address.getLongitude()));
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            long id = findLocationId(db, address.getDescription(), null);
            if (id < 0) {
                values.put("description", address.getDescription());
                values.put("count", 0);
                db.insert(LOCATION, null, values);
            } else {
                updateById(LOCATION, id, values);
            }
        }
    }

    public static void deleteLocationFromDataBase(long id) {
        DataBaseHelper.getDB().delete(LOCATION, "_id = ?", idArg(id));
    }

    /**
     * Places saved with a position but no address, which the home screen updates before listing
     * the places.
     */
    public static Cursor getOldLocations() {
        return DataBaseHelper.getDB().query(LOCATION, null, "IFNULL(description, '') = ''",
                null, null, null, null);
    }

    private static long findLocationId(SQLiteDatabase db, String description, String house) {
        Cursor c = db.query(LOCATION, new String[]{"_id"},
                "IFNULL(description, '') = ? AND IFNULL(house, '') = ?",
                new String[]{description == null ? "" : description, house == null ? "" : house},
                null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    // bookings

    /**
     * Stores a booking the server accepted, linked to the saved place it was made from, and sets
     * booking._id to the new row id.
     */
    public static long insertBookingItem(Booking booking, LocationDetails pickup) {
        SQLiteDatabase db = DataBaseHelper.getDB();
        ContentValues values = new ContentValues();
        values.put("address", booking.address);
        values.put("postCode", booking.postCode);
        values.put("bookCustomerReference", booking.bookCustomerReference);
        values.put("reference", booking.reference);
        values.put("bookingTime", booking.bookingTime);
        values.put("vehicleRegistration", booking.vehicleRegistration);
        values.put("isCanceled", booking.isCanceled ? 1 : 0);
        values.put("numberOfPassengers", booking.numberOfPassengers);
        values.put("pickupLatitude", booking.pickupLatitude);
        values.put("pickupLongitude", booking.pickupLongitude);
        values.put("destinationLatitude", booking.destinationLatitude);
        values.put("destinationLongitude", booking.destinationLongitude);
        values.put("destinationAddress", booking.destinationAddress);
        values.put("destinationPostcode", booking.destinationPostcode);
        values.put("fareEstimate", booking.fareEstimate);
        values.put("paymentType", booking.paymentType);
        values.put("cardId", booking.cardId);
        values.put("vehicleType", booking.vehicleType);
        values.put("driverName", booking.driverName);
        values.put("licence", booking.licence);
        values.put("totalFare", booking.totalFare);
        values.put("minutesWaiting", booking.minutesWaiting);
        values.put("waitingFare", booking.waitingFare);
        values.put("amountTipped", booking.amountTipped);
        values.put("rating", booking.rating);
        values.put("status", booking.status);
        values.put("locationId", findLocationId(db, pickup.description, pickup.house));
        booking._id = db.insert(BOOKINGS, null, values);
        return booking._id;
    }

    /**
     * The booking with that server reference (the one pushes carry), or null.
     */
    public static Booking getBookingByReference(String reference) {
        return first(DataBaseHelper.getDB().query(BOOKINGS, null, "reference = ?",
                new String[]{reference}, null, null, "_id DESC"), AmberDataHelper::bookingFromCursor);
    }

    /**
     * Status 1 once the driver is dispatched, 2 once the driver has arrived.
     */
    public static void updateBookingStatus(String reference, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        DataBaseHelper.getDB().update(BOOKINGS, values, "reference = ?", new String[]{reference});
    }

    public static void updateBookingVehicleReg(long bookingId, String carReg) {
        ContentValues values = new ContentValues();
        values.put("vehicleRegistration", carReg);
        updateById(BOOKINGS, bookingId, values);
    }

    /**
     * Every stored booking, the latest booking time first.
     */
    public static List<Booking> getBookingsArray() {
        return queryBookings(null, null, "bookingTime DESC, _id DESC");
    }

    /**
     * Bookings not cancelled whose time is still ahead or whose live window (15 minutes after the
     * booking time) has not ended, the earliest first.
     */
    public static List<Booking> getActiveBookings() {
        long activeSince = System.currentTimeMillis() - ACTIVE_AFTER_BOOKING_TIME_MS;
        return queryBookings("isCanceled = 0 AND bookingTime > ?",
                new String[]{String.valueOf(activeSince)}, "bookingTime ASC, _id ASC");
    }

    public static int getActiveBookingAmount() {
        return getActiveBookings().size();
    }

    private static List<Booking> queryBookings(String selection, String[] selectionArgs, String orderBy) {
        return all(DataBaseHelper.getDB().query(BOOKINGS, null, selection, selectionArgs, null, null, orderBy),
                AmberDataHelper::bookingFromCursor);
    }

    private static Booking bookingFromCursor(Cursor c) {
        Booking booking = new Booking();
        booking._id = c.getLong(c.getColumnIndex("_id"));
        booking.address = c.getString(c.getColumnIndex("address"));
        booking.postCode = c.getString(c.getColumnIndex("postCode"));
        booking.bookCustomerReference = c.getString(c.getColumnIndex("bookCustomerReference"));
        booking.reference = c.getString(c.getColumnIndex("reference"));
        booking.bookingTime = c.getLong(c.getColumnIndex("bookingTime"));
        booking.vehicleRegistration = c.getString(c.getColumnIndex("vehicleRegistration"));
        booking.isCanceled = c.getInt(c.getColumnIndex("isCanceled")) == 1;
        booking.numberOfPassengers = c.getInt(c.getColumnIndex("numberOfPassengers"));
        booking.pickupLatitude = c.getDouble(c.getColumnIndex("pickupLatitude"));
        booking.pickupLongitude = c.getDouble(c.getColumnIndex("pickupLongitude"));
        booking.destinationLatitude = c.getDouble(c.getColumnIndex("destinationLatitude"));
        booking.destinationLongitude = c.getDouble(c.getColumnIndex("destinationLongitude"));
        booking.destinationAddress = c.getString(c.getColumnIndex("destinationAddress"));
        booking.destinationPostcode = c.getString(c.getColumnIndex("destinationPostcode"));
        booking.fareEstimate = c.getString(c.getColumnIndex("fareEstimate"));
        booking.paymentType = c.getInt(c.getColumnIndex("paymentType"));
        booking.cardId = c.getLong(c.getColumnIndex("cardId"));
        booking.vehicleType = c.getString(c.getColumnIndex("vehicleType"));
        booking.driverName = c.getString(c.getColumnIndex("driverName"));
        booking.licence = c.getString(c.getColumnIndex("licence"));
        booking.totalFare = c.getString(c.getColumnIndex("totalFare"));
        booking.minutesWaiting = c.getString(c.getColumnIndex("minutesWaiting"));
        booking.waitingFare = c.getString(c.getColumnIndex("waitingFare"));
        booking.amountTipped = c.getString(c.getColumnIndex("amountTipped"));
        booking.rating = c.getFloat(c.getColumnIndex("rating"));
        booking.status = c.getInt(c.getColumnIndex("status"));
        return booking;
    }

    // cards

    public static Cursor getCards() {
        return DataBaseHelper.getDB().query(CARDS, null, null, null, null, null, "_id ASC");
    }

    /**
     * The saved cards, most recently used first.
     */
    public static Cursor getCardsLastUsed() {
        return DataBaseHelper.getDB().query(CARDS, null, null, null, null, null, "lastUsed DESC, _id DESC");
    }

    public static ArrayList<Card> getCardsArray() {
        return all(getCards(), AmberDataHelper::cardFromCursor);
    }

    /**
     * The card with that row id, or null.
     */
    public static Card getCardFromDataBase(long id) {
        return first(byId(CARDS, id), AmberDataHelper::cardFromCursor);
    }

    /**
     * Stores a newly registered card, not used yet, and sets card._id to the new row id.
     */
    public static long insertCard(Card card) {
        card._id = DataBaseHelper.getDB().insert(CARDS, null, cardValues(card));
        return card._id;
    }

    /**
     * Saves the card's details and marks it as the card used last.
     */
    public static void updateCard(Card card) {
        ContentValues values = cardValues(card);
        values.put("lastUsed", System.currentTimeMillis());
        updateById(CARDS, card._id, values);
    }

    public static void deleteCardFromDataBase(long cardId) {
        DataBaseHelper.getDB().delete(CARDS, "_id = ?", idArg(cardId));
    }

    private static ContentValues cardValues(Card card) {
        ContentValues values = new ContentValues();
        values.put("cardLastfour", card.cardLastfour);
        values.put("endDate", card.endDate);
        values.put("cardToken", card.cardToken);
        values.put("cardType", card.cardType);
        values.put("cardName", card.cardName);
        values.put("cardId", card.cardId);
        values.put("email", card.email);
        values.put("serviceCharge", card.serviceCharge);
        values.put("serviceChargeType", card.serviceChargeType);
        return values;
    }

    /**
     * A missing service charge reads as the text "null", which the booking screen treats as
     * unknown.
     */
    private static Card cardFromCursor(Cursor c) {
        Card card = new Card();
        card._id = c.getLong(c.getColumnIndex("_id"));
        card.cardLastfour = c.getString(c.getColumnIndex("cardLastfour"));
        card.endDate = c.getString(c.getColumnIndex("endDate"));
        card.cardToken = c.getString(c.getColumnIndex("cardToken"));
        card.cardType = c.getInt(c.getColumnIndex("cardType"));
        card.cardName = c.getString(c.getColumnIndex("cardName"));
        card.cardId = c.getString(c.getColumnIndex("cardId"));
        card.email = c.getString(c.getColumnIndex("email"));
        card.serviceCharge = String.valueOf(c.getString(c.getColumnIndex("serviceCharge")));
        card.serviceChargeType = c.getString(c.getColumnIndex("serviceChargeType"));
        return card;
    }

    // messages

    /**
     * Stores a push message as unread, received now, and sets message.mDbId to the new row id.
     */
    public static long insertMessage(NotificationMessage message) {
        ContentValues values = new ContentValues();
        values.put("title", message.mTitle);
        values.put("message", message.mMessage);
        values.put("bookingRef", message.mBookingRef);
        values.put("typePush", message.mTypePush);
        values.put("isRead", 0);
        values.put("date", System.currentTimeMillis());
        values.put("driverName", message.driverName);
        values.put("licence", message.licence);
        values.put("totalFare", message.totalFare);
        values.put("amountTipped", message.amountTipped);
        values.put("rating", message.rating);
        message.mDbId = DataBaseHelper.getDB().insert(MESSAGES, null, values);
        return message.mDbId;
    }

    /**
     * The message with that row id, or null.
     */
    public static NotificationMessage getMessageFromDatabase(long id) {
        return first(byId(MESSAGES, id), AmberDataHelper::messageFromCursor);
    }

    /**
     * The latest "tip the driver" message not yet opened, or null.
     */
    public static NotificationMessage getMessageTipNotOpened() {
        return first(DataBaseHelper.getDB().query(MESSAGES, null, "typePush = ? AND isRead = 0",
                new String[]{String.valueOf(NotificationMessage.TYPE_TIP_DRIVER)}, null, null, "_id DESC"),
                AmberDataHelper::messageFromCursor);
    }

    /**
     * Every stored message, the newest first.
     */
    public static List<NotificationMessage> getMessagesArray() {
        return all(DataBaseHelper.getDB().query(MESSAGES, null, null, null, null, null, "_id DESC"),
                AmberDataHelper::messageFromCursor);
    }

    /**
     * Records the tip (e.g. "2.00") and rating sent for a tip message, which makes it a receipt.
     */
    public static void updateMessageTip(long id, String amountTipped, float rating) {
        ContentValues values = new ContentValues();
        values.put("amountTipped", amountTipped);
        values.put("rating", rating);
        updateById(MESSAGES, id, values);
    }

    public static void updateMessageAsRead(long id) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        updateById(MESSAGES, id, values);
    }

    private static NotificationMessage messageFromCursor(Cursor c) {
        NotificationMessage message = new NotificationMessage();
        message.mDbId = c.getLong(c.getColumnIndex("_id"));
        message.mTitle = c.getString(c.getColumnIndex("title"));
        message.mMessage = c.getString(c.getColumnIndex("message"));
        message.mBookingRef = c.getString(c.getColumnIndex("bookingRef"));
        message.mTypePush = c.getInt(c.getColumnIndex("typePush"));
        message.mRead = c.getInt(c.getColumnIndex("isRead")) == 1;
        message.mDate = c.getLong(c.getColumnIndex("date"));
        message.driverName = c.getString(c.getColumnIndex("driverName"));
        message.licence = c.getString(c.getColumnIndex("licence"));
        message.totalFare = c.getString(c.getColumnIndex("totalFare"));
        message.amountTipped = c.getString(c.getColumnIndex("amountTipped"));
        message.rating = c.getFloat(c.getColumnIndex("rating"));
        return message;
    }
}
