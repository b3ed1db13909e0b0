/*
 * Decides whether the stored passcode's metadata still satisfies a PasscodePolicy. Missing
 * metadata counts as compliant, and getPasscodeMode reports -1 for it.
 */
package com.lanrilor.login.passcodepolicy;

import com.lanrilor.login.PasscodePolicy;
import com.lanrilor.login.authmetadata.PasscodeMetadata;

public class PasscodePolicyChecker
{
    private PasscodeMetadata metadata;

    public PasscodePolicyChecker(PasscodeMetadata metadata)
    {
        this.metadata = metadata;
    }

    public PasscodeMetadata getMetadata()
    {
        return metadata;
    }

    public boolean isPasscodeCompliant(PasscodePolicy policy)
    {
        if (metadata != null)
        {
            int passcodeMode = metadata.passcodeMode;
            boolean allowSimple = metadata.allowSimple;
            int length = metadata.length;
            long updateTimestamp = metadata.setTime;
            long timeToLive = policy.getMaxPasscodeAge();
            int complexity = metadata.complexCharsNumber;
            long currentTimeStamp = System.currentTimeMillis();

            // Counts whole days since the passcode was set by dividing the elapsed milliseconds by
            // 86,400,000 and truncating, so 47 hours counts as 1 day.
            int passcodeAge = (int) ((currentTimeStamp - updateTimestamp) / (1000 * 60 * 60 * 24));

            // Any one failing condition makes the passcode non-compliant. The age test applies
            // only when the policy's maximum age is positive, and an age equal to the limit
            // already fails, for example 30 days against a limit of 30.
            if ((passcodeMode == 1 && policy.getMinComplexCharacters() != 1)
                    || (allowSimple && !policy.isAllowSimple())
                    || (length < policy.getPasscodeMode())
                    || (timeToLive > 0 && passcodeAge >= timeToLive)
                    || (complexity < policy.getMinPasscodeLength()))
            {
                return false;
            }
        }

        return true;
    }

    public int getPasscodeMode()
    {
        if (metadata != null)
        {
            return metadata.passcodeMode;
        }

        // No metadata stored
        return -1;
    }
}
