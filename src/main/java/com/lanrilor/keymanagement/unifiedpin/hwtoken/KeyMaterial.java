/*
 * Holds the version-1 encrypted form of a token (encryptedEp1 and encryptedEp2), together with the
 * rs1, pzlebox, dkSalt and timestamp values inherited from UnifiedPinToken. writeToBundle stores
 * these under string keys, and the key-version accessors expose them only for version 1. Matching
 * against another token or against stored preferences is a plain string comparison on
 * encryptedEp1. wrapWith opens encryptedEp2 with a key built from rs1 and pzlebox, and deriveKey
 * runs OpenSslCrypto.deriveKey on the index-1 preference string.
 */
package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.util.ArrayUtils;

/**
 * Token key material that uses the rs1 value.
 */
public class KeyMaterial extends UnifiedPinToken {

	/**
	 * Starts as empty rather than null, because equals calls equals on this field directly.
	 */
	protected String encryptedEp1 = "";
	protected String encryptedEp2 = "";

	@Override
	public Bundle writeToBundle(@NonNull final Bundle bundle) {
		bundle.putString("rs1", TokenUtil.encodeBase64Default(rs1));
		bundle.putLong("ver", timestamp);
		bundle.putString("ep1_mk", encryptedEp1);
		bundle.putString("ep2_mk", encryptedEp2);

		// The salts are written only when set, so a bundle reader must cope with pb_salt or
		// mk_salt being absent.
		if(pzlebox != null) {
			bundle.putString("pb_salt", TokenUtil.encodeBase64Url(pzlebox));
		}

		if(dkSalt != null) {
			bundle.putString("mk_salt", TokenUtil.encodeBase64Compact(dkSalt));
		}

		return bundle;
	}

	@NonNull
	@Override
	public String getEncodedKey(final int version) {
		// Only key version 1 has a value; any other version yields an empty string.
		if (1 == version) {
			return encryptedEp1 == null ? "" : encryptedEp1;
		}
		return "";
	}

	@Override
	public boolean canReplaceWith(UnifiedPinToken other) {
		// Two tokens that both have an empty encryptedEp1 also count as replaceable, since ""
		// equals "".
		return other.getEncodedKey(1).equals(encryptedEp1);
	}

	@Override
	public boolean decryptWith(final TokenCrypto tokenCrypto, boolean pinExists) {
		// pinExists is ignored here; the result depends only on the index-1 preference string
		// equalling encryptedEp1.
		return tokenCrypto.getPreferences().getStringByIndex(1).equals(encryptedEp1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Nullable
	@Override
	public byte[] wrapWith(@NonNull OpenSslCrypto openSslCrypto) {
		byte[] aux = null;
		// Returns null unless encryptedEp2, rs1 and pzlebox are all present.
		if (!TextUtils.isEmpty(encryptedEp2) && !isRs1Missing() && !isPzleboxMissing()) {
			// The key bytes are the default-Base64 text of rs1 followed by the URL-safe Base64
			// text of pzlebox, taken in the platform default charset.
			aux = (TokenUtil.encodeBase64Default(rs1) + TokenUtil.encodeBase64Url(pzlebox)).getBytes();
			return openSslCrypto.decryptStringWithKey(encryptedEp2, aux);
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Nullable
	@Override
	public byte[] deriveKey(byte[] mk, byte[] dk, @NonNull TokenCrypto tokenCrypto, @NonNull OpenSslCrypto openSslCrypto) {
		String rk = TokenUtil.encodeBase64Default(mk)
				+ TokenUtil.encodeBase64Url(dk);
		byte[] rkKey = rk.getBytes();
		byte[] wrappedKey = Base64.decode(tokenCrypto.getPreferences().getIndexedString(1), Base64.DEFAULT);
		byte[] derivedKey = openSslCrypto.deriveKey(wrappedKey, rkKey);
		return derivedKey;
	}

	@NonNull
	@Override
	public String getKeyLabel(int keyVersion) {
		if (1 == keyVersion) {
			return encryptedEp2 == null ? "" : encryptedEp2;
		}
		return "";
	}

	@Override
	public boolean equals(Object obj) {

		if(this == obj) return true;
		// Comparing getClass means a KeyMaterial never equals an instance of a subclass.
		if(obj == null || getClass() != obj.getClass()) return false;

		UnifiedPinToken other = (UnifiedPinToken) obj;
		return timestamp == other.timestamp
				&& encryptedEp1.equals(other.getEncodedKey(1))
				&& encryptedEp2.equals(other.getKeyLabel(1));
	}

	@Override
	public int getVersion() {
		// Bit 1 marks a present encryptedEp1; subclasses OR in further bits.
		int keys = 0;

		if (!TextUtils.isEmpty(encryptedEp1))
			keys |= 1;

		return keys;
	}

	@Override
	public boolean isEncrypted() {
		return !TextUtils.isEmpty(encryptedEp1);
	}

	@Override
	public int hashCode() {
		// The timestamp is left out, which still keeps equal objects on equal hashes because
		// equals also requires both ep strings to match.
		int hash = encryptedEp1 != null ? encryptedEp1.hashCode() : 0;
		hash = 31 * hash + (encryptedEp2 != null ? encryptedEp2.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean isWrapped() {
		// pzlebox is not part of this check.
		return !ArrayUtils.isEmpty(rs1)
				&& !TextUtils.isEmpty(encryptedEp2)
				&& !TextUtils.isEmpty(encryptedEp1)
				&& !ArrayUtils.isEmpty(dkSalt);
	}
}
