package uk.co.beldanor.lib.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.services.ReminderService;

/**
 * Receives GCM pushes ("com.google.android.c2dm.intent.RECEIVE"). A push's data arrive as string
 * extras: "title", "text", "bookingRef", "typePush" (1 tip the driver, 2 driver dispatched, 3
 * driver arrived, anything else a plain message) and, on a tip push, "driverName", "licence" and
 * "totalFare". Each push is stored as a message and handed to ReminderService with the stored
 * message's id as "messageId".
 */
public class GcmPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.mTitle = intent.getStringExtra("title");
        message.mMessage = intent.getStringExtra("text");
        message.mBookingRef = intent.getStringExtra("bookingRef");
        message.mTypePush = readTypePush(intent);
        message.driverName = intent.getStringExtra("driverName");
        message.licence = intent.getStringExtra("licence");
        message.totalFare = intent.getStringExtra("totalFare");
        long messageId = AmberDataHelper.insertMessage(message);

        // ReminderService reads typePush as an int and messageId as a long.
        Intent work = new Intent();
        work.putExtra("title", message.mTitle);
        work.putExtra("text", message.mMessage);
        work.putExtra("bookingRef", message.mBookingRef);
        work.putExtra("typePush", message.mTypePush);
        work.putExtra("messageId", messageId);
        ReminderService.enqueueWork(context, work);
    }

    /**
     * GCM sends every value as text, e.g. "2"; a missing or non-numeric type counts as 0, a plain
     * message.
     */
    private static int readTypePush(Intent intent) {
        try {
            return Integer.parseInt(intent.getStringExtra("typePush").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
