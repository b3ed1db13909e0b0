package com.lanrilor.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.crypto.IllegalBlockSizeException;

/**
 * CertificateUtils is a collection of functions to check the validity of a certificate.
 */
public class CertificateUtils {

    private static final String TAG = "CertificateUtils";

    // RFC 5280
    private static final int KEY_CERT_SIGN_INDEX = 5;
    private static final int SAN_EMAIL_TYPE = 1;

    private static final String CERT_TYPE_X509 = "X.509";

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static final char NUL_CHAR = '\u0000';
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static final char NEWLINE_CHAR = '\n';

    /**
     * Parses the byte array for a single certificate.
     *
     * @param certBytes byte array for certificate
     * @return parsed X509Certificate
     */
    @Nullable
    public static X509Certificate parseCertificate(@Nullable byte[] certBytes) {
        if (ArrayUtils.isEmpty(certBytes)) {
            return null;
        }
        X509Certificate x509Certificate = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance(CERT_TYPE_X509);
            x509Certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certBytes));
        } catch (CertificateException e) {
            AuditLog.error(TAG, "Error during " + CERT_TYPE_X509 + " certificate generation", e);
        }
        return x509Certificate;
    }

    // A name is suspicious if it holds a null character or a new line, or fails the string check.
    private boolean isSuspiciousName(@NonNull String name) {
        return name.indexOf(NUL_CHAR) >= 0 || name.indexOf(NEWLINE_CHAR) >= 0
                || !StringUtils.isValidText(name);
    }

    /**
     * Parses the byte array for certificates.
     *
     * @param certBytes byte array for multiple certificates
     * @return parsed X509Certificates List
     */
    @Nullable
    public static Collection<X509Certificate> parseCertificates(@Nullable byte[] certBytes) {
        if (ArrayUtils.isEmpty(certBytes)) {
            return null;
        }
        Collection<X509Certificate> certificateCollection = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance(CERT_TYPE_X509);
            certificateCollection = (Collection<X509Certificate>) cf.generateCertificates(new ByteArrayInputStream(certBytes));
        } catch (CertificateException e) {
            AuditLog.error(TAG, "Error during " + CERT_TYPE_X509 + " certificate generation", e);
        }
        return certificateCollection;
    }

    /**
     * Returns true if the X509Certificate is currently valid. Otherwise returns false.
     */
    public static boolean isCurrentlyValid(@Nullable X509Certificate cert) {
        if (cert == null) {
            return false;
        }
        boolean isValid = false;
        try {
            cert.checkValidity();
            isValid = true;
        } catch (CertificateExpiredException e) {
            AuditLog.error(TAG, "Certificate Expired", e);
        } catch (CertificateNotYetValidException e) {
            AuditLog.warn(TAG, "Certificate not yet valid: ", e);
        }
        return isValid;
    }

    /**
     * Returns SHA1 fingerprint of an X509 certificate.
     *
     * @param cert X.509 certificate
     * @return SHA1 fingerprint of the certificate
     * @deprecated This method does not check the validity of certificate
     */
    @Deprecated
    public String getSha1Fingerprint(X509Certificate cert) {
        MessageDigest md;
        final byte[] digest;
        try {
            digest = cert.getEncoded();
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (CertificateEncodingException e) {
            throw new RuntimeException(e);
        }
        md.reset();
        md.update(digest);
        BigInteger fingerprint = new BigInteger(1, md.digest());
        return String.format("%040x", fingerprint);
    }

    /**
     * Checks the validity of the certificate and returns it together with its issuer
     * found in the given list.
     *
     * @param cert         X509Certificate for which issuer is to be retrieved
     * @param certificates The List of certificates to search for issuers
     * @return list containing the given certificate and its issuer
     */
    @Nullable
    public List<X509Certificate> getChainWithIssuer(X509Certificate cert,
                                       List<X509Certificate> certificates) {
        AuditLog.debug(TAG, "getChainWithIssuerCert");
        List<X509Certificate> chain =null;

        try {
            cert.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            AuditLog.debug(TAG, "Invalid cert : " + cert.getSubjectDN().getName());
            return null;
        }
        chain = new ArrayList<>();
        chain.add(cert);

        for (X509Certificate certificate : certificates) {
            if (cert.getIssuerDN().getName().equals(certificate.getSubjectDN().getName())) {
                try {
                    cert.verify(certificate.getPublicKey());
                    chain.add(certificate);
                    AuditLog.debug(TAG, "Issuer for " + cert.getSubjectDN().getName() + " found.");
                    return chain;
                } catch (SignatureException | InvalidKeyException | NoSuchAlgorithmException |
                        NoSuchProviderException | java.security.cert.CertificateException e) {
                    AuditLog.debug(TAG, "Issuer found, but signature verification failed");
                } catch (Exception e) {
                    // Only an IllegalBlockSizeException counts as a failed verification; anything else propagates.
                    if (!(e instanceof IllegalBlockSizeException)) {
                        throw e;
                    }
                    AuditLog.debug(TAG, "Issuer found, but signature verification failed");
                }
            }
        }
        return null;
    }
    
    public boolean isTrusted(X509Certificate[] chain, List<X509Certificate> trustStore) {
        String identity = chain[0].getSubjectDN().getName();
        AuditLog.debug(TAG, "isTrusted called for " + identity + " with chain length: " + chain.length);

        if (!isChainValid(chain)) {
            AuditLog.debug(TAG, identity + " is not trusted");
            return false;
        }

        for (int i = chain.length - 1; i >= 0; --i) {
            X509Certificate cert = chain[i];
            for (X509Certificate certificate : trustStore) {
                if (cert.equals(certificate)) {
                    AuditLog.debug(TAG, "Cert in provided chain found in trust store. Cert chain is valid.");
                    return true;
                }
            }
        }

        // If the root cert is not as part of the provided chain we should check the
        // signature/subject name of the last cert in the chain against the certs in trusted cert store
        X509Certificate cert = chain[chain.length - 1];
        for (X509Certificate certificate : trustStore) {
            if (cert.getIssuerDN().getName().equals(certificate.getSubjectDN().getName())) {
                try {
                    cert.verify(certificate.getPublicKey());
                    AuditLog.debug(TAG, "Issuer found for: " + identity + " in trust store. Cert chain is trusted.");
                    return true;
                } catch (SignatureException | java.security.cert.CertificateException |
                        NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException e) {
                    AuditLog.debug(TAG, "Issuer name matched, but not signature. Continuing to check for right issuer");
                }
            }
        }
        AuditLog.debug(TAG, identity + " is not trusted");
        return false;
    }

    /**
     * Considers a cert whose subject name or email subject alternative name contains
     * a null character or a new line, or fails the string check, to be an attempt to spoof.
     *
     * @param cert The certificate to be checked for spoofing
     * @return true if cert is suspected of being spoofed
     */
    public boolean isSpoofed(X509Certificate cert) {
        String identity = cert.getSubjectDN().getName();
        boolean hasSuspiciousName = (!TextUtils.isEmpty(identity) && isSuspiciousName(identity));
        if (hasSuspiciousName) {
            AuditLog.error(TAG, "Certificate is spoofed considering the subject "
                    + "distinguished name in the cert.");
            return true;
        } else {
            try {
                Collection<List<?>> subjectAltNames = cert.getSubjectAlternativeNames();
                if (subjectAltNames != null) {
                    for (List<?> subjectAltName : subjectAltNames) {
                        Integer altNameType = (Integer) subjectAltName.get(0);
                        if (altNameType == SAN_EMAIL_TYPE) {
                            identity = (String) subjectAltName.get(1);
                            hasSuspiciousName = (!TextUtils.isEmpty(identity)
                                    && isSuspiciousName(identity));
                            if (hasSuspiciousName) {
                                AuditLog.error(TAG, "Certificate is spoofed considering the "
                                        + "subject alternative name in the cert..");
                                return true;
                            }
                        }
                    }
                }
            } catch (CertificateParsingException cpe) {
                AuditLog.error(TAG, "Unable to get SAN to check for spoofing attack. " + cpe);
            }
        }
        return false;
    }

    /**
     * Verifies each certificate's signature with the next certificate in the chain and
     * checks that every certificate in the chain is currently valid.
     *
     * @param chain list of certs whose signatures are to be verified
     * @return true if certificate is currently valid
     */
    public boolean isChainValid(X509Certificate[] chain) {
        String identity = chain[0].getSubjectDN().getName();
        AuditLog.debug(TAG, "isChainValid called for " + identity + " with chain length: " + chain.length);
        int i = 0;
        try {
            while(i < chain.length - 1) {
                if (!canSignCertificates(chain[i + 1])) {
                    AuditLog.error(TAG, "Cert chain for " + identity + " not valid. Issuer "
                            + chain[i + 1].getSubjectDN().getName() + " is not a CA certificate");
                    return false;
                }
                chain[i].verify(chain[i + 1].getPublicKey());
                chain[i].checkValidity();
                i++;
            }
            chain[chain.length - 1].checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            AuditLog.error(TAG, "Cert chain for " + identity + " not valid. " + e.toString());
            return false;
        } catch (SignatureException | java.security.cert.CertificateException |
                NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException e) {
            AuditLog.debug(TAG, "Exception while validating cert chain for " + identity + e.toString());
            return false;
        }
        AuditLog.debug(TAG, "Chain for " + identity + " is valid");
        return true;
    }

    // An issuer must be a CA per basic constraints and, if key usage is present, allow cert signing.
    private static boolean canSignCertificates(@NonNull X509Certificate issuer) {
        if (issuer.getBasicConstraints() == -1) {
            return false;
        }
        boolean[] keyUsage = issuer.getKeyUsage();
        return keyUsage == null || (keyUsage.length > KEY_CERT_SIGN_INDEX && keyUsage[KEY_CERT_SIGN_INDEX]);
    }

    /**
     * Returns SHA-256 fingerprint of an X509 certificate.
     *
     * @param cert X.509 certificate
     * @return SHA-256 fingerprint of the certificate
     */
    public String getSha256Fingerprint(X509Certificate cert) {
        MessageDigest md;
        final byte[] digest;
        try {
            digest = cert.getEncoded();
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (CertificateEncodingException e) {
            throw new RuntimeException(e);
        }
        md.reset();
        md.update(digest);
        BigInteger fingerprint = new BigInteger(1, md.digest());
        return String.format("%064x", fingerprint);
    }

    /**
     * builds the complete chain to root.
     *
     * @param chainReceived Received certificate chain
     * @param trustStore List of trusted certs
     * @return X509Certificates chain upto root
     */
    @Nullable
    public List<X509Certificate> buildChainToRoot(X509Certificate[] chainReceived, List<X509Certificate> trustStore) {
        AuditLog.debug(TAG, "getCertificateChainUptoRoot");
        List<X509Certificate> chainUptoRoot = null;
        X509Certificate currentCertificate;

        if (!isChainValid(chainReceived)) {
            return null;
        } else {
            chainUptoRoot = new ArrayList<X509Certificate>(Arrays.asList(chainReceived));
        }

        currentCertificate = chainReceived[chainReceived.length - 1];

        while (!(currentCertificate.getSubjectDN().getName().equals(currentCertificate.getIssuerDN().getName()))) {
            boolean issuerFound = false;
            for (final X509Certificate certificate : trustStore) {
                if (currentCertificate.getIssuerDN().getName().equals(certificate.getSubjectDN().getName())) {
                    try {
                        currentCertificate.verify(certificate.getPublicKey());
                        chainUptoRoot.add(certificate);
                        AuditLog.debug(TAG, "Issuer for " + currentCertificate.getSubjectDN().getName() + " found.");
                        currentCertificate = certificate;
                        issuerFound = true;
                        break;
                    } catch (SignatureException | java.security.cert.CertificateException |
                            NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException e) {
                        AuditLog.debug(TAG, "Issuer found, but signature verification failed");
                    }
                }
            }
            if (!issuerFound) {
                AuditLog.error(TAG, "Unable to complete the chain");
                return null;
            }
        }
        return chainUptoRoot;
    }
    
    public boolean isCaCertificate(@NonNull X509Certificate cert) {
        boolean basicConstraint = cert.getBasicConstraints() != -1;
        boolean[] keyUsage = cert.getKeyUsage();
        boolean certSign = keyUsage != null && keyUsage[KEY_CERT_SIGN_INDEX];
        AuditLog.debug(TAG, "Verifying CA Certificate using basic constraints extensions" +
                " and key usage: " + (basicConstraint && certSign));
        return basicConstraint && certSign;
    }
}
