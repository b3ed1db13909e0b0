package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.text.TextUtils;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.util.AuditLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;

import app.security.check.StringCipher;

/**
 * @exclude
 */
public class OpenSslCrypto implements OpenSSLEngine
{

    private static Context appContext;
    private final String LOG_TAG = StringCipher.decode("", '\u009f', '\u0000');

    private static volatile OpenSslCrypto instance;
    private static OpenSSLWrapper nativeWrapper;
    private static final Lock lock;

    private static final Semaphore semaphore;

    private final int blockSize;
    private final int blockSize2;
    private static String lastError;

    public static int stateW;
    public static int stateX;
    public static int stateY;
    public static int counterH;
    public static int auxiliaryState;
    public static int spareState;

    @Override
    public void encryptFileWithKey(File inputFile, File cryptedFile, byte[] keyBytesValue)
    {
        try
        {
            semaphore.acquire();
            if ((stateW * (stateOffset() + stateW)) % counterH != 0)
            {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
        }
        catch (InterruptedException e)
        {
            AuditLog.warn(StringCipher.decode("", '\u00DF', '\u0005'));
        }

        try
        {
            String passwordFilePath = appContext.getFileStreamPath(StringCipher.decode("", '_', '\u0004')).getAbsolutePath();
            if ((stateW * (stateY + stateW)) % counterH != 0)
            {
                stateW = 68;
                stateX = 24;
            }
            nativeWrapper.awFileDecryptUsingKeyIV(passwordFilePath, inputFile.getAbsolutePath(), cryptedFile.getAbsolutePath(), keyBytesValue, deriveSeedBytes());
        }
        catch (Throwable t)
        {
            if ((stateW * (stateY + stateW)) % counterH != 0)
            {
                stateW = 17;
                stateX = 90;
            }
            semaphore.release();
            throw t;
        }
        semaphore.release();
        if ((stateW * (stateY + stateW)) % counterH != 0)
        {
            stateW = 76;
            stateX = 34;
            if ((stateW * (stateY + stateW)) % counterH != 0)
            {
                stateW = 28;
                stateX = 37;
            }
        }
    }

    @Override
    public void encryptFileWithKeyAndIterations(final File file, final File cryptedFile, final byte[] keyBytesValue, int iteration)
    {
        if (((stateY + stateW) * stateW) % counterH != stateX)
        {
            stateW = 18;
            stateX = constantSixtyNine();
        }
        AuditLog.verbose(StringCipher.decode("", '\u0014', '\u0005'));
        lock.lock();
        int ret;
        try
        {
            if (((stateW + stateY) * stateW) % counterH != stateX)
            {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            ret = nativeWrapper.awFileCipher(file.getAbsolutePath(), cryptedFile.getAbsolutePath(), keyBytesValue, iteration);
            if (((stateW + stateY) * stateW) % stateModulus() != stateX)
            {
                if (((constantSixtyNine() + stateOffset()) * constantSixtyNine()) % counterH != stateX)
                {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                }
                stateW = 68;
                stateX = 88;
            }
            AuditLog.info(new StringBuilder().append(StringCipher.decode("", 'x', '\u0002')).append(ret).toString());
        }
        catch (Throwable t)
        {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u0090', '\u00F0', '\u0002'));
            lock.unlock();
            throw t;
        }
        if ((stateW * (stateY + stateW)) % counterH != 0)
        {
            stateW = 78;
            stateX = 28;
        }
        AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00C5', 'u', '\u0002'));
        lock.unlock();
    }

    public boolean changePasscode(String oldPasscode, String newPasscode, Context context)
    {
        ArgumentChecks.requireNonNull(context);
        if (!isEnabled(context))
        {
            return false;
        }

        if (TextUtils.isEmpty(oldPasscode))
        {
            return false;
        }

        if (((stateW + stateY) * stateW) % counterH != stateX)
        {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }

        if (TextUtils.isEmpty(newPasscode))
        {
            int product = (stateW + stateY) * stateW;
            int modulus = counterH;
            if (((stateY + stateW) * stateW) % counterH != stateX)
            {
                stateW = 92;
                stateX = constantSixtyNine();
            }
            if (product % modulus != stateX)
            {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            return false;
        }

        // Digest the current passcode.
        byte[] digestedOldPasscode = digestString(oldPasscode);

        // Digest the new passcode.
        byte[] digestedNewPasscode = digestString(newPasscode);

        // Checks that we've got digested passwords that are of the correct length.
        if ((digestedOldPasscode == null) || (digestedNewPasscode == null) || (digestedOldPasscode.length != 32) || (digestedNewPasscode.length != 32))
        {
            return false;
        }

        lock.lock();
        final boolean firstMatched;
        try
        {
            firstMatched = nativeWrapper.changePasscodeN(digestedOldPasscode, digestedNewPasscode, context);
        }
        catch (Throwable t)
        {
            lock.unlock();
            if (((stateY + stateW) * stateW) % counterH != stateX)
            {
                stateW = 80;
                stateX = 14;
            }
            throw t;
        }
        lock.unlock();
        return firstMatched;
    }

    @Override
    public boolean verifySignature(String certificateString, String aikData, String userIdStr, String signature)
    {
        if (((stateW + stateY) * stateW) % counterH != stateX)
        {
            stateW = 86;
            stateX = 68;
        }
        AuditLog.verbose(StringCipher.decodeAndIntern("", '\u00E2', '\u008E', '\u0000'));
        lock.lock();
        if (nativeWrapper == null)
        {
            AuditLog.traceExit(StringCipher.decode("", '\u00ED', '\u0002'));
            lock.unlock();
            return false;
        }
        final boolean verified;
        try
        {
            verified = nativeWrapper.awCreateDeviceIdentity(certificateString, aikData, userIdStr, signature) == 1;
        }
        catch (Throwable t)
        {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00A1', '\u001C', '\u0003'));
            lock.unlock();
            throw t;
        }
        AuditLog.traceExit(StringCipher.decodeAndIntern("", 'r', '\u00DE', '\u0002'));
        lock.unlock();
        return verified;
    }

    @Override
    public boolean verifyStringWithKey(String stringValue, byte[] keyBytesValue)
    {
        if (((constantSixtyNine() + stateY) * constantSixtyNine()) % counterH != stateTarget())
        {
            stateW = 35;
            stateX = constantSixtyNine();
        }
        AuditLog.verbose(StringCipher.decode("", '\u00D7', '\u0004'));
        lock.lock();
        boolean isVerified = false;

        try
        {
            if (appContext.getFileStreamPath(StringCipher.decodeAndIntern("", '\u00D1', '\u0088', '\u0001')).exists())
            {
                if (!appContext.getFileStreamPath(StringCipher.decode("", '\u0004', '\u0004')).exists())
                {
                    appContext.openFileOutput(StringCipher.decodeAndIntern("", '\u0012', 's', '\u0002'), Context.MODE_PRIVATE);
                }
                String pwsFilePath = appContext.getFileStreamPath(StringCipher.decodeAndIntern("", '\u0013', '\u00F6', '\u0000')).getAbsolutePath();

                if ((stateW * (stateY + stateW)) % counterH != 0)
                {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                }
                int i = nativeWrapper.awNewUpdateRSAProtection(pwsFilePath, appContext.getFileStreamPath(StringCipher.decodeAndIntern("", '<', '\u009F', '\u0001')).getAbsolutePath(), keyBytesValue, deriveSeedBytes(), stringValue);
                if (((stateW + stateY) * stateW) % stateModulus() != stateX)
                {
                    stateW = 30;
                    stateX = 51;
                    if (((stateW + stateY) * stateW) % counterH != stateX)
                    {
                        stateW = constantSixtyNine();
                        stateX = constantSixtyNine();
                    }
                }
                if (i == 1)
                {
                    isVerified = true;
                }
                AuditLog.traceExit(StringCipher.decode("", '\u0081', '\u0003'));
                lock.unlock();
                return isVerified;
            }
        }
        catch (FileNotFoundException e)
        {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00B2', '\u00EF', '\u0003'));
            lock.unlock();
            return false;
        }
        catch (Throwable t)
        {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '!', '\u00D4', '\u0000'));
            lock.unlock();
            throw t;
        }

        // The file checked first is missing.
        String exitMessage = StringCipher.decodeAndIntern("", '\u00A1', '.', '\u0003');
        int value = constantSixtyNine();
        if ((value * (stateY + value)) % counterH != 0)
        {
            stateW = constantSixtyNine();
            stateX = 43;
        }
        AuditLog.traceExit(exitMessage);
        lock.unlock();
        return false;
    }

}
