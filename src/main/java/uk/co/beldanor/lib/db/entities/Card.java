/*
 * Holds one saved payment card as a Parcelable, with a matched write and read order the same as
 * Booking uses. getType and getTypeCompletion map the numeric cardType to drawable resources: the
 * first for card lists, the second for the pick-card screen. delete removes the stored row by _id.
 * Expiry is worked out from the first four characters of endDate, taken as month then two-digit
 * year.
 */
package uk.co.beldanor.lib.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.db.AmberDataHelper;

@SuppressWarnings("unused")
public class Card implements Parcelable {

	// parcelable

	public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
		public Card createFromParcel(Parcel in) {
			return new Card(in);
		}

		public Card[] newArray(int size) {
			return new Card[size];
		}
	};

	// attributes

	public long _id;
	public String cardLastfour;
	public String endDate;
	public String cardToken;
	public int cardType;
	public String cardName;
	public String cardId;
	public String email;
	/** Service charge for the card */
	public String serviceCharge;
	/** Service charge type for the card */
	public String serviceChargeType;

	public Card() {}

	/**
	 * The reads must match writeToParcel in order and type, or every later field is misread.
	 */
	private Card(Parcel in) {
		this._id = in.readLong();
        this.cardLastfour = in.readString();
        this.endDate = in.readString();
		this.cardToken = in.readString();
		this.cardType = in.readInt();
		this.cardName = in.readString();
		this.cardId = in.readString();
		this.email = in.readString();
		this.serviceCharge = in.readString();
		this.serviceChargeType = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(_id);
        out.writeString(cardLastfour);
        out.writeString(endDate);
        out.writeString(cardToken);
		out.writeInt(cardType);
		out.writeString(cardName);
		out.writeString(cardId);
		out.writeString(email);
		out.writeString(serviceCharge);
		out.writeString(serviceChargeType);
	}

	@Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("_id = " + _id + "; ");
        sb.append("cardLastFour = " + cardLastfour + "; ");
        sb.append("endDate =" + endDate + "; ");
        sb.append("cardToken" + cardToken + "; ");
        sb.append("cardType = " + cardType + "; ");
		sb.append("cardName = " + cardName + "; ");
		sb.append("cardId = " + cardId + "; ");
		sb.append("email = " + email + "; ");
		sb.append("serviceCharge = " + serviceCharge + "; ");
		sb.append("serviceChargeType = " + serviceChargeType + "]");
        return sb.toString();
	}

	/**
	 * Only the database row keyed by _id is removed. This object keeps its fields.
	 */
	public void delete() {
		AmberDataHelper.deleteCardFromDataBase(_id);
	}

	/**
	 * Codes 2 and 12 map to the master icon and 8 to the amex icon. All other codes, including
	 * codes not listed, get the visa icon, so the initial -1 is never returned.
	 */
	public int getType(){
		int res = -1;
		if(cardType == 0){
			res = R.drawable.ic_visa_list_cards;
		} else if(cardType == 1){
			res = R.drawable.ic_visa_list_cards;
		} else if(cardType == 2){
			res = R.drawable.ic_master_list_cards;
		} else if(cardType == 11){
			res = R.drawable.ic_visa_list_cards;
		} else if(cardType == 10){
			res = R.drawable.ic_visa_list_cards;
		} else if(cardType == 12){
			res = R.drawable.ic_master_list_cards;
		} else if(cardType == 13){
			res = R.drawable.ic_visa_list_cards;
		} else if(cardType == 8){
			res = R.drawable.ic_amex_list_cards;
		} else {
			res = R.drawable.ic_visa_list_cards;
		}
		return res;
	}

	/**
	 * Uses the same code-to-brand mapping as getType, but with the pick-card drawables. Keep the
	 * two methods in step when adding a code.
	 */
	public int getTypeCompletion(){
		int res = -1;
		if(cardType == 0){
			res = R.drawable.ic_visa_pick_card_2;
		} else if(cardType == 1){
			res = R.drawable.ic_visa_pick_card_2;
		} else if(cardType == 2){
			res = R.drawable.ic_master_pick_card_2;
		} else if(cardType == 11){
			res = R.drawable.ic_visa_pick_card_2;
		} else if(cardType == 10){
			res = R.drawable.ic_visa_pick_card_2;
		} else if(cardType == 12){
			res = R.drawable.ic_master_pick_card_2;
		} else if(cardType == 13){
			res = R.drawable.ic_visa_pick_card_2;
		} else if(cardType == 8){
			res = R.drawable.ic_amex_pick_card_2;
		} else {
			res = R.drawable.ic_visa_pick_card_2;
		}
		return res;
	}

	/**
	 * The strict MM/yy format rejects month values outside 01–12. The card is valid through its end
	 * month, so it counts as expired from the first day of the following month. Any failure,
	 * including a null or too short endDate, reports not expired.
	 */
	public boolean isExpired(Date currentDate) {
		SimpleDateFormat format = new SimpleDateFormat("MM/yy");
		format.setLenient(false);
		boolean expired;

		try {
			// if not valid, it will throw ParseException
			Date endDate = format.parse(getMonth() + "/" + getYear());
			// The boundary is the first day of the month after the end month. Date normalises
			// month overflow, so an end month of 12 rolls over to 1 January of the next year.
			expired = !currentDate.before(new Date(endDate.getYear(), endDate.getMonth() + 1, 1));
		} catch (Exception e) {
			expired = false;
		}

		return expired;
	}

    /**
     * Characters 2 to 3 of endDate are the year, so "1225" gives "25". A null endDate or one
     * shorter than 4 characters throws, and isExpired catches this.
     */
    public String getYear() {
        return endDate.substring(2, 4);
    }

    /**
     * Characters 0 to 1 of endDate are the month, so "1225" gives "12".
     */
    public String getMonth() {
        return endDate.substring(0, 2);
    }
}
