package com.lanrilor.sdk.aidl.oem;

import android.os.Parcel;
import android.os.Parcelable;

/** A method an OEM service offers, named by the service and passed back to invoke it. */
public class OEMMethod implements Parcelable {

    private final String name;

    public OEMMethod(String name) {
        this.name = name;
    }

    protected OEMMethod(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OEMMethod> CREATOR = new Creator<OEMMethod>() {
        @Override
        public OEMMethod createFromParcel(Parcel in) {
            return new OEMMethod(in);
        }

        @Override
        public OEMMethod[] newArray(int size) {
            return new OEMMethod[size];
        }
    };
}
