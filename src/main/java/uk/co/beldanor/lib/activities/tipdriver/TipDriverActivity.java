/*
 * Loads the stored message given by id and shows its text, driver and fare. On send it hands the
 * rating, tip amount and card to the presenter, which reports back through displayUiInProgress,
 * onTipSuccess and onTipFailure. The card is looked up again on each resume, so the card list
 * opened from here can supply one for the next send. Dependencies come from a per-activity Dagger
 * component built in onCreate; the presenter is attached there and detached in onDestroy.
 */
package uk.co.beldanor.lib.activities.tipdriver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.TipDriverSuccess;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.utils.Analytics;

/**
 * Rate and tip the driver of the trip in the stored message "messageId". A tip is taken from the
 * first saved card that has not expired; "forceCard" opens the card list at once when there is
 * none. "isFromPush" marks an opening from a push.
 */
public class TipDriverActivity extends AmberActivity implements TipDriverContract.View {

    @Inject
    ApiMobitexiService mApiService;

    @Inject
    Settings mSettings;

    @Inject
    TipDriverPresenter mPresenter;

    private NotificationMessage mMessage;
    private Card mCard;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_tip_driver);

        // Injection has to finish before attachView below, since mPresenter is null until then.
        DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
        mPresenter.attachView(this);

        Toolbar toolbar = findViewById(R.id.actionBar);
        toolbar.setTitle(R.string.lb_tip_driver);
        setSupportActionBar(toolbar);

        if (getIntent().getBooleanExtra("isFromPush", false)) {
            Analytics.logPushOpened(AmberApp.isActivityVisible());
        }

        // A missing extra gives -1, which still goes to both database calls. If no message is
        // found, the screen closes.
        long messageId = getIntent().getLongExtra("messageId", -1);
        // Marked as opened, so the start screen does not route here again.
        AmberDataHelper.updateMessageAsRead(messageId);
        mMessage = AmberDataHelper.getMessageFromDatabase(messageId);
        if (mMessage == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txt_tip_message)).setText(mMessage.getMessage());
        ((TextView) findViewById(R.id.txt_tip_driver)).setText(mMessage.driverName + " " + mMessage.licence);
        // For a totalFare of "12.5" the line reads £12.50. A null or non-numeric fare throws and
        // is caught.
        try {
            ((TextView) findViewById(R.id.txt_tip_fare)).setText(
                    "£" + String.format(Locale.UK, "%.2f", Float.parseFloat(mMessage.totalFare)));
        } catch (Exception e) {
            // No fare in the message: the fare line stays empty.
        }

        // The dialog cannot be cancelled, so the user cannot dismiss it while a tip is sending.
        // displayUiInProgress shows and hides it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.lb_sending_tip));
        mProgressDialog.setCancelable(false);

        // findCard runs here because mCard is not set until onResume.
        if (getIntent().getBooleanExtra("forceCard", false) && findCard() == null) {
            ListCardsActivity.showReturning(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a card added meanwhile is used.
        mCard = findCard();
        ((TextView) findViewById(R.id.txt_tip_card)).setText(mCard == null
                ? getString(R.string.msg_tip_no_card) : getString(R.string.lb_tip_card, mCard.cardLastfour));
        findViewById(R.id.btn_tip_add_card).setVisibility(mCard == null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mPresenter.detachView();
    }

    /**
     * Returns the first card, in the order getCardsArray gives them, that has not expired against
     * the expiry date kept in settings. Returns null if no card is saved or every card has
     * expired.
     */
    private Card findCard() {
        for (Card card : AmberDataHelper.getCardsArray()) {
            if (!card.isExpired(mSettings.getCardExpirationDate())) {
                return card;
            }
        }
        return null;
    }

    public void onAddCard(View v) {
        ListCardsActivity.showReturning(this);
    }

    /**
     * The chosen amount is the tag of the checked button, in whole pounds.
     */
    public void onSendTip(View v) {
        int checked = ((RadioGroup) findViewById(R.id.rg_tip_amount)).getCheckedRadioButtonId();
        // The id of the checked button leads to its tag, a whole-number string such as "2", which
        // is parsed into the tip.
        int tip = Integer.parseInt((String) findViewById(checked).getTag());
        float rating = ((RatingBar) findViewById(R.id.rb_tip_rating)).getRating();
        // An unrated bar reads 0, so at least one star is required before anything is sent.
        if (rating < 1) {
            Toast.makeText(this, R.string.msg_rate_driver, Toast.LENGTH_SHORT).show();
            return;
        }
        // A zero tip needs no card, so a rating alone can be sent without one. The card is passed
        // only when the tip is above zero.
        if (tip > 0 && mCard == null) {
            Toast.makeText(this, R.string.msg_tip_no_card, Toast.LENGTH_SHORT).show();
            return;
        }
        mPresenter.sendTip(mMessage, tip, rating, tip > 0 ? mCard : null);
    }

    @Override
    public void displayUiInProgress(boolean inProgress) {
        if (inProgress) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
        // The send button stays disabled while the dialog shows, so a second tip cannot be sent
        // while one is in flight.
        findViewById(R.id.btn_tip_send).setEnabled(!inProgress);
    }

    @Override
    public void onTipSuccess(int tip) {
        Intent intent = new Intent(this, TipDriverSuccess.class);
        intent.putExtra("tip", tip);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTipFailure() {
        Toast.makeText(this, R.string.msg_tip_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen and closes this one, whatever screen was below it.
        HomeActivity.showOnTop(this);
        finish();
    }
}
