/*
 * Defines the four tables of the amber.db SQLite file and hands out one shared writable
 * connection, which AmberDataHelper fetches through getDB for each query. The first getDB call
 * opens the file, and when it does not exist yet SQLiteOpenHelper runs onCreate to build every
 * table. The table-name constants are the strings AmberDataHelper puts into its queries.
 */
package uk.co.beldanor.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import uk.co.beldanor.lib.app.AmberApp;

/**
 * The app's SQLite store: saved places (location), bookings, payment cards and push messages.
 * Column names follow the field names of LocationDetails, Booking, Card and NotificationMessage.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "amber.db";
    /**
     * SQLiteOpenHelper stores this number in the file and, when a build with a higher number opens
     * it, calls onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_LOCATION = "location";
    public static final String TABLE_BOOKINGS = "bookings";
    public static final String TABLE_CARDS = "cards";
    public static final String TABLE_MESSAGES = "messages";

    /**
     * AmberDataHelper matches places with IFNULL, so a null and an empty description or house
     * count as the same; count starts at 1 for a place booked from and at 0 for an address
     * received from the server.
     */
    private static final String CREATE_LOCATION = "CREATE TABLE " + TABLE_LOCATION + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "description TEXT, "
            + "house TEXT, "
            + "houseRequired INTEGER NOT NULL DEFAULT 0, "
            + "latitude REAL NOT NULL DEFAULT 0, "
            + "longitude REAL NOT NULL DEFAULT 0, "
            + "count INTEGER NOT NULL DEFAULT 0, "
            + "lastUsed TEXT, "
            + "teleAtlasId INTEGER NOT NULL DEFAULT -1, "
            + "bookPickupId INTEGER NOT NULL DEFAULT -1)";

    /**
     * bookingTime is in milliseconds, since getActiveBookings compares it with
     * System.currentTimeMillis() minus the live window; locationId holds -1 when the pickup
     * matched no saved place.
     */
    private static final String CREATE_BOOKINGS = "CREATE TABLE " + TABLE_BOOKINGS + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "address TEXT, "
            + "postCode TEXT, "
            + "bookCustomerReference TEXT, "
            + "reference TEXT, "
            + "bookingTime INTEGER NOT NULL DEFAULT 0, "
            + "vehicleRegistration TEXT, "
            + "isCanceled INTEGER NOT NULL DEFAULT 0, "
            + "numberOfPassengers INTEGER NOT NULL DEFAULT 0, "
            + "pickupLatitude REAL NOT NULL DEFAULT 0, "
            + "pickupLongitude REAL NOT NULL DEFAULT 0, "
            + "destinationLatitude REAL NOT NULL DEFAULT 0, "
            + "destinationLongitude REAL NOT NULL DEFAULT 0, "
            + "destinationAddress TEXT, "
            + "destinationPostcode TEXT, "
            + "fareEstimate TEXT, "
            + "paymentType INTEGER NOT NULL DEFAULT -1, "
            + "cardId INTEGER NOT NULL DEFAULT -1, "
            + "vehicleType TEXT, "
            + "driverName TEXT, "
            + "licence TEXT, "
            + "totalFare TEXT, "
            + "minutesWaiting TEXT, "
            + "waitingFare TEXT, "
            + "amountTipped TEXT, "
            + "rating REAL NOT NULL DEFAULT 0, "
            + "status INTEGER NOT NULL DEFAULT 0, "
            + "locationId INTEGER NOT NULL DEFAULT -1)";

    /**
     * lastUsed stays 0 until updateCard writes the current time, so a card never used sorts after
     * used ones in getCardsLastUsed.
     */
    private static final String CREATE_CARDS = "CREATE TABLE " + TABLE_CARDS + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "cardLastfour TEXT, "
            + "endDate TEXT, "
            + "cardToken TEXT, "
            + "cardType INTEGER NOT NULL DEFAULT 0, "
            + "cardName TEXT, "
            + "cardId TEXT, "
            + "email TEXT, "
            + "serviceCharge TEXT, "
            + "serviceChargeType TEXT, "
            + "lastUsed INTEGER NOT NULL DEFAULT 0)";

    /**
     * AUTOINCREMENT keeps ids rising, so ordering by _id DESC lists the newest message first.
     */
    private static final String CREATE_MESSAGES = "CREATE TABLE " + TABLE_MESSAGES + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "title TEXT, "
            + "message TEXT, "
            + "bookingRef TEXT, "
            + "typePush INTEGER NOT NULL DEFAULT 0, "
            + "isRead INTEGER NOT NULL DEFAULT 0, "
            + "date INTEGER NOT NULL DEFAULT 0, "
            + "driverName TEXT, "
            + "licence TEXT, "
            + "totalFare TEXT, "
            + "amountTipped TEXT, "
            + "rating REAL NOT NULL DEFAULT 0)";

    private static DataBaseHelper sHelper;
    /**
     * The Application the helper was built with, so getDB can tell when AmberApp.getInstance()
     * returns a different one.
     */
    private static AmberApp sHelperApp;

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The open database of the running app. One helper, and so one connection, is shared by all
     * threads; it is made again only when the Application itself is a new one.
     */
    public static synchronized SQLiteDatabase getDB() {
        AmberApp app = AmberApp.getInstance();
        if (sHelper == null || sHelperApp != app) {
            sHelper = new DataBaseHelper(app);
            sHelperApp = app;
        }
        // After the first call this returns the already open connection; the first call opens or
        // creates the file.
        return sHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when amber.db does not exist yet, so editing these CREATE strings changes
        // nothing on installs that already have the file.
        db.execSQL(CREATE_LOCATION);
        db.execSQL(CREATE_BOOKINGS);
        db.execSQL(CREATE_CARDS);
        db.execSQL(CREATE_MESSAGES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
