package uk.co.beldanor.lib.activities.tipdriver;

import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.NotificationMessage;

/**
 * Contract between the tip screen and its presenter, which sends the rating and the tip for a
 * finished trip.
 */
public interface TipDriverContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void displayUiInProgress(boolean inProgress);

        void onTipSuccess(int tip);

        void onTipFailure();
    }

    interface Presenter {

        /**
         * tip is in whole pounds; card is null for a rating without a tip.
         */
        void sendTip(NotificationMessage message, int tip, float rating, Card card);
    }
}
