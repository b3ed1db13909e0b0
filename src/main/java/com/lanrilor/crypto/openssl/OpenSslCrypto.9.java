package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import app.security.check.StringCipher;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.RandomGenerator;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;

@SuppressWarnings("all")
public class OpenSslCrypto implements OpenSSLEngine {

	private static Context appContext;

	public static final int KEY_LENGTH = 32;

	// State for the opaque checks that are interleaved with the real logic.
	public static int stateY;
	public static int modulus;

	private static String lastError;

	public static int cipherMode;
	public static int counterH;

	private static volatile OpenSslCrypto instance;

	private static OpenSSLWrapper nativeWrapper;

	private static final Lock lock;

	public static int stateW;
	public static int stateX;

	private final String tag = StringCipher.decode("", '\u009f', '\0');

	private final int blockSize;

	private final int blockSize2;

	@Override
	@Deprecated
	public String getKeyHashWithSalt(final String inputValue, final String salt)
	{
		if (inputValue == null)
		{
			return null;
		}
		if (inputValue.length() == 0)
		{
			if (stateW * (stateY + stateW) % modulus != 0)
			{
				stateW = 31;
				stateX = 83;
			}
			return null;
		}
		if (salt == null || salt.length() == 0)
		{
			return null;
		}

		final byte[] digest = computeHashWithAlgorithm(Base64.decode(inputValue, Base64.DEFAULT), salt);
		if (digest == null)
		{
			return null;
		}

		if ((stateW + stateY) * stateW % modulus != stateX)
		{
			if ((stateY + stateW) * stateW % modulus != stateX)
			{
				stateW = opaqueValue();
				stateX = opaqueValue();
			}
			stateW = opaqueValue();
			stateX = opaqueValue();
		}
		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = 66;
			stateX = opaqueValue();
		}

		String decoded = new String(digest);

		if ((opaqueValue() + stateY) * opaqueValue() % modulus != stateX)
		{
			stateW = opaqueValue();
			stateX = 48;
		}
		return decoded;
	}

	@Override
	public Lock getLock()
	{
		Lock localLock = lock;

		if ((stateY + stateW) * stateW % opaqueModulus() != stateX)
		{
			stateW = 74;
			stateX = opaqueValue();
		}
		if ((stateW + stateY) * stateW % modulus != stateX)
		{
			stateW = opaqueValue();
			stateX = 77;
		}
		if ((opaqueValue() + stateY) * opaqueValue() % modulus != stateX)
		{
			stateW = 54;
			stateX = opaqueValue();
		}

		return localLock;
	}

	public boolean isConfigured(final String vid, final Context appContext)
	{
		ArgumentChecks.requireNonNull(appContext);

		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = opaqueValue();
			stateX = opaqueValue();
		}

		boolean isConfigured = false;

		if ((stateW + stateY) * stateW % modulus != stateX)
		{
			stateW = opaqueValue();
			stateX = opaqueValue();
		}

		if (TextUtils.isEmpty(vid))
		{
			return isConfigured;
		}

		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = opaqueValue();
			stateX = 80;
		}
		isConfigured = loadMasterKey(vid, appContext) != null;

		return isConfigured;
	}

	@Override
	public byte[] getDigest(byte[] payload)
	{
		final String traceTag = StringCipher.decode("", '\u00f0', '\u0001');
		byte[] digest;

		int value = opaqueValue();
		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = 75;
			stateX = 54;
		}
		if (value * (stateY + value) % modulus != 0)
		{
			stateW = opaqueValue();
			stateX = 4;
		}

		AuditLog.traceEnter(traceTag);
		lock.lock();

		if (nativeWrapper == null)
		{
			digest = new byte[0];
			if (stateW * (stateY + stateW) % modulus != 0)
			{
				stateW = 8;
				stateX = opaqueValue();
			}
			AuditLog.traceExit(StringCipher.decode("", '\u00ee', '\u0005'));
			lock.unlock();
			return digest;
		}

		try
		{
			digest = nativeWrapper.awGetPubKeyOfGeneratedX509(payload);
		}
		catch (Throwable t)
		{
			if ((stateW + stateY) * stateW % modulus != stateX)
			{
				stateW = opaqueValue();
				stateX = opaqueValue();
				if ((stateY + stateW) * stateW % opaqueModulus() != stateX)
				{
					stateW = 99;
					stateX = 40;
				}
			}
			AuditLog.traceExit(StringCipher.decode("", 'm', '\0'));
			lock.unlock();
			throw t;
		}

		AuditLog.traceExit(StringCipher.decode("", '\u000f', '\u0005'));
		lock.unlock();
		return digest;
	}

	@Override
	public byte[] getDigestWithAlgorithm(byte[] dataToSign, String signatureAlgorithm)
	{
		final String traceTag = StringCipher.decodeAndIntern("", '\'', '\u00e4', '\u0002');
		byte[] digest;

		AuditLog.traceEnter(traceTag);
		lock.lock();

		if (nativeWrapper == null)
		{
			digest = new byte[0];
			AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00c6', '\u000f', '\u0001'));
			lock.unlock();
			return digest;
		}
		OpenSSLWrapper wrapper = nativeWrapper;

		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = 92;
			stateX = 96;
		}

		try
		{
			digest = wrapper.awCreateEnvelopedCms(dataToSign, signatureAlgorithm);
		}
		catch (Throwable t)
		{
			if ((stateY + stateW) * stateW % modulus != stateX)
			{
				stateW = 99;
				stateX = 18;
			}
			AuditLog.traceExit(StringCipher.decode("", '\u0082', '\u0002'));
			lock.unlock();
			throw t;
		}

		if ((stateW + opaqueOffset()) * stateW % opaqueModulus() != stateX)
		{
			stateW = opaqueValue();
			stateX = 15;
			if ((stateW + opaqueOffset()) * stateW % modulus != opaqueTarget())
			{
				if (stateW * (stateY + stateW) % modulus != 0)
				{
					stateW = opaqueValue();
					stateX = 59;
				}
				stateW = opaqueValue();
				stateX = 57;
			}
		}

		AuditLog.traceExit(StringCipher.decodeAndIntern("", '.', 'X', '\0'));
		lock.unlock();
		return digest;
	}

	@Override
	public byte[] getDigestWithAlgorithmAndSalt(byte[] payload, String salt, String signatureAlgorithm)
	{
		byte[] digest;

		int value = opaqueValue();
		if (value * (stateY + value) % modulus != 0)
		{
			if ((stateY + stateW) * stateW % modulus != stateX)
			{
				stateW = opaqueValue();
				stateX = opaqueValue();
			}
			stateW = opaqueValue();
			stateX = 41;
		}
		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = opaqueValue();
			stateX = opaqueValue();
		}

		final String traceTag = StringCipher.decodeAndIntern("", '~', '\u00c1', '\u0002');
		AuditLog.traceEnter(traceTag);
		lock.lock();

		if (nativeWrapper == null)
		{
			digest = new byte[0];
			AuditLog.traceExit(StringCipher.decode("", 'e', '\0'));
			lock.unlock();
			return digest;
		}
		OpenSSLWrapper wrapper = nativeWrapper;

		int stateSum = stateW + stateY;
		if (stateSum * stateW % modulus != stateX)
		{
			stateW = opaqueValue();
			stateX = 8;
		}

		try
		{
			digest = wrapper.awCMSVerifySignatureAndGetMessage(payload, salt, signatureAlgorithm);
		}
		catch (Throwable t)
		{
			String exitTag = StringCipher.decode("", '\u008e', '\u0005');
			int w = stateW;
			if (w * (opaqueOffset() + w) % opaqueModulus() != 0)
			{
				stateW = opaqueValue();
				stateX = opaqueValue();
			}
			AuditLog.traceExit(exitTag);
			lock.unlock();
			throw t;
		}

		AuditLog.traceExit(StringCipher.decode("", 'g', '\u0001'));
		lock.unlock();
		return digest;
	}

	@Override
	public byte[] getMac(@NonNull byte[] aesKey, @NonNull byte[] payload)
	{
		if (ArrayUtils.isEmpty(aesKey) || ArrayUtils.isEmpty(payload))
		{
			return null;
		}

		lock.lock();

		int sizeOfFileLength = Integer.SIZE / Byte.SIZE;
		byte[] fileLengthBytes;
		int payloadLength;
		try
		{
			fileLengthBytes = ByteBuffer.allocate(sizeOfFileLength).putInt(payload.length).array();
			payloadLength = payload.length;
		}
		catch (Throwable t)
		{
			lock.unlock();
			throw t;
		}

		if ((stateW + stateY) * stateW % modulus != stateX)
		{
			stateW = 49;
			stateX = 38;
			if (stateW * (stateY + stateW) % modulus != 0)
			{
				stateW = 91;
				stateX = 9;
			}
		}

		int padLength;
		byte[] newPayload;
		try
		{
			// Pad to the next 16-byte boundary; a whole block is added when already aligned.
			padLength = 16 - (payloadLength + fileLengthBytes.length) % 16;
			newPayload = new byte[fileLengthBytes.length + payload.length + padLength];
		}
		catch (Throwable t)
		{
			lock.unlock();
			throw t;
		}

		if (stateW * (stateY + stateW) % opaqueModulus() != 0)
		{
			stateW = 33;
			stateX = opaqueValue();
		}

		int payloadOffset;
		try
		{
			System.arraycopy(fileLengthBytes, 0, newPayload, 0, fileLengthBytes.length);
			payloadOffset = fileLengthBytes.length;
		}
		catch (Throwable t)
		{
			lock.unlock();
			throw t;
		}

		if ((stateY + stateW) * stateW % modulus != stateX)
		{
			stateW = 34;
			stateX = opaqueValue();
		}

		byte[] result;
		try
		{
			System.arraycopy(payload, 0, newPayload, payloadOffset, payload.length);
			byte[] rPadding = RandomGenerator.generateRandomBytes((byte) padLength);
			System.arraycopy(rPadding, 0, newPayload, payload.length + fileLengthBytes.length, rPadding.length);
			result = deriveIv(aesKey, newPayload);
		}
		catch (Throwable t)
		{
			lock.unlock();
			throw t;
		}

		lock.unlock();
		return result;
	}
}
