/*
 * Shows the saved payment cards through ListCardsPresenter and launches AddCard to add or replace
 * one. The flow runs onCreate, then loadCards, then showCards. Tapping an expired card or the add
 * button calls startAddCard, whose result comes back in onActivityResult. There an OK result hands
 * the new card to the presenter's addCard, and any other result reloads the list. A row's delete
 * button asks for confirmation before the presenter deletes the card. Both the tap handler and the
 * row drawing judge expiry against the date held in settings.
 */
package uk.co.beldanor.lib.activities.cards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.judopay.model.Consumer;
import com.judopay.model.Receipt;

import java.util.List;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.payments.AddCard;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

/**
 * My cards: the saved payment cards. A card is added through AddCard, an expired one is replaced
 * through AddCard with "deleteCard", and any card can be deleted.
 */
public class ListCardsActivity extends AmberActivity implements ListCardsContract.View {

    /**
     * Marks AddCard results in onActivityResult; results with any other request code are ignored
     * there.
     */
    public static final int REQUEST_ADD_CARD = 301;
    /** AddCard's result when two cards are already saved. */
    public static final int RESULT_TOO_MANY_CARDS = 99;
    /** AddCard's result when the card could not be registered. */
    public static final int RESULT_CARD_ERROR = 1;

    @Inject
    Settings mSettings;

    @Inject
    ListCardsPresenter mPresenter;

    /**
     * Found in onCreate; showCards gives it a new adapter each time.
     */
    private ListView mListView;

    public static void show(Activity activity) {
        // Opened this way, no "backToCaller" extra is set, so back also brings the home screen
        // forward.
        activity.startActivity(new Intent(activity, ListCardsActivity.class));
    }

    /**
     * Opens the list so that Back returns to {@code activity} (the tip screen) instead of home.
     */
    public static void showReturning(Activity activity) {
        activity.startActivity(new Intent(activity, ListCardsActivity.class).putExtra("backToCaller", true));
    }

    /**
     * AddCard needs the paying customer; the install's uuid names it.
     */
    public static void startAddCard(Activity activity, Card cardToReplace) {
        // Uses the settings from AmberApp rather than an injected field, because this static
        // method may be called from another activity.
        Intent intent = new Intent(activity, AddCard.class);
        intent.putExtra(AddCard.JUDO_CONSUMER, new Consumer(AmberApp.getSettings().obtainUuid()));
        // Null means a plain add; a card passed here is sent as "deleteCard" so AddCard replaces
        // it.
        if (cardToReplace != null) {
            intent.putExtra("deleteCard", cardToReplace);
        }
        // The result returns to the calling activity's onActivityResult with REQUEST_ADD_CARD, so
        // a caller other than this list must handle it itself.
        activity.startActivityForResult(intent, REQUEST_ADD_CARD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_list_cards);

        DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
        mPresenter.attachView(this);

        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        new DrawerHelper(this, getSupportActionBar(), toolbar).setTitle(R.string.lb_my_cards);

        mListView = findViewById(R.id.lv_cards);
        mListView.setEmptyView(findViewById(R.id.txt_cards_empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Card card = (Card) parent.getAdapter().getItem(position);
                // Tapping a card that has not expired does nothing; only an expired card starts a
                // replacement.
                if (card.isExpired(mSettings.getCardExpirationDate())) {
                    startAddCard(ListCardsActivity.this, card);
                }
            }
        });
        // The first load happens in onCreate; after that the list is reloaded only from
        // onActivityResult or by the presenter.
        mPresenter.loadCards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other request are left to the base class.
        if (requestCode != REQUEST_ADD_CARD) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // The receipt, cardholder name and email extras from AddCard are handed to the
            // presenter to save.
            mPresenter.addCard((Receipt) data.getParcelableExtra("JudoReceipt"),
                    data.getStringExtra("cardName"), data.getStringExtra("email"));
        } else {
            // Any other non-OK code, such as a cancel, shows no toast but still reloads the list.
            if (resultCode == RESULT_TOO_MANY_CARDS) {
                Toast.makeText(this, R.string.msg_too_many_cards, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_CARD_ERROR) {
                Toast.makeText(this, R.string.msg_card_not_added, Toast.LENGTH_LONG).show();
            }
            // A replaced card is deleted by AddCard even when no new card comes back.
            mPresenter.loadCards();
        }
    }

    public void onAddCard(View v) {
        // Passing null starts a plain add, with no card to replace.
        startAddCard(this, null);
    }

    @Override
    public void showCards(List<Card> cards) {
        mListView.setAdapter(new CardAdapter(cards));
    }

    private void confirmDelete(final Card card) {
        // The message includes the card's last four digits. OK deletes it through the presenter,
        // and Cancel just closes the dialog because its listener is null.
        new AlertDialog.Builder(this)
                .setTitle(R.string.lb_delete_card)
                .setMessage(getString(R.string.msg_delete_card, card.cardLastfour))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteCard(card);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only showReturning sets "backToCaller"; then back simply returns to the caller, and
        // otherwise home is brought forward.
        if (!getIntent().getBooleanExtra("backToCaller", false)) {
            HomeActivity.showOnTop(this);
        }
    }

    /**
     * An expired card shows "EXPIRED" in red; tapping it replaces it.
     */
    private class CardAdapter extends ArrayAdapter<Card> {

        /**
         * A non-static inner class, so rows can read mSettings and call confirmDelete on the
         * activity.
         */
        CardAdapter(List<Card> cards) {
            super(ListCardsActivity.this, R.layout.item_card, cards);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_card, parent, false);
            final Card card = getItem(position);
            ((ImageView) row.findViewById(R.id.img_item_card)).setImageResource(card.getType());
            ((TextView) row.findViewById(R.id.txt_item_card_name)).setText(card.cardName);
            TextView number = row.findViewById(R.id.txt_item_card_number);
            // Uses the same settings date as the tap handler, so a card shown as expired is
            // exactly one whose tap starts a replacement.
            if (card.isExpired(mSettings.getCardExpirationDate())) {
                number.setText(R.string.lb_card_expired);
                number.setTextColor(getResources().getColor(R.color.card_expired_red));
            } else {
                // The expiry suffix is added only when endDate has at least four characters.
                // Otherwise the row reads "**** " plus the last four digits alone. With a long
                // enough endDate it adds three spaces and month/year.
                String expiry = card.endDate != null && card.endDate.length() >= 4
                        ? "   " + card.getMonth() + "/" + card.getYear() : "";
                number.setText("**** " + card.cardLastfour + expiry);
                // The colour is reset here because a recycled row may have been drawn red for an
                // expired card.
                number.setTextColor(Color.DKGRAY);
            }
            // The listener is set on every bind, so a recycled row deletes the card it now shows
            // rather than an earlier one.
            row.findViewById(R.id.btn_item_card_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(card);
                }
            });
            return row;
        }
    }
}
