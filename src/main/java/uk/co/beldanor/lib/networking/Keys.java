/*
 * Field names and fixed values that the networking code shares as interface constants.
 */
package uk.co.beldanor.lib.networking;

import com.google.android.gcm.GCMRegistrar;

import uk.co.beldanor.lib.app.AmberApp;

public interface Keys {
    String KEY_ID = "_id";
    String KEY_DESCRIPTION = "description";
    String KEY_COUNT = "count";
    String KEY_TELEPHONE = "telephone";
    String KEY_NAME = "name";
    String KEY_U = "u";
    String KEY_P = "p";
    String KEY_EMAIL = "email";
    String KEY_MESSAGE = "m";
    String KEY_CARD_TYPE = "cardType";
    String KEY_CARD_NAME = "cardName";
    String KEY_CARD_LAST_FOUR = "cardLastfour";
    String KEY_CARD_ID = "cardId";
    String KEY_TAXI_COMPANY_ID = "taxiCompanyId";
    String KEY_TOKEN = "cardToken";
    String KEY_FIND_PICK_UP = "findPickup";
    String KEY_HOUSE = "house";
    String KEY_HOUSE_REQUIRED = "houseRequired";
    String KEY_LAST_USED = "lastUsed";
    String KEY_LONGITUDE = "longitude";
    String KEY_LATITUDE = "latitude";
    String KEY_PICKUP_LONGITUDE = "pickupLongitude";
    String KEY_PICKUP_LATITUDE = "pickupLatitude";
    String KEY_REFERENCE = "reference";
    String KEY_UUID = "uuid";
    String KEY_SERVICE_CHARGE = "serviceCharge";
    String KEY_SERVICE_CHARGE_TYPE = "serviceChargeType";
    String KEY_TELE_ATLAS_ID = "teleAtlasId";
    String KEY_END_DATE = "endDate";
    String KEY_SMS_TELEPHONE = "t";
    String KEY_BOOK_PICKUP_ID = "bookPickupId";
    String KEY_BOOK_CUSTOMER_REF = "bookCustomerReference";
    String KEY_BOOK_POST_CODE_TAXI_COMPANY_ID = "bookPostCodeTaxiCompanyId";
    /**
     * Unlike the literals, this value is computed once, when Keys is first initialised. It calls
     * GCMRegistrar with the application instance, so AmberApp.getInstance() must already be set by
     * then, and a registration id obtained later is not picked up.
     */
    String VALUE_NOTIFICATION_DEV_ID = GCMRegistrar.getRegistrationId(AmberApp.getInstance());
    String VALUE_OS = "0";
}
