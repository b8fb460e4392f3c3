/*
 * Drives the app's post-booking screens under Robolectric against the stub API server that
 * AppHarness starts fresh for each test. Most tests first call book, which signs in and books the
 * saved place, so that server.bookings().get(0) exists. Pushes go through push: a broadcast to the
 * app, then runEnqueuedWork, which runs the work the receiver put on WorkKeepingJobScheduler.WORK
 * by binding ReminderService and starting its job. Results are read from three places: screens and
 * their started intents, the Robolectric notification and dialog shadows, and AmberDataHelper's
 * stored rows.
 */
package uk.co.beldanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.judopay.JudoGateway;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BookingRecord;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.LeaveFeedbackActivity;
import uk.co.beldanor.lib.activities.MessageActivity;
import uk.co.beldanor.lib.activities.MyMessageActivity;
import uk.co.beldanor.lib.activities.ReceiptActivity;
import uk.co.beldanor.lib.activities.TipDriverSuccess;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.services.ReminderService;

/**
 * The jobs after booking: my bookings, track my car, pushes, tip and receipt, messages,
 * feedback. A push is a broadcast to the manifest's receiver, whose job is then run as the system
 * runs it.
 */
public class AfterBookingJobsTest extends AppHarness {

    /**
     * Default saved address booked by book(boolean); the bookings list row and the receipt are
     * expected to show this same text.
     */
    private static final String PLACE = "10 Downing Street, London SW1A 2AA";

    /**
     * Same Robolectric application that AppHarness.app() returns; used to build intents and read
     * resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void myBookingsOpenABookingsDetails() {
        // A booking made for now, so the server can dispatch a car to it; the list below then
        // holds exactly one row.
        book(false);
        Activity list = Screens.open(new Intent(app, BookingsListActivity.class));
        ListView rows = list.findViewById(R.id.lv_bookings);
        assertEquals(1, rows.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so its text can be read
        // without a layout pass of the list.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(PLACE, text(row, R.id.txt_item_booking_address));
        rows.performItemClick(row, 0, 0);
        // Waits for the screen that the row click starts, in the same way as the harness's follow
        // calls after form submissions.
        Activity details = Screens.follow(list, 500, 5000);
        assertEquals(MyBookingActivity.class, details.getClass());

        // A car is on its way: the screen asks the server and stores what it learns.
        BookingRecord record = server.bookings().get(0);
        // Polls until the driver label matches the server's vehicle or 5000 ms pass; idleUntil's
        // false result fails the assertion instead of hanging.
        assertTrue(Screens.idleUntil(() -> record.getVehicle().driverName.equals(text(details, R.id.txt_booking_driver)), 5000));
        assertEquals(app.getString(R.string.lb_status_dispatched), text(details, R.id.txt_booking_status));
        assertEquals(record.customerReference, text(details, R.id.txt_booking_reference));
        Booking stored = AmberDataHelper.getBookingByReference(record.reference);
        // Status 1 is stored alongside the dispatched label; the push test below shows 2 once the
        // driver has arrived.
        assertEquals(1, stored.status);
        assertEquals(record.getVehicle().registration, stored.vehicleRegistration);
    }

    @Test
    public void trackMyCarShowsTheBookedCar() {
        // Granted before the screen opens, so that the map can turn on its my-location layer,
        // which is checked at the end.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The nearest car to Greenwich Market is over three miles away.
        book(false, "Greenwich Market, London SE10 9HZ", 51.4817, -0.0090);
        Activity track = Screens.open(new Intent(app, TrackMyCarActivity.class));
        // The user touches the map while it makes its first zoom.
        drag(mapFragment(track).getView());

        // anc_lbl1 turns visible once a car is placed; 8000 ms allows for the map setup and the
        // server poll.
        assertTrue("no car shown", Screens.idleUntil(() -> track.findViewById(R.id.anc_lbl1).getVisibility() == View.VISIBLE, 8000));
        // The text itself is the failure message; the pattern needs a leading space and exactly
        // one decimal place.
        assertTrue(text(track, R.id.distance), text(track, R.id.distance).matches(" \\d+\\.\\d MILES"));
        // Two or more digits are required, so any time under 10 minutes fails for this far-away
        // car.
        assertTrue(text(track, R.id.time), text(track, R.id.time).matches(" \\d\\d+ MIN"));
        // Beyond the last band (6 minutes for 1.2 miles) the car is due no sooner than at its pace.
        double miles = Double.parseDouble(text(track, R.id.distance).replaceAll("[^\\d.]", ""));
        int minutes = Integer.parseInt(text(track, R.id.time).replaceAll("\\D", ""));
        // Pace of 5 minutes a mile with one minute of rounding slack: for 3.4 miles, minutes must
        // be at least 5 × 3.4 − 1 = 16.
        assertTrue(miles + " miles in " + minutes + " minutes", miles > 1.2 && minutes >= 5 * miles - 1);
        // One-element array, so the callback lambda can hand the map out.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment(track).getMapAsync(m -> map[0] = m);
        // Gives the looper time to run the getMapAsync callback before map[0] is read.
        Screens.idleFor(100);
        assertTrue("the user's own position is not shown", map[0].isMyLocationEnabled());
    }

    @Test
    public void aBookingNotDispatchedYet() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Booked for tomorrow, so the server leaves it undispatched; the completion screen is
        // paused and stopped so it no longer reacts.
        leave(book(true));
        assertEquals(BookingRecord.Status.BOOKED, server.bookings().get(0).getStatus());
        Activity list = Screens.open(new Intent(app, BookingsListActivity.class));
        ListView rows = list.findViewById(R.id.lv_bookings);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity details = Screens.follow(list, 1500, 5000);
        assertEquals(app.getString(R.string.lb_status_waiting), text(details, R.id.txt_booking_status));
        // With no car yet, the driver field shows the lb_panding text in place of a name.
        assertEquals(app.getString(R.string.lb_panding), text(details, R.id.txt_booking_driver));

        Activity track = Screens.open(new Intent(app, TrackMyCarActivity.class));
        // dialogTitle is null until a showing AlertDialog is the latest dialog, so this waits for
        // that dialog to appear.
        assertTrue(Screens.idleUntil(() -> "Waiting for dispatch".equals(dialogTitle()), 5000));
        assertEquals(View.GONE, track.findViewById(R.id.anc_lbl1).getVisibility());

        // The server goes away: one "Connection problem", however many polls fail (one each
        // 10 s; 250 steps of the looper are 25 s).
        server.stop();
        // The counter lives in an array so the lambda can change it; the condition just counts
        // looper steps, and its result is ignored.
        int[] steps = {0};
        Screens.idleUntil(() -> ++steps[0] == 250, 60000);
        // Exactly one showing dialog: repeated failures must not stack further "Connection
        // problem" dialogs.
        assertEquals(1, connectionProblems());
    }

    @Test
    public void trackMyCarWithNoActiveBooking() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity track = Screens.open(new Intent(app, TrackMyCarActivity.class));
        // Lets the screen register its location listener before the fix is sent; a fix sent
        // earlier would reach no listener.
        Screens.idleFor(500);
        shadowOf(locations()).simulateLocation(fix(51.5, -0.12));
        assertTrue(Screens.idleUntil(() -> "No active bookings".equals(dialogTitle()), 3000));
        // With no booking to measure to, the distance stays at its placeholder "-".
        assertEquals("-", text(track, R.id.distance));
    }

    @Test
    public void bookingPushesWhileTheAppIsBehind() {
        // The completion screen is stopped, so the app counts as behind and each push becomes a
        // notification.
        leave(book(false));
        String ref = server.bookings().get(0).reference;

        push("2", ref, "Your driver is on the way", "A silver Prius");
        // notification() reads id 1 only, so every push below must post under that id and replace
        // the previous one.
        Intent target = target(notification("Your driver is on the way"));
        assertEquals(MyBookingActivity.class.getName(), target.getComponent().getClassName());
        // Status 1 is already stored before any screen opens, so handling the push updates the
        // database itself.
        assertEquals(1, AmberDataHelper.getBookingByReference(ref).status);
        Activity details = Screens.open(target);
        assertEquals(app.getString(R.string.lb_status_dispatched), text(details, R.id.txt_booking_status));
        // Behind again, so the next push also becomes a notification.
        leave(details);

        // The server is told of the arrival before the push, matching the order in which the real
        // back end would send it.
        server.arrive(ref);
        push("3", ref, "Your driver has arrived", "Outside now");
        // The Booking parcelled into the target intent already carries status 2, like the stored
        // row.
        assertEquals(2, ((Booking) target(notification("Your driver has arrived")).getParcelableExtra(Booking.EXTRA_BOOKING)).status);
        assertEquals(2, AmberDataHelper.getBookingByReference(ref).status);

        push("1", ref, "Rate your driver", "How was John?");
        target = target(notification("Rate your driver"));
        assertEquals(TipDriverActivity.class.getName(), target.getComponent().getClassName());
        // The rate push is stored as a message, and its database id is passed so that the tip
        // screen can find it.
        assertEquals(AmberDataHelper.getMessagesArray().get(0).mDbId, target.getLongExtra("messageId", -1));
        // While the app is behind, nothing is started directly from the last screen; the pushes
        // only post notifications.
        assertNull(Screens.nextStarted(details));
    }

    @Test
    public void bookingPushesWhileTheAppIsInFront() {
        // The completion screen is kept in front, unlike the previous test.
        Activity completion = book(false);
        String ref = server.bookings().get(0).reference;

        // The new booking's screen hears of the driver itself.
        push("2", ref, "Your driver is on the way", "A silver Prius");
        assertEquals(app.getString(R.string.lb_status_dispatched), text(completion, R.id.txt_completion_status));
        assertEquals(1, AmberDataHelper.getBookingByReference(ref).status);
        // A screen in front handles the push itself, so no notification is posted.
        assertEquals(0, notifications().getAllNotifications().size());

        leave(completion);
        Activity list = Screens.open(new Intent(app, BookingsListActivity.class));
        server.arrive(ref);
        push("3", ref, "Your driver has arrived", "Outside now");
        // With the list in front, the arrival push starts the booking screen at once and marks it
        // with isFromPush.
        Intent started = Screens.nextStarted(list);
        assertEquals(MyBookingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromPush", false));
        assertEquals(app.getString(R.string.lb_status_arrived), text(Screens.open(started), R.id.txt_booking_status));
        assertEquals(0, notifications().getAllNotifications().size());

        // A plain message is only a notification, even in front.
        push("0", ref, "Thank you", "Thanks for travelling with us");
        assertEquals(LeaveFeedbackActivity.class.getName(), target(notification("Thank you")).getComponent().getClassName());
        // The list does not start any screen for a plain message; only the notification leads to
        // feedback.
        assertNull(Screens.nextStarted(list));
    }

    @Test
    public void tipAndRateTheDriverThenSeeTheReceipt() {
        Activity completion = book(false);
        String ref = server.bookings().get(0).reference;

        // Extra name/value pairs go into the broadcast, and the tip and receipt screens read the
        // driver and fare from them.
        push("1", ref, "Rate your driver", "How was your trip with John?",
                "driverName", "John Smith", "licence", "PH1234", "totalFare", "12.5");
        // A controller is kept, so the test can stop the tip screen and later restart it as a
        // return from Back would.
        ActivityController<? extends Activity> tipScreen = Screens.startNext(completion);
        Activity tip = tipScreen.get();
        assertEquals(TipDriverActivity.class, tip.getClass());
        // Driver name and licence are joined with one space.
        assertEquals("John Smith PH1234", text(tip, R.id.txt_tip_driver));

        // No saved card: the user adds one from the tip screen and goes Back to it.
        tip.findViewById(R.id.btn_tip_add_card).performClick();
        // Done by hand because the cards screen is opened separately and does not pause its
        // caller.
        tipScreen.pause().stop();
        Activity cards = Screens.open(Screens.nextStarted(tip));
        // Lets the card be accepted; AppHarness resets it to declining after each test.
        JudoGateway.setApproving(true);
        cards.findViewById(R.id.btn_add_card).performClick();
        addCard(cards, "1235", "LS1 1AA");
        cards.onBackPressed();
        assertNull("home was brought over the tip screen", Screens.nextStarted(cards));
        tipScreen.restart().resume();
        // The card's last four digits, taken from CARD_NUMBER 4976000000003436.
        assertEquals(tip.getString(R.string.lb_tip_card, "3436"), text(tip, R.id.txt_tip_card));
        ((RatingBar) tip.findViewById(R.id.rb_tip_rating)).setRating(5);
        // The second tip option; the server then records an amount of 2.0.
        tip.findViewById(R.id.rb_tip_2).performClick();
        tip.findViewById(R.id.btn_tip_send).performClick();

        Activity success = Screens.follow(tip, 1000, 10000);
        assertEquals(TipDriverSuccess.class, success.getClass());
        assertEquals(View.VISIBLE, success.findViewById(R.id.pigImage).getVisibility());
        assertEquals(1, server.tips().size());
        assertEquals(2.0, server.tips().get(0).amount, 0.001);
        assertEquals(Integer.valueOf(5), server.tips().get(0).rating);
        // The tip is charged to the card stored from the add-card flow, matched by its id.
        assertEquals(AmberDataHelper.getCardsArray().get(0).cardId, server.tips().get(0).cardId);
        success.findViewById(R.id.anc_button).performClick();
        Activity home = Screens.follow(success, 500, 5000);
        assertEquals(HomeActivity.class, home.getClass());

        Activity messages = Screens.open(new Intent(home, MessageActivity.class));
        ListView rows = messages.findViewById(R.id.lv_messages);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity receipt = Screens.follow(messages, 500, 5000);
        assertEquals(ReceiptActivity.class, receipt.getClass());
        assertEquals(PLACE, text(receipt, R.id.addressText));
        assertEquals("John Smith PH1234", text(receipt, R.id.driverText));
        // 12.5 from the push's totalFare is shown in pounds with two decimals; adding the 2.00 tip
        // gives 14.50.
        assertEquals("£12.50", text(receipt, R.id.fareText));
        assertEquals("£2.00", text(receipt, R.id.tipText));
        assertEquals("£14.50", text(receipt, R.id.totalText));
        // The rating chosen on the tip screen is carried into the receipt.
        assertEquals(5f, ((RatingBar) receipt.findViewById(R.id.globalRatingBar)).getRating(), 0.01f);
    }

    @Test
    public void messagesOpenAMessage() {
        // A null booking reference makes a message tied to no booking.
        push("0", null, "Christmas hours", "Book early for Christmas Eve");
        Activity messages = Screens.open(new Intent(app, MessageActivity.class));
        ListView rows = messages.findViewById(R.id.lv_messages);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Book early for Christmas Eve", text(row, R.id.txt_item_message));
        // No booking, so the row hides its receipt label.
        assertEquals(View.GONE, row.findViewById(R.id.txt_item_message_receipt).getVisibility());
        rows.performItemClick(row, 0, 0);
        Activity message = Screens.follow(messages, 500, 5000);
        assertEquals(MyMessageActivity.class, message.getClass());
        assertEquals("Book early for Christmas Eve", text(message, R.id.message));
        // Opening the message marks it read in the database.
        assertTrue(AmberDataHelper.getMessagesArray().get(0).mRead);

        // Reopened from the recent apps once its message is gone, a receipt starts the app afresh.
        Activity receipt = Screens.open(ReceiptActivity.getIntent(999).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        assertTrue(receipt.isFinishing());
        assertEquals(SplashActivity.class.getName(), Screens.nextStarted(receipt).getComponent().getClassName());
    }

    @Test
    public void aPlainPushLeadsToFeedback() {
        push("0", null, "How was your trip?", "Tell us about your journey");
        NotificationMessage stored = AmberDataHelper.getMessagesArray().get(0);
        assertEquals("Tell us about your journey", stored.getMessage());
        assertFalse(stored.mRead);
        Activity feedback = Screens.open(target(notification("How was your trip?")));
        assertEquals(LeaveFeedbackActivity.class, feedback.getClass());

        // A made-up mail app is registered so that the feedback screen's mailto intent resolves in
        // Robolectric's package manager.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        // CATEGORY_DEFAULT is required for an activity to match implicit intents passed to
        // startActivity.
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        ((RatingBar) feedback.findViewById(R.id.rb_feedback_rating)).setRating(4);
        type(feedback, R.id.etxt_feedback, "Friendly driver");
        click(feedback, "Send feedback");

        // The latest start first: home after the mail.
        assertEquals(HomeActivity.class.getName(), Screens.nextStarted(feedback).getComponent().getClassName());
        Intent sent = Screens.nextStarted(feedback);
        // The recipient comes from the feedback_email string resource.
        assertEquals("mailto:" + app.getString(R.string.feedback_email), sent.getDataString());
        // The body is the rating out of 5, a blank line, then the typed text.
        assertEquals("Rating: 4 of 5\n\nFriendly driver", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    // ------------------------------------------------------------------------------------------

    /**
     * Signs in, skips the card offer, taps the saved place on the home screen and books it now (or
     * tomorrow at the same time) on the booking screen; returns the completion screen.
     */
    private Activity book(boolean tomorrow) {
        // Coordinates given for PLACE, passed to the server with the saved address.
        return book(tomorrow, PLACE, 51.5034, -0.1276);
    }

    private Activity book(boolean tomorrow, String place, double latitude, double longitude) {
        // Added before sign-in so the home screen's saved-places list already has it at row 0.
        server.addSavedAddress(PHONE, place, latitude, longitude);
        Activity home = skipToHome();
        ListView places = home.findViewById(android.R.id.list);
        // Unlike the other row clicks, this passes the adapter's real item id for row 0.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, places.getAdapter().getItemId(0));
        Activity booking = Screens.follow(home, 500, 5000);
        // Item 1 of the day wheel is the day after the first item, so the booking is for tomorrow
        // at the same time.
        if (tomorrow) {
            ((WheelView) booking.findViewById(R.id.day)).setCurrentItem(1);
        }
        booking.findViewById(R.id.btn_book).performClick();
        // Longer wait than the other follows, to cover the booking round trip to the server.
        Activity completion = Screens.follow(booking, 1000, 15000);
        assertEquals(CompletionActivity.class, completion.getClass());
        return completion;
    }

    private static SupportMapFragment mapFragment(Activity activity) {
        // Casts fail if the screen is not a FragmentActivity or has no map fragment under
        // R.id.map.
        return (SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map);
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked; String.valueOf turns a null title into "null" rather
        // than throwing.
        return dialog instanceof AlertDialog && dialog.isShowing() ? String.valueOf(shadowOf((AlertDialog) dialog).getTitle()) : null;
    }

    private static int connectionProblems() {
        int count = 0;
        // getShownDialogs keeps every dialog shown during the test, so the isShowing check leaves
        // out dismissed ones.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "Connection problem".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                count++;
            }
        }
        return count;
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** The notification showing now, which must have the given title. */
    private Notification notification(String title) {
        // Fails if nothing is posted under id 1, and the title check makes sure it is the expected
        // push rather than an older one.
        Notification notification = notifications().getNotification(1);
        assertEquals(title, String.valueOf(shadowOf(notification).getContentTitle()));
        return notification;
    }

    /** The screen a notification opens: the last intent of its pending intent's stack. */
    private static Intent target(Notification notification) {
        // Any earlier intents in the array are the back stack placed under the screen.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    /**
     * A push as GCM delivers it: a broadcast to the manifest's receiver with string extras
     * (more: name, value, ...). The job the receiver enqueues is then run.
     */
    private void push(String typePush, String bookingRef, String title, String text, String... more) {
        // Action and category are set as GCM sets them, so the manifest's receiver matches; a null
        // bookingRef goes in as a null string extra.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra("typePush", typePush).putExtra("bookingRef", bookingRef)
                .putExtra("title", title).putExtra("text", text);
        // Extras are read as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) {
            push.putExtra(more[i], more[i + 1]);
        }
        app.sendBroadcast(push);
        // Lets the looper deliver the broadcast so that the receiver can enqueue its work before
        // the job runs.
        Screens.idleFor(100);
        runEnqueuedWork();
    }

    /**
     * As JobScheduler runs a JobIntentService's job: binds ReminderService and starts the job with
     * parameters whose callback hands out the enqueued work; returns once the service has asked
     * for more and got none.
     */
    private static void runEnqueuedWork() {
        // Set to true only when dequeueWork hands out nothing, which is the signal that the
        // service has finished.
        final AtomicBoolean drained = new AtomicBoolean();
        IJobCallback callback = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[] {IJobCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "dequeueWork":
                            // WORK is shared static state; AppHarness clears it before each test
                            // so earlier tests' work cannot leak in.
                            JobWorkItem work = WorkKeepingJobScheduler.WORK.poll();
                            drained.set(work == null);
                            return work;
                        case "completeWork":
                            // Reports each completed item as accepted, so the service moves on to
                            // ask for the next one.
                            return true;
                        default:
                            return null;
                    }
                });
        Binder binder = new Binder();
        // attachInterface lets IJobCallback.Stub.asInterface on the service side get the proxy
        // back through queryLocalInterface, with no parcel transaction.
        binder.attachInterface(callback, "android.app.job.IJobCallback");
        // create() runs onCreate, which must happen before onBind hands out the job binder.
        ReminderService service = Robolectric.buildService(ReminderService.class).create().get();
        try {
            // onBind returns the service's job binder; asInterface turns it into the local stub,
            // and startJob is called on it.
            IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(new JobParameters(binder, null,
                    51, null, null, null, 0, false, false, false, null, null, null));
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
        // Fails if the service has not drained the queue within 5000 ms.
        assertTrue("the job did not finish", Screens.idleUntil(drained::get, 5000));
    }
}
