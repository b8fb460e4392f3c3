package uk.co.beldanor.lib.activities.base;

/**
 * Common part of every screen contract's View. Each screen can tell the user that the network is
 * unavailable; the activity base classes supply the implementation.
 */
public interface View {

    void showNoInternetConnection();
}
