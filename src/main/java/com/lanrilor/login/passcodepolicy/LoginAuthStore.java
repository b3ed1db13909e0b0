package com.lanrilor.login.passcodepolicy;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowPayloadImpl;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.login.LoginSettingsHelper;
import com.lanrilor.login.PasscodePolicy;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.PasscodeDataSource;
import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LoginAuthStore implements PasscodeDataSource
{
    private PasscodeHistoryManager historyManager;
    private PasscodePolicy loginInfo;
    private Context context;

    public LoginAuthStore(Context context)
    {
        this.context = context;
    }

    private SharedPreferences getPreferences()
    {
        return SDKContextManager.getInstance().getPreferences();
    }

    private UnifiedPinToken getUnifiedPinStore()
    {
        UnifiedPinToken token = ((UnifiedPinDependencies) context).getHelper().getCachedToken();
        return token == null ? ((UnifiedPinDependencies) context).getHelper().buildCurrentToken() : token;
    }

    @Override
    public EscrowPayloadImpl getEscrow() throws IllegalAccessException, NoSuchMethodException
    {
        try
        {
            SharedPreferences preferences = getPreferences();
            Method hostMethod = SharedPreferences.class
                    .getMethod(TextShifter.shift("", '\u00b6', '\u0002'),
                    String.class, String.class);
            Object[] hostArgs = {"host", ""};
            Object hostResult;
            try
            {
                hostResult = hostMethod.invoke(preferences, hostArgs);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            String url = (String) hostResult;
            byte[] key = getPolicy().getKeyData();
            SharedPreferences versionPreferences = getPreferences();
            Method versionMethod = SharedPreferences.class
                    .getMethod(TextShifter.shift("", '\u0013', '_', '\u0002'), String.class, String.class);
            Object[] versionArgs = {"console_version", ""};
            Object versionResult;
            try
            {
                versionResult = versionMethod.invoke(versionPreferences, versionArgs);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            String serverVersion = (String) versionResult;
            long userId = getPreferences().getLong("userId", 0L);
            return new EscrowPayloadImpl(url, key,
                    serverVersion, "", userId);
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    @Override
    public AuthMetaData getPasscodeRecord(char[] password, int authType)
    {
        return getPolicy().createSession(password, authType);
    }

    @Override
    public void setFailureCount(int value)
    {
        getPolicy().setState(value);
    }

    @Override
    public void setPasscodeSet(boolean value)
    {
        getPolicy().setPasscodeRequired(value);
    }

    @Override
    public int getMaxAttempts()
    {
        return getPolicy().getAuthTypeValue();
    }

    @Override
    public void setLocked(boolean value)
    {
        getPolicy().setSingleSignOn(value);
        if (value)
        {
            long currentTime = TokenUtil.currentUtcMillis();
            getPolicy().setLockTimeout(currentTime, true);
        }
    }

    @Override
    public PasscodePolicy getPasscodeConfig()
    {
        if (loginInfo == null)
        {
            loginInfo = getPolicy().getPasscodePolicy();
        }
        return loginInfo;
    }

    @Override
    public void setPasscodeRequired(boolean value) throws IllegalAccessException, NoSuchMethodException
    {
        try
        {
            SharedPreferences preferences = getPreferences();
            Method method = SharedPreferences.class.getMethod(TextShifter.shift("", '\u00d0', '\u0001'));
            Object[] args = new Object[0];
            Object editor;
            try
            {
                editor = method.invoke(preferences, args);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) editor).putBoolean("IsUserLoggedIn", value).commit();
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    @Override
    public int getHistoryLimit()
    {
        return getPasscodeConfig().getMinComplexCharacters();
    }

    @Override
    public LoginSettingsHelper getPolicy()
    {
        return LoginSettingsHelper.getInstance(getUnifiedPinStore(), getSettings(), context);
    }

    @Override
    public int getFailureCount()
    {
        return getPolicy().getState();
    }

    @Override
    public int getBiometricMode()
    {
        return getPolicy().getBiometricMode();
    }

    @Override
    public boolean isUnlocked()
    {
        return getPolicy().isPasscodeRequired();
    }

    @Override
    public void clearPasscode()
    {
        LoginSettingsHelper.reinitialize(context);
    }

    @Override
    public PasscodePolicyChecker getPolicyHolder()
    {
        return getPolicy().getAuthInfo();
    }

    @Override
    public PasscodeHistoryManager getKeyStore()
    {
        if (historyManager == null)
        {
            historyManager = getPolicy().getAuthenticator();
        }
        return historyManager;
    }

    @Override
    public DefaultValueStore getSettings()
    {
        return SDKContextManager.getInstance().getConfigStore();
    }

    @Override
    public int getMaxHistory()
    {
        return getPasscodeConfig().getMaxFailedAttempts();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
