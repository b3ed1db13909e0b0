/*
 * Base type for a unified PIN token. It holds the rs1, dkSalt and pzlebox byte arrays, metadata, a
 * timestamp and a format version, and leaves bundle writing, key encoding, wrapping and decryption
 * to subclasses such as WrappedKeyMaterial. The key constants name the bundle fields that
 * subclasses and TokenUtil read and write. Its presence checks treat null and empty arrays alike.
 */
package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.util.ArrayUtils;

public abstract class UnifiedPinToken {

    public static final String RS1_KEY = "rs1";
    public static final String VERSION_KEY = "ver";
    public static final String EP1_MK_KEY = "ep1_mk";
    public static final String EP2_MK_KEY = "ep2_mk";
    public static final String MK_SALT_KEY = "mk_salt";
    public static final String PB_SALT_KEY = "pb_salt";
    public static final String AUTH_TYPE_KEY = "auth_type";
    public static final String EP1_WRAPPED_MK_KEY = "ep1_wrapped_mk";
    public static final String EP2_WRAPPED_MK_KEY = "ep2_wrapped_mk";
    /**
     * When the value under this key is empty or missing, TokenUtil.tokenFromBundle treats the
     * bundle as format 1 and first converts its Base64 strings into byte arrays.
     */
    public static final String TOKEN_VERSION_KEY = "tk_ver";

    public static final int FORMAT_V2 = 2;
    public static final int FORMAT_V1 = 1;

    /**
     * Compared by TokenUtil.isNewer, where a larger value counts as newer.
     */
    public long timestamp;
    protected byte[] rs1;
    protected byte[] dkSalt;
    protected byte[] pzlebox;
    protected AuthMetaData metadata;
    /**
     * Stays FORMAT_V1 until a subclass or setVersion changes it.
     */
    protected int version = FORMAT_V1;

    /**
     * Writes its parts into a Bundle.
     *
     * @param toSend the Bundle to write.
     * @return a Bundle reference.
     */
    public abstract Bundle writeToBundle(@NonNull Bundle toSend);

    public abstract String getEncodedKey(int keyVersion);

    public abstract byte[] wrapWith(OpenSslCrypto openSslCrypto);

    public abstract String getKeyLabel(int requiredVersion);

    public abstract boolean isEncrypted();

    public abstract boolean decryptWith(TokenCrypto crypto, boolean enforceAuthentication);

    public abstract byte[] deriveKey(byte[] key, byte[] iv, TokenCrypto crypto, OpenSslCrypto openSslCrypto);

    public abstract boolean canReplaceWith(UnifiedPinToken proposedNew);

    public abstract boolean isWrapped();

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object obj);

    /**
     * Uses the metadata's JSON form as the identifier; null when there is no metadata.
     */
    public String getMetadataId() {
        return metadata != null ? metadata.toJson() : null;
    }

    public void setDkSalt(byte[] dkSalt) {
        this.dkSalt = dkSalt;
    }

    public void setPzlebox(byte[] pzlebox) {
        this.pzlebox = pzlebox;
    }

    /**
     * The setters keep the caller's array reference, so later changes to that array show through
     * here.
     */
    public void setRs1(byte[] rs1) {
        this.rs1 = rs1;
    }

    public byte[] getDkSalt() {
        return dkSalt;
    }

    public byte[] getPzlebox() {
        return pzlebox;
    }

    public byte[] getRs1() {
        return rs1;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isDkSaltMissing() {
        return ArrayUtils.isEmpty(dkSalt);
    }

    public boolean isPzleboxMissing() {
        return ArrayUtils.isEmpty(pzlebox);
    }

    /**
     * True when rs1 is null or empty.
     */
    public boolean isRs1Missing() {
        return ArrayUtils.isEmpty(rs1);
    }

    /**
     * Reports only whether each byte field is present, never its contents. The encode helpers
     * return an empty string for null or empty input, so such fields read as absent.
     */
    @Override
    public String toString() {
        return "token rs1 present: " + !isRs1Missing() + "\n" +
                "pzlebox present: " + !TextUtils.isEmpty(TokenUtil.encodeBase64Url(pzlebox)) + "\n" +
                "dksalt present: " + !TextUtils.isEmpty(TokenUtil.encodeBase64Compact(dkSalt)) + "\n"
                + "Metadata: " + metadata;
    }

    public AuthMetaData getMetadata() {
        return metadata;
    }

    public void setMetadata(AuthMetaData metadata) {
        this.metadata = metadata;
    }

    /**
     * A missing rs1 counts as zero. For example, {0, 0, 1} stops at index 2 and gives false, while
     * {0, 0} gives true.
     */
    public boolean isRs1Zero() {
        boolean rs1Zero = true;
        if (isRs1Missing()) {
            rs1Zero = true;
        } else {
            for (int i = 0; i < rs1.length; i++) {
                if (rs1[i] != 0) {
                    rs1Zero = false;
                    break;
                }
            }
        }
        return rs1Zero;
    }
}
