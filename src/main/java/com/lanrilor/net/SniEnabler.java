/*
 * Turns on Server Name Indication for an SSL socket. It walks the socket's class hierarchy to a
 * class named OpenSSLSocketImpl, then invokes that class's setHostname method through reflection
 * with the socket's host name.
 */
package com.lanrilor.net;

import com.lanrilor.util.AuditLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.net.ssl.SSLSocket;

/**
 * Util to enable SNI
 * This is done by doing a reflection operation for hidden methods
 **/
public class SniEnabler {
    private static final String TAG = "SniEnablerUtil";
    public static void enableSni(SSLSocket sslSocket){
        Class sslSocketClass = sslSocket.getClass();

        String classToFind = "OpenSSLSocketImpl";

        try {
            do {
                // Simple names are compared without regard to case; reaching the top of the
                // hierarchy with no match leaves the class null.
                if (sslSocketClass.getSimpleName().equalsIgnoreCase(classToFind)) {
                    break;
                }
                sslSocketClass = sslSocketClass.getSuperclass();
            } while(sslSocketClass!=null);

            if(sslSocketClass == null){
                AuditLog.warn(TAG, "Unable to find " + classToFind + " to enable SNI");
                return;
            }

            Method setHostName = sslSocketClass.getDeclaredMethod("setHostname", String.class);
            setHostName.invoke(sslSocket, sslSocket.getInetAddress().getHostName());

        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            // Reflection failures are logged, and the socket is left as it was.
            AuditLog.info(TAG, "enabling SNI using reflection failed.", e);
        }
    }
}
