/*
 * Shows a message with optional try-again and call-us buttons, chosen by extras that show() sets.
 * The caller always receives the result under REQUEST_CALL_US: RESULT_OK from call us,
 * RESULT_CANCELED from try again.
 */
package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;

/**
 * Full-screen error message. It is started for result with REQUEST_CALL_US, and the call-us choice
 * returns RESULT_OK so that the caller dials the office.
 */
public class ErrorActivity extends AmberActivity {

    /**
     * Every start through show() uses this code, so the caller's onActivityResult must check it
     * together with RESULT_OK.
     */
    public static final int REQUEST_CALL_US = 10;
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_TRY_AGAIN = "tryAgain";
    private static final String EXTRA_CALL_US = "callUs";

    /**
     * showTryAgain shows the button that closes this screen; showCallUs shows the call-us button.
     */
    public static void show(Activity parent, String message, boolean showTryAgain, boolean showCallUs) {
        Intent intent = new Intent(parent, ErrorActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_TRY_AGAIN, showTryAgain);
        intent.putExtra(EXTRA_CALL_US, showCallUs);
        parent.startActivityForResult(intent, REQUEST_CALL_US);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_error);

        ((TextView) findViewById(R.id.txt_error_message)).setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        // The defaults differ: with no extras, try again is shown and call us is hidden.
        findViewById(R.id.btn_error_try_again).setVisibility(
                getIntent().getBooleanExtra(EXTRA_TRY_AGAIN, true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_error_call_us).setVisibility(
                getIntent().getBooleanExtra(EXTRA_CALL_US, false) ? View.VISIBLE : View.GONE);
    }

    public void onTryAgain(View v) {
        // Explicit RESULT_CANCELED, which is also what the caller gets when the user leaves with
        // back.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onCallUs(View v) {
        setResult(RESULT_OK);
        finish();
    }
}
