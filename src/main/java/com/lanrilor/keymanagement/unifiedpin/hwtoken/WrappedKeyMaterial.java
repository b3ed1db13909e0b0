/*
 * Adds a version-2 pair, wrappedEp1 and wrappedEp2, on top of KeyMaterial. Almost every override
 * tries the version-2 data first and falls back to the KeyMaterial behaviour when it is empty or
 * unusable. Bundles round-trip through the Bundle constructor and writeToBundle: the version-2
 * byte arrays and wrapped strings go under their own keys, and the base class then adds its
 * version-1 string entries to the same bundle. getVersion reports the two key sets as bits 1 and
 * 2.
 */
package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.util.ArrayUtils;

public class WrappedKeyMaterial extends KeyMaterial {

	public static final String KEY_RS1_V2 = "rs1_v2";
	public static final String KEY_MK_SALT_V2 = "mk_salt_v2";
	public static final String KEY_PB_SALT_V2 = "pb_salt_v2";
	
	/**
	 * ep1 with wrapped key encryption
	 */
	protected String wrappedEp1 = "";
	/**
	 * ep2 with wrapped key label
	 */
	protected String wrappedEp2 = "";

	public WrappedKeyMaterial(@NonNull Bundle bundle) {
		// tk_ver defaults to "1" when absent, and a non-numeric value makes Integer.parseInt throw
		// NumberFormatException. rs1 and the salts are read as raw byte arrays from the _v2 keys,
		// not from the Base64 strings the base class writes.
		this(bundle.getByteArray(KEY_RS1_V2),
				bundle.getLong("ver"),
				bundle.getString("ep1_mk", ""),
				bundle.getString("ep2_mk", ""),
				bundle.getByteArray(KEY_MK_SALT_V2),
				bundle.getByteArray(KEY_PB_SALT_V2),
				AuthMetaData.fromJson(bundle.getString("auth_type")),
				bundle.getString("ep1_wrapped_mk", ""),
				bundle.getString("ep2_wrapped_mk", ""),
				Integer.parseInt(bundle.getString("tk_ver", String.valueOf(1))));
	}
	
	public WrappedKeyMaterial(final byte[] rs1,
							  long timestamp,
							  final String encryptedEp1,
							  final String encryptedEp2,
							  byte[] mkSalt,
							  byte[] pbSalt,
							  AuthMetaData authTypeId,
							  final String wrappedEp1,
							  final String wrappedEp2,
							  int version) {
		super();
		this.rs1 = rs1;
		this.timestamp = timestamp;
		this.encryptedEp1 = encryptedEp1;
		this.encryptedEp2 = encryptedEp2;
		this.pzlebox = pbSalt;
		this.dkSalt = mkSalt;
		this.metadata = authTypeId;
		this.wrappedEp1 = wrappedEp1;
		this.wrappedEp2 = wrappedEp2;
		this.version = version;
	}

	/**
	 * Returns 0 for both null and empty strings, so toString can report lengths without null
	 * checks.
	 */
	private int lengthOf(String string) {
		if(TextUtils.isEmpty(string)) {
			return 0;
		}
		return string.length();
	}

	@Override
	public Bundle writeToBundle(@NonNull final Bundle bundle) {
		// The version-2 entries are written first. super.writeToBundle then adds rs1, ep1_mk,
		// ep2_mk and the salts as strings, and writes "ver" a second time with the same value.
		bundle.putByteArray(KEY_RS1_V2, rs1);
		bundle.putLong("ver", timestamp);
		bundle.putByteArray(KEY_MK_SALT_V2, dkSalt);
		bundle.putByteArray(KEY_PB_SALT_V2, pzlebox);
		bundle.putString("auth_type", getMetadataId());
		bundle.putString("ep1_wrapped_mk", wrappedEp1);
		bundle.putString("ep2_wrapped_mk", wrappedEp2);
		bundle.putString("tk_ver", Integer.toString(version));
		return super.writeToBundle(bundle);
	}

	@NonNull
	@Override
	public String getEncodedKey(final int version) {
		// Version 2 maps to wrappedEp1; all other versions go to KeyMaterial, which only answers
		// version 1.
		if (2 == version) {
			return wrappedEp1;
		}
		return super.getEncodedKey(version);
	}

	@Override
	public boolean canReplaceWith(UnifiedPinToken other) {
		// The version-1 match counts only when both sides have a non-empty encryptedEp1. Example:
		// both encryptedEp1 values empty and both wrappedEp1 values equal to "X" gives false here,
		// then true in the wrapped check below.
		boolean canReplace = !TextUtils.isEmpty(other.getEncodedKey(1)) &&
				(!TextUtils.isEmpty(encryptedEp1)) &&
				super.canReplaceWith(other);
		if (!canReplace) { // check the wrapped keys
			canReplace = other.getEncodedKey(2).equals(wrappedEp1) &&
					(!TextUtils.isEmpty(wrappedEp1)); // they must have a wrapped key for ep1 and be the same
		}
		return canReplace;
	}

	@Override
	public boolean decryptWith(final TokenCrypto tokenCrypto, boolean pinExists) {
		// The version-1 path needs a non-empty index-1 preference string and a non-empty
		// encryptedEp1. The wrapped path below is tried only when pinExists is true.
		boolean canDecrypt = !TextUtils.isEmpty(tokenCrypto.getPreferences().getStringByIndex(1)) &&
				(!TextUtils.isEmpty(encryptedEp1)) &&
				super.decryptWith(tokenCrypto, pinExists);
		if (!canDecrypt && pinExists) { // check the wrapped key option
			canDecrypt = tokenCrypto.getPreferences().getStringByIndex(2).equals(wrappedEp1) &&
					(!TextUtils.isEmpty(wrappedEp1)); // they must have a wrapped key for ep1 and be the same
		}
		return canDecrypt;
	}

	/**
	 * {@inheritDoc}
	 */
	@Nullable
	@Override
	public byte[] wrapWith(@NonNull OpenSslCrypto openSslCrypto) {
		// without a wrapped ep2, fall back to the base class
		if (TextUtils.isEmpty(wrappedEp2)) {
			// Without wrappedEp2 this decrypts encryptedEp2 the version-1 way.
			return super.wrapWith(openSslCrypto);
		}

		if (!isRs1Missing() && !isPzleboxMissing()) {
			// Encrypts the raw rs1 bytes followed by the pzlebox bytes, using the Base64-decoded
			// wrappedEp2 as key. Malformed Base64 makes Base64.decode throw
			// IllegalArgumentException.
			return openSslCrypto.encryptWithKey(TokenUtil.concatBytes(rs1, pzlebox),
					Base64.decode(wrappedEp2, Base64.DEFAULT));
		}
		return null;

	}

	/**
	 * {@inheritDoc}
	 */
	@Nullable
	@Override
	public byte[] deriveKey(byte[] mk, byte[] dk, @NonNull TokenCrypto tokenCrypto, @NonNull OpenSslCrypto openSslCrypto) {
		// An empty mk or dk returns null before either derivation, so the base class never sees
		// empty input from here.
		if (ArrayUtils.isEmpty(mk) || ArrayUtils.isEmpty(dk)) {
			return null;
		}

		// without a wrapped key, fall back to the base class
		if (TextUtils.isEmpty(tokenCrypto.getPreferences().getIndexedString(2))) {
			return super.deriveKey(mk, dk, tokenCrypto, openSslCrypto);
		}

		// Encrypts mk followed by dk with the decoded index-2 preference string. A null result
		// falls back to the version-1 derivation below.
		byte[] derivedKey = openSslCrypto.encryptWithKey(TokenUtil.concatBytes(mk, dk),
				Base64.decode(tokenCrypto.getPreferences().getIndexedString(2), Base64.DEFAULT));

		if(derivedKey == null) {
			// fall back to the base class derivation
			return super.deriveKey(mk, dk, tokenCrypto, openSslCrypto);
		}
		return derivedKey;
	}

	@NonNull
	@Override
	public String getKeyLabel(int keyVersion) {
		if (2 == keyVersion) {
			return wrappedEp2;
		}
		return super.getKeyLabel(keyVersion);
	}

	@Override
	public boolean equals(Object other) {
		// super.equals has already required the same class, so the cast below holds.
		if (!super.equals(other)) {
			return false;
		}
		UnifiedPinToken token = (UnifiedPinToken)other;
		return wrappedEp1.equals(token.getEncodedKey(2)) && wrappedEp2.equals(token.getKeyLabel(2));
	}

	@Override
	public int getVersion() {
		int keys = 0;
		// Example: both ep1 values present gives 1 | 2 = 3, and only wrappedEp1 present gives 2.
		if (TextUtils.isEmpty(wrappedEp1)) {
			keys = super.getVersion();
		} else {
			keys = super.getVersion() | 2;
		}
		return keys;
	}

	@Override
	public boolean isEncrypted() {
		boolean isEncrypted;
		// A non-empty wrappedEp1 is enough, even when encryptedEp1 is empty.
		if (TextUtils.isEmpty(wrappedEp1)) {
			isEncrypted = super.isEncrypted();
		} else {
			isEncrypted = true;
		}
		return isEncrypted;
	}

	@Override
	public int hashCode() {
		// Extends the base hash, which already covers both encrypted strings.
		int hash = super.hashCode();
		hash = 31 * hash + (wrappedEp1 != null ? wrappedEp1.hashCode() : 0);
		hash = 31 * hash + (wrappedEp2 != null ? wrappedEp2.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean isWrapped() {
		boolean wrapped = !ArrayUtils.isEmpty(rs1)
				&& !TextUtils.isEmpty(wrappedEp1)
				&& !TextUtils.isEmpty(wrappedEp2)
				&& !ArrayUtils.isEmpty(dkSalt);
		// Falls back to the version-1 completeness check when the version-2 set is incomplete.
		return !wrapped ? super.isWrapped() : wrapped;
	}
	
	@Override
	public String toString() {
		// The wrapped and encrypted strings are printed in full; for pzlebox, dkSalt and rs1 only
		// presence and encoded length are shown.
		return "wrapped ep1: "+wrappedEp1+
				"-length: "+lengthOf(wrappedEp1)+
				"\nwrapped ep2 : "+wrappedEp2+
				"-length: "+lengthOf(wrappedEp2)+
				"\n encrypted ep1 "+encryptedEp1+
				"-length: "+lengthOf(encryptedEp1)+
				"\n encrypted ep2 "+encryptedEp2+
				"-length: "+lengthOf(encryptedEp2)+
				"\n pzlebox present:"+!TextUtils.isEmpty(TokenUtil.encodeBase64Url(pzlebox))+"-length: "+lengthOf(TokenUtil.encodeBase64Url(pzlebox))+
				"\n dk present:"+!TextUtils.isEmpty(TokenUtil.encodeBase64Compact(dkSalt))+"-length: "+lengthOf(TokenUtil.encodeBase64Compact(dkSalt))+
						"\n rs1 present:"+!TextUtils.isEmpty(TokenUtil.encodeBase64Default(rs1))+"-length: "+lengthOf(TokenUtil.encodeBase64Default(rs1))+
				"\n Metadata: "+metadata;
	}
}
