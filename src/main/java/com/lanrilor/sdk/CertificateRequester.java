/*
 * Asks the SDK service for a certificate by alias and type. It hands the service a binder stub
 * that forwards the certificate callback to the CertificateListener given at construction.
 */
package com.lanrilor.sdk;

import android.os.RemoteException;
import android.util.Log;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

public class CertificateRequester {
    private String certAlias;
    private String certType;
    private final CertificateReceiver.Stub certificateListener = new CertificateReceiver.Stub() {
        @Override
        public void onCertificatesReceived(final List<CertificateDefinition> ready) throws RemoteException {
            // Forwards the received list unchanged to the listener given in the constructor.
            receiver.onCertificatesReceived(ready);
        }
    };
    CertificateListener receiver;

    public CertificateRequester(final String alias, final String type, CertificateListener receiver) {
        certAlias = alias;
        certType = type;
        this.receiver = receiver;
    }


    public int requestCertificate() throws LanriLorSDKException, RemoteException {
        final ILanriLorSDKService manager = SDKManager.getLanriLorSDKServiceInstance();
        Log.i("LanriLorSDK", "CertAuth: Request Cert from Service");
        // Returns the service's int result as is; the certificates themselves reach the listener
        // only through certificateListener.
        return manager.requestCertificate(certAlias, certType, certificateListener);
    }
}
