package uk.co.beldanor.lib.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Response;

import uk.co.beldanor.lib.R;

/**
 * App-wide settings kept in one SharedPreferences file: the session (tokens, signed-in and
 * waiting-for-code flags), the user's details, the install uuid and the card and popup flags.
 * String getters never return null; a missing value reads as "". Where two method names reach
 * one value (setUserMail/getEmail, setSignedInd/isSignedIn) they share one key.
 */
public class Settings {

    private static final String PREFS_NAME = "amber_settings";

    private static final String KEY_SIGNED_IN = "signedIn";
    private static final String KEY_WAITING_FOR_CODE = "waitingForCode";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";
    private static final String KEY_LATEST_APP_VERSION = "latestAppVersion";
    private static final String KEY_TAXI_COMPANY_ID = "taxiCompanyId";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_CARD_EXPIRATION_DATE = "cardExpirationDate";
    private static final String KEY_EXPIRED_CARD = "expiredCard";
    private static final String KEY_CARD_FIRST_LAUNCH = "cardFirstLaunch";
    private static final String KEY_CARD_FIRST_PAY = "cardFirstPay";
    private static final String KEY_CARD_SERVICE_CHARGE_UPDATED = "cardServiceChargeUpdated";
    private static final String KEY_AIRPORT_POPUP_DISPLAYED = "airportPopupDisplayed";
    private static final String KEY_ASKED_FOR_LOCATION_PERMISSION = "askedForLocationPermission";
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_EMAIL = "email";

    /**
     * The project number of the app's Google API project, the sender GCM registers for.
     */
    private static final String GCM_SENDER_ID = "428715906312";

    /**
     * The server's Date header format (RFC 1123), e.g. "Tue, 15 Nov 1994 08:12:31 GMT".
     */
    private static final String HTTP_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private final AmberApp mApp;
    private final SharedPreferences mPrefs;

    public Settings(AmberApp app) {
        mApp = app;
        mPrefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // session

    public boolean isSignedIn() {
        return mPrefs.getBoolean(KEY_SIGNED_IN, false);
    }

    public void setSignedInd(boolean signedIn) {
        mPrefs.edit().putBoolean(KEY_SIGNED_IN, signedIn).apply();
    }

    public boolean isWaitingForCode() {
        return mPrefs.getBoolean(KEY_WAITING_FOR_CODE, false);
    }

    public void setWaitingForCode(boolean waitingForCode) {
        mPrefs.edit().putBoolean(KEY_WAITING_FOR_CODE, waitingForCode).apply();
    }

    public String getAccessToken() {
        return mPrefs.getString(KEY_ACCESS_TOKEN, "");
    }

    public void setAccessToken(String accessToken) {
        mPrefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public String getRefreshToken() {
        return mPrefs.getString(KEY_REFRESH_TOKEN, "");
    }

    public void setRefreshToken(String refreshToken) {
        mPrefs.edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    /**
     * Reads the body of a successful api/authenticate reply, JSON with "accessToken" and, when the
     * server rotates it, "refreshToken". The body can be read only once. A body without an access
     * token throws, and the caller keeps the old tokens.
     */
    public void setAccessTokenFromResponse(Response response) throws Exception {
        JSONObject json = new JSONObject(response.body().string());
        setAccessToken(json.getString("accessToken"));
        if (json.has("refreshToken") && !json.isNull("refreshToken")) {
            setRefreshToken(json.getString("refreshToken"));
        }
    }

    /**
     * True when the token's payload (the middle, base64url part) holds an "exp" (seconds since the
     * epoch) that is still ahead. The signature is the server's to check. Anything malformed,
     * including "" and null, gives false.
     */
    public boolean isJWTValid(String token) {
        try {
            String[] parts = token.split("\\.");
            if (parts.length != 3) {
                return false;
            }
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JSONObject json = new JSONObject(new String(payload, "UTF-8"));
            long exp = json.getLong("exp");
            return exp * 1000L > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    // app and device

    public String getLatestAppVersion() {
        return mPrefs.getString(KEY_LATEST_APP_VERSION, "");
    }

    public void setLatestAppVersion(String version) {
        mPrefs.edit().putString(KEY_LATEST_APP_VERSION, version).apply();
    }

    public String getGCMSender() {
        return GCM_SENDER_ID;
    }

    /**
     * The stored company id, or the app's own R.string.taxi_company_id until one is stored.
     */
    public String getTaxiCompanyId() {
        return mPrefs.getString(KEY_TAXI_COMPANY_ID, mApp.getString(R.string.taxi_company_id));
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        mPrefs.edit().putString(KEY_TAXI_COMPANY_ID, taxiCompanyId).apply();
    }

    /**
     * The id of this install, made on first use and kept from then on.
     */
    public synchronized String obtainUuid() {
        String uuid = mPrefs.getString(KEY_UUID, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            mPrefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    public String getRunningOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // cards

    /**
     * Stores the server's current date as sent in its Date header (RFC 1123). Null or "" means it
     * could not be fetched.
     */
    public void setCardExpirationDate(String httpDate) {
        mPrefs.edit().putString(KEY_CARD_EXPIRATION_DATE, httpDate).apply();
    }

    /**
     * The date cards are checked against: the stored server date, or the device's clock when no
     * server date could be read.
     */
    public Date getCardExpirationDate() {
        String httpDate = mPrefs.getString(KEY_CARD_EXPIRATION_DATE, "");
        SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE_FORMAT, Locale.US);
        try {
            return format.parse(httpDate);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * The id of the expired card handed to the home screen at start-up, -1 for none.
     */
    public void setExpiredCard(long cardId) {
        mPrefs.edit().putLong(KEY_EXPIRED_CARD, cardId).apply();
    }

    /**
     * True until the card onboarding has been shown.
     */
    public boolean getCardFirstLaunch() {
        return mPrefs.getBoolean(KEY_CARD_FIRST_LAUNCH, true);
    }

    public void setCardFirstLaunch(boolean firstLaunch) {
        mPrefs.edit().putBoolean(KEY_CARD_FIRST_LAUNCH, firstLaunch).apply();
    }

    /**
     * True until the first payment by card, while the first-pay notice is still due.
     */
    public boolean getCardFirstPay() {
        return mPrefs.getBoolean(KEY_CARD_FIRST_PAY, true);
    }

    public void setCardFirstPay(boolean firstPay) {
        mPrefs.edit().putBoolean(KEY_CARD_FIRST_PAY, firstPay).apply();
    }

    /**
     * True after a card's service charge changed, until the notice about it has been shown.
     */
    public boolean getCardServiceChargeUpdated() {
        return mPrefs.getBoolean(KEY_CARD_SERVICE_CHARGE_UPDATED, false);
    }

    public void setCardServiceChargeUpdated(boolean updated) {
        mPrefs.edit().putBoolean(KEY_CARD_SERVICE_CHARGE_UPDATED, updated).apply();
    }

    // screens

    public boolean getAirportPopupDisplayed() {
        return mPrefs.getBoolean(KEY_AIRPORT_POPUP_DISPLAYED, false);
    }

    public void setAirportPopupDisplayed(boolean displayed) {
        mPrefs.edit().putBoolean(KEY_AIRPORT_POPUP_DISPLAYED, displayed).apply();
    }

    public boolean hasAskedForLocationPermission() {
        return mPrefs.getBoolean(KEY_ASKED_FOR_LOCATION_PERMISSION, false);
    }

    public void setAskedForLocationPermission(boolean asked) {
        mPrefs.edit().putBoolean(KEY_ASKED_FOR_LOCATION_PERMISSION, asked).apply();
    }

    // user details

    public String getPhoneNumber() {
        return mPrefs.getString(KEY_PHONE_NUMBER, "");
    }

    public void setPhoneNumber(String phoneNumber) {
        mPrefs.edit().putString(KEY_PHONE_NUMBER, phoneNumber).apply();
    }

    public String getUserName() {
        return mPrefs.getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        mPrefs.edit().putString(KEY_USER_NAME, userName).apply();
    }

    public String getEmail() {
        return mPrefs.getString(KEY_EMAIL, "");
    }

    public void setUserMail(String email) {
        mPrefs.edit().putString(KEY_EMAIL, email).apply();
    }
}
