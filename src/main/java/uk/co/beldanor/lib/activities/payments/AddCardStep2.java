/*
 * Pre-fills the name and email fields from the stored settings and validates both on submit. It
 * then pre-authorises the card with the number, expiry, CV2, postcode, amount, currency, consumer
 * and payment reference carried in the launching intent. The outcome goes back to the caller as
 * the activity result. The screen finishes in every case except a failed validation, and the home
 * button returns RESULT_CANCELED.
 */
package uk.co.beldanor.lib.activities.payments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.judopay.JudoGateway;
import com.judopay.model.Consumer;
import com.judopay.model.Receipt;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.utils.UiUtils;

/**
 * Second step of adding a card: the cardholder's name and email, then the pre-authorisation of the
 * card entered in AddCard through the card gateway. Returns RESULT_OK with "JudoReceipt",
 * "cardName" and "email", or RESULT_ERROR when the gateway does not approve the card.
 */
public class AddCardStep2 extends AmberActivity {

    /**
     * The value 1 equals Android's RESULT_FIRST_USER, so it cannot clash with RESULT_OK (-1) or
     * RESULT_CANCELED (0).
     */
    private static final int RESULT_ERROR = 1;

    private FrameLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_add_card_step2);
        Toolbar toolbar = findViewById(R.id.actionBar);
        toolbar.setTitle(R.string.lb_card_holder);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The window's content frame holds the inflated layout, so UiUtils can find both fields
        // under it.
        mRootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        UiUtils.setText(mRootView, R.id.etxt_card_holder, AmberApp.getSettings().getUserName());
        UiUtils.setText(mRootView, R.id.etxt_card_email, AmberApp.getSettings().getEmail());
    }

    public void onRegisterCard(View v) {
        String cardName;
        String email;
        try {
            // If the name is invalid, getValidName throws and the email is never checked.
            cardName = UiUtils.getValidName(mRootView, R.id.etxt_card_holder, getString(R.string.err_wrong_name), false);
            email = UiUtils.getValidEmail(mRootView, R.id.etxt_card_email, getString(R.string.err_wrong_email), true, false);
        } catch (UiUtils.ValidationException e) {
            // The field shows the error.
            return;
        }

        // The card details and payment parameters are read from the intent that started this
        // screen.
        Intent extras = getIntent();
        // The gateway answers at once.
        Receipt receipt = JudoGateway.preAuth(extras.getStringExtra("cardNo"), extras.getStringExtra("expiryDate"),
                extras.getStringExtra("cv2"), extras.getStringExtra("postcode"),
                extras.getStringExtra(AddCard.JUDO_AMOUNT), extras.getStringExtra(AddCard.JUDO_CURRENCY),
                (Consumer) extras.getParcelableExtra(AddCard.JUDO_CONSUMER),
                extras.getStringExtra(AddCard.JUDO_PAYMENT_REF));

        // On approval the receipt goes back as a parcelable extra, together with the validated
        // name and email.
        if (receipt.isSuccess()) {
            Intent data = new Intent();
            data.putExtra("JudoReceipt", receipt);
            data.putExtra("cardName", cardName);
            data.putExtra("email", email);
            setResult(RESULT_OK, data);
        } else {
            // The gateway's own message tells the user why the card was refused before the error
            // result goes back.
            Toast.makeText(this, receipt.getMessage(), Toast.LENGTH_LONG).show();
            setResult(RESULT_ERROR);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
