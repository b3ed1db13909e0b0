/*
 * Holds per-tenant settings that Gson parses from JSON and that Android passes between components
 * as a Parcelable. Some policies arrive under two keys that differ only in case or in value type,
 * so a separate field captures each spelling. The private is...Allowed methods merge each pair
 * into one boolean, preferring the lower-camel key. writeToParcel and the Parcel constructor carry
 * no field names and must keep the same field order, and CREATOR is what Android calls to rebuild
 * an instance.
 */
package com.bradaria.peoplesearch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CustomSettingModel implements Parcelable {

    /**
     * Gson maps each field from the key in its SerializedName. Expose matters only when the Gson
     * instance is built to exclude fields that lack it. A field stays null when its key is missing
     * from the JSON.
     */
    @SerializedName("emailUsing")
    @Expose
    private String emailUsing;
    @SerializedName("openUrlUsing")
    @Expose
    private String openUrlUsing;

    @SerializedName("tenantHost")
    @Expose
    private String tenantHost;

    @SerializedName("redirectUrl")
    @Expose
    private String redirectUrl;

    @SerializedName("templateId")
    @Expose
    private String templateId;

    /**
     * Lower-camel spelling of the crash-reporting policy, which isCrashReportingAllowed reads
     * before the capitalised variant.
     */
    @SerializedName("policyAllowCrashReporting")
    @Expose
    private Boolean policyAllowCrashReporting;

    @SerializedName("policyAllowMetrics")
    @Expose
    private Boolean policyAllowMetrics;

    @SerializedName("allowAddToContacts")
    @Expose
    private Boolean allowAddToContacts;

    /**
     * Gson keys are case-sensitive, so "PolicyAllowCrashReporting" lands here and not in
     * policyAllowCrashReporting. It is consulted only when that field is null.
     */
    @SerializedName("PolicyAllowCrashReporting")
    @Expose
    private Boolean policyAllowCrashReportingAlt;

    @SerializedName("PrivacyPolicyLink")
    @Expose
    private String privacyPolicyLink;

    /**
     * An Integer flag rather than a Boolean, and isMetricsAllowed treats only the value 1 as true.
     */
    @SerializedName("PolicyAllowFeatureAnalytics")
    @Expose
    private Integer policyAllowFeatureAnalytics;

    @SerializedName("DisplayPrivacyDialog")
    @Expose
    private Integer displayPrivacyDialog;

    /**
     * Gson and callers use this no-arg constructor, and every field starts null.
     */
    public CustomSettingModel() {
    }

    /**
     * Returns true if metrics allowed (checks both
     * <code>"policyAllowMetrics"</code> and <code>PolicyAllowFeatureAnalytics</code>
     *
     * @return true if metrics allowed (checks both
     * <code>"policyAllowMetrics"</code> and <code>PolicyAllowFeatureAnalytics</code>
     */
    private boolean isMetricsAllowed() {

        // Both fields null means neither key was present, and the result defaults to false.
        if (policyAllowFeatureAnalytics == null && policyAllowMetrics == null) {
            return false;
        }
        // policyAllowMetrics wins whenever it is set, even to false. For example,
        // policyAllowMetrics=false with policyAllowFeatureAnalytics=1 gives false.
        if (this.policyAllowMetrics != null) {
            return this.policyAllowMetrics;
        } else if (policyAllowFeatureAnalytics != null) {
            // Only exactly 1 counts as allowed: 1 gives true, while 0 or 2 give false.
            return policyAllowFeatureAnalytics == 1;
        } else {
            return false;
        }

    }

    /**
     * Returns true if crash reporting allowed (checks both
     * <code>"policyAllowCrashReporting"</code> and <code>PolicyAllowCrashReporting</code>
     *
     * @return true if crash reporting allowed (checks both
     * <code>"policyAllowCrashReporting"</code> and <code>PolicyAllowCrashReporting</code>
     */
    private boolean isCrashReportingAllowed() {

        // No key in either spelling means crash reporting is off.
        if (policyAllowCrashReporting == null && policyAllowCrashReportingAlt == null) {
            return false;
        }
        boolean allowed = false;

        // The lower-camel field takes precedence, so false there with true in the capitalised
        // field still yields false. Unboxing cannot throw here because each branch checks for null
        // first.
        if (policyAllowCrashReporting != null) {
            allowed = policyAllowCrashReporting;
        } else if (policyAllowCrashReportingAlt != null) {
            allowed = policyAllowCrashReportingAlt;
        }

        return allowed;
    }

    public Boolean getAllowAddToContacts() {
        return allowAddToContacts;
    }

    public void setOpenUrlUsing(String openUrlUsing) {
        this.openUrlUsing = openUrlUsing;
    }

    public String getEmailUsing() {
        return emailUsing;
    }

    public Boolean getPolicyAllowCrashReportingAlt() {
        return policyAllowCrashReportingAlt;
    }

    public Integer getPolicyAllowFeatureAnalytics() {
        return policyAllowFeatureAnalytics;
    }

    public String getOpenUrlUsing() {
        return openUrlUsing;
    }

    /**
     * Wraps the merged primitive result, so it is never null even when both crash-reporting fields
     * are null.
     */
    public Boolean getCrashReportingAllowed() {
        return isCrashReportingAllowed();
    }

    /**
     * Also never null, because isMetricsAllowed returns a primitive.
     */
    public Boolean getMetricsAllowed() {
        return isMetricsAllowed();
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTenantHost() {
        return tenantHost;
    }

    /**
     * Android calls createFromParcel to rebuild an instance from the bytes that writeToParcel
     * produced.
     */
    public static final Creator<CustomSettingModel> CREATOR = new Creator<CustomSettingModel>() {
        @Override
        public CustomSettingModel createFromParcel(Parcel in) {
            return new CustomSettingModel(in);
        }

        @Override
        public CustomSettingModel[] newArray(int size) {
            return new CustomSettingModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads these values back in exactly this order. Reordering
     * either side swaps the values between fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailUsing);
        dest.writeString(openUrlUsing);
        dest.writeString(tenantHost);
        dest.writeString(redirectUrl);
        dest.writeString(templateId);
        // writeValue tags each boxed value with its type, so a null Boolean or Integer survives
        // the round trip, which writeInt would not allow.
        dest.writeValue(policyAllowCrashReporting);
        dest.writeValue(policyAllowMetrics);
        dest.writeValue(allowAddToContacts);
        dest.writeValue(policyAllowCrashReportingAlt);
        dest.writeString(privacyPolicyLink);
        dest.writeValue(policyAllowFeatureAnalytics);
        dest.writeValue(displayPrivacyDialog);
    }

    protected CustomSettingModel(Parcel in) {
        emailUsing = in.readString();
        openUrlUsing = in.readString();
        tenantHost = in.readString();
        redirectUrl = in.readString();
        templateId = in.readString();
        // One loader serves every readValue call, since Boolean and Integer are decoded from their
        // type tags.
        ClassLoader loader = CustomSettingModel.class.getClassLoader();
        // Each cast relies on writeToParcel having written a Boolean or null at this position. If
        // the order shifts on one side, the cast throws ClassCastException.
        policyAllowCrashReporting = (Boolean) in.readValue(loader);
        policyAllowMetrics = (Boolean) in.readValue(loader);
        allowAddToContacts = (Boolean) in.readValue(loader);
        policyAllowCrashReportingAlt = (Boolean) in.readValue(loader);
        privacyPolicyLink = in.readString();
        policyAllowFeatureAnalytics = (Integer) in.readValue(loader);
        displayPrivacyDialog = (Integer) in.readValue(loader);
    }

    public void setAllowAddToContacts(Boolean allowAddToContacts) {
        this.allowAddToContacts = allowAddToContacts;
    }

    public void setPolicyAllowCrashReportingAlt(Boolean policyAllowCrashReporting) {
        this.policyAllowCrashReportingAlt = policyAllowCrashReporting;
    }

    public void setPolicyAllowCrashReporting(Boolean policyAllowCrashReporting) {
        this.policyAllowCrashReporting = policyAllowCrashReporting;
    }

    public void setPolicyAllowMetrics(Boolean policyAllowMetrics) {
        this.policyAllowMetrics = policyAllowMetrics;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTenantHost(String tenantHost) {
        this.tenantHost = tenantHost;
    }

    public void setEmailUsing(String emailUsing) {
        this.emailUsing = emailUsing;
    }

    public void setPolicyAllowFeatureAnalytics(Integer policyAllowFeatureAnalytics) {
        this.policyAllowFeatureAnalytics = policyAllowFeatureAnalytics;
    }

    public void setPrivacyPolicyLink(String privacyPolicyLink) {
        this.privacyPolicyLink = privacyPolicyLink;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setDisplayPrivacyDialog(Integer displayPrivacyDialog) {
        this.displayPrivacyDialog = displayPrivacyDialog;
    }

    public Integer getDisplayPrivacyDialog() {
        return displayPrivacyDialog;
    }

}
