package com.lanrilor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Decides whether the app calling into a provider may read or write the SDK's stores: the app
 * itself, or an app signed with the same certificate.
 */
public class CallerAuthorizer {

    /** The package of the app whose call is being handled, or "" when it is not known. */
    public String getCallingPackageName(Context context) {
        String name = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        return name == null ? "" : name;
    }

    public boolean isAuthorized(String packageName, PackageManager packageManager, Context context) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        return packageName.equals(context.getPackageName())
                || packageManager.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * The encoded certificate that signs every file entry of a verifying JarFile, or null when an
     * entry is unsigned or the entries are signed by different certificates. Each entry is read
     * through to its end, which is when JarFile checks it against the signature.
     */
    public byte[] getSignatureBytes(JarFile jarFile) throws IOException, CertificateEncodingException {
        byte[] signature = null;
        byte[] buffer = new byte[8192];
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                continue;
            }
            try (InputStream in = jarFile.getInputStream(entry)) {
                while (in.read(buffer) != IoUtils.EOF) {
                    // read through so the entry is verified
                }
            }
            Certificate[] certificates = entry.getCertificates();
            if (certificates == null || certificates.length == 0) {
                return null;
            }
            byte[] encoded = certificates[0].getEncoded();
            if (signature != null && !Arrays.equals(signature, encoded)) {
                return null;
            }
            signature = encoded;
        }
        return signature;
    }
}
