package com.lanrilor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

/**
 * Defines name-based utility methods to determine if application has permissions to access SDK
 * service components.
 */

public final class AppPermissionUtility {

    private AppPermissionUtility() {

    }

    /**
     * Testing App package signature with the Signed Keys
     */
    public static boolean isAppSignedWithKeys(final String appPackageName, final Context context, final String[] appSigningKeys) {
        // Compares public keys, not whole certificates, so a certificate reissued for the same key
        // still matches. Only the package's first signature is considered.
        final byte[] signature = getPackageSignature(appPackageName, context.getPackageManager());
        final PublicKey appKey = toPublicKey(signature);
        // A missing package, unreadable signature or unparsable certificate makes the result
        // false.
        if (appKey != null) {
            for (String key : appSigningKeys) {
                // Each entry is expected to be a Base64-encoded X.509 certificate. Entries that
                // fail to parse are skipped.
                final byte[] appKeyBytes = Base64.decode(key, Base64.DEFAULT);
                final PublicKey requiredBytes = toPublicKey(appKeyBytes);
                if (requiredBytes != null && Arrays.equals(requiredBytes.getEncoded(), appKey.getEncoded())) {
                    Log.d("LanriLorSDK", "AppPermissionUtility appKey match");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Extract the first signature from the certificate information associated with the given
     * package name.
     *
     * @param packageName    the package to inspect
     * @param packageManager PackageManager instance
     * @return Certificate information associated with this package name
     */
    public static byte[] getPackageSignature(final String packageName, final PackageManager packageManager) {
        byte[] signature = null;
        // A null or empty name, or a null manager, returns null without a lookup.
        if (packageName == null || packageName.length() == 0) {
            return signature;
        }
        if (packageManager == null) {
            return signature;
        }
        try {
            final PackageInfo pinfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            final Signature sigArr[] = pinfo.signatures;
            // Only the first signer is returned. Lookup or indexing failures are logged and give
            // null.
            signature = sigArr[0].toByteArray();
        } catch (final Exception e) {
            Log.d("LanriLorSDK", "AppPermissionUtility Certificate info extraction issue " + e.toString(), e);
        }
        return signature;
    }

    /**
     * Converting the signature byte array to public key for matching
     *
     * @param cerByte byte array signature
     * @return public key
     */
    public static PublicKey toPublicKey(final byte[] cerByte) {
        // Returns null for null input or any parse failure, never throwing.
        PublicKey rsaPublicKey = null;
        if (cerByte == null) {
            return null;
        }
        try {
            final InputStream certByteBuffer = new ByteArrayInputStream(cerByte);
            final CertificateFactory cFact = CertificateFactory.getInstance("X509");
            final Certificate certx509 = cFact.generateCertificate(certByteBuffer);
            rsaPublicKey = certx509.getPublicKey();
        } catch (final Exception e) {
            Log.d("LanriLorSDK", "AppPermissionUtility Certificate converting public key issue " + e.toString(), e);
        }
        return rsaPublicKey;
    }
}
