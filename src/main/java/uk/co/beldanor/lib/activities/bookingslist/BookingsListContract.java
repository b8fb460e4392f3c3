package uk.co.beldanor.lib.activities.bookingslist;

import java.util.List;

import uk.co.beldanor.lib.db.entities.Booking;

/**
 * Contract between the my-bookings list and its presenter, which reads the stored bookings.
 */
public interface BookingsListContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void showBookings(List<Booking> bookings);
    }

    interface Presenter {

        void loadBookings();
    }
}
