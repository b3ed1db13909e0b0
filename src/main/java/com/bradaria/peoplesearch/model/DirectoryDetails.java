/*
 * Holds one directory profile as fourteen independent string values. Gson fills each one from the
 * JSON key named in its @SerializedName, and callers read or overwrite it through the matching
 * getter and setter. Nothing is computed, checked or shared: each setter stores exactly what it is
 * given, null and empty strings included, and each getter returns the stored value unchanged. A
 * key missing from the JSON leaves its field null, so every getter may return null. Unlike User
 * and UrnWorkspace, the class does not implement Parcelable.
 */
package com.bradaria.peoplesearch.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DirectoryDetails {

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("customAttribute1")
    private String customAttribute1;

    @Expose
    @SerializedName("businessUnit")
    private String businessUnit;

    @Expose
    @SerializedName("company")
    private String company;

    @Expose
    @SerializedName("linkedInProfileUrl")
    private String linkedInProfileUrl;

    /**
     * managerDN and managerName are stored separately, and setting one never updates the other, so
     * keeping them in step is up to the caller.
     */
    @Expose
    @SerializedName("managerDN")
    private String managerDN;

    @Expose
    @SerializedName("managerName")
    private String managerName;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("physicalDeliveryOfficeName")
    private String physicalDeliveryOfficeName;

    @Expose
    @SerializedName("skypeForBusiness")
    private String skypeForBusiness;

    @Expose
    @SerializedName("slack")
    private String slack;

    @Expose
    @SerializedName("socialCast")
    private String socialCast;

    /**
     * streetAddress comes from its own JSON key, separate from address; neither value is derived
     * from the other.
     */
    @Expose
    @SerializedName("streetAddress")
    private String streetAddress;

    @Expose
    @SerializedName("telephoneNumber")
    private String telephoneNumber;

    public String getAddress() {
        return address;
    }

    public String getCustomAttribute1() {
        return customAttribute1;
    }

    public String getBusinessUnit() {
        return businessUnit;
    }

    public String getCompany() {
        return company;
    }

    public String getLinkedInProfileUrl() {
        return linkedInProfileUrl;
    }

    public String getManagerDN() {
        return managerDN;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhysicalDeliveryOfficeName() {
        return physicalDeliveryOfficeName;
    }

    public String getSkypeForBusiness() {
        return skypeForBusiness;
    }

    public String getSlack() {
        return slack;
    }

    public String getSocialCast() {
        return socialCast;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCustomAttribute1(String customAttribute1) {
        this.customAttribute1 = customAttribute1;
    }

    public void setBusinessUnit(String businessUnit) {
        this.businessUnit = businessUnit;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setLinkedInProfileUrl(String linkedInProfileUrl) {
        this.linkedInProfileUrl = linkedInProfileUrl;
    }

    public void setManagerDN(String managerDN) {
        this.managerDN = managerDN;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhysicalDeliveryOfficeName(String physicalDeliveryOfficeName) {
        this.physicalDeliveryOfficeName = physicalDeliveryOfficeName;
    }

    public void setSkypeForBusiness(String skypeForBusiness) {
        this.skypeForBusiness = skypeForBusiness;
    }

    public void setSlack(String slack) {
        this.slack = slack;
    }

    public void setSocialCast(String socialCast) {
        this.socialCast = socialCast;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }
}
