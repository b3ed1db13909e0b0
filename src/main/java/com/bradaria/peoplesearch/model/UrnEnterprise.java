/*
 * Gson reads the enterprise extension into three string fields, and a Parcel carries them as three
 * strings in a fixed order. It has getters for all three fields but setters only for the cost
 * centre and the employee number, so organization is filled only by Gson or by the Parcel
 * constructor.
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Enterprise SCIM extension carrying the cost centre, employee number and organization as strings.
 * Each may be null when its key is absent.
 */
@SuppressWarnings("unused")
public class UrnEnterprise implements Parcelable{

    @SerializedName("costCenter")
    @Expose
    private String costCenter;

    @SerializedName("employeeNumber")
    @Expose
    private String employeeNumber;

    @SerializedName("organization")
    @Expose
    private String organization;

    public String getOrganization() {
        return organization;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public static final Creator<UrnEnterprise> CREATOR = new Creator<UrnEnterprise>() {
        @Override
        public UrnEnterprise createFromParcel(Parcel in) {
            return new UrnEnterprise(in);
        }

        @Override
        public UrnEnterprise[] newArray(int size) {
            return new UrnEnterprise[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields in this order.
        dest.writeString(costCenter);
        dest.writeString(employeeNumber);
        dest.writeString(organization);
    }

    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    /**
     * Reads costCenter, employeeNumber and organization in the writer's order. Because all three
     * are strings, swapping two reads would not fail but would silently exchange their values.
     */
    protected UrnEnterprise(Parcel in) {
        costCenter = in.readString();
        employeeNumber = in.readString();
        organization = in.readString();
    }
}
