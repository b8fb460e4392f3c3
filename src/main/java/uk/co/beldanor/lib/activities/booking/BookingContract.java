/*
 * Pairs the booking screen with its presenter. The presenter takes pickup, drop-off and card
 * details to request a booking, a fare quote or zone info, and reports back through the View
 * callbacks with the raw response bodies.
 */
package uk.co.beldanor.lib.activities.booking;

import uk.co.beldanor.lib.apimobitexi.booking.BookingPostResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Card;

public interface BookingContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {
        /**
         * textMessage is a string resource id for the progress label; it can be null, which the
         * presenter passes whenever it hides progress.
         */
        void displayUiInProgress(boolean progress, Integer textMessage);

        void showNoInternetConnection();

        void onBookingSuccess(BookingPostResponseBody response);

        void onBookingFailure(BookingPostResponseBody response);

        void onQuoteSuccess(QuoteResponseBody response);

        void onQuoteFailure(QuoteResponseBody response);

        void onZoneLoadInfoSuccess(ZoneInfoResponseBody response);

        /**
         * The presenter calls this with null when the zone request fails or there is no
         * connectivity.
         */
        void onZoneLoadInfoFailure(ZoneInfoResponseBody response);

        void startTimerAnimation();
    }

    interface Presenter {
        void makeBooking(LocationDetails pickUpLocation, LocationDetails dropOffLocation, Card cardToUse);

        void runFareTask(LocationDetails pickUp, LocationDetails dropOff);

        void loadZoneInfo(LocationDetails pickup);
    }

}
