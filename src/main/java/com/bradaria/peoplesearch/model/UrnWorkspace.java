/*
 * Carries workspace account attributes that Gson fills from JSON and that Android can flatten into
 * a Parcel to pass between components. writeToParcel writes six strings in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Parcel values
 * are positional, so any field added, removed or moved must be changed identically in both places.
 * A copy rebuilt from a Parcel therefore has externalUserDisabled null, whatever the original
 * held.
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UrnWorkspace implements Parcelable {

    @Expose
    @SerializedName("internalUserType")
    private String internalUserType;

    @Expose
    @SerializedName("distinguishedName")
    private String distinguishedName;

    @Expose
    @SerializedName("userStoreUuid")
    private String userStoreUuid;

    @Expose
    @SerializedName("userPrincipalName")
    private String userPrincipalName;

    @Expose
    @SerializedName("userStatus")
    private String userStatus;

    // Not written to or read from the parcel
    @Expose
    @SerializedName("externalUserDisabled")
    private Boolean externalUserDisabled;

    @Expose
    @SerializedName("domain")
    private String domain;

    public String getDistinguishedName() {
        return distinguishedName;
    }

    public String getDomain() {
        return domain;
    }

    public void setInternalUserType(String internalUserType) {
        this.internalUserType = internalUserType;
    }

    public String getInternalUserType() {
        return internalUserType;
    }

    public String getUserPrincipalName() {
        return userPrincipalName;
    }

    public void setUserStoreUuid(String userStoreUuid) {
        this.userStoreUuid = userStoreUuid;
    }

    public String getUserStoreUuid() {
        return userStoreUuid;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes internalUserType, distinguishedName, userStoreUuid, userPrincipalName, userStatus,
     * domain in that order; writeString accepts null and the matching readString returns null, so
     * unset fields survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.internalUserType);
        dest.writeString(this.distinguishedName);
        dest.writeString(this.userStoreUuid);
        dest.writeString(this.userPrincipalName);
        dest.writeString(this.userStatus);
        dest.writeString(this.domain);
    }

    public void setDistinguishedName(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Boolean getExternalUserDisabled() {
        return externalUserDisabled;
    }

    public void setUserPrincipalName(String userPrincipalName) {
        this.userPrincipalName = userPrincipalName;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }


    public String getUserStatus() {
        return userStatus;
    }

    public void setExternalUserDisabled(Boolean externalUserDisabled) {
        this.externalUserDisabled = externalUserDisabled;
    }

    /**
     * Must read exactly as many strings as writeToParcel wrote, in the same order; swapping two
     * reads would silently put, for example, the domain text into userStatus.
     */
    protected UrnWorkspace(Parcel in) {
        this.internalUserType = in.readString();
        this.distinguishedName = in.readString();
        this.userStoreUuid = in.readString();
        this.userPrincipalName = in.readString();
        this.userStatus = in.readString();
        this.domain = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<UrnWorkspace> CREATOR = new Parcelable.Creator<UrnWorkspace>() {
        @Override
        public UrnWorkspace createFromParcel(Parcel source) {
            return new UrnWorkspace(source);
        }

        @Override
        public UrnWorkspace[] newArray(int size) {
            return new UrnWorkspace[size];
        }
    };
}
