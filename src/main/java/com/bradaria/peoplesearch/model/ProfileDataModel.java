/*
 * Holds one labelled row of profile data: a label, a value, an optional detail and an int type. It
 * has no Gson annotations, so code builds it directly through the four-argument constructor or the
 * setters, and it moves between components as a Parcelable. The public constants hold fixed
 * strings such as "Mobile", "Email" and "businessUnit".
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileDataModel implements Parcelable {

    public static final String MOBILE = "Mobile";
    public static final String OFFICE = "Office";
    public static final String LOCATION = "Location";
    public static final String ADDRESS = "Address";
    public static final String EMAIL = "Email";
    public static final String SKYPE_FOR_BUSINESS = "Skype for Business";
    public static final String SLACK = "Slack";
    public static final String FACEBOOK = "Facebook";
    public static final String LINKED_IN = "LinkedIn";
    public static final String TWITTER = "Twitter";
    public static final String SOCIAL_CAST = "SocialCast";
    public static final String BUSINESS_UNIT = "businessUnit";


    private String detail;

    private String value;

    private String label;

    /**
     * A primitive int, so it is 0 until set and is never null.
     */
    private int type;


    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order is detail, value, label, type, which differs from the constructor's
        // argument order. The Parcel constructor follows this order, not the constructor's.
        dest.writeString(detail);
        dest.writeString(value);
        dest.writeString(label);
        dest.writeInt(type);
    }

    /**
     * The arguments run type, label, value, detail. Swapping any of the three strings still
     * compiles and silently mixes up the fields.
     */
    public ProfileDataModel(int type, String label, String value, String detail) {
        this.type = type;
        this.label = label;
        this.value = value;
        this.detail = detail;
    }

    public ProfileDataModel() {
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }


    public static final Parcelable.Creator<ProfileDataModel> CREATOR = new Creator<ProfileDataModel>() {
        @Override
        public ProfileDataModel createFromParcel(Parcel in) {
            return new ProfileDataModel(in);
        }

        @Override
        public ProfileDataModel[] newArray(int size) {
            return new ProfileDataModel[size];
        }
    };

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * setType and setTypeIndex both assign the same type field.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setTypeIndex(int type) {
        this.type = type;
    }

    protected ProfileDataModel(Parcel in) {
        detail = in.readString();
        value = in.readString();
        label = in.readString();
        // readInt matches the writeInt that is written last, so type must stay the final read.
        type = in.readInt();
    }
}
