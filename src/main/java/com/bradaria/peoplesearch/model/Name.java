/*
 * Holds a person's given and family name, read by Gson from "givenName" and "familyName" and
 * carried through a Parcel as two strings.
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Name implements Parcelable {

    @SerializedName("givenName")
    @Expose
    private String givenName;
    @SerializedName("familyName")
    @Expose
    private String familyName;

    /**
     * The firstName argument is stored as givenName.
     */
    public Name(String firstName, String familyName) {
        this.givenName = firstName;
        this.familyName = familyName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }


    public static final Creator<Name> CREATOR = new Creator<Name>() {
        @Override
        public Name createFromParcel(Parcel in) {
            return new Name(in);
        }

        @Override
        public Name[] newArray(int size) {
            return new Name[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The given name is written first, and the Parcel constructor reads it first. Both sides
        // must keep this order or the two names swap silently, since both are strings.
        dest.writeString(givenName);
        dest.writeString(familyName);
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    /**
     * A null name written by writeString comes back as null from readString.
     */
    protected Name(Parcel in) {
        givenName = in.readString();
        familyName = in.readString();
    }
}
