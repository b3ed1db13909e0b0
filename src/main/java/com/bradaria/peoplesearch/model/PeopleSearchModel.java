/*
 * Represents one page of a SCIM list response: paging counters plus the Resource entries for that
 * page. Gson fills it from JSON. It travels through a Parcel with the two lists written first and
 * the three Integer counters after, and the Parcel constructor must read in that same order. Each
 * Resource inside is parcelled through its own writeToParcel and rebuilt by Resource.CREATOR.
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class PeopleSearchModel implements Parcelable {

    /**
     * startIndex, itemsPerPage and totalResults are boxed, so a missing key stays null rather than
     * becoming 0.
     */
    @SerializedName("startIndex")
    @Expose
    private Integer startIndex;
    @SerializedName("schemas")
    @Expose
    private List<String> schemas = null;
    @SerializedName("itemsPerPage")
    @Expose
    private Integer itemsPerPage;
    @SerializedName("totalResults")
    @Expose
    private Integer totalResults;
    /**
     * The capitalised "Resources" key must match exactly, because Gson keys are case-sensitive.
     */
    @SerializedName("Resources")
    @Expose
    private List<Resource> resources = null;


    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotalResults(Integer totalResults) {
        this.totalResults = totalResults;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public Integer getTotalResults() {
        return totalResults;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }


    public static final Creator<PeopleSearchModel> CREATOR = new Creator<PeopleSearchModel>() {
        @Override
        public PeopleSearchModel createFromParcel(Parcel in) {
            return new PeopleSearchModel(in);
        }

        @Override
        public PeopleSearchModel[] newArray(int size) {
            return new PeopleSearchModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(schemas);
        // writeTypedList writes each Resource through its own writeToParcel and writes -1 for a
        // null list, so createTypedArrayList restores null.
        dest.writeTypedList(resources);
        dest.writeValue(startIndex);
        dest.writeValue(itemsPerPage);
        dest.writeValue(totalResults);
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public void setSchemas(List<String> schemas) {
        this.schemas = schemas;
    }

    public List<String> getSchemas() {
        return schemas;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public List<Resource> getResources() {
        return resources;
    }

    protected PeopleSearchModel(Parcel in) {
        schemas = in.createStringArrayList();
        resources = in.createTypedArrayList(Resource.CREATOR);
        // The counters go through writeValue and readValue so that null survives. The cast fails
        // if the order on the two sides diverges.
        startIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        itemsPerPage = (Integer) in.readValue(Integer.class.getClassLoader());
        totalResults = (Integer) in.readValue(Integer.class.getClassLoader());
    }

}
