/*
 * End-to-end tests of the account flows, run under Robolectric against the stub server held in
 * `server`. Each test drives real screens: it launches the start command, fills forms with `type`
 * and `click`, and moves between activities with `Screens.follow`. It then checks three things:
 * the stored settings, the requests and registrations the stub server recorded, and the dialogs or
 * toasts shown. Several tests stop the server and start it again mid-test to cover the offline
 * paths. The helpers at the end turn recorded requests and loaded web pages into strings the
 * assertions can compare.
 */
package uk.co.beldanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.ConnectionPool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Registration;
import stubs.server.RequestRecord;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity;
import uk.co.beldanor.lib.activities.onboarding.CardActivity;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.app.AmberApp;

/** The account jobs: start-up, registration, confirmation, staying signed in, my details, legal texts. */
public class AccountJobsTest extends AppHarness {

    /**
     * A second valid number, used wherever the user corrects or changes the registered number, so
     * the server keeps a separate registration and code for it.
     */
    private static final String NEW_PHONE = "07700900456";
    /**
     * The saved address the stub server returns for PHONE; the home list later shows it as its
     * single row, starting with "Baker Street".
     */
    private static final String PLACE = "Baker Street, London NW1";

    // Start-up routing

    @Test
    public void startSendsNewUserToRegistrationAndWaitingUserToConfirmation() {
        // With nothing stored, the start command routes to registration and fetches the server
        // time from the API root along the way.
        assertEquals(RegistrationActivity.class, launch().getClass());
        // The server time comes from the API server's own Date header.
        assertTrue(paths(0).contains("GET / 200"));
        // Start-up also stores a card expiration date, checked here only for being set.
        assertNotNull(settings().getCardExpirationDate());

        // After a registration the next launch resumes at the confirmation screen, with
        // `displayBackArrow` true so the user can still return to the form.
        register(PHONE, "Ada Lovelace", "");
        Activity again = launch();
        assertEquals(ConfirmationActivity.class, again.getClass());
        assertTrue(again.getIntent().getBooleanExtra("displayBackArrow", false));
    }

    @Test
    public void startGoesOnWhenPushCannotRegisterOffline() {
        // A null active network simulates being offline; routing must still reach registration
        // rather than stall on push registration.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(RegistrationActivity.class, launch().getClass());
    }

    @Test
    public void startSendsSignedInUserToOnboardingThenHomeThenTip() {
        // The address is added before sign-in so that the home screen reached later has a place to
        // list.
        server.addSavedAddress(PHONE, PLACE, 51.5226, -0.1571);
        signIn();
        // A signed-in user's first launch offers card onboarding; paying cash skips it and clears
        // the first-launch flag, so the second launch opens home directly.
        Activity card = launch();
        assertEquals(CardActivity.class, card.getClass());
        click(card, "Skip, I will pay cash");
        assertEquals(HomeActivity.class, Screens.follow(card, 1500, 20000).getClass());
        assertFalse(settings().getCardFirstLaunch());
        // What the start command shows for a signed-in user.
        assertEquals(HomeActivity.class, launch().getClass());

        // A rating push for a finished booking arrives through the messaging broadcast; once it is
        // handled, the start command opens the tip screen instead of home.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("typePush", "1")
                .putExtra("title", "Rate your driver").putExtra("text", "How was your trip?")
                .putExtra("bookingRef", "700001").putExtra("driverName", "Tom Barker").putExtra("totalFare", "12.50"));
        Screens.idleFor(300);
        assertEquals(TipDriverActivity.class, launch().getClass());
    }

    // Register, confirm the code

    @Test
    public void registerThenConfirmSignsIn() {
        // Gives the home screen reached at the end of the flow one saved place to show.
        server.addSavedAddress(PHONE, PLACE, 51.5226, -0.1571);
        Activity confirmation = register(PHONE, "Ada Lovelace", "ada@example.com");
        assertEquals(ConfirmationActivity.class, confirmation.getClass());
        // The first registration the server received must carry the typed name and email and this
        // install's UUID, and the email is also kept locally.
        Registration sent = server.registrations().get(0);
        assertEquals("Ada Lovelace", sent.name);
        assertEquals("ada@example.com", sent.email);
        assertEquals(settings().obtainUuid(), sent.uuid);
        assertEquals("ada@example.com", settings().getEmail());
        // The waiting-for-code flag is what makes later launches resume at confirmation.
        assertTrue(settings().isWaitingForCode());

        // `confirm` enters the server's code into the digit boxes and returns the screen that
        // follows.
        Activity next = confirm(confirmation, server.codeFor(PHONE));
        // A filled digit box takes the "full" look.
        GradientDrawable box = (GradientDrawable) confirmation.findViewById(R.id.etxt4).getBackground();
        // This colour is the filled look of the fourth box after entry.
        assertEquals(0xFFFFE0B2, box.getColor().getDefaultColor());
        // A correct code signs in, clears the waiting flag, stores a valid access token, and links
        // the device on the server to the phone number.
        assertEquals(CardActivity.class, next.getClass());
        assertTrue(settings().isSignedIn());
        assertFalse(settings().isWaitingForCode());
        assertTrue(settings().isJWTValid(settings().getAccessToken()));
        assertEquals(PHONE, server.device(settings().obtainUuid()).getTelephone());

        click(next, "Skip, I will pay cash");
        Activity home = Screens.follow(next, 1500, 20000);
        assertEquals(HomeActivity.class, home.getClass());
        // The home list is built from the saved addresses, so exactly one row is expected.
        ListView places = ((HomeActivity) home).getListView();
        assertEquals(1, places.getCount());
        View row = places.getAdapter().getView(0, null, places);
        assertTrue(((TextView) row.findViewById(R.id.row_location_title)).getText().toString().startsWith("Baker Street"));
    }

    @Test
    public void emptyNameAndWrongCodeAreRefusedAndBackReturnsToRegistration() {
        // The form is sent with a number and email but no name.
        Activity registration = Screens.open(new Intent(app(), RegistrationActivity.class));
        type(registration, R.id.etxt_number, PHONE);
        type(registration, R.id.etxt_email, "ada@example.com");
        registration.findViewById(R.id.btn_register_big).performClick();
        Screens.idleFor(500);
        // The name field shows an error, the done overlay stays hidden, no screen starts, and
        // nothing reaches the server.
        assertNotNull(((EditText) registration.findViewById(R.id.etxt_name)).getError());
        assertEquals(View.GONE, registration.findViewById(R.id.ly_done).getVisibility());
        assertNull(Screens.nextStarted(registration));
        assertTrue(server.registrations().isEmpty());

        Activity confirmation = register(PHONE, "Ada Lovelace", "");
        String code = server.codeFor(PHONE);
        // A wrong code is made by adding one modulo 10000 and padding to four digits, so "0420"
        // becomes "0421" and "9999" wraps to "0000".
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        // A wrong code keeps the user on the same screen, shows the toast, and the server counts
        // one failed attempt.
        assertSame(confirmation, confirm(confirmation, wrong));
        assertEquals("The code you entered is not correct.", ShadowToast.getTextOfLatestToast());
        assertFalse(settings().isSignedIn());
        assertEquals(1, server.registrations().get(0).getFailedAttempts());

        // Back from confirmation opens registration again and finishes the confirmation screen.
        confirmation.onBackPressed();
        assertEquals(RegistrationActivity.class, Screens.follow(confirmation, 500, 10000).getClass());
        assertTrue(confirmation.isFinishing());
    }

    // Resend the code / correct the number

    @Test
    public void resendCodeToCorrectedNumber() {
        Activity confirmation = register(PHONE, "Ada Lovelace", "ada@example.com");
        View resend = confirmation.findViewById(R.id.resendButton);
        // The resend button only appears after a delay, so the test idles until it is visible.
        assertTrue(Screens.idleUntil(() -> resend.getVisibility() == View.VISIBLE, 10000));
        resend.performClick();
        Activity number = Screens.follow(confirmation, 500, 10000);
        assertEquals(ConfirmNumberActivity.class, number.getClass());
        // The number screen opens prefilled with the number that was registered.
        assertEquals(PHONE, ((EditText) number.findViewById(R.id.numberEdit)).getText().toString());

        // A seven-digit number is refused with the wrong-mobile message, and no second
        // registration is sent.
        type(number, R.id.numberEdit, "0770090");
        number.findViewById(R.id.resendButton).performClick();
        String wrongNumber = number.getString(R.string.err_wrong_mobile);
        assertTrue(Screens.idleUntil(() -> !texts(number, wrongNumber).isEmpty(), 5000));
        assertEquals(1, server.registrations().size());

        // A valid new number re-registers under the same name, stores the number, and reopens
        // confirmation with the back arrow.
        type(number, R.id.numberEdit, NEW_PHONE);
        number.findViewById(R.id.resendButton).performClick();
        Activity again = Screens.follow(number, 1500, 20000);
        assertEquals(ConfirmationActivity.class, again.getClass());
        assertTrue(again.getIntent().getBooleanExtra("displayBackArrow", false));
        assertEquals(NEW_PHONE, settings().getPhoneNumber());
        assertEquals("Ada Lovelace", server.registrations().get(1).name);

        // The code sent to the new number signs in, and the server now holds an account for that
        // number.
        assertEquals(CardActivity.class, confirm(again, server.codeFor(NEW_PHONE)).getClass());
        assertTrue(settings().isSignedIn());
        assertNotNull(server.account(NEW_PHONE));
    }

    // Stay signed in; the forced sign-out

    @Test
    public void expiredTokenIsRefreshedAndRefusedRefreshSignsOut() {
        Application app = app();
        // Location permissions and a GPS fix are granted so the home screen has a position to work
        // with.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(51.5100, -0.1340));
        signedInAtHome();

        String before = settings().getAccessToken();
        // All access tokens go stale on the server, so the next launch's first authorised call is
        // refused.
        server.expireAccessTokens();
        int from = server.requests().size();
        assertEquals(HomeActivity.class, launch().getClass());
        // Refused, refreshed, sent again with the new token (the push id update may refresh alongside).
        List<String> calls = paths(from);
        // The sequence must be: update_app refused with 401, then a successful authenticate, then
        // update_app retried with 200.
        int refused = calls.indexOf("POST /api/mobile_app_registration/update_app 401");
        assertTrue(calls.toString(), refused >= 0);
        List<String> after = calls.subList(refused + 1, calls.size());
        int refreshed = after.indexOf("POST /api/authenticate 200");
        // If the retry is missing, `indexOf` returns -1 and the comparison fails.
        assertTrue(calls.toString(), refreshed >= 0 && refreshed < after.indexOf("POST /api/mobile_app_registration/update_app 200"));
        assertTrue(calls.contains("GET /api/zone_info 200"));
        // The refused first response was closed: no connection stays held by it.
        ConnectionPool pool = AmberApp.getInstance().getComponent().okHttpClient().connectionPool();
        // The refused response counts as closed once every pooled connection is idle.
        assertTrue(Screens.idleUntil(() -> pool.idleConnectionCount() == pool.connectionCount(), 5000));
        assertNotEquals(before, settings().getAccessToken());
        // The reduce keeps the last zone_info request, which must carry the new token after the
        // "Bearer: " prefix.
        RequestRecord zone = server.requests().stream().filter(r -> r.path.equals("/api/zone_info")).reduce((x, y) -> y).get();
        assertEquals("Bearer: " + settings().getAccessToken(), zone.authorization);

        // With the refresh token also revoked, the refresh fails and the app signs out: it shows
        // registration with `signedOut`, clears the refresh token, and shows the sign-out dialog.
        server.expireAccessTokens();
        server.revokeRefreshTokens();
        Activity registration = launch();
        assertEquals(RegistrationActivity.class, registration.getClass());
        assertTrue(registration.getIntent().getBooleanExtra("signedOut", false));
        assertFalse(settings().isSignedIn());
        assertEquals("", settings().getRefreshToken());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.signout_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK sends the form, still filled in, again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Robolectric keeps the home screens that the sign-out cleared, and their refresh signs out
        // again; so wait for the confirmation screen alone.
        assertTrue(Screens.idleUntil(() -> {
            Intent next = Screens.nextStarted(registration);
            return next != null && next.getComponent().getClassName().equals(ConfirmationActivity.class.getName());
        }, 10000));
        // The resent registration uses the phone number that was kept in the form.
        assertEquals(PHONE, server.registrations().get(1).telephone);
    }

    // Edit my details

    @Test
    public void editMyDetails() {
        Activity home = signedInAtHome();
        // Position 5 of the drawer list is the my details entry.
        Activity details = openDrawerEntry(home, 5);
        assertEquals(MyDetailsActivity.class, details.getClass());
        assertEquals(PHONE, ((EditText) details.findViewById(R.id.etxt_number)).getText().toString());

        // Same number: kept on the phone only.
        type(details, R.id.etxt_name, "Ada King");
        // Saving only a new name shows the changes toast and stores the name locally, without a
        // new registration.
        details.findViewById(R.id.btn_save).performClick();
        Screens.idleFor(1500);
        assertEquals(details.getString(R.string.msg_changes_made), ShadowToast.getTextOfLatestToast());
        assertEquals("Ada King", settings().getUserName());
        assertEquals(1, server.registrations().size());

        // A new number while the server cannot be reached: refused, and the form can be used again.
        server.stop();
        // Changing the number while the server is stopped shows the retry toast, re-enables the
        // field, and keeps the old number.
        type(details, R.id.etxt_number, NEW_PHONE);
        details.findViewById(R.id.btn_save).performClick();
        assertTrue(Screens.idleUntil(() -> "Please try again later.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(details.findViewById(R.id.etxt_number).isEnabled());
        assertEquals(PHONE, settings().getPhoneNumber());

        // Saving again after the restart registers the new number under the edited name and moves
        // to confirmation.
        startServerAgain();
        details.findViewById(R.id.btn_save).performClick();
        Activity confirmation = Screens.follow(details, 1500, 20000);
        assertEquals(ConfirmationActivity.class, confirmation.getClass());
        assertEquals(NEW_PHONE, settings().getPhoneNumber());
        assertEquals("Ada King", server.registrations().get(1).name);

        // Signed in and waiting for the code: the start goes back to confirmation, without a way back.
        Activity again = launch();
        assertEquals(ConfirmationActivity.class, again.getClass());
        assertFalse(again.getIntent().getBooleanExtra("displayBackArrow", true));
        // Confirming here goes straight to home without the card offer, and the server account
        // takes the edited name.
        assertEquals(HomeActivity.class, confirm(again, server.codeFor(NEW_PHONE)).getClass());
        assertEquals("Ada King", server.account(NEW_PHONE).getName());
    }

    // Privacy policy, terms and conditions

    @Test
    public void readPrivacyPolicyAfterTryingAgain() {
        // The server is stopped before the policy screen opens, so its load fails and the error
        // layout appears.
        Activity registration = Screens.open(new Intent(app(), RegistrationActivity.class));
        server.stop();
        registration.findViewById(R.id.policyClickBtn).performClick();
        Activity policy = Screens.follow(registration, 500, 10000);
        assertEquals(PrivacyPolicyActivity.class, policy.getClass());
        View error = policy.findViewById(R.id.errorLayouRl);
        assertTrue(Screens.idleUntil(() -> error.getVisibility() == View.VISIBLE, 10000));

        startServerAgain();
        // Try again hides the error at once and then loads the policy.
        policy.findViewById(R.id.tryAgainBtn).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(shownText(policy).contains("<h2>Privacy policy</h2>"));
    }

    @Test
    public void readTermsAndConditions() {
        Activity registration = Screens.open(new Intent(app(), RegistrationActivity.class));
        // With the server running, the terms load directly and the progress bar is hidden
        // afterwards.
        registration.findViewById(R.id.tacClickBtn).performClick();
        Activity terms = Screens.follow(registration, 500, 10000);
        assertEquals(TermsAndConditionsActivity.class, terms.getClass());
        assertTrue(shownText(terms).contains("<h2>Terms and conditions</h2>"));
        assertEquals(View.GONE, terms.findViewById(R.id.indeterminateBar).getVisibility());
    }

    // helpers

    /** Signs in a user with a saved place, skips the card offer and returns the home screen. */
    private Activity signedInAtHome() {
        server.addSavedAddress(PHONE, PLACE, 51.5226, -0.1571);
        Activity home = skipToHome();
        assertEquals(HomeActivity.class, home.getClass());
        return home;
    }

    /** The server's answered requests from index {@code from} on, as "METHOD path status". */
    private List<String> paths(int from) {
        // The result has one entry per answered request, such as "GET / 200" or "POST
        // /api/authenticate 200".
        return server.requests().stream().skip(from).map(r -> r.method + " " + r.path + " " + r.status)
                .collect(Collectors.toList());
    }

    /** The HTML the legal screen's web view shows, once it shows. */
    private static String shownText(Activity activity) {
        // Waits until the web view is visible, then decodes the Base64 data it last loaded back
        // into HTML.
        WebView web = activity.findViewById(R.id.webView);
        assertTrue(Screens.idleUntil(() -> web.getVisibility() == View.VISIBLE, 10000));
        return new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT));
    }

    private static List<View> texts(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view in the window whose shown text contains the given text, ignoring
        // case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
