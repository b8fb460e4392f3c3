package uk.co.beldanor.lib.activities.patterns;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.app.AmberApp;

/**
 * Common base of the app's screens. It keeps the application's "a screen is in front" flag, which
 * ReminderService reads to decide between opening a screen at once and posting a notification,
 * and it gives every contract view the no-network message.
 */
public class AmberActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AmberApp.activityResumed();
    }

    @Override
    protected void onPause() {
        // Cleared before the next screen resumes, which sets it again.
        AmberApp.activityPaused();
        super.onPause();
    }

    /**
     * Tells the user that the request could not reach the server.
     */
    public void showNoInternetConnection() {
        Toast.makeText(this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
    }
}
