package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.keymanagement.KeyUtils;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ByteArrayUtils;
import com.lanrilor.util.PreferenceErrorReporter;
import com.lanrilor.util.RandomGenerator;
import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class EscrowKeyManager implements TokenCrypto
{
    public static final String TOKEN_KEY = "token_key";
    public static final String ESCROW_KEY = "escrow_key";
    public static final String TEMP_STORE_NAME = "temp_unifiedpin";

    // Shared state that the integrity checks throughout this class read and rewrite.
    public static int stepCounter = 44;
    public static int stepGuard;
    public static int stepIncrement = 1;
    public static int divisor = 2;

    private final Context appContext;
    private TokenPreferences preferences;
    private final OpenSslCrypto cryptoEngine;

    public EscrowKeyManager(Context paramContext)
    {
        this.appContext = paramContext.getApplicationContext();
        this.preferences = new PreferencesStore(this.appContext);
        OpenSslCrypto localOpenSslCrypto = OpenSslCrypto.getInstance();
        if (localOpenSslCrypto == null) {
            try
            {
                OpenSslCrypto.getInstance(this.appContext);
                this.cryptoEngine = OpenSslCrypto.getInstance();
            }
            catch (OpenSSLLoadException loadException)
            {
                throw new IllegalStateException("could not load open ssl", loadException);
            }
        } else {
            this.cryptoEngine = localOpenSslCrypto;
        }
    }

    public static int getEpochSeed() {
        return 78;
    }

    @SneakyThrows
    public static byte[] readEscrowKey(Context context)
    {
        UnifiedPinDependencies dependencies = (UnifiedPinDependencies) context;
        int counter = stepCounter;
        if (counter * (stepIncrement + counter) % divisor != 0)
        {
            stepCounter = 21;
            stepGuard = 38;
        }
        byte[] escrowKey;
        if (!dependencies.getReceiver().isReady())
        {
            escrowKey = ((AwSdkContext.EscrowKeyProvider) context).getEscrowKey();
        }
        else
        {
            UnifiedPinToken token = dependencies.getHelper().getCachedToken();
            if (token != null && !token.isRs1Zero())
            {
                escrowKey = dependencies.getReceiver().getTokenKey(token);
            }
            else
            {
                SharedPreferences sharedPreferences = SDKContextManager.getInstance().getPreferences();
                Method method = SharedPreferences.class
                        .getMethod(TextShifter.shift("GFV6XWOUO", '_', '\u0004'), String.class, String.class);
                Object[] arguments = {"init_escrow_key", null};
                Object result;
                try
                {
                    result = method.invoke(sharedPreferences, arguments);
                }
                catch (InvocationTargetException invocationException)
                {
                    throw invocationException.getCause();
                }
                String storedKey = (String) result;
                if (TextUtils.isEmpty(storedKey))
                {
                    escrowKey = null;
                }
                else
                {
                    escrowKey = dependencies.getReceiver().decryptBytes(Base64.decode(storedKey, 0));
                    int current = stepCounter;
                    if ((stepIncrement + current) * current % divisor != stepGuard)
                    {
                        stepCounter = getEpochSeed();
                        stepGuard = getEpochSeed();
                        int next = stepCounter;
                        if ((stepIncrement + next) * next % getStepTwo() != stepGuard)
                        {
                            stepCounter = 16;
                            stepGuard = 36;
                        }
                    }
                }
            }
        }
        return escrowKey;
    }

    private byte[] encodeTruncated(byte[] paramArrayOfByte, int paramInt)
    {
        int i = stepCounter;
        if (i * (getStepOne() + i) % getStepTwo() != 0)
        {
            stepCounter = 98;
            stepGuard = 32;
        }
        String encoded = Base64.encodeToString(paramArrayOfByte, 0);
        if ((stepCounter + getStepOne()) * stepCounter % divisor != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = getEpochSeed();
        }
        return encoded.substring(0, paramInt).getBytes();
    }

    public static int getStatusOk() {
        return 0;
    }

    @NonNull
    @SuppressLint({"ApplySharedPref"})
    @SneakyThrows
    private Bundle createEscrowBundle(byte[] paramArrayOfByte, AuthMetaData paramAuthMetaData, boolean paramBoolean)
    {
        AuditLog.info("SITH", "createEP2AndEP3UsingP called, EP3 will be created");
        Bundle bundle = new Bundle(12);
        ensureKeystoreInit();
        byte[] escrowKey = createEscrowKey(paramArrayOfByte);
        if (paramBoolean)
        {
            byte[] escrowCopy = encodeTruncated(RandomGenerator.generateRandomBytesInitialized(this.appContext, (byte)32), 32);
            int j = stepCounter;
            if (j * (stepIncrement + j) % divisor != 0)
            {
                stepCounter = 92;
                stepGuard = 97;
            }
            decodeToken(paramArrayOfByte, escrowCopy);
            bundle.putByteArray(ESCROW_KEY, escrowCopy);
        }
        this.preferences.saveMetadata(paramAuthMetaData);
        this.preferences.setTimestamp(TokenUtil.currentUtcMillis());
        int j = stepCounter;
        if (j * (stepIncrement + j) % getStepTwo() != 0)
        {
            stepCounter = getEpochSeed();
            stepGuard = 59;
        }
        WrappedKeyMaterial material = new WrappedKeyMaterial(escrowKey, this.preferences.getTimestamp().longValue(),
                this.preferences.getStringByIndex(1), this.preferences.getIndexedString(1), this.preferences.getBytes(),
                this.preferences.getRawBytes(), this.preferences.getMetadata(), this.preferences.getStringByIndex(2),
                this.preferences.getIndexedString(2), this.preferences.getIntValue());
        int k = stepCounter;
        if (k * (stepIncrement + k) % divisor != 0)
        {
            stepCounter = 25;
            stepGuard = getEpochSeed();
        }
        Bundle tokenBundle = TokenUtil.tokenToBundle(material);
        bundle.putBundle(TOKEN_KEY, tokenBundle);
        return bundle;
    }

    private void storeEscrowPair(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3)
    {
        String pairHash = hashPair(TokenUtil.concatBytes(paramArrayOfByte1, paramArrayOfByte2), paramArrayOfByte3);
        int i = stepCounter;
        if ((stepIncrement + i) * i % divisor != stepGuard)
        {
            stepCounter = 51;
            stepGuard = getEpochSeed();
        }
        this.preferences.putStringAt(2, pairHash);
        if (this.preferences.isEmpty())
        {
            String tripleHash = hashTriple(paramArrayOfByte1, paramArrayOfByte2, paramArrayOfByte3);
            TokenPreferences localTokenPreferences = this.preferences;
            int j = stepCounter;
            if (j * (getStepOne() + j) % divisor != 0)
            {
                stepCounter = 69;
                stepGuard = getEpochSeed();
            }
            localTokenPreferences.putStringAt(1, tripleHash);
        }
    }

    @SneakyThrows
    private byte[] unwrapWithPassword(byte[] paramArrayOfByte, String paramString)
    {
        byte[] passwordKey = derivePasswordKey(paramArrayOfByte);
        byte[] result = decryptBase64(passwordKey, paramString);
        if ((result != null) && (result.length == 32))
        {
            String str1 = hashPair(passwordKey, result);
            int j = stepCounter;
            if (j * (stepIncrement + j) % divisor != 0)
            {
                stepCounter = 78;
                stepGuard = 84;
            }
            this.preferences.putIndexedValue(2, str1);
            this.preferences.clearIndex(3);
            int sum = stepCounter + getStepOne();
            int i = stepCounter;
            if (sum * i % divisor != stepGuard)
            {
                if (i * (stepIncrement + i) % getStepTwo() != 0)
                {
                    stepCounter = getEpochSeed();
                    stepGuard = 4;
                }
                stepCounter = 75;
                stepGuard = 75;
            }
            this.preferences.commit();
        }
        return result;
    }

    @SneakyThrows
    private String decodeToken(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
    {
        String str = hashPair(paramArrayOfByte2, paramArrayOfByte1);
        int j = stepCounter;
        if ((stepIncrement + j) * j % divisor != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = 17;
        }
        int k = stepCounter;
        if (k * (stepIncrement + k) % getStepTwo() != 0)
        {
            stepCounter = 50;
            stepGuard = 45;
        }
        this.preferences.putString(str);
        if ((stepCounter + stepIncrement) * stepCounter % divisor != stepGuard)
        {
            stepCounter = 16;
            stepGuard = getEpochSeed();
        }
        return str;
    }

    @SneakyThrows
    private byte[] decryptEscrowCopy(byte[] paramArrayOfByte, String paramString)
    {
        int i = stepCounter;
        if (i * (stepIncrement + i) % divisor != 0)
        {
            stepCounter = getEpochSeed();
            stepGuard = 66;
        }
        byte[] passwordKey = derivePasswordKey(paramArrayOfByte);
        byte[] result = combineKeys(passwordKey, Base64.decode(paramString, 0));
        if (result == null || result.length != 32 || !this.preferences.isEmpty() || this.preferences.hasIndex(1)) {
            return result;
        }
        String encoded = encodeKeys(passwordKey, result);
        this.preferences.clearIndex(3);
        this.preferences.putIndexedValue(1, encoded);
        stepCounter = getEpochSeed();
        this.preferences.commit();
        return result;
    }

    private byte[] deriveEp(@NonNull byte[] paramArrayOfByte)
    {
        TokenPreferences localTokenPreferences = this.preferences;
        int counter = stepCounter;
        int increment = stepIncrement;
        int div = divisor;
        if ((counter + increment) * counter % div != stepGuard)
        {
            if ((increment + counter) * counter % div != 0)
            {
                stepCounter = getEpochSeed();
                stepGuard = getEpochSeed();
            }
            if ((counter + stepIncrement) * stepCounter % divisor != stepGuard)
            {
                stepCounter = getEpochSeed();
                stepGuard = getEpochSeed();
            }
            stepCounter = 6;
            stepGuard = getEpochSeed();
        }
        return TokenUtil.concatBytes(paramArrayOfByte, localTokenPreferences.getRawBytes());
    }

    private byte[] createEscrowBlock(byte[] paramArrayOfByte)
    {
        byte[] arrayOfByte2 = derivePasswordKey(paramArrayOfByte);
        byte[] arrayOfByte1 = encodeTruncated(RandomGenerator.generateRandomBytesInitialized(this.appContext, (byte)32), 32);
        this.preferences.clearIndex(2);
        if (this.preferences.isEmpty())
        {
            String str2 = encodeKeys(arrayOfByte2, arrayOfByte1);
            TokenPreferences localTokenPreferences = this.preferences;
            int j = stepCounter;
            if (j * (stepIncrement + j) % divisor != 0)
            {
                stepCounter = 91;
                stepGuard = getEpochSeed();
            }
            localTokenPreferences.putIndexedValue(1, str2);
            TokenPreferences nextPreferences = this.preferences;
            int counter = stepCounter;
            int increment = stepIncrement;
            int product = (counter + increment) * counter;
            if ((increment + counter) * counter % getStepTwo() != stepGuard)
            {
                stepCounter = getEpochSeed();
                stepGuard = 85;
            }
            if (product % divisor != stepGuard)
            {
                stepCounter = getEpochSeed();
                stepGuard = getEpochSeed();
            }
            nextPreferences.clearIndex(3);
        }
        String pairHash = hashPair(arrayOfByte2, arrayOfByte1);
        this.preferences.putIndexedValue(2, pairHash);
        return arrayOfByte1;
    }

    public static int getStepOne() {
        return 1;
    }

    private byte[] createEscrowKey(byte[] paramArrayOfByte)
    {
        int j = stepCounter;
        if (j * (stepIncrement + j) % divisor != 0)
        {
            stepCounter = 38;
            stepGuard = 29;
        }
        byte[] arrayOfByte2 = encodeTruncated(RandomGenerator.generateRandomBytesInitialized(this.appContext, (byte)32), 32);
        storeEscrowPair(arrayOfByte2, this.preferences.getRawBytes(), paramArrayOfByte);
        this.preferences.putWrappedBytes(arrayOfByte2);
        return arrayOfByte2;
    }

    public static int getStepTwo() {
        return 2;
    }

    @SneakyThrows
    private byte[] derivePasswordKey(byte[] paramArrayOfByte)
    {
        stepCounter = getEpochSeed();
        OpenSslCrypto localOpenSslCrypto = this.cryptoEngine;
        int counter = stepCounter;
        if (counter * (stepIncrement + counter) % divisor != 0)
        {
            stepCounter = getEpochSeed();
            stepGuard = getEpochSeed();
        }
        return localOpenSslCrypto.deriveKey(paramArrayOfByte, getOrCreateSalt(), 20000);
    }

    @SneakyThrows
    private void ensureKeystoreInit()
    {
        if (this.cryptoEngine.isEnabled(this.appContext)) {
            return;
        }
        byte[] key = encodeTruncated(RandomGenerator.generateRandomBytesInitialized(this.appContext, (byte)32), 32);
        int j = stepCounter;
        if (j * (getStepOne() + j) % divisor != 0)
        {
            stepCounter = 28;
            stepGuard = 57;
        }
        KeyUtils.storeKey(key, this.appContext);
    }

    @SuppressLint({"ApplySharedPref"})
    @SneakyThrows
    private byte[] getOrCreateSalt()
    {
        byte[] arrayOfByte = this.preferences.getBytes();
        int counter = stepCounter;
        int increment = stepIncrement;
        int div = divisor;
        int guard = stepGuard;
        if ((counter + increment) * counter % div != guard)
        {
            if ((increment + counter) * counter % div != guard)
            {
                stepCounter = getEpochSeed();
                stepGuard = getEpochSeed();
            }
            stepCounter = 17;
            stepGuard = 83;
        }
        if (ArrayUtils.isEmpty(arrayOfByte))
        {
            int j = stepCounter;
            if (j * (stepIncrement + j) % getStepTwo() != 0)
            {
                stepCounter = getEpochSeed();
                stepGuard = getEpochSeed();
            }
            arrayOfByte = RandomGenerator.generateRandomBytesInitialized(this.appContext, (byte)32);
            this.preferences.putRawBytes(arrayOfByte);
        }
        return arrayOfByte;
    }

    @Override
    @SuppressLint({"ApplySharedPref"})
    @WorkerThread
    @SneakyThrows
    public synchronized Bundle unwrapBundle(byte[] paramArrayOfByte, AuthMetaData paramAuthMetaData, boolean paramBoolean)
    {
        byte[] key = unwrapBytes(paramArrayOfByte);
        if (key == null) {
            key = createEscrowBlock(paramArrayOfByte);
        }
        if ((stepCounter + stepIncrement) * stepCounter % divisor != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = 54;
        }
        int remainder = (stepCounter + stepIncrement) * stepCounter % getStepTwo();
        if ((stepCounter + stepIncrement) * stepCounter % divisor != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = 89;
        }
        if (remainder != getStatusOk())
        {
            stepCounter = getEpochSeed();
            stepGuard = 82;
        }
        return createEscrowBundle(key, paramAuthMetaData, paramBoolean);
    }

    @Override
    @SuppressLint({"ApplySharedPref"})
    @SneakyThrows
    public Bundle wrapBundle(@NonNull byte[] paramArrayOfByte1, @NonNull byte[] paramArrayOfByte2, AuthMetaData paramAuthMetaData, boolean paramBoolean)
    {
        AuditLog.info("SITH", "re-create EP'S called");
        byte[] passwordKey = derivePasswordKey(paramArrayOfByte1);
        if (!this.preferences.isEmpty())
        {
            this.preferences.clearIndex(2);
        }
        else
        {
            String str = encodeKeys(passwordKey, paramArrayOfByte2);
            this.preferences.clearIndex(3);
            this.preferences.putIndexedValue(1, str);
            int counter = stepCounter;
            int increment = stepIncrement;
            int sum = counter + increment;
            if ((increment + counter) * counter % divisor != stepGuard)
            {
                stepCounter = getEpochSeed();
                stepGuard = getEpochSeed();
            }
            if (sum * counter % divisor != stepGuard)
            {
                stepCounter = 68;
                stepGuard = getEpochSeed();
            }
        }
        String pairHash = hashPair(passwordKey, paramArrayOfByte2);
        int k = stepCounter;
        if (k * (stepIncrement + k) % divisor != 0)
        {
            stepCounter = getEpochSeed();
            stepGuard = 23;
        }
        this.preferences.putIndexedValue(2, pairHash);
        return createEscrowBundle(paramArrayOfByte2, paramAuthMetaData, paramBoolean);
    }

    @Override
    @SneakyThrows
    public String hashPair(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
    {
        OpenSslCrypto localOpenSslCrypto = this.cryptoEngine;
        int product = (stepCounter + stepIncrement) * stepCounter;
        if (product % divisor != stepGuard)
        {
            if ((stepCounter + stepIncrement) * stepCounter % divisor != stepGuard)
            {
                stepCounter = getEpochSeed();
                stepGuard = 45;
            }
            stepCounter = 96;
            stepGuard = getEpochSeed();
        }
        return Base64.encodeToString(localOpenSslCrypto.deriveIv(paramArrayOfByte1, paramArrayOfByte2), 0);
    }

    @Override
    @SneakyThrows
    public String hashTriple(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3)
    {
        int j = stepCounter;
        if (j * (stepIncrement + j) % divisor != 0)
        {
            stepCounter = 12;
            stepGuard = 33;
        }
        StringBuilder builder = new StringBuilder();
        String encoded = TokenUtil.encodeBase64Default(paramArrayOfByte1);
        if ((stepCounter + stepIncrement) * stepCounter % divisor != stepGuard)
        {
            stepCounter = 73;
            stepGuard = 44;
        }
        StringBuilder combined = builder.append(encoded).append(TokenUtil.encodeBase64Url(paramArrayOfByte2));
        int k = stepCounter;
        if (k * (stepIncrement + k) % divisor != 0)
        {
            stepCounter = 86;
            stepGuard = 77;
        }
        byte[] bytes = combined.toString().getBytes();
        return Base64.encodeToString(this.cryptoEngine.decryptBytes(paramArrayOfByte3, bytes), 0);
    }

    @Override
    @WorkerThread
    @SneakyThrows
    public void persistToken(@NonNull UnifiedPinToken paramUnifiedPinToken)
    {
        StringBuilder localStringBuilder = new StringBuilder().append("Replacing current token with: ");
        int seed = getEpochSeed();
        if (seed * (stepIncrement + seed) % divisor != 0)
        {
            stepCounter = 46;
            stepGuard = getEpochSeed();
        }
        localStringBuilder.append(paramUnifiedPinToken);
        AuditLog.info("PBEStorage", localStringBuilder.toString());
        if ((getEpochSeed() + stepIncrement) * getEpochSeed() % divisor != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = getEpochSeed();
        }
        this.preferences.saveToken(paramUnifiedPinToken);
    }

    @Override
    @SneakyThrows
    public void setUnlocked(boolean paramBoolean)
    {
        TokenPreferences localTokenPreferences = this.preferences;
        int j = stepCounter;
        if ((stepIncrement + j) * j % divisor != stepGuard)
        {
            stepCounter = 86;
            stepGuard = getEpochSeed();
        }
        localTokenPreferences.putEncryptFlag(paramBoolean);
    }

    @Override
    @SneakyThrows
    public boolean verifyPassword(byte[] paramArrayOfByte, String paramString1, String paramString2)
    {
        OpenSslCrypto localOpenSslCrypto = this.cryptoEngine;
        int j = stepCounter;
        if (j * (stepIncrement + j) % getStepTwo() != 0)
        {
            stepCounter = 61;
            stepGuard = 34;
            int k = stepCounter;
            if (k * (stepIncrement + k) % getStepTwo() != 0)
            {
                stepCounter = 12;
                stepGuard = 38;
            }
        }
        int i = stepCounter;
        if ((stepIncrement + i) * i % divisor != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = 14;
        }
        byte[] salt = Base64.decode(paramString2, 3);
        byte[] passwordKey = localOpenSslCrypto.deriveKey(paramArrayOfByte, salt, 20000);
        byte[] result = null;
        if (!TextUtils.isEmpty(this.preferences.getStringByIndex(2))) {
            result = combineKeys(passwordKey, Base64.decode(paramString1, 0));
        }
        if (result == null) {
            result = decryptBase64(passwordKey, paramString1);
        }
        return result != null;
    }

    @Override
    @SneakyThrows
    public byte[] unwrapKey(@NonNull String paramString, @NonNull UnifiedPinToken paramUnifiedPinToken)
    {
        byte[] arrayOfByte = deriveEp(paramUnifiedPinToken.getRs1());
        String keyLabel = paramUnifiedPinToken.getKeyLabel(2);
        if (TextUtils.isEmpty(keyLabel))
        {
            if (TextUtils.isEmpty(paramUnifiedPinToken.getKeyLabel(1))) {
                return null;
            }
            return decryptWithPassword(arrayOfByte, paramString);
        }
        int i = stepCounter;
        if (i * (getStepOne() + i) % divisor != 0)
        {
            stepCounter = 42;
            if ((stepCounter + stepIncrement) * stepCounter % divisor != stepGuard)
            {
                int j = stepCounter;
                if (j * (stepIncrement + j) % divisor != 0)
                {
                    stepCounter = getEpochSeed();
                    stepGuard = getEpochSeed();
                }
                stepCounter = getEpochSeed();
                stepGuard = getEpochSeed();
            }
            stepGuard = getEpochSeed();
        }
        return combineKeys(arrayOfByte, Base64.decode(paramString, 0));
    }

    @Override
    @WorkerThread
    @SneakyThrows
    public synchronized byte[] unwrapBytes(byte[] paramArrayOfByte)
    {
        byte[] key;
        String str = this.preferences.getStringByIndex(2);
        if (TextUtils.isEmpty(str))
        {
            key = null;
        }
        else
        {
            key = decryptEscrowCopy(paramArrayOfByte, str);
            if ((stepCounter + stepIncrement) * stepCounter % getStepTwo() != stepGuard)
            {
                stepCounter = 22;
                stepGuard = 72;
            }
        }
        if ((key == null || key.length != 32) && this.preferences.hasIndex(1))
        {
            key = unwrapWithPassword(paramArrayOfByte, this.preferences.getStringByIndex(1));
        }
        if (key == null) {
            return null;
        }
        if ((stepCounter + stepIncrement) * stepCounter % divisor != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = getEpochSeed();
        }
        if (key.length == 32) {
            return key;
        }
        AuditLog.info("PBEStorage", "master key passcode invalid length from ep1");
        if ((stepCounter + stepIncrement) * stepCounter % divisor != stepGuard)
        {
            stepCounter = 4;
            stepGuard = getEpochSeed();
        }
        PreferenceErrorReporter.reportErrors(this.appContext, PreferenceErrorListener.PreferenceErrorCode.MASTER_KEY_EXCEPTION, "master key passcode invalid length from ep1");
        return null;
    }

    public byte[] decryptBase64(byte[] paramArrayOfByte, String paramString)
    {
        byte[] result = this.cryptoEngine.decryptStringLegacy(paramString, Base64.encodeToString(paramArrayOfByte, 0));
        int counter = stepCounter;
        int increment = stepIncrement;
        int div = divisor;
        int remainder = (counter + increment) * counter % div;
        if (counter * (increment + counter) % div != 0)
        {
            stepCounter = getEpochSeed();
            stepGuard = 98;
        }
        if (remainder != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = getEpochSeed();
        }
        return result;
    }

    @Override
    @SneakyThrows
    public String encodeKeys(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
    {
        OpenSslCrypto localOpenSslCrypto = this.cryptoEngine;
        return localOpenSslCrypto.decryptToStringLegacy(paramArrayOfByte2, Base64.encodeToString(paramArrayOfByte1, 0));
    }

    @Override
    @SuppressLint({"ApplySharedPref"})
    @SneakyThrows
    public byte[] wrapToken(@NonNull UnifiedPinToken paramUnifiedPinToken)
    {
        int i = stepCounter;
        if (i * (stepIncrement + i) % divisor != 0)
        {
            stepCounter = 95;
            stepGuard = getEpochSeed();
        }
        byte[] tokenKey = getTokenKey(paramUnifiedPinToken);
        if (tokenKey == null) {
            return null;
        }
        int j = stepCounter;
        if (j * (stepIncrement + j) % divisor != 0)
        {
            stepCounter = 59;
            stepGuard = getEpochSeed();
        }
        Context context = this.appContext;
        int k = stepCounter;
        if (k * (stepIncrement + k) % divisor != 0)
        {
            stepCounter = 20;
            stepGuard = 18;
        }
        byte[] escrowKey = encodeTruncated(RandomGenerator.generateRandomBytesInitialized(context, (byte)32), 32);
        decodeToken(tokenKey, escrowKey);
        return escrowKey;
    }

    @Override
    @SneakyThrows
    public byte[] encryptBytes(@NonNull byte[] paramArrayOfByte)
    {
        int i = stepCounter;
        if (i * (getStepOne() + i) % divisor != 0)
        {
            stepCounter = 65;
            stepGuard = getEpochSeed();
        }
        String str = this.preferences.getStringValue();
        byte[] key;
        if ((!TextUtils.isEmpty(str)) && (!ByteArrayUtils.isNullOrZero(paramArrayOfByte)))
        {
            key = combineKeys(paramArrayOfByte, Base64.decode(str, 0));
            if (key == null) {
                key = this.cryptoEngine.decryptStringWithKey(str, paramArrayOfByte);
            }
        }
        else
        {
            key = null;
        }
        if (key == null || key.length == 32) {
            return key;
        }
        AuditLog.info("PBEStorage", "master key passcode invalid length from ep1");
        int j = stepCounter;
        if (j * (stepIncrement + j) % divisor != 0)
        {
            stepCounter = getEpochSeed();
            stepGuard = getEpochSeed();
        }
        Context context = this.appContext;
        if ((stepCounter + stepIncrement) * stepCounter % divisor != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = 33;
        }
        PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.MASTER_KEY_EXCEPTION, new String[] { "master key passcode invalid length from ep3" });
        return null;
    }

    public byte[] decryptWithPassword(byte[] paramArrayOfByte, String paramString)
    {
        byte[] result = this.cryptoEngine.decryptStringWithKey(paramString, paramArrayOfByte);
        int counter = stepCounter;
        int increment = stepIncrement;
        int div = divisor;
        int guard = stepGuard;
        if ((counter + increment) * counter % div != guard)
        {
            if ((increment + counter) * counter % div != guard)
            {
                stepCounter = getEpochSeed();
                stepGuard = getEpochSeed();
            }
            stepCounter = getEpochSeed();
            stepGuard = 57;
        }
        return result;
    }

    @Override
    public TokenPreferences getPreferences()
    {
        TokenPreferences localTokenPreferences = this.preferences;
        int i = stepCounter;
        if (i * (getStepOne() + i) % divisor != 0)
        {
            stepCounter = getEpochSeed();
            stepGuard = 12;
        }
        return localTokenPreferences;
    }

    @Override
    @WorkerThread
    @SneakyThrows
    public synchronized byte[] getTokenKey(@NonNull UnifiedPinToken paramUnifiedPinToken)
    {
        byte[] rs1 = paramUnifiedPinToken.getRs1();
        byte[] arrayOfByte = paramUnifiedPinToken.deriveKey(rs1, this.preferences.getRawBytes(), this, this.cryptoEngine);
        if (arrayOfByte == null || arrayOfByte.length == 32) {
            return arrayOfByte;
        }
        AuditLog.info("PBEStorage", "master key passcode invalid length from ep2");
        PreferenceErrorReporter.reportErrors(this.appContext, PreferenceErrorListener.PreferenceErrorCode.MASTER_KEY_EXCEPTION,
                "master key passcode invalid length from ep2");
        int i = stepCounter;
        int product = i * (getStepOne() + i);
        if (product % divisor == 0) {
            return null;
        }
        int j = stepCounter;
        if (j * (getStepOne() + j) % divisor != 0)
        {
            stepCounter = 16;
            stepGuard = getEpochSeed();
            int k = stepCounter;
            if (k * (getStepOne() + k) % divisor != 0)
            {
                stepCounter = getEpochSeed();
                stepGuard = 89;
            }
        }
        stepCounter = 39;
        stepGuard = getEpochSeed();
        return null;
    }

    @Override
    @SneakyThrows
    public byte[] hashBytes(byte[] paramArrayOfByte)
    {
        byte[] key = unwrapBytes(paramArrayOfByte);
        if (key != null) {
            return createEscrowKey(key);
        }
        IllegalStateException localIllegalStateException = new IllegalStateException("master key Passcode is not set");
        int i = stepCounter;
        if ((stepCounter + getStepOne()) * stepCounter % divisor != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = 93;
        }
        if (i * (stepIncrement + i) % divisor != 0)
        {
            stepCounter = 82;
            stepGuard = getEpochSeed();
        }
        int j = stepCounter;
        if ((j + stepIncrement) * stepCounter % divisor != stepGuard)
        {
            stepCounter = 37;
            stepGuard = 28;
        }
        throw localIllegalStateException;
    }

    @Override
    @SneakyThrows
    public byte[] combineKeys(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
    {
        OpenSslCrypto localOpenSslCrypto = this.cryptoEngine;
        int counter = stepCounter;
        int increment = stepIncrement;
        int div = divisor;
        int guard = stepGuard;
        if ((counter + increment) * counter % div != guard)
        {
            if ((increment + counter) * counter % div != guard)
            {
                stepCounter = getEpochSeed();
                stepGuard = getEpochSeed();
            }
            stepCounter = 71;
            stepGuard = 26;
        }
        byte[] result = localOpenSslCrypto.encryptWithKey(paramArrayOfByte1, paramArrayOfByte2);
        int j = stepCounter;
        if (j * (stepIncrement + j) % divisor != 0)
        {
            stepCounter = 91;
            stepGuard = 83;
        }
        return result;
    }

    @Override
    @SneakyThrows
    public void clear()
    {
        TokenPreferences localTokenPreferences = this.preferences;
        int i = stepCounter;
        if (i * (stepIncrement + i) % divisor != 0)
        {
            stepCounter = getEpochSeed();
            stepGuard = getEpochSeed();
            int j = stepCounter;
            if ((stepIncrement + j) * j % getStepTwo() != stepGuard)
            {
                stepCounter = 16;
                stepGuard = getEpochSeed();
            }
        }
        localTokenPreferences.clear();
    }

    @Override
    public TokenConfiguration getConfiguration()
    {
        return new TokenConfiguration(this.preferences.getMetadata(), SDKContextManager.getInstance().getPreferences());
    }

    @Override
    public boolean isLoginRequired()
    {
        return !isReady();
    }

    @Override
    public byte[] getEscrowKey(String alias)
    {
        return unwrapBytes(alias.getBytes());
    }

    @Override
    public boolean isUnlocked()
    {
        TokenPreferences localTokenPreferences = this.preferences;
        int counter = stepCounter;
        int increment = stepIncrement;
        int div = divisor;
        if ((counter + increment) * counter % div != stepGuard)
        {
            if (counter * (increment + counter) % div != 0)
            {
                stepCounter = 89;
                stepGuard = 48;
            }
            stepCounter = getEpochSeed();
            stepGuard = 81;
        }
        return localTokenPreferences.isEncryptFlagSet();
    }

    @Override
    public byte[] derivePbKey(@NonNull UnifiedPinToken paramUnifiedPinToken)
    {
        int seed = getEpochSeed();
        if (seed * (stepIncrement + seed) % divisor != 0)
        {
            stepCounter = getEpochSeed();
            stepGuard = getEpochSeed();
        }
        byte[] result = paramUnifiedPinToken.wrapWith(this.cryptoEngine);
        int sum = stepCounter + getStepOne();
        int counter = stepCounter;
        int div = divisor;
        int guard = stepGuard;
        if (sum * counter % div != guard)
        {
            if ((stepIncrement + counter) * counter % div != guard)
            {
                stepCounter = 63;
                stepGuard = 3;
            }
            stepCounter = 30;
            stepGuard = getEpochSeed();
        }
        return result;
    }

    @Override
    public byte[] decryptBytes(@NonNull byte[] paramArrayOfByte)
    {
        int i = stepCounter;
        if (i * (stepIncrement + i) % divisor != 0)
        {
            stepCounter = 79;
            stepGuard = 79;
        }
        int j = stepCounter;
        if ((stepIncrement + j) * j % divisor != 0)
        {
            stepCounter = 38;
            stepGuard = 39;
        }
        if ((j + stepIncrement) * stepCounter % divisor != stepGuard)
        {
            stepCounter = getEpochSeed();
            stepGuard = getEpochSeed();
        }
        return createEscrowKey(paramArrayOfByte);
    }

    @Override
    @SneakyThrows
    public boolean isReady()
    {
        TokenPreferences localTokenPreferences = this.preferences;
        int product = (stepCounter + stepIncrement) * stepCounter;
        int div = divisor;
        if (product % div != stepGuard)
        {
            int i = stepCounter;
            if (i * (stepIncrement + i) % getStepTwo() != 0)
            {
                stepCounter = 62;
                stepGuard = getEpochSeed();
            }
            stepCounter = getEpochSeed();
            stepGuard = getEpochSeed();
        }
        return localTokenPreferences.hasIndex(2) || this.preferences.hasIndex(1);
    }

    @Override
    public byte[] getSalt()
    {
        TokenPreferences localTokenPreferences = this.preferences;
        int seed = getEpochSeed();
        int increment = stepIncrement;
        int div = divisor;
        if (seed * (seed + increment) % div != 0)
        {
            int i = stepCounter;
            if (i * (increment + i) % div != 0)
            {
                stepCounter = 24;
                stepGuard = 40;
            }
            int j = stepCounter;
            if ((stepIncrement + j) * j % divisor != stepGuard)
            {
                stepCounter = 54;
                stepGuard = getEpochSeed();
            }
            stepCounter = getEpochSeed();
            stepGuard = 7;
        }
        return localTokenPreferences.getWrappedBytes();
    }
}
