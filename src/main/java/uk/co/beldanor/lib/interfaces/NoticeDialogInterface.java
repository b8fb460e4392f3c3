package uk.co.beldanor.lib.interfaces;

/**
 * Answers of the passenger-count list dialog. The dialog turns the chosen row into a number of
 * passengers and hands it to one of these two methods.
 */
public interface NoticeDialogInterface {

    /**
     * A count that needs no confirmation: the screen takes it as the new number of passengers.
     */
    void changeNumPassengers(int number);

    /**
     * A count for a large group: the screen first asks the user to confirm the bigger vehicle.
     */
    void showDialogPassengers(int number);
}
