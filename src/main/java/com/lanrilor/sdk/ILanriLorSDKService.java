package com.lanrilor.sdk;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;

/**
 * The broker app's SDK service ({@link SDKConstants#SDK_SERVICE_CLASS_NAME}), with the calls the
 * SDK makes on it. No broker is installed here, so {@link SDKManager} never binds one and hands out
 * none; the callers treat that as "service not bound".
 */
public interface ILanriLorSDKService extends IInterface {

    int requestCertificate(String alias, String type, CertificateReceiver receiver) throws RemoteException;

    boolean takeAction(Bundle action, ResultReceiver resultReceiver) throws RemoteException;

    String getPrimaryValue(String packageName) throws RemoteException;

    String getSecondaryValue(String packageName) throws RemoteException;

    String getTertiaryValue(String packageName) throws RemoteException;

    String getValue(String packageName, String key, boolean isBackup) throws RemoteException;

    boolean storeValue(String jsonString, String cacheBackupDataName) throws RemoteException;
}
