package uk.co.beldanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.beldanor.lib.PickupJobsTest.click;
import static uk.co.beldanor.lib.PickupJobsTest.locate;
import static uk.co.beldanor.lib.PickupJobsTest.requests;
import static uk.co.beldanor.lib.PickupJobsTest.shown;
import static uk.co.beldanor.lib.PickupJobsTest.skipToHome;
import static uk.co.beldanor.lib.PickupJobsTest.street;
import static uk.co.beldanor.lib.PickupJobsTest.text;
import static uk.co.beldanor.lib.PickupJobsTest.wheel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BookingRecord;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.entities.Booking;

/** J12 book paying cash, J13 pay by a saved card, J14 destination and fare, J15 fully booked, J16 refused. */
@Config(shadows = PickupJobsTest.StreetGeocoder.class)
public class BookingJobsTest extends AppHarness {

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A new user picks the point on the map where the phone is, Whitehall, and taps Book. */
    private Activity bookingFromMap() {
        Activity search = skipToHome(this);
        street("Whitehall", "London", "SW1A 2ET");
        locate(51.5040, -0.1260);
        search.findViewById(R.id.btn_book).performClick();
        return next(search);
    }

    /** Opens the screen that {@code from} starts next, waiting for it up to 5 s. */
    private static Activity next(Activity from) {
        Intent[] next = new Intent[1];
        assertTrue("nothing started by " + from, Screens.idleUntil(() -> (next[0] = Screens.nextStarted(from)) != null, 5000));
        Activity opened = Screens.open(next[0]);
        Screens.idleFor(500);
        return opened;
    }

    private static void choose(WheelView wheel, int item) {
        wheel.setCurrentItem(item, true);
    }

    /** Picks a row of the passengers list; a group above 4 then gets the minibus question, answered "book a minibus". */
    private static void passengers(Activity booking, int row) {
        booking.findViewById(R.id.btn_passengers).performClick();
        Screens.idleFor(300);
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        rows.performItemClick(rows.getChildAt(row), row, row);
        Screens.idleFor(300);
        if (row > 0) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        }
    }

    private static String day(int daysFromToday, String time) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(day.getTime()) + " " + time;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK).format(new Date(millis));
    }

    @Test
    public void cashBookingFromTheMapWithHouseTimeNoteAndPassengersIsSentStoredAndConfirmed() {
        Activity booking = bookingFromMap();
        assertTrue(shown(booking, R.id.rl_house_no));
        type(booking, R.id.etxt_house_no, "12");
        choose(booking.findViewById(R.id.day), 1);
        choose(booking.findViewById(R.id.hour), 10);
        choose(booking.findViewById(R.id.mins), 6);
        booking.findViewById(R.id.btn_note).performClick();
        type(booking, R.id.etxt_notes, "Ring the top bell");
        booking.findViewById(R.id.ly_done).performClick();
        passengers(booking, 2);
        assertEquals("6", text(booking, R.id.numPassengers));

        booking.findViewById(R.id.btn_book).performClick();
        Activity completion = next(booking);
        assertEquals(CompletionActivity.class, completion.getClass());
        BookingRecord sent = server.bookings().get(0);
        assertEquals("12 Whitehall, London SW1A 2ET", sent.pickupDescription);
        assertEquals(day(1, "10:30"), time(sent.bookTime));
        assertEquals("Ring the top bell", sent.note);
        assertEquals(6, sent.passengers);
        assertEquals(null, sent.cardId);
        Booking stored = AmberDataHelper.getBookingByReference(sent.reference);
        assertEquals(-1, stored.paymentType);
        try (Cursor place = DataBaseHelper.getDB().query("location", null, "house = ?", new String[] {"12"}, null, null, null)) {
            assertEquals(1, place.getCount());
        }
        assertEquals(sent.customerReference, text(completion, R.id.txt_completion_reference));
        assertTrue(booking.isFinishing());
    }
}
