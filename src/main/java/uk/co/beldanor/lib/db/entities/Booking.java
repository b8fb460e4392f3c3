/*
 * Holds one booking as a plain field bag that is stored, displayed and passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel form a pair that must list
 * the fields in the same order and with the same types. The label getters fall back to the
 * lb_panding string resource when the value is missing. updateCarReg changes the object and also
 * writes the change through AmberDataHelper. The static helpers compare the current clock time
 * with the booking time, shifted by the minute offsets below.
 */
package uk.co.beldanor.lib.db.entities;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Calendar;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;

@SuppressLint("DefaultLocale")
@SuppressWarnings("unused")
public class Booking implements Parcelable {
	public static final String EXTRA_BOOKING = "booking_item";
	/**
	 * An offset of 0 means both the cancel cutoff and the start of the live window fall exactly at
	 * the booking time.
	 */
	public static final int BEFORE_BOOKING_LIVE_TIME_INTERVAL_MIN = 0;
	/**
	 * The live window ends this many minutes after the booking time.
	 */
	public static final int AFTER_BOOKING_LIVE_TIME_INTERVAL_MIN = 15;

	// parcelable

	public static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {
		public Booking createFromParcel(Parcel in) {
			return new Booking(in);
		}

		public Booking[] newArray(int size) {
			return new Booking[size];
		}
	};

	// attributes

	public long _id;
	public String address;
	public String postCode;
	public String bookCustomerReference;
	public String reference;
	/** Booking time in milliseconds */
	public long bookingTime;
	public String vehicleRegistration;
	public boolean isCanceled;
	public int numberOfPassengers;
	public double pickupLatitude;
	public double pickupLongitude;
	public double destinationLatitude;
	public double destinationLongitude;
	public String destinationAddress;
	public String destinationPostcode;
	/** Fare estimate for the booking */
	public String fareEstimate;
	/** Payment type; -1 means the driver is paid in cash, any other value means paid by card */
	public int paymentType;
	/** card Id used for the transaction if pay by card option has been selected */
	public long cardId;
	/** Type of vehicle that will be used for this booking */
	public String vehicleType;
	/** Name of the driver that will be used for this booking */
	public String driverName;
	public String licence;
	/** The total fare for the booking */
	public String totalFare;
	/** How much time the driver waited for this booking */
	public String minutesWaiting;
	/** The cost incurred by the driver for waiting */
	public String waitingFare;
	/** Tip amount that was sent to the driver */
	public String amountTipped;
	/** Rating that was sent to the driver */
	public float rating;
	/** Booking status */
	public int status;

    public Booking() {}

	/**
	 * The reads must follow writeToParcel field for field. Reading one value out of order shifts
	 * every later field and corrupts it.
	 */
	private Booking(Parcel in) {
		this._id = in.readLong();
		this.address = in.readString();
        this.postCode = in.readString();
		this.bookCustomerReference = in.readString();
		this.reference = in.readString();
		this.bookingTime = in.readLong();
		this.vehicleRegistration = in.readString();
		// Decodes the 1/0 int written by writeToParcel. Any value other than 1 reads as not
		// canceled.
		this.isCanceled = in.readInt() == 1;
		this.numberOfPassengers = in.readInt();
		this.pickupLatitude = in.readDouble();
		this.pickupLongitude = in.readDouble();
		this.destinationLatitude = in.readDouble();
		this.destinationLongitude = in.readDouble();
		this.destinationAddress = in.readString();
		this.destinationPostcode = in.readString();
		this.fareEstimate = in.readString();
		this.paymentType = in.readInt();
		this.cardId = in.readLong();
		this.vehicleType = in.readString();
		this.driverName = in.readString();
		this.licence = in.readString();
		this.totalFare = in.readString();
		this.minutesWaiting = in.readString();
		this.waitingFare = in.readString();
		this.amountTipped = in.readString();
		this.rating = in.readFloat();
		this.status = in.readInt();
	}

	/**
	 * Only the exact value -1 means cash. Any other value, 0 included, counts as card.
	 */
	public boolean isPaidByCard() {
		return paymentType != -1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the contract the private Parcel constructor reads back. Add, remove or
	 * move fields in both places together.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(_id);
		out.writeString(address);
        out.writeString(postCode);
		out.writeString(bookCustomerReference);
		out.writeString(reference);
		out.writeLong(bookingTime);
		out.writeString(vehicleRegistration);
		out.writeInt(isCanceled ? 1 : 0);
		out.writeInt(numberOfPassengers);
		out.writeDouble(pickupLatitude);
		out.writeDouble(pickupLongitude);
		out.writeDouble(destinationLatitude);
		out.writeDouble(destinationLongitude);
		out.writeString(destinationAddress);
		out.writeString(destinationPostcode);
		out.writeString(fareEstimate);
		out.writeInt(paymentType);
		out.writeLong(cardId);
		out.writeString(vehicleType);
		out.writeString(driverName);
		out.writeString(licence);
		out.writeString(totalFare);
		out.writeString(minutesWaiting);
		out.writeString(waitingFare);
		out.writeString(amountTipped);
		out.writeFloat(rating);
		out.writeInt(status);
	}

	@Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("_id = " + _id + "; ");
        sb.append("address = " + address + "; ");
        sb.append("postCode =" + postCode + "; ");
        sb.append("reference" + reference + "; ");
        sb.append("bookingTime = " + bookingTime + "; ");
		sb.append("isisCanceled = " + isCanceled + "; ");
		sb.append("numberOfPassengers = " + numberOfPassengers + "; ");
		sb.append("pickupLatitude = " + pickupLatitude + "; ");
		sb.append("pickupLongitude = " + pickupLongitude + "; ");
		sb.append("destinationLatitude = " + destinationLatitude + "; ");
		sb.append("destinationLongitude = " + destinationLongitude + "; ");
		sb.append("paymentType = " + paymentType + "; ");
		sb.append("cardId = " + cardId + "]");
        return sb.toString();
	}

    /**
     * A null part is concatenated as the text "null". For example, a null postCode gives "10 High
     * St, null".
     */
    public String getFullAddress() {
        return address + ", " + postCode;
    }

	/**
	 * Uses the same missing-value test as isCarRegExist. A present plate is upper-cased with the
	 * default locale, which is the case the DefaultLocale suppression covers.
	 */
	public String getCarRegPlateLabel() {
		String carRegLabel;
		if (!isCarRegExist()) {
			carRegLabel = AmberApp.getInstance().getString(R.string.lb_panding);
		} else {
			carRegLabel = vehicleRegistration.toUpperCase();
		}

		return carRegLabel;
	}

	public String getDriverName() {
		String driverNameLabel;
		if (!isDriverNameExist()) {
			driverNameLabel = AmberApp.getInstance().getString(R.string.lb_panding);
		} else {
			driverNameLabel = driverName;
		}

		return driverNameLabel;
	}

	public String getVehicleType() {
		String vehicleTypeLabel;
		if (!isVehicleTypeExist()) {
			vehicleTypeLabel = AmberApp.getInstance().getString(R.string.lb_panding);
		} else {
			vehicleTypeLabel = vehicleType;
		}

		return vehicleTypeLabel;
	}

	/**
	 * Sets the field first and then persists it by _id, so this object and the stored row show the
	 * same plate.
	 */
	public void updateCarReg(String carReg) {
		vehicleRegistration = carReg;
		AmberDataHelper.updateBookingVehicleReg(_id, carReg);
	}

	public boolean isCarRegExist() {
		// The literal strings "-1" and "null" count as missing, as do null and empty.
		return !(TextUtils.isEmpty(vehicleRegistration) || "-1".equals(vehicleRegistration) || "null".equals(vehicleRegistration));
	}

    public boolean isDriverNameExist() {
        return !(TextUtils.isEmpty(driverName) || "-1".equals(driverName) || "null".equals(driverName));
    }

    public boolean isVehicleTypeExist() {
        return !(TextUtils.isEmpty(vehicleType) || "-1".equals(vehicleType) || "null".equals(vehicleType));
    }

	/**
	 * Counts below 5 are shown as a range. For example, 3 and 0 both give "1-4", while 6 gives
	 * "6".
	 */
	public String getPassengers() {
		String passengers = String.valueOf(numberOfPassengers);
		if (numberOfPassengers < 5) {
			passengers = "1-4";
		}
		return passengers;
	}

	/**
	 * Checks only the canceled flag and ignores the time. The static overload also applies the
	 * booking time cutoff.
	 */
	public boolean isCancelAllowed() {
        return !isCanceled;
    }

    /**
     * Allowed only while now plus the before-offset is strictly earlier than the booking time. For
     * a 10:00 booking, 9:59 is allowed, but 10:00 or later is not.
     */
    public static boolean isCancelAllowed(long bookingTimeMillis, boolean isCanceled) {
        Calendar calendarBookingTime = Calendar.getInstance();
        calendarBookingTime.setTimeInMillis(bookingTimeMillis);

        Calendar curDate = Calendar.getInstance();
        curDate.add(Calendar.MINUTE, BEFORE_BOOKING_LIVE_TIME_INTERVAL_MIN);
        return !isCanceled && curDate.before(calendarBookingTime);
    }

    /**
     * Both ends are strict. For a 10:00 booking, 10:10 is live, while exactly 10:00 and exactly
     * 10:15 are not.
     */
    public static boolean inLiveInterval(long bookingTimeMillis) {

        Calendar calendarBookingTime = Calendar.getInstance();
        calendarBookingTime.setTimeInMillis(bookingTimeMillis);

        Calendar calendarBookingBeforeTime = Calendar.getInstance();
        calendarBookingBeforeTime.setTimeInMillis(bookingTimeMillis);
        calendarBookingBeforeTime.add(Calendar.MINUTE, BEFORE_BOOKING_LIVE_TIME_INTERVAL_MIN);

        Calendar calendarBookingAfterTime = Calendar.getInstance();
        calendarBookingAfterTime.setTimeInMillis(bookingTimeMillis);
        calendarBookingAfterTime.add(Calendar.MINUTE, AFTER_BOOKING_LIVE_TIME_INTERVAL_MIN);

        Calendar currentDate = Calendar.getInstance();

        return currentDate.before(calendarBookingAfterTime) &&
                currentDate.after(calendarBookingBeforeTime);
    }
}
