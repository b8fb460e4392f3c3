/*
 * Robolectric tests that drive the booking screen from start to finish. Each test opens the screen
 * for a place, either from the map through bookingFromMap or from a saved home row through
 * bookingFromHome. It then works the wheels, dialogs and buttons with choose, passengers and the
 * harness helpers, and checks three things: what the test server recorded, what AmberDataHelper
 * stored, and which screen Screens.next reports as started. Server state such as a saved address,
 * a fully booked span or a stopped server is set up before the screen that uses it is opened. day
 * and time render dates in one dd/MM/yyyy HH:mm form, so a sent bookTime can be compared with the
 * expected slot as text.
 */
package uk.co.beldanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.beldanor.lib.PickupJobsTest.street;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BookingRecord;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.FullyBookedActivity;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;

/** Booking paid in cash, paid by a saved card, with a destination and fare, fully booked, refused. */
@Config(shadows = PickupJobsTest.StreetGeocoder.class)
public class BookingJobsTest extends AppHarness {

    @Before
    public void grantLocation() {
        // Grants fine location to the app before each test, so the map path can read the position
        // that locate sets.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A new user picks the point on the map where the phone is, Whitehall, and taps Book. */
    private Activity bookingFromMap() {
        Activity search = skipToHome();
        // The street, town and postcode given here are what the geocoder shadow named in @Config
        // returns. They come back in the sent pickup description, for example 12 Whitehall, London
        // SW1A 2ET once house number 12 is typed.
        street("Whitehall", "London", "SW1A 2ET");
        locate(51.5040, -0.1260);
        search.findViewById(R.id.btn_book).performClick();
        // The activity that the search screen started, which is the booking screen.
        return Screens.next(search);
    }

    /** The user turns a wheel to an item. */
    private static void choose(Activity booking, int wheel, int item) {
        ((WheelView) booking.findViewById(wheel)).setCurrentItem(item, true);
    }

    /** Picks a row of the passengers list; a group above 4 then gets the minibus question, answered "book a minibus". */
    private static void passengers(Activity booking, int row) {
        booking.findViewById(R.id.btn_passengers).performClick();
        // Idles so the list dialog is showing before getLatestDialog fetches it; the idle after
        // the tap does the same for the follow-up dialog.
        Screens.idleFor(300);
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Passes the row's view, and the row number as both position and id, as a tap on that row
        // would.
        rows.performItemClick(rows.getChildAt(row), row, row);
        Screens.idleFor(300);
        // Every row after the first is taken to bring the minibus question, which btn_no answers.
        // The tests read row 2 back as 6 passengers and row 4 as 8.
        if (row > 0) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        }
    }

    /**
     * Builds the expected slot text for a day counted from today. For example, day(1, "10:30") is
     * tomorrow's date as dd/MM/yyyy followed by 10:30. Calendar.add rolls over month and year
     * ends.
     */
    private static String day(int daysFromToday, String time) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(day.getTime()) + " " + time;
    }

    /**
     * Uses the same pattern as day, cut to the minute, so seconds in a sent bookTime do not affect
     * the comparison.
     */
    private static String time(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK).format(new Date(millis));
    }

    /** Drawn as on a phone, so that what the screen clips can be measured. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cashBookingFromTheMapNeedsTheHouseAndSendsTimeNoteAndPassengers() {
        Activity booking = bookingFromMap();
        // A point picked on the map carries no house number, so the house field is shown.
        assertTrue(shown(booking, R.id.rl_house_no));
        // Tapping Book with the house field empty sends nothing to the server. The field's
        // background changes instead, and the test identifies the new background by the resource
        // id it was created from.
        booking.findViewById(R.id.btn_book).performClick();
        Screens.idleFor(500);
        assertEquals(R.drawable.bg_etxt_amber_red,
                shadowOf(booking.findViewById(R.id.rl_house_no).getBackground()).getCreatedFromResId());
        assertTrue(server.bookings().isEmpty() && server.refusedBookings().isEmpty());
        type(booking, R.id.etxt_house_no, "12");
        // Day item 1 is tomorrow and hour item 10 is 10. Minute item 6 gives :30 as asserted
        // below, so the minute wheel steps by 5 (6 × 5 = 30).
        choose(booking, R.id.day, 1);
        choose(booking, R.id.hour, 10);
        choose(booking, R.id.mins, 6);
        booking.findViewById(R.id.btn_note).performClick();
        type(booking, R.id.etxt_notes, "Ring the top bell");
        booking.findViewById(R.id.ly_done).performClick();
        // Row 2 means 6 passengers; the next line and the sent record both check this.
        passengers(booking, 2);
        assertEquals("6", text(booking, R.id.numPassengers));
        // NATIVE graphics mode lays the views out for real. getGlobalVisibleRect then reports the
        // part left after clipping, and the count counts as unclipped only when that height equals
        // the view's full height.
        Screens.idleFor(100);
        View number = booking.findViewById(R.id.numPassengers);
        Rect shown = new Rect();
        assertTrue("the passenger count is clipped", number.getGlobalVisibleRect(shown) && shown.height() == number.getHeight());

        booking.findViewById(R.id.btn_book).performClick();
        Activity completion = Screens.next(booking);
        assertEquals(CompletionActivity.class, completion.getClass());
        BookingRecord sent = server.bookings().get(0);
        assertEquals("12 Whitehall, London SW1A 2ET", sent.pickupDescription);
        assertEquals(day(1, "10:30"), time(sent.bookTime));
        assertEquals("Ring the top bell", sent.note);
        assertEquals(6, sent.passengers);
        // A cash booking goes out with no card id and is stored with paymentType -1.
        assertEquals(null, sent.cardId);
        assertEquals(-1, AmberDataHelper.getBookingByReference(sent.reference).paymentType);
        assertEquals("12", AmberDataHelper.getPlaceFromDatabase(1).house);
        assertEquals(sent.customerReference, text(completion, R.id.txt_completion_reference));
        // The booking screen finishes once the completion screen has started.
        assertTrue(booking.isFinishing());
    }

    /** The user's saved place (from the server on confirming), tapped on the home screen. */
    private Activity bookingFromHome(String description, double latitude, double longitude) {
        // The address is put on the server before skipToHome, so it becomes row 0 of the home list
        // that tapRow taps.
        server.addSavedAddress(PHONE, description, latitude, longitude);
        Activity home = skipToHome();
        tapRow(home.findViewById(android.R.id.list), 0);
        return Screens.next(home);
    }

    /** A card as the card screens store it once the gateway has registered it. */
    private static Card savedCard(String cardId, String name, String lastFour) {
        Card card = new Card();
        card.cardId = cardId;
        card.cardName = name;
        card.cardLastfour = lastFour;
        card.endDate = "1239";
        card.email = "ada@example.com";
        // An ABSOLUTE charge of 0.5 is what the pay-by-card dialog later shows as + 50p service
        // charge.
        card.serviceCharge = "0.5";
        card.serviceChargeType = "ABSOLUTE";
        // Written straight to the local card table. The tests insert cards after the booking
        // screen is already open and still get the card panel after Book.
        AmberDataHelper.insertCard(card);
        return card;
    }

    @Test
    public void cardBookingChargesTheCardShownAfterAChangeAndACancel() {
        Activity booking = bookingFromHome("Baker Street, London NW1", 51.5226, -0.1571);
        Card first = savedCard("card-1001", "Visa Debit", "4242");
        Card second = savedCard("card-1002", "Visa Credit", "1881");
        booking.findViewById(R.id.btn_book).performClick();
        // Gives the card panel time to replace the normal pay layout.
        Screens.idleFor(1500);
        assertTrue(shown(booking, R.id.lyPayByCard));
        // The test does not fix which of the two cards appears first; it only requires change to
        // show a different one.
        String shownFirst = text(booking, R.id.nameCard);
        booking.findViewById(R.id.change).performClick();
        String shownNext = text(booking, R.id.nameCard);
        assertFalse(shownFirst.equals(shownNext));
        click(booking, "Cancel");
        Screens.idleFor(1500);
        // Cancel brings back the normal pay layout.
        assertTrue(shown(booking, R.id.lyPayNormal));

        booking.findViewById(R.id.btn_book).performClick();
        Screens.idleFor(1500);
        // After a cancel, Book shows the first card again, not the one that change moved to.
        assertEquals(shownFirst, text(booking, R.id.nameCard));
        click(booking, "Pay by card");
        assertEquals("+ 50p service charge", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.exampleFareText))
                .getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Activity completion = Screens.next(booking);
        BookingRecord sent = server.bookings().get(0);
        // Maps the shown name back to its card, so the card's gateway id and its local _id can
        // both be checked.
        Card charged = shownFirst.equals(first.cardName) ? first : second;
        assertEquals(charged.cardId, sent.cardId);
        assertEquals("ada@example.com", sent.email);
        // The stored booking keeps the local row id, whereas the request carries the gateway
        // cardId.
        assertEquals(charged._id, AmberDataHelper.getBookingByReference(sent.reference).cardId);
        assertEquals(completion.getString(R.string.lb_paid_by_card), text(completion, R.id.txt_completion_payment));
    }

    @Test
    public void theFareEstimateOpensFromTheCardPanel() {
        Activity booking = bookingFromHome("Baker Street, London NW1", 51.5226, -0.1571);
        savedCard("card-1001", "Visa Debit", "4242");
        booking.findViewById(R.id.btn_book).performClick();
        Screens.idleFor(1500);
        assertTrue(shown(booking, R.id.lyPayByCard));
        // The fare estimate button still works while the card panel covers the normal layout.
        booking.findViewById(R.id.fareEstimateButton).performClick();
        assertEquals(DestinationActivity.class, Screens.next(booking).getClass());
    }

    @Test
    public void aScreenLeftOpenStillSendsAPickupNoSoonerThanTheWait() {
        Activity booking = bookingFromHome("Baker Street, London NW1", 51.5226, -0.1571);
        // The screen was opened half an hour ago: the earliest slot it offered then is past now.
        for (String field : new String[] {"mNow", "mCalendar"}) {
            Calendar opened = (Calendar) ((Calendar) ReflectionHelpers.getField(booking, field)).clone();
            opened.add(Calendar.MINUTE, -30);
            ReflectionHelpers.setField(booking, field, opened);
        }
        // Rounds the tap time down to the minute, for example 14:37:45 to 14:37:00, so a slot on
        // the tap's minute plus the wait still meets the bound.
        long tapped = System.currentTimeMillis() / 60000 * 60000;
        booking.findViewById(R.id.btn_book).performClick();
        Screens.next(booking);
        // Baker Street's wait is at least Central London's 4 minutes.
        assertTrue(time(server.bookings().get(0).bookTime), server.bookings().get(0).bookTime >= tapped + 4 * 60000);
    }

    @Test
    public void turningTheDayBackToTodayKeepsALaterSlot() {
        Activity booking = bookingFromHome("Baker Street, London NW1", 51.5226, -0.1571);
        // It is 14:37 on the booking screen; the user picks 14:50, first for tomorrow, then for today.
        Calendar now = Calendar.getInstance();
        // Sets only the hour and minute, so mNow stays on today's date at 14:37.
        now.set(Calendar.HOUR_OF_DAY, 14);
        now.set(Calendar.MINUTE, 37);
        ReflectionHelpers.setField(booking, "mNow", now);
        choose(booking, R.id.day, 1);
        choose(booking, R.id.hour, 14);
        // Minute item 10 is :50, in 5-minute steps, giving 14:50.
        choose(booking, R.id.mins, 10);
        choose(booking, R.id.day, 0);
        // Going back to today must leave the wheels on items 14 and 10, since 14:50 is still later
        // than the 14:37 set as now.
        assertEquals(14, ((WheelView) booking.findViewById(R.id.hour)).getCurrentItem());
        assertEquals(10, ((WheelView) booking.findViewById(R.id.mins)).getCurrentItem());
    }

    @Test
    public void cashAfterARefusedCardBookingIsSentAndStoredAsCash() {
        Activity booking = bookingFromHome("Baker Street, London NW1", 51.5226, -0.1571);
        savedCard("card-1001", "Visa Debit", "4242");
        // Row 5 is a group above 4, so the minibus question is answered as well.
        passengers(booking, 5);
        booking.findViewById(R.id.btn_book).performClick();
        Screens.idleFor(1500);
        click(booking, "Pay by card");
        // Pay by card brings up two dialogs, confirmed with btn_yes and then btn_ok, before the
        // request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(ErrorActivity.class, Screens.next(booking).getClass());
        // The refused request is kept as raw JSON text. The regex pulls out the cardId value, so
        // ..."cardId":"card-1001"... yields card-1001.
        assertEquals("card-1001", server.refusedBookings().get(0).request.replaceAll(".*\"cardId\":\"([^\"]*)\".*", "$1"));

        // Still on the same booking screen, the count changes to row 4 and the user pays cash this
        // time.
        passengers(booking, 4);
        click(booking, "Pay the driver in cash");
        Activity completion = Screens.next(booking);
        BookingRecord sent = server.bookings().get(0);
        assertEquals(8, sent.passengers);
        assertEquals(null, sent.cardId);
        assertEquals(-1, AmberDataHelper.getBookingByReference(sent.reference).paymentType);
        assertEquals(completion.getString(R.string.lb_paid_by_cash), text(completion, R.id.txt_completion_payment));
    }

    @Test
    public void aRefusedBookingShowsTheReasonAndCallsTheOffice() {
        Activity booking = bookingFromHome("Oxford Road, Manchester M1", 53.4740, -2.2410);
        booking.findViewById(R.id.btn_book).performClick();
        Activity error = Screens.next(booking);
        assertEquals(ErrorActivity.class, error.getClass());
        // The error screen shows the server's refusal reason as it was sent.
        assertEquals(server.refusedBookings().get(0).reason, text(error, R.id.txt_error_message));
        assertTrue(server.bookings().isEmpty());

        error.findViewById(R.id.btn_error_call_us).performClick();
        // Hands the error screen's result back to the booking screen, which then starts the dial
        // intent.
        returnResult(error, booking);
        Intent call = Screens.nextStarted(booking);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + booking.getString(R.string.call_support_number), call.getDataString());
    }

    @Test
    public void aFullyBookedTimeOpensTheNearestBookableTime() {
        // Three hours from now, rounded down to the minute so it matches the minute-only pattern
        // used below. For example, a now of 14:37:45 gives 17:37.
        long end = System.currentTimeMillis() / 60000 * 60000 + 3 * 3600000L;
        // The span starts an hour ago, so it covers now, and runs until end.
        server.addFullyBooked("1", System.currentTimeMillis() - 3600000L, end);
        Activity booking = bookingFromHome("Baker Street, London NW1", 51.5226, -0.1571);
        // Under a fully booked span, the wait hint is shown.
        assertTrue(shown(booking, R.id.txt_wait_hint));
        booking.findViewById(R.id.btn_book).performClick();
        Activity fullyBooked = Screens.next(booking);
        assertEquals(FullyBookedActivity.class, fullyBooked.getClass());
        // The nearest bookable time offered is the end of the span, written as EEE d MMM, HH:mm.
        assertTrue(text(fullyBooked, R.id.txt_nearest_time),
                text(fullyBooked, R.id.txt_nearest_time).contains(new SimpleDateFormat("EEE d MMM, HH:mm", Locale.UK).format(new Date(end))));
        assertTrue(server.bookings().isEmpty() && server.refusedBookings().isEmpty());
    }

    @Test
    public void aDestinationGetsAFareEstimateThatIsBookedWithIt() {
        Activity booking = bookingFromHome("Baker Street, London NW1", 51.5226, -0.1571);
        booking.findViewById(R.id.fareEstimateButton).performClick();
        Activity destination = Screens.next(booking);
        type(destination, R.id.etxt_destination, "waterloo station");
        click(destination, "Search");
        Screens.idleFor(1000);
        tapRow(destination.findViewById(R.id.lv_destinations), 0);
        // Waits up to 5 s for the destination screen to finish after the row tap, then passes its
        // result back.
        Screens.idleUntil(destination::isFinishing, 5000);
        returnResult(destination, booking);
        String fare = text(booking, R.id.txt_fare);
        // A range such as £12.40 - £15.80.
        assertTrue(fare, fare.matches("£\\d+\\.\\d\\d - £\\d+\\.\\d\\d"));
        assertEquals("Waterloo Station, Waterloo Road", text(booking, R.id.txt_destination));

        booking.findViewById(R.id.btn_book).performClick();
        Activity completion = Screens.next(booking);
        BookingRecord sent = server.bookings().get(0);
        // The sent description has the postcode part added after the text that the screen shows.
        assertEquals("Waterloo Station, Waterloo Road London SE1 8SW", sent.destDescription);
        assertEquals(51.5031, sent.destLatitude, 1e-9);
        assertEquals(fare, text(completion, R.id.txt_completion_fare));
    }

    @Test
    public void offlineTheTimerStopsAndBookingSaysThereIsNoNetwork() {
        server.addSavedAddress(PHONE, "Baker Street, London NW1", 51.5226, -0.1571);
        Activity home = skipToHome();
        // The server stops after home is shown but before the booking screen opens, so the booking
        // screen's first request finds no network.
        server.stop();
        tapRow(home.findViewById(android.R.id.list), 0);
        Activity booking = Screens.next(home);
        Screens.idleFor(1000);
        assertEquals(booking.getString(R.string.msg_newtwork_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(booking, R.id.txt_wait_hint));
        // The car wait timer has not been left spinning.
        assertFalse(wheel(booking, R.id.timer_wait_car).endsWith("spinning"));

        // Clears the earlier toast, so the check below can only pass on a toast raised by the Book
        // tap.
        ShadowToast.reset();
        booking.findViewById(R.id.btn_book).performClick();
        Screens.idleFor(1500);
        assertEquals(booking.getString(R.string.msg_newtwork_unavailable), ShadowToast.getTextOfLatestToast());
        // No dialog is left showing and no screen is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, Screens.nextStarted(booking));
    }
}
