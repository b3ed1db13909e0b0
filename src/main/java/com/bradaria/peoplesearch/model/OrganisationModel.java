/*
 * Wraps the user summary hierarchy extension of a SCIM response together with its list of schema
 * identifiers, for Gson parsing and Parcel transfer. writeToParcel writes the schema list and then
 * the nested hierarchy, and the Parcel constructor reads them back in that same order.
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class OrganisationModel implements Parcelable {

    @SerializedName("schemas")
    @Expose
    private List<String> schemas = null;
    /**
     * The JSON key is the full extension URN, so the whole nested object under it becomes one
     * UrnUserSummaryHierarchy.
     */
    @SerializedName("urn:scim:schemas:extension:workspace:usersummaryhierarchy:1.0")
    @Expose
    private UrnUserSummaryHierarchy urnUserSummaryHierarchy;


    public List<String> getSchemas() {
        return schemas;
    }

    public UrnUserSummaryHierarchy getUrnUserSummaryHierarchy() {
        return urnUserSummaryHierarchy;
    }


    public static final Creator<OrganisationModel> CREATOR = new Creator<OrganisationModel>() {
        @Override
        public OrganisationModel createFromParcel(Parcel in) {
            return new OrganisationModel(in);
        }

        @Override
        public OrganisationModel[] newArray(int size) {
            return new OrganisationModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList records a null list as length -1, and createStringArrayList then returns
        // null, so an absent list stays null after the round trip.
        dest.writeStringList(schemas);
        dest.writeParcelable(urnUserSummaryHierarchy, flags);
    }

    public void setSchemas(List<String> schemas) {
        this.schemas = schemas;
    }

    public void setUrnUserSummaryHierarchy(UrnUserSummaryHierarchy urnUserSummaryHierarchy) {
        this.urnUserSummaryHierarchy = urnUserSummaryHierarchy;
    }

    protected OrganisationModel(Parcel in) {
        schemas = in.createStringArrayList();
        // readParcelable needs the nested class's loader to find its CREATOR, and a null written
        // by writeParcelable comes back as null.
        urnUserSummaryHierarchy = in.readParcelable(UrnUserSummaryHierarchy.class.getClassLoader());
    }
}
