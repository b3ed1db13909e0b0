package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A role of a SCIM user; the app reads none of its keys, it only carries it along.
 */
public class Role implements Parcelable {

    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel in) {
            return new Role();
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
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
