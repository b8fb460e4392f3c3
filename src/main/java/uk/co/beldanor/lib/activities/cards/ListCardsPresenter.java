package uk.co.beldanor.lib.activities.cards;

import com.judopay.model.Receipt;

import javax.inject.Inject;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;

/**
 * Keeps the saved payment cards: lists, deletes and saves the cards registered through AddCard.
 */
public class ListCardsPresenter extends BasePresenter<ListCardsContract.View> implements ListCardsContract.Presenter {

    /**
     * The module hands in the service and settings; the cards are all kept on the device.
     */
    @Inject
    public ListCardsPresenter(ApiMobitexiService apiService, Settings settings) {
    }

    /**
     * The card as stored from an approved pre-authorisation. The gateway's card token is the id
     * that bookings and tips send to pay with the card; the end date is kept as MMyy.
     */
    public static Card cardFromReceipt(Receipt receipt, String cardName, String email) {
        Card card = new Card();
        card.cardLastfour = receipt.getLastFour();
        card.endDate = receipt.getEndDate().replaceAll("[^0-9]", "");
        card.cardToken = receipt.getCardToken();
        card.cardId = receipt.getCardToken();
        card.cardType = receipt.getCardType();
        card.cardName = cardName;
        card.email = email;
        return card;
    }

    @Override
    public void loadCards() {
        if (getView() != null) {
            getView().showCards(AmberDataHelper.getCardsArray());
        }
    }

    @Override
    public void deleteCard(Card card) {
        card.delete();
        loadCards();
    }

    @Override
    public void addCard(Receipt receipt, String cardName, String email) {
        AmberDataHelper.insertCard(cardFromReceipt(receipt, cardName, email));
        loadCards();
    }
}
