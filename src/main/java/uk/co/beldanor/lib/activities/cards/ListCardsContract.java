package uk.co.beldanor.lib.activities.cards;

import com.judopay.model.Receipt;

import java.util.List;

import uk.co.beldanor.lib.db.entities.Card;

/**
 * Contract between the my-cards screen and its presenter, which keeps the saved cards.
 */
public interface ListCardsContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void showCards(List<Card> cards);
    }

    interface Presenter {

        void loadCards();

        void deleteCard(Card card);

        /**
         * Saves the card registered by AddCard: its receipt, the cardholder's name and email.
         */
        void addCard(Receipt receipt, String cardName, String email);
    }
}
