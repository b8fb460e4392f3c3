package uk.co.beldanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.judopay.JudoGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ApiServer;
import uk.co.beldanor.lib.activities.payments.AddCard;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * Base of the job tests: the app as it wires itself (AmberApp from the manifest, its Dagger graph, Retrofit)
 * talking to the API server replacement, which listens on the port of the app's own server URL setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppHarness {

    public static final String PHONE = "07700900123";
    protected static final String CARD_NUMBER = "4976000000003436";

    protected ApiServer server;

    @Before
    public void startServer() {
        WorkKeepingJobScheduler.WORK.clear();
        server = new ApiServer();
        startServerAgain();
    }

    /** Starts the same server (records kept) on the port of the app's server URL, as after server.stop(). */
    protected void startServerAgain() {
        try {
            server.start(Uri.parse(app().getString(R.string.server_url)).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @After
    public void gatewayDeclinesAgain() {
        JudoGateway.setApproving(false);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected Settings settings() {
        return AmberApp.getSettings();
    }

    /** Registers and confirms through the registration and confirmation screens; returns the screen after. */
    protected Activity signIn() {
        Activity confirmation = register(PHONE, "Ada Lovelace", "ada@example.com");
        return confirm(confirmation, server.codeFor(PHONE));
    }

    /** Fills in the registration form and sends it; returns the screen that follows. */
    protected Activity register(String phone, String name, String email) {
        Activity registration = Screens.open(new Intent(app(), RegistrationActivity.class));
        type(registration, R.id.etxt_number, phone);
        type(registration, R.id.etxt_name, name);
        type(registration, R.id.etxt_email, email);
        registration.findViewById(R.id.btn_register_big).performClick();
        return Screens.follow(registration, 1500, 20000);
    }

    /** Types the code into the four digit boxes of the confirmation screen and taps Done; returns the screen that follows. */
    protected Activity confirm(Activity confirmation, String code) {
        assertNotNull("no code for the number", code);
        int[] boxes = {R.id.etxt1, R.id.etxt2, R.id.etxt3, R.id.etxt4};
        for (int i = 0; i < 4; i++) {
            type(confirmation, boxes[i], code.substring(i, i + 1));
            Screens.idleFor(300);
        }
        confirmation.findViewById(R.id.btn_register).performClick();
        return Screens.follow(confirmation, 1500, 20000);
    }

    /**
     * Enters the test card in AddCard (started for a result by {@code caller}), registers it in
     * AddCardStep2 and hands each screen's result back to the one that started it; returns AddCard.
     */
    protected static Activity addCard(Activity caller, String expiry, String postcode) {
        Activity addCard = Screens.open(Screens.nextStarted(caller));
        assertEquals(AddCard.class, addCard.getClass());
        type(addCard, R.id.judo_card_number_input, CARD_NUMBER);
        type(addCard, R.id.judo_card_expiry_input, expiry);
        type(addCard, R.id.judo_card_cv2_input, "737");
        type(addCard, R.id.postcode_edit_text, postcode);
        addCard.findViewById(R.id.payButton).performClick();
        Activity step2 = Screens.open(Screens.nextStarted(addCard));
        step2.findViewById(R.id.btn_register_card).performClick();
        returnResult(step2, addCard);
        returnResult(addCard, caller);
        return addCard;
    }

    protected static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Signs a new user in, skips adding a card, and returns the screen the app shows next. */
    protected Activity skipToHome() {
        Activity onboarding = signIn();
        click(onboarding, "Skip, I will pay cash");
        return Screens.follow(onboarding, 1500, 20000);
    }

    /** Opens the manifest's launcher activity as the start command does, and follows it. */
    protected static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo found = app().getPackageManager().resolveActivity(main, 0);
        main.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        return Screens.follow(Screens.open(main), 1500, 30000);
    }

    /** Opens the entry at {@code position} of the screen's navigation drawer; returns the screen it starts. */
    protected static Activity openDrawerEntry(Activity screen, int position) {
        ListView drawer = screen.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, position, position);
        return Screens.open(Screens.nextStarted(screen));
    }

    /** The user leaves the screen (another one comes in front, or the app goes behind). */
    protected static void leave(Activity activity) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
    }

    /** Hands the result of the finished {@code screen} back to {@code caller}, which started it for a result. */
    protected static void returnResult(Activity screen, Activity caller) {
        assertTrue(screen.getClass().getSimpleName() + " is still open", screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Taps the view whose text (or content description) is {@code text}. */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no \"" + text + "\" on " + activity, view != null && view.performClick());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the TextView {@code id} in an activity or a view. */
    protected static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** What a ProgressWheel shows: its text, and whether it spins. */
    protected static String wheel(Activity activity, int id) {
        View wheel = activity.findViewById(id);
        return ReflectionHelpers.getField(wheel, "mText")
                + ((boolean) ReflectionHelpers.getField(wheel, "mSpinning") ? " spinning" : "");
    }

    protected static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** The user drags a finger across the view. */
    protected static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 180 - i * 20, 300 - i * 20, 0));
        }
    }

    /** A GPS fix there, now. */
    protected static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    protected static LocationManager locations() {
        return app().getSystemService(LocationManager.class);
    }

    /** The phone finds itself there (a GPS fix to every listener). */
    protected static void locate(double latitude, double longitude) {
        shadowOf(locations()).simulateLocation(fix(latitude, longitude));
        Screens.idleFor(1500);
    }
}
