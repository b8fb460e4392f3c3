/*
 * Lists the stored push messages, reloaded from the database on every onResume so that new
 * messages and read state appear after returning from a detail screen. A tap opens ReceiptActivity
 * for a message whose fare and tip both parse as numbers, and MyMessageActivity for any other;
 * both are given the message's database id. Rows show unread messages in bold and mark receipts.
 */
package uk.co.beldanor.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

/**
 * Messages: the push messages stored on this device. A trip receipt opens ReceiptActivity, any
 * other message MyMessageActivity.
 */
public class MessageActivity extends AmberActivity {

    /**
     * Kept so that onResume can set a fresh adapter; the empty view appears when the list has no
     * rows.
     */
    private ListView mListView;

    /**
     * A receipt is a message that carries the trip's fare and tip, which ReceiptActivity shows.
     */
    static boolean isReceipt(NotificationMessage message) {
        // Both fields must parse as floats, and a null or non-numeric value throws, which makes
        // the message a plain one. For example, fare "12.50" with tip "0" is a receipt, but fare
        // "12.50" with a null tip is not.
        try {
            Float.parseFloat(message.totalFare);
            Float.parseFloat(message.amountTipped);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_messages);

        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        new DrawerHelper(this, getSupportActionBar(), toolbar).setTitle(R.string.lb_messages);

        mListView = findViewById(R.id.lv_messages);
        mListView.setEmptyView(findViewById(R.id.txt_messages_empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whichever adapter is current at tap time, which onResume
                // replaces.
                NotificationMessage message = (NotificationMessage) parent.getAdapter().getItem(position);
                if (isReceipt(message)) {
                    startActivity(ReceiptActivity.getIntent(message.mDbId));
                } else {
                    // The id is passed under the plain key "messageId", so the receiving screen
                    // must read that same key.
                    Intent intent = new Intent(MessageActivity.this, MyMessageActivity.class);
                    intent.putExtra("messageId", message.mDbId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is built each time instead of notifying the old one, so the rows match the
        // database after returning.
        mListView.setAdapter(new MessageAdapter(this, AmberDataHelper.getMessagesArray()));
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the base class first; home is then brought to the top.
        super.onBackPressed();
        HomeActivity.showOnTop(this);
    }

    private static class MessageAdapter extends ArrayAdapter<NotificationMessage> {

        MessageAdapter(Context context, List<NotificationMessage> messages) {
            super(context, R.layout.item_message, messages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; each field is set again below, so nothing from the
            // previous message is left over.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_message, parent, false);
            NotificationMessage message = getItem(position);
            TextView text = row.findViewById(R.id.txt_item_message);
            text.setText(message.getMessage());
            // Unread messages stand out.
            text.setTypeface(null, message.mRead ? Typeface.NORMAL : Typeface.BOLD);
            // isReceipt runs again for every bound row, parsing both strings each time.
            row.findViewById(R.id.txt_item_message_receipt).setVisibility(isReceipt(message) ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
