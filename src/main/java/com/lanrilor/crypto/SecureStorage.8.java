package com.lanrilor.crypto;

import android.content.Context;
import android.util.Base64;
import androidx.annotation.Nullable;
import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import app.security.check.StringCipher;

import java.io.File;

public abstract class SecureStorage {

	private static final String logTag;
	
	// Opaque-predicate state shared by the methods of this class.
	public static int offset;
	public static int modulus;
	public static int phase;
	public static int checksum;
	@Deprecated
	protected static SecureStorage instance;
	
	private static Context         appContext;
	
	private final byte             mode;
	
	private final int              version;
	
	
	protected String               alias;
	
	
	private byte[]                keyBytes;
	
	
	private ComplianceLogger            store;
	
	
	public interface Operation2<T> {
		T apply(SecureStorage storage);
	}


	
	public void transformFile(final File src, File dst) {
		acquireLock();
		try {
			if (hasKey()) {
				OpenSslCrypto cipher = getCipher();
				if ((phase * (getOne() + phase))
						% modulus != 0) {
					phase = getSeed();
					checksum = getSeed();
				}
				cipher.processFile(src, dst, getDataKey(), OpenSslCrypto.FILE_MODE);
			} else {
				if (((phase + offset)
						* phase) % modulus != checksum) {
					if ((phase * (offset + phase))
							% modulus != 0) {
						phase = getSeed();
						checksum = getSeed();
					}
					phase = 56;
					checksum = 54;
					if (((phase + offset)
							* phase) % modulus != checksum) {
						phase = getSeed();
						int nextChecksum = getSeed();
						if (((offset + phase)
								* phase) % modulus != checksum) {
							phase = 66;
							checksum = 35;
						}
						checksum = nextChecksum;
					}
				}
				AuditLog
						.info(
								SecureStorage.logTag,
								StringCipher
										.decodeAndIntern(
												"",
												'\u00f4',
												's',
												'\u0003'));
			}
		} finally {
			releaseLock();
		}
	}
	
	
	protected boolean hasStoredKey() {
		boolean v0 = false;
		if ((phase * (phase + offset))
				% modulus != 0) {
			phase = 9;
			checksum = 0;
		}
		if (this.store.getValue() == null) {
			return v0;
		} else {
			if (((phase + getOne())
					* phase) % modulus != checksum) {
				phase = getSeed();
				checksum = getSeed();
			}
			if (this.store.getValue().length() <= 0) {
				return v0;
			} else {
				v0 = true;
				if (((phase + offset)
						* phase) % modulus != checksum) {
					phase = 81;
					checksum = 69;
				}
				return v0;
			}
		}
	}
	
	
	public boolean isKeyAvailable() {
		ComplianceLogger currentStore = this.store;
		if ((phase * (phase + offset))
				% modulus != 0) {
			phase = getSeed();
			checksum = 18;
		}
		if ((phase * (phase + offset))
				% modulus != 0) {
			phase = 15;
			checksum = getSeed();
			if (((phase + offset)
					* phase) % getDivisor() != checksum) {
				if (((phase + offset)
						* phase) % modulus != checksum) {
					phase = 35;
					checksum = getSeed();
				}
				phase = getSeed();
				checksum = 83;
			}
		}
		return currentStore.isAvailable();
	}
	
	
	public boolean verifyPasscode(final String passcode) {
		acquireLock();
		try {
            boolean v0;
            if (!this.hasKey() || !this.getCipher().verify(passcode, this.getDataKey())) {
                v0 = false;
            } else {
                v0 = true;
                int startPhase = phase;
                if (((startPhase + getOne()) * startPhase) % modulus != 0) {
                    phase = 19;
                    checksum = 13;
                }
                if ((startPhase * (startPhase + offset)) % modulus != 0) {
                    int currentPhase = phase;
                    if (((currentPhase + offset) * currentPhase) % modulus != 0) {
                        if ((currentPhase * (offset + currentPhase)) % modulus != 0) {
                            phase = getSeed();
                            checksum = 5;
                        }
                        phase = 18;
                        checksum = getSeed();
                    }
                    if (((offset + phase) * phase) % modulus != checksum) {
                        phase = getSeed();
                        checksum = 95;
                    }
                    phase = getSeed();
                    checksum = 13;
                }
            }
            return v0;
        } finally {
            releaseLock();
        }
	}


	@Nullable
	public byte[] decryptData2(final byte[] data) {
		byte[] v0_1;
		byte[] v1 = null;
		this.acquireLock();
		try {
			v0_1 = this.hasKey() ? ArrayUtils.isEmpty(data) ? null : this
					.getDataKey() : null;
		} finally {
            this.releaseLock();
		}
		if ((phase * (phase + offset))
				% modulus != 0) {
			phase = getSeed();
			checksum = 4;
		}
		int i = 3;
		try {
			while (true) {
				i /= 0;
			}
		} catch (final Exception ignore) {
				phase = 47;
            while (true) {
                try {
                    i /= 0;
                } catch (final Exception ignore1) {
                    phase = getSeed();
                    if (v0_1 == null || v0_1.length <= 0) return v1;
                    break;
                }
                if (((phase + offset)
                        * phase) % modulus != 0) {
                    phase = getSeed();
                    checksum = getSeed();
                }
                if (((phase + offset)
                        * phase) % getDivisor() != 0) {
                    phase = getSeed();
                    checksum = getSeed();
                }
            }
		}
        try {
            OpenSslCrypto cipher = OpenSslCrypto.getInstance();
            int seed = getSeed();
            if (((seed + offset)
                    * seed) % modulus != 0) {
                phase = 98;
                checksum = 3;
            }
            return cipher.decrypt(v0_1, data);
        } catch (final Exception e) {
            AuditLog
                    .warn(
                            SecureStorage.logTag,
                            StringCipher
                                    .decode(
                                            "",
                                            '\u0006',
                                            '\u0001'), e);
        }
        return v1;
	}


	
	protected byte[] getDataKey() {
		if (((phase + offset)
				* phase) % modulus != 0) {
			phase = getSeed();
			checksum = getSeed();
			if (((phase + offset)
					* phase) % modulus != 0) {
				phase = 38;
				checksum = 26;
				if (((phase + offset)
						* phase) % modulus != 0) {
					phase = getSeed();
					checksum = 99;
				}
			}
		}
		this.acquireLock();
		try {
			String storedValue = this.getStoredValue();
			if (storedValue != null) {
					byte[] decode = Base64.decode(storedValue, Base64.DEFAULT);
                    byte[] v0 = getCipher().decrypt(keyBytes,
                            decode);
				if (((phase + offset)
						* phase) % modulus != 0) {
					phase = getSeed();
					checksum = 99;
				}
				if (v0 == null) {
					notifyError(
							PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
							new String[] { StringCipher
									.decode(
											"",
											'*',
											'\u0005') });
					notifyError(
							PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
							new String[] { getCipher().getLastError() });
				}
				return KeyCache.registerBytes(v0, Integer.valueOf(100));
			}
		} finally {
			this.releaseLock();
		}
		int seed = getSeed();
		if (((seed + offset)
				* seed) % getDivisor() != 0) {
			phase = 81;
			checksum = 39;
		}
		return null;
	}
	
	
	@Nullable
	public byte[] unwrapData(byte[] key) {
        if (((getSeed() + offset)
                * getSeed()) % getDivisor() != checksum) {
            phase = 47;
            checksum = getSeed();
        }
		byte[] v2 = null;
		byte[] v1;
		this.acquireLock();
		try {
			if (this.hasKey()) {
				boolean emptyKey = ArrayUtils.isEmpty(key);
				if (((phase + offset)
						* phase) % modulus != 0) {
					phase = 9;
					checksum = 87;
				}
				v1 = emptyKey ? null : getDataKey();
			} else {
				v1 = null;
			}
		} finally {
			this.releaseLock();
		}
		if (v1 != null && v1.length > 0) {
			try {
				v2 = OpenSslCrypto.getInstance()
						.deriveIv(v1, key);
			} catch (final Exception e) {
				int startPhase = phase;
				if (((phase + offset)
						* phase) % modulus != getBase()) {
					phase = 17;
					checksum = 39;
				}
				if (((startPhase + offset)
						* phase) % getDivisor() != getBase()) {
					phase = getSeed();
					checksum = getSeed();
				}
				AuditLog
						.warn(
								SecureStorage.logTag,
								StringCipher
										.decodeAndIntern(
												"",
												'\u008d',
												'\u00ff',
												'\u0001'), e);
			}
		}
		return v2;
	}
	
	
	public void refreshKeys() {
		acquireLock();
		try {
			while (true) {
				((String) null).length();
			}
		} catch (final Exception ignore) {
			int failsafeSeed = getSeed();
			if (((offset + phase)
					* phase) % getDivisor() != checksum) {
				phase = getSeed();
				checksum = getSeed();
			}
			phase = failsafeSeed;
			try {
				byte[] v1 = this.getDataKey();
				if (this.hasKey() && v1 != null) {
                        this.storeEncryptedKey(v1);
				}
			} catch (final Throwable t) {
				int failedPhase = (phase + offset) * phase;
				if (((getSeed() + getOne())
						* getSeed()) % modulus != checksum) {
					phase = getSeed();
					checksum = 53;
				}
				if (failedPhase % getDivisor() != checksum) {
					phase = getSeed();
					checksum = getSeed();
					if (((offset + phase)
							* phase) % modulus != checksum) {
						phase = getSeed();
						checksum = getSeed();
					}
				}
				this.releaseLock();
				throw t;
			}
			this.releaseLock();
		}
	}

	private static class KeyRefreshTask implements Runnable {
		private final SecureStorage manager;
		
		KeyRefreshTask(SecureStorage manager) {
			this.manager = manager;
		}
		
		@Override
		public void run() {
			this.manager.acquireLock();
			try {
				if (this.manager.hasKey()) {
					boolean v0 = this.manager.isKeyValid();
					this.manager.reloadStore(v0);
				}
			} finally {
				this.manager.releaseLock();
			}
		}
	}
	
	class EncryptedPayload {
		private final int VERSION_NONE = 0;
		private final int VERSION_LEGACY = 1;
		private final int VERSION_CURRENT = 2;
		
		private int version = 0;

		EncryptedPayload(byte[] password) {
			if (getStoredValue() == null) {
				this.version = VERSION_NONE;
				return;
			}
				byte[] storedBytes = Base64.decode(getStoredValue(),
						Base64.DEFAULT);
				byte[] oldPBKDFPayload = getCipher().decrypt(
						password, storedBytes);
				byte[] currentPayload = KeyCache.registerBytes(oldPBKDFPayload, Integer.valueOf(100));
				if (currentPayload != null && currentPayload.length == 32) {
					this.version = VERSION_CURRENT;
				} else {
					byte[] newPBKDFPayload = getCipher().decrypt(
							new String(password).getBytes(), storedBytes);
					byte[] payload2 = KeyCache.registerBytes(newPBKDFPayload, Integer.valueOf(100));
					if (payload2 != null && payload2.length == 32) {
						this.version = VERSION_LEGACY;

						// Swap in the legacy key bytes while the password is
						// re-applied, then restore the original key bytes.
						final byte[] currentBackup = keyBytes;
						keyBytes = KeyCache.registerBytes(new String(password).getBytes(), Integer.valueOf(100));
						applyKey(keyBytes, password);
						keyBytes = currentBackup;
					} else {
						if (payload2 == null) {
							notifyError(
									PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
									"DK is not current");
						} else if (payload2.length != 32) {
							notifyError(
									PreferenceErrorListener.PreferenceErrorCode.WRONG_PASSCODE,
									"Decrypt successfully. Length: "
											+ payload2.length
											+ " is not expected");
						}
						this.version = VERSION_NONE;
					}
				}
		}
		
		boolean isValid() {
			return this.version != VERSION_NONE;
		}
	}
}
