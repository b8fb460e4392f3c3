/*
 * Collects a star rating and a comment and hands them to a mail app through a mailto SENDTO intent
 * with subject and body filled in. After the hand-off, or on not now, the screen returns to home
 * and finishes.
 */
package uk.co.beldanor.lib.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;

/**
 * Feedback on a journey, the default target of a push. The rating and comment are sent to the
 * office's feedback address through the user's mail app.
 */
public class LeaveFeedbackActivity extends AmberActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_leave_feedback);
        Toolbar toolbar = findViewById(R.id.actionBar);
        toolbar.setTitle(R.string.lb_leave_feedback);
        setSupportActionBar(toolbar);
    }

    public void onSendFeedback(View v) {
        // The rating is truncated to a whole number, so 3.5 stars becomes 3.
        int rating = (int) ((RatingBar) findViewById(R.id.rb_feedback_rating)).getRating();
        String comment = ((EditText) findViewById(R.id.etxt_feedback)).getText().toString().trim();

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.lb_leave_feedback));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_feedback_body, rating, comment));
        // With no app for mailto, the screen stays open with the user's input instead of
        // startActivity throwing.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.msg_no_mail_app, Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
        // Reuses onNotNow so that home is brought to the top and this screen finishes once the
        // mail app has been started.
        onNotNow(v);
    }

    public void onNotNow(View v) {
        HomeActivity.showOnTop(this);
        finish();
    }
}
