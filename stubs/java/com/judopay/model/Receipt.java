// Stand-in for JudoPay's Receipt (card-payment SDK, not served): the card gateway's answer to a
// pre-authorisation, made by com.judopay.JudoGateway. An approved one carries the card token to
// pay with later; see README.
package com.judopay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Receipt implements Parcelable {

    public static final String RESULT_SUCCESS = "Success";
    public static final String RESULT_DECLINED = "Declined";

    public static final Parcelable.Creator<Receipt> CREATOR = new Parcelable.Creator<Receipt>() {
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in);
        }

        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };

    private final String mReceiptId;
    private final String mResult;
    private final String mMessage;
    private final String mYourPaymentReference;
    private final Consumer mConsumer;
    private final String mAmount;
    private final String mCurrency;
    private final String mCardToken;
    private final String mLastFour;
    private final String mEndDate;
    private final int mCardType;

    /** cardToken is null unless the result is RESULT_SUCCESS. */
    public Receipt(String receiptId, String result, String message, String yourPaymentReference, Consumer consumer,
            String amount, String currency, String cardToken, String lastFour, String endDate, int cardType) {
        mReceiptId = receiptId;
        mResult = result;
        mMessage = message;
        mYourPaymentReference = yourPaymentReference;
        mConsumer = consumer;
        mAmount = amount;
        mCurrency = currency;
        mCardToken = cardToken;
        mLastFour = lastFour;
        mEndDate = endDate;
        mCardType = cardType;
    }

    private Receipt(Parcel in) {
        mReceiptId = in.readString();
        mResult = in.readString();
        mMessage = in.readString();
        mYourPaymentReference = in.readString();
        mConsumer = in.readParcelable(Consumer.class.getClassLoader());
        mAmount = in.readString();
        mCurrency = in.readString();
        mCardToken = in.readString();
        mLastFour = in.readString();
        mEndDate = in.readString();
        mCardType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mReceiptId);
        out.writeString(mResult);
        out.writeString(mMessage);
        out.writeString(mYourPaymentReference);
        out.writeParcelable(mConsumer, flags);
        out.writeString(mAmount);
        out.writeString(mCurrency);
        out.writeString(mCardToken);
        out.writeString(mLastFour);
        out.writeString(mEndDate);
        out.writeInt(mCardType);
    }

    public boolean isSuccess() {
        return RESULT_SUCCESS.equals(mResult);
    }

    public String getMessage() {
        return mMessage;
    }

    public String getCardToken() {
        return mCardToken;
    }

    public String getLastFour() {
        return mLastFour;
    }

    public String getEndDate() {
        return mEndDate;
    }

    /** The type codes Card.getType knows: 1 Visa, 2 MasterCard, 8 American Express, 0 other. */
    public int getCardType() {
        return mCardType;
    }

    @Override
    public String toString() {
        return "Receipt{receiptId=" + mReceiptId + ", result=" + mResult + ", message=" + mMessage
                + ", yourPaymentReference=" + mYourPaymentReference + ", amount=" + mAmount + " " + mCurrency
                + ", card=" + mCardType + " ****" + mLastFour + " " + mEndDate + "}";
    }
}
