package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;

/**
 * Tells the user that the chosen collection time is fully booked and shows the nearest time that
 * can be booked instead.
 */
public class FullyBookedActivity extends AmberActivity {

    private static final String EXTRA_NEAREST_TIME = "nearestAvailableTime";

    /**
     * nearestAvailableTime is in milliseconds; 0 or less means no bookable time is known.
     */
    public static void show(Activity parent, long nearestAvailableTime) {
        Intent intent = new Intent(parent, FullyBookedActivity.class);
        intent.putExtra(EXTRA_NEAREST_TIME, nearestAvailableTime);
        parent.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_fully_booked);

        long nearest = getIntent().getLongExtra(EXTRA_NEAREST_TIME, 0);
        TextView nearestText = findViewById(R.id.txt_nearest_time);
        if (nearest > 0) {
            nearestText.setText(getString(R.string.msg_nearest_time,
                    new SimpleDateFormat("EEE d MMM, HH:mm", Locale.UK).format(new Date(nearest))));
        } else {
            nearestText.setText(R.string.msg_choose_other_time);
        }
    }

    public void onOk(View v) {
        finish();
    }
}
