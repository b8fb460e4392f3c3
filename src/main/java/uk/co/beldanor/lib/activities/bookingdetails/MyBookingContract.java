package uk.co.beldanor.lib.activities.bookingdetails;

import uk.co.beldanor.lib.db.entities.Booking;

/**
 * Contract between the booking details screen and its presenter, which asks the server for the
 * car assigned to the booking.
 */
public interface MyBookingContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void showBooking(Booking booking);
    }

    interface Presenter {

        void loadVehicle(Booking booking);
    }
}
