/*
 * Loads a derived-credential key store through an external key store provider and wraps it, or a
 * failure code, in a CertificateFetchResult. The constructor registers the provider with the Java
 * security framework so that KeyStore.getInstance can find the key store type chosen by aliasFor.
 * fetchCertificate checks the provider with c() and uses the string from b() as the load password.
 * It then loads the store and requires at least one alias before reporting success.
 */
package com.lanrilor.login.masterhmac;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.lanrilor.sdk.certificate.CertificateFetchResponse;
import com.lanrilor.sdk.certificate.CertificateFetchResult;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.util.AuditLog;
import com.bradaria.credentialext.spi.provider.DerivedCredentialsKeyStoreProvider;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PivdCertificateFetcher {

    public static final String logTag = "c";

    private DerivedCredentialsKeyStoreProvider provider;

    protected final Context context;
    private final String certAlias;

    public PivdCertificateFetcher(@NonNull SDKContext context, @NonNull final String usage) throws IllegalArgumentException {
        this.context = context.getContext();
        this.provider = new DerivedCredentialsKeyStoreProvider();
        // Inserting at position 1 puts this provider ahead of every other registered provider, so
        // its key store types win lookups by name; a provider that is already installed is left
        // where it is.
        Security.insertProviderAt(provider, 1);
        this.certAlias = usage;
    }

    @NonNull
    private static String aliasFor(@NonNull final String keyNameToUse){
        final String aliasName;

        // The returned name is used as a KeyStore type, not as an entry alias. Any usage other
        // than the two S/MIME keys, including an unknown one, maps to the authentication store.
        switch (keyNameToUse) {
            case "smimeSigningCertAlias":
                aliasName = "BradaRiaDerivedCredentialSignature";
                break;
            case "smimeEncryptionCertAlias":
                aliasName = "BradaRiaDerivedCredentialEncryption";
                break;
            default:
                aliasName = "BradaRiaDerivedCredentialAuthentication";
                break;
        }


        return aliasName;
    }


    /**
     * Gets the CertificateFetchResult by encapsulating Failure, if the impact of the P12 failure on the end-user should be determined by
     * the client. Encapsulates Success if the Certificate Response can be fetched from the PAAP App.
     *
     * @return CertificateFetchResult
     */
    public CertificateFetchResult fetchCertificate() {
        CertificateFetchResult result;
        KeyStore keyStore;

        DerivedCredentialsKeyStoreProvider.a(context);
        // A false result from c() ends with code -12 before any password or store is read. An
        // empty password, a store with no aliases and any load exception all share code -13.
        if (!provider.c()) {
            // Failed to establish a connection with the PAAP App
            result = new CertificateFetchResult(CertificateFetchResult.Status.FAILURE, null,
                    -12, null, null);
        } else {
            String pin = provider.b();
            if (TextUtils.isEmpty(pin)) {
                result = new CertificateFetchResult(CertificateFetchResult.Status.FAILURE, null,
                        -13, null, null);
            } else {
                //fetch Certificate from KeyStore
                try{
                    keyStore = loadKeyStore(pin);
                    if (keyStore != null && keyStore.aliases() != null && keyStore.aliases().hasMoreElements()) {
                        AuditLog.debug(logTag, "Successfully fetched Certificate "+certAlias+" from PIVD app");
                        // The response is keyed by the caller's usage string, not by the key store
                        // type name that usage was mapped to.
                        CertificateFetchResponse.KeyStoreResponse p12Response = new CertificateFetchResponse.KeyStoreResponse(certAlias, keyStore);
                        result = new CertificateFetchResult(CertificateFetchResult.Status.SUCCESS, null,
                                0, null, p12Response);
                    } else {
                        result = new CertificateFetchResult(CertificateFetchResult.Status.FAILURE, null,
                                -13, null, null);
                    }
                } catch (KeyStoreException
                        | NoSuchAlgorithmException
                        | CertificateException
                        | IOException e) {
                    AuditLog.warn(logTag, "Exception in fetching p12 ", e);
                    result = new CertificateFetchResult(CertificateFetchResult.Status.FAILURE, null,
                            -13, null, null);
                }
            }
        }
        return result;
    }

    protected KeyStore loadKeyStore(String pin) throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException {

        KeyStore keyStore = KeyStore.getInstance(aliasFor(certAlias));
        // A null stream tells the provider to initialise the store itself; the password is passed
        // on as given.
        keyStore.load(null, pin.toCharArray());

        return keyStore;
    }

    @VisibleForTesting
    public void setProvider(DerivedCredentialsKeyStoreProvider provider) {
        // Replaces only the instance consulted by fetchCertificate; the instance the constructor
        // registered with Security stays registered.
        this.provider = provider;
    }

}
