/*
 * Sends the user into the card entry flow through ListCardsActivity and waits for its result. A
 * card that comes back approved is stored in the local database, and then the home screen opens. A
 * skip, made with the button or with Back, clears the first-launch flag in settings before opening
 * home. goHome finishes this screen, so it leaves the back stack once home is shown.
 */
package uk.co.beldanor.lib.activities.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.judopay.model.Receipt;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsPresenter;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;

/**
 * First-launch card onboarding: add a card to pay by card, or skip. Either way it is not shown
 * again, and the user goes on to the home screen.
 */
public class CardActivity extends AmberActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_card_onboarding);
    }

    public void onAddCard(View v) {
        ListCardsActivity.startAddCard(this, null);
    }

    public void onSkip(View v) {
        AmberApp.getSettings().setCardFirstLaunch(false);
        goHome();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other request are left to the base class alone.
        if (requestCode != ListCardsActivity.REQUEST_ADD_CARD) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // The card is built from the "JudoReceipt", "cardName" and "email" extras of the
            // result and stored before home opens.
            AmberDataHelper.insertCard(ListCardsPresenter.cardFromReceipt((Receipt) data.getParcelableExtra("JudoReceipt"),
                    data.getStringExtra("cardName"), data.getStringExtra("email")));
            goHome();
        } else if (resultCode == ListCardsActivity.RESULT_CARD_ERROR) {
            Toast.makeText(this, R.string.msg_card_not_added, Toast.LENGTH_LONG).show();
        }
    }

    private void goHome() {
        HomeActivity.show(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        onSkip(null);
    }
}
