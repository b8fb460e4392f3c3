/*
 * Background job that turns a push payload carried in intent extras into either an in-app reaction
 * or a system notification. When the tip_driver string resource reads true, booking pushes of
 * types 2 and 3 update the stored booking status. They then post an event on the app bus, open
 * MyBookingActivity at once, or fall through to a notification. Tip pushes open TipDriverActivity
 * directly or through a notification. Everything else ends in a notification whose tap opens
 * LeaveFeedbackActivity.
 */
package uk.co.beldanor.lib.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.LeaveFeedbackActivity;
import uk.co.beldanor.lib.activities.MessageActivity;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.utils.DevUtils;

public class ReminderService extends JobIntentService {

    /**
     * The same id names the channel created below on Android O and later.
     */
    String CHANNEL_ID = "veezu_channel_01";
    private NotificationCompat.Builder mBuilder;
    /**
     * A single fixed id means each new notification replaces the one still showing.
     */
    private static final int NOTIFY_ID = 1;
    /**
     * JobIntentService expects one job id per service class across all enqueues.
     */
    static final int SERVICE_JOB_ID = 51;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ReminderService.class, SERVICE_JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }

    protected void onHandleIntent(Intent intent) {
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        final String bookingRef = intent.getStringExtra("bookingRef");
        int typePush = intent.getIntExtra("typePush", 0);
        // Absent extras fall back to typePush 0, which matches no branch below, and to messageId
        // -1.
        long messageId = intent.getLongExtra("messageId",-1);

        int color = getResources().getColor(R.color.orange);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(DevUtils.getNotificationIcon())
                .setContentTitle(title)
                .setColor(color)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        Intent resultIntent = new Intent(this, LeaveFeedbackActivity.class);
        // Boolean.valueOf yields true only for the text "true", ignoring case; any other value
        // takes the plain feedback path.
        boolean isTipDriver = Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver));
        if(isTipDriver) {
            // push type 2: driver dispatched
            if (typePush == 2) {
                // With the new-booking screen in front, status 1 is saved and the screen is told
                // through the bus instead of a notification.
                if (AmberApp.isNewBookingVisible()) {
                    AmberDataHelper.updateBookingStatus(bookingRef, 1);
                    AmberApp.bus.post("dispatched");
                    return;
                } else {
                    resultIntent = new Intent(this, MyBookingActivity.class);
                }
                // Saving before the lookup means the booking passed as an extra already carries
                // status 1.
                AmberDataHelper.updateBookingStatus(bookingRef, 1);
                resultIntent.putExtra(Booking.EXTRA_BOOKING, AmberDataHelper.getBookingByReference(bookingRef));
                if (AmberApp.isActivityVisible()) {
                    // The start comes from the application context, which needs the new-task flag.
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("isFromPush", true);
                    getApplication().startActivity(resultIntent);
                    return;
                }
            // push type 1: tip the driver
            } else if (typePush == NotificationMessage.TYPE_TIP_DRIVER) {
                if (AmberApp.isActivityVisible()) {
                    Intent tipDriverIntent = new Intent(getBaseContext(), TipDriverActivity.class);
                    tipDriverIntent.putExtra("messageId", messageId);
                    tipDriverIntent.putExtra("isFromPush", true);
                    tipDriverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(tipDriverIntent);
                    return;
                } else {
                    resultIntent = new Intent(this, TipDriverActivity.class);
                    resultIntent.putExtra("messageId", messageId);
                    resultIntent.putExtra("isFromPush", true);
                }
            // push type 3: driver arrived
            } else if(typePush == 3){

                // Same flow as type 2, but with status 2 and the "arrived" event.
                if (AmberApp.isNewBookingVisible()) {
                    AmberDataHelper.updateBookingStatus(bookingRef, 2);
                    AmberApp.bus.post("arrived");
                    return;
                } else {
                    resultIntent = new Intent(this, MyBookingActivity.class);
                }
                AmberDataHelper.updateBookingStatus(bookingRef, 2);
                resultIntent.putExtra(Booking.EXTRA_BOOKING, AmberDataHelper.getBookingByReference(bookingRef));
                if (AmberApp.isActivityVisible()) {
                    resultIntent.putExtra("isFromPush", true);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(resultIntent);
                    return;
                }
            }
        }

        // setFlags replaces any earlier flags. With clear-top and single-top, an existing instance
        // of the target activity is reused rather than stacked again.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);

        TaskStackBuilder stackBuilder;
        // The back stack follows the path taken. Non-tip builds use MessageActivity's parents and
        // booking pushes use MyBookingActivity's parents. The remaining tip-build pushes,
        // including a tip push that arrived with no activity visible, get no parent stack.
        if(!isTipDriver){
            stackBuilder = TaskStackBuilder.create(this).addParentStack(MessageActivity.class).addNextIntent(resultIntent);
        } else if(typePush == 2 || typePush == 3){
            stackBuilder = TaskStackBuilder.create(this).addParentStack(MyBookingActivity.class).addNextIntent(resultIntent);
        } else{
            stackBuilder = TaskStackBuilder.create(this).addNextIntent(resultIntent);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent each time, refreshing
        // its extras with this push's values.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            // The channel is created only on first use; later pushes find it and skip creation.
            if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                mNotificationManager.createNotificationChannel(channel);
            }
        }

        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }
}
