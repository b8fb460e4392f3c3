package uk.co.beldanor.lib.activities.destination;

import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.db.LocationDetails;

/**
 * Contract between the destination screen and its presenter: search a destination by text, then
 * get a fare quote from the pickup to the chosen destination.
 */
public interface DestinationContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        /**
         * messageResId is a string resource id, or null when the progress is hidden.
         */
        void displayUiInProgress(boolean inProgress, Integer messageResId);

        void onFindSuccess(FindAddressResponseBody data);

        /**
         * The presenter passes null.
         */
        void onFindFailure(FindAddressResponseBody data);

        void onQuoteSuccess(QuoteResponseBody data);

        /**
         * data may be null.
         */
        void onQuoteFailure(QuoteResponseBody data);

        void showNoInternetConnection();
    }

    interface Presenter {

        void findAddress(String search);

        void runFareTask(LocationDetails pickup, LocationDetails dropoff);
    }
}
