package uk.co.beldanor.lib.activities.bookingslist;

import javax.inject.Inject;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;

/**
 * Hands the bookings stored on this device to the list, newest first.
 */
public class BookingsListPresenter extends BasePresenter<BookingsListContract.View> implements BookingsListContract.Presenter {

    /**
     * The module hands in settings and the service; the list needs neither.
     */
    @Inject
    public BookingsListPresenter(Settings settings, ApiMobitexiService apiService) {
    }

    @Override
    public void loadBookings() {
        if (getView() != null) {
            getView().showBookings(AmberDataHelper.getBookingsArray());
        }
    }
}
