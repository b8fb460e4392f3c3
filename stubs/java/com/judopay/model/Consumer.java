// Stand-in for JudoPay's Consumer (card-payment SDK, not served): the paying customer, named by
// the app's own reference; see README.
package com.judopay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Consumer implements Parcelable {

    public static final Parcelable.Creator<Consumer> CREATOR = new Parcelable.Creator<Consumer>() {
        public Consumer createFromParcel(Parcel in) {
            return new Consumer(in.readString());
        }

        public Consumer[] newArray(int size) {
            return new Consumer[size];
        }
    };

    private final String mYourConsumerReference;

    public Consumer(String yourConsumerReference) {
        mYourConsumerReference = yourConsumerReference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mYourConsumerReference);
    }
}
