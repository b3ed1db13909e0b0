/*
 * Holds one phone number string that Gson reads from the "value" key, carried through a Parcel as
 * a single string.
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PhoneNumber implements Parcelable {

    @SerializedName("value")
    @Expose
    private String value;


    public String getValue() {
        return value;
    }


    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null value is written as a null string, and readString in the Parcel constructor
        // returns it as null.
        dest.writeString(value);
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Reads the one string that writeToParcel wrote.
     */
    protected PhoneNumber(Parcel in) {
        value = in.readString();
    }
}
