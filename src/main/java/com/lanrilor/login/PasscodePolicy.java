/*
 * Wraps a PasscodeSettingMetadata and reads its fields through getters. It is built either field
 * by field from configuration values or around an existing metadata object, which it keeps by
 * reference, so getPolicy hands back that same object. TYPE_PIN and TYPE_PASSWORD name the values
 * 1 and 2 that getAuthType returns.
 */
package com.lanrilor.login;

import com.lanrilor.login.authmetadata.PasscodeSettingMetadata;

public class PasscodePolicy
{
    public static final int TYPE_PASSWORD = 2;
    public static final int TYPE_PIN = 1;
    /**
     * Both constructors replace this default.
     */
    private PasscodeSettingMetadata policy = new PasscodeSettingMetadata();
    
    /**
     * The timeout must already be in minutes; LoginSettingsHelper divides the configured value by
     * 60 before passing it.
     */
    public PasscodePolicy(final int authenticationType, final int passcodeMode, final int maxFailedAttempts, final int minPasscodeLength, final int minComplexChars, final boolean allowSimple, final long maxPasscodeAge, final int passcodeHistory, final long passcodeTimeout) {
        this.policy = new PasscodeSettingMetadata(authenticationType, passcodeMode, maxFailedAttempts, minPasscodeLength, minComplexChars, allowSimple, maxPasscodeAge, passcodeHistory, passcodeTimeout);
    }
    
    public PasscodePolicy(final PasscodeSettingMetadata policy) {
        this.policy = policy;
    }
    
    public int getAuthType() {
        return this.policy.authenticationType;
    }
    
    public int getMaxFailedAttempts() {
        return this.policy.maxFailedAttempts;
    }
    
    public long getMaxPasscodeAge() {
        return this.policy.maxPasscodeAge;
    }
    
    public PasscodeSettingMetadata getPolicy() {
        return this.policy;
    }
    
    public int getMinPasscodeLength() {
        return this.policy.minPasscodeLength;
    }
    
    public int getPasscodeMode() {
        return this.policy.passcodeMode;
    }
    
    public int getPasscodeHistory() {
        return this.policy.passcodeHistoryLimit;
    }
    
    public int getMinComplexCharacters() {
        return this.policy.minComplexChars;
    }
    
    /**
     * Returns the minutes value supplied at construction, for example 15 for a configured 900.
     */
    public long getPasscodeTimeout() {
        return this.policy.passcodeTimeoutInMinutes;
    }
    
    public boolean isAllowSimple() {
        return this.policy.allowSimple;
    }
}
