/*
 * Records the traits of the passcode currently set (its mode, whether it is simple, its length,
 * when it was set and how many complex characters it has) under fixed JSON keys, for
 * PasscodePolicyChecker to test against the policy.
 */
package com.lanrilor.login.authmetadata;

import com.google.gson.annotations.SerializedName;

public class PasscodeMetadata
{
    @SerializedName("passcodeMode")
    public int passcodeMode;
    @SerializedName("allowSimple")
    public boolean allowSimple;
    @SerializedName("length")
    public int length;
    /**
     * PasscodePolicyChecker subtracts this value from System.currentTimeMillis() to get the age in
     * days, so it must be in epoch milliseconds.
     */
    @SerializedName("setTime")
    public long setTime;

    @SerializedName("complexCharsNumber")
    public int complexCharsNumber;

    public PasscodeMetadata(int passcodeMode,
                            boolean allowSimple,
                            int length,
                            long setTime,
                            int complexCharsNumber)
    {
        this.passcodeMode = passcodeMode;
        this.allowSimple = allowSimple;
        this.length = length;
        this.setTime = setTime;
        this.complexCharsNumber = complexCharsNumber;
    }

    @Override
    public String toString()
    {
        return "PasscodeMetadata{" +
                "passcodeMode=" + passcodeMode +
                ", allowSimple=" + allowSimple +
                ", length=" + length +
                ", setTime=" + setTime +
                ", complexCharsNumber=" + complexCharsNumber +
                '}';
    }
}
