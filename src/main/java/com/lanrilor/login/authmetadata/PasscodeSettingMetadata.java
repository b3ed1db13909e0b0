/*
 * Holds the passcode policy settings stored in AuthMetaData, with JSON keys that keep an m prefix
 * and differ from the field names. Value equality covers all nine settings. equals, hashCode and
 * toString each list the same fields, so a new setting must be added to all three, or two policies
 * that differ only in that setting will compare equal.
 */
package com.lanrilor.login.authmetadata;

import com.lanrilor.util.ObjectUtility;
import com.google.gson.annotations.SerializedName;

public class PasscodeSettingMetadata
{
    @SerializedName("mAuthenticationType")
    public int authenticationType;
    @SerializedName("mPasscodeMode")
    public int passcodeMode;
    @SerializedName("mMaxFailedAttempts")
    public int maxFailedAttempts;
    @SerializedName("mMinPasscodeLength")
    public int minPasscodeLength;
    @SerializedName("mMinComplexChars")
    public int minComplexChars;
    @SerializedName("mAllowSimple")
    public boolean allowSimple;
    @SerializedName("mMaxPasscodeAge")
    public long maxPasscodeAge;
    @SerializedName("mPasscodeHistoryLimit")
    public int passcodeHistoryLimit;
    @SerializedName("mPasscodeTimeoutInMinutes")
    public long passcodeTimeoutInMinutes;

    /**
     * Gives Gson a no-argument constructor to call. Every field starts at 0 or false until JSON or
     * code sets it.
     */
    public PasscodeSettingMetadata(){};

    /**
     * Takes its arguments in the same order as the fields are declared. Several int parameters sit
     * next to each other, so swapped arguments still compile without error.
     */
    public PasscodeSettingMetadata(int authenticationType,
                                   int passcodeMode,
                                   int maxFailedAttempts,
                                   int minPasscodeLength,
                                   int minComplexChars,
                                   boolean allowSimple,
                                   long maxPasscodeAge,
                                   int passcodeHistoryLimit,
                                   long passcodeTimeoutInMinutes)
    {
        this.authenticationType = authenticationType;
        this.passcodeMode = passcodeMode;
        this.maxFailedAttempts = maxFailedAttempts;
        this.minPasscodeLength = minPasscodeLength;
        this.minComplexChars = minComplexChars;
        this.allowSimple = allowSimple;
        this.maxPasscodeAge = maxPasscodeAge;
        this.passcodeHistoryLimit = passcodeHistoryLimit;
        this.passcodeTimeoutInMinutes = passcodeTimeoutInMinutes;
    }

    /**
     * Returns true only for an object of exactly this class, never a subclass, whose nine fields
     * all match. A null argument gives false, and primitive fields are compared with ==.
     */
    @Override
    public boolean equals(Object other)
    {
        boolean areEqual = false;
        // A same-reference check returns true without comparing fields.
        if (this == other)
            areEqual = true;
        else if (other != null && PasscodeSettingMetadata.class == other.getClass())
        {
            // This cast cannot fail because the getClass test above has already matched the exact
            // class.
            PasscodeSettingMetadata otherPasscodeSettingMetadata = (PasscodeSettingMetadata) other;
            areEqual = this.authenticationType == otherPasscodeSettingMetadata.authenticationType
                    && this.passcodeMode == otherPasscodeSettingMetadata.passcodeMode
                    && this.maxFailedAttempts == otherPasscodeSettingMetadata.maxFailedAttempts
                    && this.minPasscodeLength == otherPasscodeSettingMetadata.minPasscodeLength
                    && this.minComplexChars == otherPasscodeSettingMetadata.minComplexChars
                    && this.allowSimple == otherPasscodeSettingMetadata.allowSimple
                    && this.maxPasscodeAge == otherPasscodeSettingMetadata.maxPasscodeAge
                    && this.passcodeHistoryLimit == otherPasscodeSettingMetadata.passcodeHistoryLimit
                    && this.passcodeTimeoutInMinutes == otherPasscodeSettingMetadata.passcodeTimeoutInMinutes;
        }

        return areEqual;
    }

    /**
     * Hashes the same nine fields that equals compares, so any field that affects equality also
     * feeds the hash.
     */
    @Override
    public int hashCode()
    {
        return ObjectUtility.hashObjects(this.authenticationType
                , this.passcodeMode
                , this.maxFailedAttempts
                , this.minPasscodeLength
                , this.minComplexChars
                , this.allowSimple
                , this.maxPasscodeAge
                , this.passcodeHistoryLimit
                , this.passcodeTimeoutInMinutes);
    }

    /**
     * The labels use the JSON key names with the m prefix, not the Java field names.
     */
    @Override
    public String toString()
    {
        return "PasscodeSettingMetadata{" +
                "mAuthenticationType=" + authenticationType +
                ", mPasscodeMode=" + passcodeMode +
                ", mMaxFailedAttempts=" + maxFailedAttempts +
                ", mMinPasscodeLength=" + minPasscodeLength +
                ", mMinComplexChars=" + minComplexChars +
                ", mAllowSimple=" + allowSimple +
                ", mMaxPasscodeAge=" + maxPasscodeAge +
                ", mPasscodeHistoryLimit=" + passcodeHistoryLimit +
                ", mPasscodeTimeoutInMinutes=" + passcodeTimeoutInMinutes +
                '}';
    }
}
