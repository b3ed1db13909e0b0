/*
 * Holds the reporting lines around one user: the people who report to them, the chain of managers
 * above, and an image URL, all parsed by Gson from the user summary hierarchy extension. Both
 * lists hold full Resource entries, and each Resource can itself hold another hierarchy, so
 * parcelling recurses through the Resource writer and Resource.CREATOR.
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class UrnUserSummaryHierarchy implements Parcelable {

    /**
     * Stays null, not empty, when the key is absent, and the parcel round trip keeps it null.
     */
    @SerializedName("directReports")
    @Expose
    private List<Resource> directReports = null;

    @SerializedName("managementHierarchy")
    @Expose
    private List<Resource> managementHierarchy = null;


    @SerializedName("imageURL")
    @Expose
    private String imageUrl;

    public UrnUserSummaryHierarchy() {
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Resource> getManagementHierarchy() {
        return managementHierarchy;
    }


    public static final Creator<UrnUserSummaryHierarchy> CREATOR = new Creator<UrnUserSummaryHierarchy>() {
        @Override
        public UrnUserSummaryHierarchy createFromParcel(Parcel in) {
            return new UrnUserSummaryHierarchy(in);
        }

        @Override
        public UrnUserSummaryHierarchy[] newArray(int size) {
            return new UrnUserSummaryHierarchy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lists come first and the image URL last, and the Parcel constructor reads them in
        // the same order.
        dest.writeTypedList(directReports);
        dest.writeTypedList(managementHierarchy);
        dest.writeString(imageUrl);
    }

    public List<Resource> getDirectReports() {
        return directReports;
    }

    public void setManagementHierarchy(List<Resource> managementHierarchy) {
        this.managementHierarchy = managementHierarchy;
    }

    public void setDirectReports(List<Resource> directReports) {
        this.directReports = directReports;
    }

    protected UrnUserSummaryHierarchy(Parcel in) {
        // Resource.CREATOR rebuilds each entry, which may in turn read its own nested hierarchy.
        directReports = in.createTypedArrayList(Resource.CREATOR);
        managementHierarchy = in.createTypedArrayList(Resource.CREATOR);
        imageUrl = in.readString();
    }


}
