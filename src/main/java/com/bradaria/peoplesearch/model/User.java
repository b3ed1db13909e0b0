/*
 * Holds one person record that Gson fills from JSON and that Android carries between components
 * inside a Parcel. Most fields are strings mapped by @SerializedName. Four are typed Object, so
 * Gson stores whatever JSON shape arrives there, and skills is a string list. localKey and
 * localAlias carry no Gson annotations and are otherwise set only through their setters or the
 * Parcel. writeToParcel flattens all thirty-eight fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must always
 * change together. Accessors store and return values as given, with no validation or copying.
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class User implements Parcelable {

    @Expose
    @SerializedName("role")
    private String role;

    /**
     * image140, image and fullImage come from three separate JSON keys; nothing derives one from
     * another.
     */
    @Expose
    @SerializedName("image140")
    private String image140;

    /**
     * dn and distinguishedName are also separate keys and are kept apart; nothing copies one into
     * the other.
     */
    @Expose
    @SerializedName("dn")
    private String dn;

    @Expose
    @SerializedName("principal")
    private String principal;

    @Expose
    @SerializedName("cn")
    private String cn;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("displayName")
    private String displayName;

    @Expose
    @SerializedName("company")
    private String company;

    private String localKey;

    private String localAlias;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * The JSON key is "managerDn" with a lower-case n, which differs from the "managerDN" key in
     * DirectoryDetails.
     */
    @Expose
    @SerializedName("managerDn")
    private String managerDn;

    @Expose
    @SerializedName("distinguishedName")
    private String distinguishedName;

    @Expose
    @SerializedName("samAccountName")
    private String samAccountName;

    /**
     * writeToParcel writes this Object field with writeValue, so it may hold null, a Parcelable,
     * or the strings, numbers, lists and maps that Gson produces. The same rule applies to
     * dateJoined, directReports and memberOf.
     */
    @Expose
    @SerializedName("lastLogonTime")
    private Object lastLogonTime;

    @Expose
    @SerializedName("street")
    private String street;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("zipCode")
    private String zipCode;

    @Expose
    @SerializedName("physicalLocation")
    private String physicalLocation;

    @Expose
    @SerializedName("locationUrl")
    private String locationUrl;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("locale")
    private String locale;

    @Expose
    @SerializedName("telephoneNumber")
    private String telephoneNumber;

    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber;

    /**
     * getDateJoined returns this untyped, so a caller must test the runtime type before casting;
     * with Gson's default handling of Object, a JSON number arrives as a Double.
     */
    @Expose
    @SerializedName("dateJoined")
    private Object dateJoined;

    @Expose
    @SerializedName("extensionAttribute1")
    private String extensionAttribute1;

    @Expose
    @SerializedName("extensionAttribute2")
    private String extensionAttribute2;

    @Expose
    @SerializedName("directReports")
    private Object directReports;

    @Expose
    @SerializedName("employeeNumber")
    private String employeeNumber;

    @Expose
    @SerializedName("memberOf")
    private Object memberOf;

    /**
     * Starts as an empty list, so a User made with the three-argument constructor returns [] from
     * getSkills rather than null; setSkills(null), or a Parcel that carried null, leaves it null.
     */
    @Expose
    @SerializedName("skills")
    private List<String> skills = new ArrayList<>();

    /**
     * The key is "tenantID", and skypeId below uses "skypeID"; in both, the capital ID in the JSON
     * key differs from the Java field name.
     */
    @Expose
    @SerializedName("tenantID")
    private String tenantId;

    @Expose
    @SerializedName("fullImage")
    private String fullImage;

    @Expose
    @SerializedName("skypeID")
    private String skypeId;

    /**
     * Sets only displayName, title and image; every other String and Object field starts null, and
     * skills starts as an empty list, so getEmail() on such a User returns null.
     */
    public User(String displayName, String title, String image) {
        this.displayName = displayName;
        this.title = title;
        this.image = image;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getSamAccountName() {
        return samAccountName;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this User.
     */
    public List<String> getSkills() {
        return skills;
    }

    public String getSkypeId() {
        return skypeId;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getStreet() {
        return street;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalKey() {
        return localKey;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCn() {
        return cn;
    }

    public String getCompany() {
        return company;
    }

    public String getCountry() {
        return country;
    }

    public void setLocalAlias(String localAlias) {
        this.localAlias = localAlias;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDistinguishedName(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setExtensionAttribute2(String extensionAttribute2) {
        this.extensionAttribute2 = extensionAttribute2;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getExtensionAttribute2() {
        return extensionAttribute2;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullImage() {
        return fullImage;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Object getLastLogonTime() {
        return lastLogonTime;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocale() {
        return locale;
    }

    public void setPhysicalLocation(String physicalLocation) {
        this.physicalLocation = physicalLocation;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Plain strings go through writeString, the four Object fields through writeValue, and skills
     * through writeStringList. The Parcel constructor must mirror this exact sequence: inserting a
     * write here without the matching read there shifts every later read onto the wrong field or
     * the wrong value type.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.role);
        parcel.writeString(this.image140);
        parcel.writeString(this.dn);
        parcel.writeString(this.principal);
        parcel.writeString(this.cn);
        parcel.writeString(this.email);
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.displayName);
        parcel.writeString(this.company);
        parcel.writeString(this.localKey);
        parcel.writeString(this.localAlias);
        parcel.writeString(this.title);
        parcel.writeString(this.managerDn);
        parcel.writeString(this.distinguishedName);
        parcel.writeString(this.samAccountName);
        // writeValue tags the value with its type. A null is written as a null marker and reads
        // back as null.
        parcel.writeValue(this.lastLogonTime);
        parcel.writeString(this.street);
        parcel.writeString(this.country);
        parcel.writeString(this.city);
        parcel.writeString(this.state);
        parcel.writeString(this.zipCode);
        parcel.writeString(this.physicalLocation);
        parcel.writeString(this.locationUrl);
        parcel.writeString(this.image);
        parcel.writeString(this.locale);
        parcel.writeString(this.telephoneNumber);
        parcel.writeString(this.mobileNumber);
        parcel.writeValue(this.dateJoined);
        parcel.writeString(this.extensionAttribute1);
        parcel.writeString(this.extensionAttribute2);
        parcel.writeValue(this.directReports);
        parcel.writeString(this.employeeNumber);
        parcel.writeValue(this.memberOf);
        // writeStringList writes the list length, or -1 for a null list, followed by each string;
        // createStringArrayList relies on that header when reading.
        parcel.writeStringList(this.skills);
        parcel.writeString(this.tenantId);
        parcel.writeString(this.fullImage);
        parcel.writeString(this.skypeId);
    }

    public Object getMemberOf() {
        return memberOf;
    }

    public void setSamAccountName(String samAccountName) {
        this.samAccountName = samAccountName;
    }

    public void setSkypeId(String skypeId) {
        this.skypeId = skypeId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRole() {
        return role;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getState() {
        return state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Object getDateJoined() {
        return dateJoined;
    }

    public String getLocalAlias() {
        return localAlias;
    }

    public Object getDirectReports() {
        return directReports;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getDistinguishedName() {
        return distinguishedName;
    }

    public String getDn() {
        return dn;
    }

    public void setExtensionAttribute1(String extensionAttribute1) {
        this.extensionAttribute1 = extensionAttribute1;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getExtensionAttribute1() {
        return extensionAttribute1;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage140(String image140) {
        this.image140 = image140;
    }

    public String getImage() {
        return image;
    }

    public String getImage140() {
        return image140;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    public void setManagerDn(String managerDn) {
        this.managerDn = managerDn;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public String getManagerDn() {
        return managerDn;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPhysicalLocation() {
        return physicalLocation;
    }

    /**
     * Accepts any Object, but writeToParcel later throws a RuntimeException if the value is a type
     * writeValue cannot marshal; the same holds for the other three Object setters.
     */
    public void setDateJoined(Object dateJoined) {
        this.dateJoined = dateJoined;
    }

    public void setDirectReports(Object directReports) {
        this.directReports = directReports;
    }

    public void setLastLogonTime(Object lastLogonTime) {
        this.lastLogonTime = lastLogonTime;
    }

    public void setMemberOf(Object memberOf) {
        this.memberOf = memberOf;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through here; null is
     * allowed and is written to the Parcel as -1.
     */
    public void setSkills(List<String> skills) {
        this.skills = skills;
    }

    /**
     * Reads in exactly the order writeToParcel wrote; each readString returns null where a null
     * was written, so unset fields come back null.
     */
    protected User(Parcel in) {
        this.role = in.readString();
        this.image140 = in.readString();
        this.dn = in.readString();
        this.principal = in.readString();
        this.cn = in.readString();
        this.email = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.displayName = in.readString();
        this.company = in.readString();
        this.localKey = in.readString();
        this.localAlias = in.readString();
        this.title = in.readString();
        this.managerDn = in.readString();
        this.distinguishedName = in.readString();
        this.samAccountName = in.readString();
        // The class loader only matters for resolving Parcelable or Serializable values; for the
        // built-in strings, numbers, lists and maps that writeValue tags, no lookup is needed.
        this.lastLogonTime = in.readValue(Object.class.getClassLoader());
        this.street = in.readString();
        this.country = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zipCode = in.readString();
        this.physicalLocation = in.readString();
        this.locationUrl = in.readString();
        this.image = in.readString();
        this.locale = in.readString();
        this.telephoneNumber = in.readString();
        this.mobileNumber = in.readString();
        this.dateJoined = in.readValue(Object.class.getClassLoader());
        this.extensionAttribute1 = in.readString();
        this.extensionAttribute2 = in.readString();
        this.directReports = in.readValue(Object.class.getClassLoader());
        this.employeeNumber = in.readString();
        this.memberOf = in.readValue(Object.class.getClassLoader());
        // Builds a fresh ArrayList from the strings written, or returns null when the length
        // header was -1.
        this.skills = in.createStringArrayList();
        this.tenantId = in.readString();
        this.fullImage = in.readString();
        this.skypeId = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling a User; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            // Calls the protected Parcel constructor, which is reachable here because this
            // anonymous class is nested inside User.
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
