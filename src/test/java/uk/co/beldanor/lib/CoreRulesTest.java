/*
 * Checks, under Robolectric, rules the app's classes keep: when Settings treats a JWT access token
 * as valid and how it takes a new one from a refresh reply, how ZoneInfo joins fully booked
 * intervals and finds the next bookable time, and how AmberDataHelper counts repeated places and
 * picks the unread tip message. Each test works straight on the app's static accessors and its
 * database, with no server.
 */
package uk.co.beldanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.util.Base64;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.utils.ZoneInfo;

/** The rules the jobs rest on: token validity, fully booked intervals, the store's queries. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Builds a three-part token whose middle part is the payload in URL-safe Base64 without
     * padding or line breaks; the first and last parts are single letters, so only the payload
     * decides each result.
     */
    private static String jwt(String payload) {
        return "h." + Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s";
    }

    @Test
    public void accessTokenIsValidOnlyUntilItsExpiryAndIsTakenFromTheRefreshReply() throws Exception {
        Settings settings = AmberApp.getSettings();
        // The exp claim is in seconds, so the clock is divided by 1000; an expiry 600 seconds
        // ahead must pass, one second ago must fail, and a payload with no exp or text without
        // dots must fail too.
        long now = System.currentTimeMillis() / 1000;
        String fresh = jwt("{\"exp\":" + (now + 600) + "}");
        assertTrue(settings.isJWTValid(fresh));
        assertFalse(settings.isJWTValid(jwt("{\"exp\":" + (now - 1) + "}")));
        assertFalse(settings.isJWTValid(jwt("{\"sub\":\"x\"}")));
        assertFalse(settings.isJWTValid("not-a-token"));
        assertFalse(settings.isJWTValid(""));

        settings.setRefreshToken("old-refresh");
        // A 200 reply whose JSON body holds only accessToken: the access token is replaced, while
        // the refresh token set just before is kept.
        Response reply = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/api/authenticate").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"accessToken\":\"" + fresh + "\"}")).build();
        settings.setAccessTokenFromResponse(reply);
        assertEquals(fresh, settings.getAccessToken());
        assertEquals("old-refresh", settings.getRefreshToken());
    }

    @Test
    public void fullyBookedIntervalsJoinAndEndAtTheNearestBookableTime() {
        ZoneInfo zone = new ZoneInfo();
        assertEquals(-1, zone.waitTime);
        // The intervals come unsorted with an unparsable entry; 1000-2000 and 2000-3000 must act
        // as one span from 1000 up to but not including 3000, and "bad" is skipped. So 1500 moves
        // to 3000, the span's end, while the free time 4000 is returned as it is.
        zone.setFBIntervals("5000-6000,1000-2000,2000-3000,bad");
        assertTrue(zone.isInFlullyBookedZone(1000));
        assertTrue(zone.isInFlullyBookedZone(2500));
        assertFalse(zone.isInFlullyBookedZone(3000));
        assertFalse(zone.isInFlullyBookedZone(4000));
        assertEquals(3000, zone.getNearestAvailableBookTime(1500));
        assertEquals(4000, zone.getNearestAvailableBookTime(4000));
        assertEquals(500, zone.getNearestFBBTimeInterval(5500));
        // An empty list clears the intervals set before.
        zone.setFBIntervals("");
        assertFalse(zone.isInFlullyBookedZone(5500));
    }

    @Test
    public void aPlaceBookedAgainCountsUpAndAnotherHouseIsAnotherPlace() {
        LocationDetails place = new LocationDetails();
        place.description = "10 Downing Street, SW1A 2AA";
        place.house = "10";
        place.latitude = 51.5034;
        place.longitude = -0.1276;
        // The same place saved twice raises one row's count to 2; changing only the house makes a
        // second row with count 1, and ordering by house puts "10" first.
        AmberDataHelper.addOrUpdateLocation(place);
        AmberDataHelper.addOrUpdateLocation(place);
        place.house = "11";
        AmberDataHelper.addOrUpdateLocation(place);
        Cursor c = DataBaseHelper.getDB().rawQuery("SELECT house, count FROM location ORDER BY house", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(2, c.getInt(1));
        c.moveToNext();
        assertEquals(1, c.getInt(1));
        c.close();
    }

    @Test
    public void theUnopenedTipMessageIsTheNewestUnreadOne() {
        NotificationMessage tip = new NotificationMessage();
        // Two tips for one booking plus a message of another type; the newest unread tip is
        // returned, then the older once the newer is read, and null once both are read.
        tip.mTypePush = NotificationMessage.TYPE_TIP_DRIVER;
        tip.mBookingRef = "R1";
        long first = AmberDataHelper.insertMessage(tip);
        long second = AmberDataHelper.insertMessage(tip);
        NotificationMessage other = new NotificationMessage();
        other.mTypePush = 2;
        AmberDataHelper.insertMessage(other);
        assertEquals(second, AmberDataHelper.getMessageTipNotOpened().mDbId);
        AmberDataHelper.updateMessageAsRead(second);
        assertEquals(first, AmberDataHelper.getMessageTipNotOpened().mDbId);
        AmberDataHelper.updateMessageAsRead(first);
        assertNull(AmberDataHelper.getMessageTipNotOpened());
    }
}
