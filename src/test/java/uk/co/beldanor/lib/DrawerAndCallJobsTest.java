package uk.co.beldanor.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;

import uk.co.beldanor.lib.activities.MessageActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;

/** The navigation drawer; calling the taxi office and the driver. */
public class DrawerAndCallJobsTest extends AppHarness {

    private Activity mSearch;

    /** A new user who skips the card onboarding has no saved places yet and lands on search. */
    @Before
    public void signInAndSkipCards() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mSearch = skipToHome();
        assertEquals(SearchActivity.class, mSearch.getClass());
    }

    @Test
    public void drawerReachesEveryScreen() {
        ImageView titleIcon = mSearch.findViewById(R.id.drawer_title_icon);
        assertEquals(R.drawable.ic_launcher, shadowOf(titleIcon.getDrawable()).getCreatedFromResId());
        Toolbar toolbar = mSearch.findViewById(R.id.actionBar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides open as frames are drawn.
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            Screens.idleFor(30);
            mSearch.getWindow().getDecorView().draw(new Canvas(frame));
        }
        assertTrue(((DrawerLayout) mSearch.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        Class<?>[] screens = {HomeActivity.class, BookingsListActivity.class, TrackMyCarActivity.class,
                ListCardsActivity.class, MessageActivity.class, MyDetailsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = openDrawerEntry(mSearch, i);
            assertEquals(screens[i], screen.getClass());
            // Home with no saved places goes on to search at once; every other screen stays.
            assertEquals(screens[i].getSimpleName(), i == 0, screen.isFinishing());
        }
        // Back from the card list opened from the drawer brings home on top.
        Activity cards = openDrawerEntry(mSearch, 3);
        cards.onBackPressed();
        assertEquals(HomeActivity.class.getName(), Screens.nextStarted(cards).getComponent().getClassName());
    }

    @Test
    public void callsNeedThePhonePermission() {
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(mSearch).clickMenuItem(android.R.id.content);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(mSearch).getLastRequestedPermission().requestedPermissions);
        Intent asked = Screens.nextStarted(mSearch);
        assertNotEquals(Intent.ACTION_CALL, asked == null ? null : asked.getAction());

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(mSearch).clickMenuItem(android.R.id.content);
        Intent call = Screens.nextStarted(mSearch);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + mSearch.getString(R.string.call_support_number), call.getDataString());

        Activity tracking = openDrawerEntry(mSearch, 2);
        tracking.findViewById(R.id.btn_call_driver).performClick();
        call = Screens.nextStarted(tracking);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + mSearch.getString(R.string.call_driver_number), call.getDataString());
    }
}
