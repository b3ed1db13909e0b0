/*
 * Models one SCIM user entry: identity and contact fields, a nested name, lists of emails, phone
 * numbers, groups and roles, and several extension objects keyed by their schema URNs. Gson fills
 * it from a search response. Android moves it between components through writeToParcel and the
 * Parcel constructor, which must list fields in the same order. Nested objects use
 * writeParcelable, and lists use writeTypedList, each read back with the matching class loader or
 * CREATOR. UrnUserSummaryHierarchy holds lists of Resource, so parcelling one entry also
 * recursively parcels its direct reports and management chain.
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Resource implements Parcelable {

    /**
     * A boxed Boolean, so a missing "active" key stays null.
     */
    @SerializedName("active")
    @Expose
    private Boolean active;
    /**
     * Lists start null and stay null when Gson finds no matching key, so callers must check for
     * null before iterating.
     */
    @SerializedName("emails")
    @Expose
    private List<Email> emails = null;
    @SerializedName("externalId")
    @Expose
    private String externalId;
    @SerializedName("groups")
    @Expose
    private List<Group> groups = null;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("phoneNumbers")
    @Expose
    private List<PhoneNumber> phoneNumbers = null;
    @SerializedName("meta")
    @Expose
    private Meta meta;
    /**
     * The nested name object is separate from the top-level givenName and familyName fields. Gson
     * fills each from its own key, so they can disagree or either can be null.
     */
    @SerializedName("name")
    @Expose
    private Name name;
    /**
     * The JSON key "id" maps to resourceId, so the Java name differs from the key.
     */
    @SerializedName("id")
    @Expose
    private String resourceId;
    @SerializedName("roles")
    @Expose
    private List<Role> roles = null;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("givenName")
    @Expose
    private String givenName;
    @SerializedName("familyName")
    @Expose
    private String familyName;
    /**
     * Extension objects are keyed by full schema URNs, and a missing extension leaves its field
     * null.
     */
    @SerializedName("urn:scim:schemas:workspace:peoplesearchuserdetails:1.0")
    @Expose
    private DirectoryDetails peopleSearchUserDetails;
    @SerializedName("urn:scim:schemas:extension:workspace:1.0")
    @Expose
    private UrnWorkspace urnWorkspace;
    /**
     * This is the same URN that OrganisationModel uses, so one nested type parses both.
     */
    @SerializedName("urn:scim:schemas:extension:workspace:usersummaryhierarchy:1.0")
    @Expose
    private UrnUserSummaryHierarchy urnUserSummaryHierarchy;

    @SerializedName("urn:scim:schemas:extension:enterprise:1.0")
    @Expose
    private UrnEnterprise urnEnterprise;

    @SerializedName("region")
    @Expose
    private String region;

    @SerializedName("locality")
    @Expose
    private String locality;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("postalCode")
    @Expose
    private String postalCode;

    @SerializedName("userType")
    @Expose
    private String userType;

    /**
     * The key is "imageURL" with a capitalised URL, and Gson matching is case-sensitive.
     */
    @SerializedName("imageURL")
    @Expose
    private String imageUrl;


    /**
     * Only name, title and imageUrl are stored here; every other field starts null.
     */
    public Resource(Name name, String title, String imageUrl) {
        this.name = name;
        this.title = title;
        this.imageUrl = imageUrl;
    }


    public Boolean getActive() {
        return active;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRegion() {
        return region;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public String getTitle() {
        return title;
    }

    public UrnEnterprise getUrnEnterprise() {
        return urnEnterprise;
    }

    public DirectoryDetails getPeopleSearchUserDetails() {
        return peopleSearchUserDetails;
    }

    public UrnUserSummaryHierarchy getUrnUserSummaryHierarchy() {
        return urnUserSummaryHierarchy;
    }

    public UrnWorkspace getUrnWorkspace() {
        return urnWorkspace;
    }

    public String getUserName() {
        return userName;
    }


    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is a wire contract with the Parcel constructor: eight strings, then
        // meta and name, then four typed lists, then three extensions, then five location and
        // image strings.
        dest.writeString(givenName);
        dest.writeString(displayName);
        dest.writeString(familyName);
        dest.writeString(title);
        dest.writeString(resourceId);
        dest.writeString(externalId);
        dest.writeString(userName);
        dest.writeString(userType);
        // writeParcelable writes the class name before the object, so the reader needs a class
        // loader that can find that class. A null object is written as a null name and read back
        // as null.
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(name, flags);
        // writeTypedList marks a null list with -1, which createTypedArrayList turns back into
        // null. The element type must match on both sides, for example emails with Email.CREATOR.
        dest.writeTypedList(emails);
        dest.writeTypedList(phoneNumbers);
        dest.writeTypedList(groups);
        dest.writeTypedList(roles);
        dest.writeParcelable(urnWorkspace, flags);
        // This extension contains Resource lists, so the writer recurses into each direct report
        // and manager, and the depth grows with the hierarchy in the data.
        dest.writeParcelable(urnUserSummaryHierarchy, flags);
        dest.writeParcelable(urnEnterprise, flags);
        dest.writeString(region);
        dest.writeString(locality);
        dest.writeString(country);
        dest.writeString(postalCode);
        dest.writeString(imageUrl);
    }

    public String getUserType() {
        return userType;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocality() {
        return locality;
    }

    public Meta getMeta() {
        return meta;
    }

    public Name getName() {
        return name;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public String getCountry() {
        return country;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

    public void setUrnWorkspace(UrnWorkspace urnWorkspace) {
        this.urnWorkspace = urnWorkspace;
    }

    public void setPeopleSearchUserDetails(DirectoryDetails directoryDetails) {
        this.peopleSearchUserDetails = directoryDetails;
    }

    /**
     * Reads strictly in writeToParcel's order. Adding a field on only one side shifts every later
     * read onto the wrong data, for example reading a string where a parcelable was written.
     */
    protected Resource(Parcel in) {
        givenName = in.readString();
        displayName = in.readString();
        familyName = in.readString();
        title = in.readString();
        resourceId = in.readString();
        externalId = in.readString();
        userName = in.readString();
        userType = in.readString();
        meta = in.readParcelable(Meta.class.getClassLoader());
        name = in.readParcelable(Name.class.getClassLoader());
        // Each list uses the same CREATOR type that the writer used for its elements.
        emails = in.createTypedArrayList(Email.CREATOR);
        phoneNumbers = in.createTypedArrayList(PhoneNumber.CREATOR);
        groups = in.createTypedArrayList(Group.CREATOR);
        roles = in.createTypedArrayList(Role.CREATOR);
        urnWorkspace = in.readParcelable(UrnWorkspace.class.getClassLoader());
        // Reading this may recurse back into this constructor for every Resource in the nested
        // hierarchy.
        urnUserSummaryHierarchy = in.readParcelable(UrnUserSummaryHierarchy.class.getClassLoader());
        urnEnterprise = in.readParcelable(UrnEnterprise.class.getClassLoader());
        region = in.readString();
        locality = in.readString();
        country = in.readString();
        postalCode = in.readString();
        imageUrl = in.readString();
    }

    public void setUrnUserSummaryHierarchy(UrnUserSummaryHierarchy urnUserSummaryHierarchy) {
        this.urnUserSummaryHierarchy = urnUserSummaryHierarchy;
    }

    public void setUrnEnterprise(UrnEnterprise urnEnterprise) {
        this.urnEnterprise = urnEnterprise;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
