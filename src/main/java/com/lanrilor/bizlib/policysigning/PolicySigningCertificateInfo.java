/*
 * Gson mapping of a policy signing certificate response. Each field is filled from the JSON key
 * named in its SerializedName. Keys missing from the JSON leave containsCertificate false and the
 * other fields null.
 */
package com.lanrilor.bizlib.policysigning;

import com.google.gson.annotations.SerializedName;

public class PolicySigningCertificateInfo {

    private static final String CERT_TYPE = "Cert";
    private static final String PFX_TYPE = "Pfx";

    @SerializedName("ContainsCertificate")
    private boolean containsCertificate = false;

    @SerializedName("Certificate")
    private String certificate;

    @SerializedName("CertificateStringEncoding")
    private String certificateStringEncoding;

    @SerializedName("X509Chain")
    private String[] x509Chain;

    @SerializedName("X509ContentType")
    private String x509ContentType;

    public String getCertificate() {
        return certificate;
    }

    public String getCertificateStringEncoding() {
        return certificateStringEncoding;
    }

    public boolean isContainsCertificate() {
        return containsCertificate;
    }

    /**
     * The stored array itself is returned, so a caller that changes its entries changes this
     * object.
     */
    public String[] getX509Chain() {
        return x509Chain;
    }

    public String getX509ContentType() {
        return x509ContentType;
    }
}
