/*
 * Read-only holder for a certificate list, a type and an id. The fields are protected and start
 * unset, so each getter returns null until a subclass or same-package code fills it.
 */
package com.lanrilor.sdk.session;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

public class CertificateSettings {
    protected List<CertificateDefinition> certificates = null;
    protected String certificateType;
    protected String certificateId;

    public List<CertificateDefinition> getCertificates() {
        return certificates;
    }

    public String getCertificateType () {
        return certificateType;
    }

    public String getCertificateId () {
        return certificateId;
    }
}
