package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of a SCIM user; the app reads none of its keys, it only carries it along.
 */
public class Group implements Parcelable {

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group();
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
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
