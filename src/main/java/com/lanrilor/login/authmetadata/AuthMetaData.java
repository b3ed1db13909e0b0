/*
 * Holds one record of a user's login and passcode state, nesting the passcode history, the current
 * passcode's traits and the passcode policy, and converts the record to and from JSON with Gson.
 * The JSON keys come from the SerializedName annotations, not the field names. Renaming a field
 * keeps the stored format, but changing an annotation stops existing JSON from mapping to that
 * field.
 */
package com.lanrilor.login.authmetadata;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class AuthMetaData
{
    @SerializedName("PasscodeHistory")
    public PasscodeHistory passcodeHistory;

    @SerializedName("PasscodeMetadata")
    public PasscodeMetadata passcodeMetadata;

    @SerializedName("PasscodeSettingMetadata")
    public PasscodeSettingMetadata passcodePolicy;

    @SerializedName("authType")
    public int authType;

    @SerializedName("isUserAuthenticated")
    public boolean isUserAuthenticated;

    @SerializedName("lastUserAuthTime")
    public long lastUserAuthTime;

    @SerializedName("currentOfflineAttempts")
    public int currentOfflineAttempts;

    @SerializedName("isPasscodeSet")
    public boolean isPasscodeSet;

    @SerializedName("createTimeStamp")
    public long createTimeStamp;

    @SerializedName("sourcePackage")
    public String sourcePackage;

    @SerializedName("appName")
    public String appName;

    /**
     * The constructor does not set this field, so it stays false unless it is read from JSON or
     * assigned later. It is also left out of toString.
     */
    @SerializedName("expired")
    public boolean expired;

    public AuthMetaData(PasscodeHistory passcodeHistory,
                        PasscodeMetadata passcodeDetails,
                        PasscodeSettingMetadata passcodePolicy,
                        int authType,
                        boolean isUserAuthenticated,
                        long lastUserAuthTime,
                        int currentOfflineAttempts,
                        boolean isPasscodeSet,
                        long createTimeStamp,
                        String sourcePackage,
                        String appName)
    {
        this.passcodeHistory = passcodeHistory;
        this.passcodeMetadata = passcodeDetails;
        this.passcodePolicy = passcodePolicy;
        this.authType = authType;
        this.isUserAuthenticated = isUserAuthenticated;
        this.lastUserAuthTime = lastUserAuthTime;
        this.currentOfflineAttempts = currentOfflineAttempts;
        this.isPasscodeSet = isPasscodeSet;
        this.createTimeStamp = createTimeStamp;
        this.sourcePackage = sourcePackage;
        this.appName = appName;
    }

    /**
     * Returns null for a null or empty string and for JSON that Gson rejects as malformed, so
     * callers must check for null rather than catch an exception. The class has no no-argument
     * constructor, so Gson builds the object without running one. Any key missing from the JSON
     * leaves its field at 0, false or null.
     */
    public static AuthMetaData fromJson(String data)
    {
        if (TextUtils.isEmpty(data))
        {
            return null;
        }
        Gson gson = new Gson();
        try
        {
            return gson.fromJson(data, AuthMetaData.class);
        }
        catch (JsonSyntaxException e)
        {
            return null;
        }
    }

    /**
     * Uses the same annotated keys as fromJson, so its output can be read back by fromJson. By
     * default Gson leaves null fields out of the output.
     */
    public String toJson()
    {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString()
    {
        return "AuthMetaData{" +
                "passcodeHistory=" + passcodeHistory +
                ", passcodeDetails=" + passcodeMetadata +
                ", passcodePolicy=" + passcodePolicy +
                ", authType=" + authType +
                ", isUserAuthenticated=" + isUserAuthenticated +
                ", lastUserAuthTime=" + lastUserAuthTime +
                ", currentOfflineAttempts=" + currentOfflineAttempts +
                ", isPasscodeSet=" + isPasscodeSet +
                ", createTimeStamp=" + createTimeStamp +
                ", sourcePackage='" + sourcePackage + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
