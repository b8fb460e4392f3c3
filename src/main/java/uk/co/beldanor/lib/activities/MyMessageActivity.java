/*
 * Shows one notification message: it marks the message read, logs that a push was opened, and then
 * loads the message text into the view. Both the read-marking and the lookup take the id from the
 * "messageId" intent extra, and fall back to -1 when the extra is absent. Up, back and the Done
 * button all open the home screen and finish this activity, rather than returning to whatever
 * launched it.
 */
package uk.co.beldanor.lib.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.utils.Analytics;

public class MyMessageActivity extends AmberActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);

        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);

        // Making the custom action bar:
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.lt_custom_abs_normal);
        // The back arrow is tinted with the navbar text colour; SRC_ATOP keeps the arrow's own
        // shape and alpha while replacing its colour.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.ab_title)).setText(R.string.lb_notification);

        // The message is marked read before it is loaded, so the object fetched below already
        // reflects the update.
        AmberDataHelper.updateMessageAsRead(getIntent().getLongExtra("messageId", -1));
        // The flag tells the analytics event whether an app activity was visible when the push was
        // opened.
        Analytics.logPushOpened(AmberApp.isActivityVisible());

        NotificationMessage message = AmberDataHelper.getMessageFromDatabase(getIntent().getLongExtra("messageId", -1));
        ((TextView) findViewById(R.id.message)).setText(message.getMessage());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            HomeActivity.show(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is public with a single View parameter, which is the signature an android:onClick
     * layout attribute requires.
     */
    public void onDone(View view) {
        HomeActivity.show(this);
        finish();
    }

    /**
     * Back is redirected to the home screen, so the previous back-stack entry is not restored.
     */
    @Override
    public void onBackPressed() {
        HomeActivity.show(this);
        finish();
    }
}
