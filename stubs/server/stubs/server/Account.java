/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * A customer, known by phone number: name, email, and the pickup addresses of their bookings,
 * which a newly confirmed installation receives as its saved places.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;

public final class Account {

    public final int number;
    volatile String telephone;
    volatile String name;
    volatile String email;
    final List<SavedAddress> savedAddresses = new ArrayList<>();
    int bookingCount;

    Account(int number, String telephone) {
        this.number = number;
        this.telephone = telephone;
    }

    public String getName() {
        return name;
    }

    public synchronized List<SavedAddress> getSavedAddresses() {
        return new ArrayList<>(savedAddresses);
    }

    /** Adds the address unless one with the same text is saved already. */
    synchronized void saveAddress(SavedAddress address) {
        for (SavedAddress saved : savedAddresses) {
            if (saved.description.equalsIgnoreCase(address.description)) {
                return;
            }
        }
        savedAddresses.add(address);
    }

    /** One saved address: text and position in decimal degrees. */
    public static final class SavedAddress {
        public final String description;
        public final double latitude;
        public final double longitude;

        public SavedAddress(String description, double latitude, double longitude) {
            this.description = description;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
