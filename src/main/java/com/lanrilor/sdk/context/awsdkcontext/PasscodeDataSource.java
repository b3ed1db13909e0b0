/*
 * Supplies PasscodeManager with stored passcode state and policy: the escrow payload, failure
 * counter, lock and set flags, policy objects and history store. PasscodeManager compares the
 * failure count with getMaxHistory to choose lock and last-attempt results, and writes the counter
 * back through setFailureCount.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowPayloadImpl;
import com.lanrilor.login.LoginSettingsHelper;
import com.lanrilor.login.PasscodePolicy;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.login.passcodepolicy.PasscodeHistoryManager;
import com.lanrilor.login.passcodepolicy.PasscodePolicyChecker;
import com.lanrilor.sdk.configuration.DefaultValueStore;

/**
 * Data source for the passcode manager.
 */
public interface PasscodeDataSource {
    EscrowPayloadImpl getEscrow() throws IllegalAccessException, NoSuchMethodException;

    AuthMetaData getPasscodeRecord(char[] mCurrentPassword, int recordCount);

    /**
     * PasscodeManager writes 0 here on unlock and getFailureCount() + 1 on each failure.
     */
    void setFailureCount(int mFailedCount);

    void setPasscodeSet(boolean set);

    int getMaxAttempts();

    void setLocked(boolean locked);

    PasscodePolicy getPasscodeConfig();

    void setPasscodeRequired(boolean mPasscodeRequired) throws IllegalAccessException, NoSuchMethodException;

    int getHistoryLimit();

    LoginSettingsHelper getPolicy();

    int getFailureCount();

    /**
     * PasscodeManager returns this from getBiometricMode.
     */
    int getBiometricMode();

    boolean isUnlocked();

    void clearPasscode();

    PasscodePolicyChecker getPolicyHolder();

    PasscodeHistoryManager getKeyStore();

    DefaultValueStore getSettings();

    /**
     * PasscodeManager treats this as the failure limit. With a limit of 5, four failures report
     * the last attempt and five report locked. A limit of zero or less never locks.
     */
    int getMaxHistory();
}
