package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SCIM resource metadata; the app reads none of its keys, it only carries it along.
 */
public class Meta implements Parcelable {

    public static final Creator<Meta> CREATOR = new Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel in) {
            return new Meta();
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
