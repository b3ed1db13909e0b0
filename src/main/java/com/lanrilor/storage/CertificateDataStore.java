package com.lanrilor.storage;

import android.util.Base64;

import app.service.locator.ServiceLocator;

import com.lanrilor.sdk.certificate.CertificateFetchResponse;
import com.lanrilor.sdk.context.SDKContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps fetched client certificates in the SDK key store under their identifier, and hands them
 * back as a PKCS12 key store or as certificates.
 */
public class CertificateDataStore {

    private static final String PKCS12_KEY = "Pkcs12";
    private static final String PASSWORD_KEY = "Password";

    private SDKKeyStore getSdkKeyStore() {
        return ServiceLocator.get(SDKContext.class).getSdkKeyStore();
    }

    /**
     * Stores the PKCS12 of a console response ({"Pkcs12": base64, "Password": ...}).
     *
     * @return the stored key store as a fetch response
     */
    public CertificateFetchResponse storeCertificate(String identifier, JSONObject certificateResponse)
            throws CertificateException, KeyStoreException, JSONException, NoSuchAlgorithmException, IOException,
            UnrecoverableEntryException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        byte[] pkcs12 = Base64.decode(certificateResponse.getString(PKCS12_KEY), Base64.DEFAULT);
        keyStore.load(new ByteArrayInputStream(pkcs12), certificateResponse.getString(PASSWORD_KEY).toCharArray());
        saveKeyStore(identifier, keyStore, certificateResponse.getString(PASSWORD_KEY).toCharArray());
        return new CertificateFetchResponse.KeyStoreResponse(identifier, keyStore);
    }

    public void storeCertificate(CertificateFetchResponse response)
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        if (response instanceof CertificateFetchResponse.KeyStoreResponse) {
            saveKeyStore(response.getIdentifier(), ((CertificateFetchResponse.KeyStoreResponse) response).getKeyStore());
        } else if (response instanceof CertificateFetchResponse.CertificateResponse) {
            getSdkKeyStore().setEntry(response.getIdentifier(), new SDKKeyStore.Entry.CertificateEntry(null,
                    ((CertificateFetchResponse.CertificateResponse) response).getCertificate()));
        }
    }

    /**
     * Copies every key and certificate entry of the key store into the SDK key store under the
     * identifier, each under its own alias.
     */
    public void saveKeyStore(String identifier, KeyStore keyStore)
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        saveKeyStore(identifier, keyStore, new char[0]);
    }

    /**
     * As above, for a key store whose key entries are protected with the given password.
     */
    public void saveKeyStore(String identifier, KeyStore keyStore, char[] password)
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        SDKKeyStore sdkKeyStore = getSdkKeyStore();
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            KeyStore.Entry entry = keyStore.getEntry(alias,
                    keyStore.isKeyEntry(alias) ? new KeyStore.PasswordProtection(password) : null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) entry;
                sdkKeyStore.setEntry(identifier, new SDKKeyStore.Entry.PrivateKeyEntry(alias,
                        keyEntry.getPrivateKey(), keyEntry.getCertificateChain()));
            } else if (entry instanceof KeyStore.TrustedCertificateEntry) {
                sdkKeyStore.setEntry(identifier, new SDKKeyStore.Entry.CertificateEntry(alias,
                        (X509Certificate) ((KeyStore.TrustedCertificateEntry) entry).getTrustedCertificate()));
            }
        }
    }

    /**
     * @return the identifier's entries as an in-memory PKCS12 key store, or null when there are none
     */
    public KeyStore getKeyStore(String identifier) throws CertificateException, KeyStoreException {
        List<SDKKeyStore.Entry> entries = getSdkKeyStore().getEntries(identifier);
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try {
            keyStore.load(null, null);
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new KeyStoreException(e);
        }
        for (SDKKeyStore.Entry entry : entries) {
            if (entry instanceof SDKKeyStore.Entry.PrivateKeyEntry) {
                SDKKeyStore.Entry.PrivateKeyEntry keyEntry = (SDKKeyStore.Entry.PrivateKeyEntry) entry;
                keyStore.setEntry(keyEntry.getAlias(),
                        new KeyStore.PrivateKeyEntry(keyEntry.getPrivateKey(), keyEntry.getCertificateChain()),
                        new KeyStore.PasswordProtection(new char[0]));
            } else {
                SDKKeyStore.Entry.CertificateEntry certEntry = (SDKKeyStore.Entry.CertificateEntry) entry;
                keyStore.setCertificateEntry(certEntry.getAlias() != null ? certEntry.getAlias() : identifier,
                        certEntry.getCertificate());
            }
        }
        return keyStore;
    }

    /**
     * @return the identifier's leaf certificates by alias, or null when there are none
     */
    public Map<String, X509Certificate> getCertificates(String identifier) {
        List<SDKKeyStore.Entry> entries = getSdkKeyStore().getEntries(identifier);
        if (entries == null) {
            return null;
        }
        Map<String, X509Certificate> certificates = new LinkedHashMap<>();
        for (SDKKeyStore.Entry entry : entries) {
            if (entry instanceof SDKKeyStore.Entry.PrivateKeyEntry) {
                certificates.put(entry.getAlias(),
                        (X509Certificate) ((SDKKeyStore.Entry.PrivateKeyEntry) entry).getCertificateChain()[0]);
            } else {
                certificates.put(entry.getAlias(), ((SDKKeyStore.Entry.CertificateEntry) entry).getCertificate());
            }
        }
        return certificates;
    }
}
