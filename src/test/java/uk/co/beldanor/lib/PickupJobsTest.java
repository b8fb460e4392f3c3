package uk.co.beldanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.dialog.DialogHelpers;

/** Home, the pickup on the map, the pickup searched by text. */
@Config(shadows = PickupJobsTest.StreetGeocoder.class)
public class PickupJobsTest extends AppHarness {

    /**
     * Robolectric's Geocoder answers per instance, and the app makes one per lookup: this one answers them all,
     * with no list while the answer is null.
     */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        static volatile Address sAnswer;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return sAnswer == null ? null : new ArrayList<>(Arrays.asList(sAnswer));
        }
    }

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        street("Parliament Street", "London", "SW1A 2NH");
    }

    static void street(String thoroughfare, String locality, String postcode) {
        Address address = new Address(Locale.UK);
        address.setThoroughfare(thoroughfare);
        address.setLocality(locality);
        address.setPostalCode(postcode);
        StreetGeocoder.sAnswer = address;
    }

    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.row_location_title)).getText().toString());
        }
        return titles;
    }

    private static LocationDetails bookingPlace(Activity from) {
        Intent next = Screens.nextStarted(from);
        assertEquals(BookingActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("location_item");
    }

    @Test
    public void homeListsSavedPlacesNearestFirstWithTheWaitDeletesAndBooks() {
        server.addSavedAddress(PHONE, "Baker Street, London NW1", 51.5226, -0.1571);
        server.addSavedAddress(PHONE, "Waterloo Station, Waterloo Road, London SE1 8SW", 51.5031, -0.1132);
        server.addSavedAddress(PHONE, "Tower of London, Tower Hill, London EC3N 4AB", 51.5081, -0.0759);
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(51.5080, -0.0800));

        Activity home = skipToHome();
        assertEquals(HomeActivity.class, home.getClass());
        ListView list = home.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Tower of London, Tower Hill", "Waterloo Station, Waterloo Road", "Baker Street"),
                rows(list));
        // Central London's minimum wait: 4 minutes, on a full ring.
        assertEquals("04", wheel(home, R.id.timer_average_wait));
        assertTrue(shown(home, R.id.ly_picker_bar));

        long waterloo = list.getItemIdAtPosition(1);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, waterloo);
        click(home, "Delete");
        Screens.idleFor(300);
        assertEquals(Arrays.asList("Tower of London, Tower Hill", "Baker Street"), rows(list));
        assertEquals(null, AmberDataHelper.getPlaceFromDatabase(waterloo));

        tapRow(list, 0);
        LocationDetails place = bookingPlace(home);
        assertEquals("Tower of London, Tower Hill, London EC3N 4AB", place.description);
        assertEquals(51.5081, place.latitude, 1e-9);
    }

    @Test
    public void homeWithoutAFixShowsAsapThenTheWaitOnceSearchHasFoundThePhone() {
        server.addSavedAddress(PHONE, "Baker Street, London NW1", 51.5226, -0.1571);
        Activity onboarding = signIn();
        click(onboarding, "Skip, I will pay cash");
        ActivityController<?> home = Screens.start(Screens.nextStarted(onboarding));
        Screens.idleFor(1000);
        assertTrue(shown(home.get(), R.id.ly_wait));
        assertFalse(shown(home.get(), R.id.ly_picker_bar));

        click(home.get(), "Book a taxi from somewhere else");
        home.pause().stop();
        ActivityController<?> search = Screens.start(Screens.nextStarted(home.get()));
        Screens.idleFor(1000);
        locate(51.5080, -0.0800);
        search.get().onBackPressed();
        search.pause().stop().destroy();
        home.restart().resume();
        Screens.idleFor(1500);
        assertFalse(shown(home.get(), R.id.ly_wait));
        assertTrue(shown(home.get(), R.id.ly_picker_bar));
        assertEquals("04", wheel(home.get(), R.id.timer_average_wait));
    }

    @Test
    public void mapPickupShowsTheStreetTheWaitAndTheCarsAndIsBooked() {
        AppCompatActivity search = (AppCompatActivity) skipToHome();
        assertEquals(SearchActivity.class, search.getClass());
        street("Whitehall", "London", "SW1A 2ET");
        locate(51.5040, -0.1260);
        assertEquals("Whitehall", text(search, R.id.txt_address));
        assertEquals("Whitehall, London, SW1A 2ET", text(search, R.id.lb_address));
        assertEquals("04", wheel(search, R.id.timer_wait_car));
        Object map = ReflectionHelpers.getField(search.getSupportFragmentManager().findFragmentById(R.id.map), "mMap");
        assertFalse("cars nearby", ((List<?>) ReflectionHelpers.getField(map, "mMarkers")).isEmpty());

        search.findViewById(R.id.btn_book).performClick();
        LocationDetails place = bookingPlace(search);
        assertEquals("Whitehall, London, SW1A 2ET", place.description);
        assertEquals(-0.1260, place.longitude, 1e-9);
        assertTrue(place.houseRequired);
    }

    @Test
    public void aPickupOutOfTheAreaCannotBeBooked() {
        Activity search = skipToHome();
        street("Oxford Road", "Manchester", "M1 7ED");
        locate(53.4740, -2.2410);
        assertEquals("Oxford Road", text(search, R.id.txt_address));
        assertTrue(shown(search, R.id.lbl_taxi_out));
        assertFalse(shown(search, R.id.timer_wait_car));
        assertFalse(search.findViewById(R.id.btn_book).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogHelpers.OutOfAreaDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnnamedPickupHoldsUpNoLaterLookupAndItsAnimationsEndWithTheScreen() {
        Activity search = skipToHome();
        StreetGeocoder.sAnswer = null;
        locate(51.5040, -0.1260);
        street("Whitehall", "London", "SW1A 2ET");
        drag(search.findViewById(R.id.map));
        assertTrue(Screens.idleUntil(() -> "Whitehall".equals(text(search, R.id.txt_address)), 5000));

        // Offline, a point with no name keeps the wait wheel and the "please wait" text turning until the screen goes.
        server.stop();
        StreetGeocoder.sAnswer = null;
        drag(search.findViewById(R.id.map));
        Screens.idleFor(1500);
        leave(search);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(search);
        Handler cycler = ReflectionHelpers.getField(search, "mHandler");
        Handler wheel = ReflectionHelpers.getField(search, "mHandlerWheel");
        assertFalse(cycler.hasCallbacks(ReflectionHelpers.getField(search, "mUpdateTimeTask")));
        assertFalse(wheel.hasCallbacks(ReflectionHelpers.getField(search, "mTimerAnimator")));
    }

    @Test
    public void aTouchWhileTheWaitLoadsDoesNotStopTheWaitTime() {
        Activity search = skipToHome();
        locate(51.5040, -0.1260);
        View map = search.findViewById(R.id.map);
        View book = search.findViewById(R.id.btn_book);
        drag(map);
        for (int i = 0; i < 1000 && book.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse("the new point's wait is loading", book.isEnabled());
        drag(map);
        Screens.idleFor(1500);
        assertEquals("04", wheel(search, R.id.timer_wait_car));
    }

    @Test
    public void searchedPickupsAreListedNearestFirstAndBooked() {
        Activity search = skipToHome();
        locate(51.5040, -0.1260);
        ListView list = search.findViewById(android.R.id.list);
        search("station", search);
        assertEquals(Arrays.asList("Waterloo Station, Waterloo Road", "Victoria Station, Terminus Place",
                "King's Cross Station, Euston Road", "Paddington Station, Praed Street"), rows(list).subList(0, 4));

        search.onBackPressed();
        assertFalse(shown(search, android.R.id.list));
        search("baker", search);
        assertTrue(shown(search, android.R.id.list));
        assertEquals(Arrays.asList("Baker Street"), rows(list));
        tapRow(list, 0);
        LocationDetails place = bookingPlace(search);
        assertEquals("Baker Street, London NW1", place.description);
        assertTrue(place.houseRequired);
    }

    /** Taps the search field, types the text and presses Enter. */
    private static void search(String text, Activity search) {
        TextView field = search.findViewById(R.id.etxt_searchField);
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Screens.idleFor(1000);
    }
}
