package uk.co.beldanor.lib.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A pickup or destination place: a saved place, a search result or the point picked on the map,
 * together with what the booking screen adds to it (house number, time, note, passengers, card).
 * The description reads like "High Street, Leeds, LS1 1AA": the title is the address line before
 * the last comma, with the house number in front when one was entered, and the subtitle is the
 * part after it, the postcode.
 */
public class LocationDetails implements Parcelable {

    public static final Parcelable.Creator<LocationDetails> CREATOR = new Parcelable.Creator<LocationDetails>() {
        public LocationDetails createFromParcel(Parcel in) {
            return new LocationDetails(in);
        }

        public LocationDetails[] newArray(int size) {
            return new LocationDetails[size];
        }
    };

    public String description;
    public double latitude;
    public double longitude;
    public String house;
    public boolean houseRequired;
    /** Pickup id of the place on the booking server, -1 when it has none */
    public long bookPickupId = -1;
    /** Map id of the place, -1 when it has none */
    public long teleAtlasId = -1;
    /** Booking time text of the last booking from this place */
    public String lastUsed;
    /** Note to the driver */
    public String note;
    public int numberOfPassengers;
    /** Server id of the card the booking is paid with, null for cash */
    public String cardId;
    /** Title and subtitle as last worked out by getTitle and getSubTitle */
    public String mDesriptionTitle;
    public String mDesriptionSubTitle;

    public LocationDetails() {}

    /**
     * Must read the fields in the order writeToParcel writes them.
     */
    private LocationDetails(Parcel in) {
        this.description = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.house = in.readString();
        this.houseRequired = in.readInt() == 1;
        this.bookPickupId = in.readLong();
        this.teleAtlasId = in.readLong();
        this.lastUsed = in.readString();
        this.note = in.readString();
        this.numberOfPassengers = in.readInt();
        this.cardId = in.readString();
        this.mDesriptionTitle = in.readString();
        this.mDesriptionSubTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(description);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(house);
        out.writeInt(houseRequired ? 1 : 0);
        out.writeLong(bookPickupId);
        out.writeLong(teleAtlasId);
        out.writeString(lastUsed);
        out.writeString(note);
        out.writeInt(numberOfPassengers);
        out.writeString(cardId);
        out.writeString(mDesriptionTitle);
        out.writeString(mDesriptionSubTitle);
    }

    /**
     * The address line with the house number, if one was entered.
     */
    public String getTitle() {
        return getTitle(true);
    }

    /**
     * The address line of the description, "High Street, Leeds" for "High Street, Leeds, LS1 1AA",
     * preceded by the house number when withHouse is set and a house number was entered. The
     * result is also kept in mDesriptionTitle, which the booking request sends.
     */
    public String getTitle(boolean withHouse) {
        String title = splitDescription()[0];
        if (withHouse && !TextUtils.isEmpty(house)) {
            title = house + " " + title;
        }
        mDesriptionTitle = title;
        return mDesriptionTitle;
    }

    public String getSubTitle() {
        return getSubTitle(true);
    }

    /**
     * The part of the description after its last comma, usually the postcode; "" when the
     * description has no comma. The house number belongs to the title, so withHouse does not change
     * the subtitle. The result is also kept in mDesriptionSubTitle.
     */
    public String getSubTitle(boolean withHouse) {
        mDesriptionSubTitle = splitDescription()[1];
        return mDesriptionSubTitle;
    }

    private String[] splitDescription() {
        String text = description == null ? "" : description.trim();
        int lastComma = text.lastIndexOf(',');
        if (lastComma < 0) {
            return new String[]{text, ""};
        }
        return new String[]{text.substring(0, lastComma).trim(), text.substring(lastComma + 1).trim()};
    }
}
