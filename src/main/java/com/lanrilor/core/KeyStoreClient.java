package com.lanrilor.core;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;

import android.security.keystore.KeystoreService;

import com.lanrilor.util.AuditLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Communicate with a Native Client
 */
public class KeyStoreClient {

    /**
     * Reply status codes read as the first byte from the keystore socket; success is 1, not 0.
     */
    public static final int NO_ERROR = 1;
    public static final int LOCKED = 2;
    public static final int UNINITIALIZED = 3;
    public static final int SYSTEM_ERROR = 4;
    public static final int PROTOCOL_ERROR = 5;
    public static final int PERMISSION_DENIED = 6;
    public static final int KEY_NOT_FOUND = 7;
    public static final int VALUE_CORRUPTED = 8;
    public static final int UNDEFINED_ACTION = 9;
    public static final int WRONG_PASSWORD = 10;

    public static final String CACERT_PREFIX = "CACERT_";
    public static final String USRCERT_PREFIX = "USRCERT_";
    public static final String USRPKEY_PREFIX = "USRPKEY_";

    /**
     * Socket "keystore" in the reserved namespace.
     */
    private static final LocalSocketAddress KEYSTORE_ADDRESS = new LocalSocketAddress(
            "keystore", LocalSocketAddress.Namespace.RESERVED);

    /**
     * One static value for every caller; each wrapper reads it right after its own sendCommand.
     */
    private static int lastErrorCode = NO_ERROR;

    /**
     * This function returns the last error code associated with the last send
     * command operation.
     *
     * @return int : error
     */
    public static int getLastErrorCode() {
        return lastErrorCode;
    }

    /**
     * Sends a command with length-prefixed parameters over the keystore socket
     * and reads the length-prefixed values of the reply.
     */
    private static ArrayList<byte[]> sendCommand(int code, byte[]... params) {
        // Preset so that every early return reports PROTOCOL_ERROR, except when the store sends
        // its own status byte.
        lastErrorCode = PROTOCOL_ERROR;
        for (byte[] param : params) {
            // Each length is sent in two bytes, so 65535 is the largest parameter; a null or
            // longer one aborts before connecting.
            if (param == null || param.length > 65535) {
                return null;
            }
        }

        LocalSocket socket = new LocalSocket();
        InputStream in;
        OutputStream out;

        try {
            socket.connect(KEYSTORE_ADDRESS);
            out = socket.getOutputStream();

            // write(int) sends only the low 8 bits, so the command is one byte.
            out.write(code);
            for (byte[] param : params) {
                // Big-endian length prefix: 300 is sent as 0x01, 0x2C.
                out.write(param.length >> 8);
                out.write(param.length);
                out.write(param);
            }
            out.flush();
            // Closing the output side marks the end of the request.
            socket.shutdownOutput();

            in = socket.getInputStream();
            // -1 means the socket closed with no status, which keeps PROTOCOL_ERROR.
            int error = in.read();
            if (error != NO_ERROR) {
                if (error != -1) {
                    lastErrorCode = error;
                }
                return null;
            }

            ArrayList<byte[]> result = new ArrayList<byte[]>();

            // The reply is a run of 2-byte length-prefixed values up to end of stream; an end
            // inside a value returns null with PROTOCOL_ERROR.
            while (true) {
                int hi = in.read();
                if (hi == -1) {
                    break;
                }
                int lo = in.read();
                if (lo == -1) {
                    return null;
                }

                // hi and lo are 0 to 255, so lengths run from 0 to 65535, e.g. 0x01, 0x2C gives
                // 300.
                byte[] readData = new byte[(hi << 8) | lo];
                // read may return fewer bytes than asked, so it loops until the buffer is full.
                for (int offset = 0; offset < readData.length;) {
                    int bytesRead = in.read(readData, offset,
                            readData.length - offset);
                    if (bytesRead == -1) {
                        return null;
                    }
                    offset += bytesRead;
                }
                result.add(readData);
            }
            // Set only after the whole reply has been read.
            lastErrorCode = NO_ERROR;
            return result;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Checks whether the key is available in the native store
     *
     * @param key
     * @return boolean - true if the command succeeded
     */
    public static boolean hasKey(String key) {
        return hasKeyBytes(toUtf8Bytes(key));
    }

    /**
     * Puts key and related value to native key store
     *
     * @param key
     * @param value
     * @return boolean - key put successfully or not
     */
    public static boolean putKey(String key, byte[] value) {
        return putKeyBytes(toUtf8Bytes(key), value);
    }

    /**
     * Checks whether a key exists in the keychain. <br/>
     * <b>Note: false indicates that the command did not succeed. Check if the
     * last error code is KEY_NOT_FOUND to determine that the key does not exist.</b>
     *
     * @param key
     *            the key which we want to check
     * @return true if the command succeeded, false otherwise
     */
    private static boolean hasKeyBytes(byte[] key) {
        sendCommand('e', key);
        return lastErrorCode == NO_ERROR;
    }

    /**
     * Writes the key-value pair to keychain.
     *
     * @param key
     * @param value
     * @return true if the command succeeded, false otherwise
     */
    private static boolean putKeyBytes(byte[] key, byte[] value) {
        sendCommand('i', key, value);
        return lastErrorCode == NO_ERROR;
    }

    /**
     * Sends the 'z' command and checks whether the key store answered with KEY_NOT_FOUND.
     *
     * @return true if the last error code is KEY_NOT_FOUND, false otherwise.
     */
    public static boolean isKeyNotFound() {
        sendCommand('z');
        return lastErrorCode == KEY_NOT_FOUND;
    }

    /**
     * Removes the key from keychain
     *
     * @param key
     *            the key which we want to remove
     * @return true on successfully key removal, false otherwise
     */
    public static boolean removeKey(String key) {
        return removeKeyBytes(toUtf8Bytes(key));
    }

    /**
     * Removes the key from keychain
     *
     * @param key
     *            the key which we want to remove
     * @return true on successfully key removal, false otherwise
     */
    private static boolean removeKeyBytes(byte[] key) {
        sendCommand('d', key);
        return lastErrorCode == NO_ERROR;
    }

    /**
     * This function will check the underlying platform and return the current
     * state of CredStore
     *
     * @return CredStoreState : current state of CredStore
     * @throws Exception
     *             : throws RemoteException if any exception raised while
     *             interaction with service
     */
    public static LanriLorEnum.CredStoreState getCredStoreState() throws Exception {
        // Reaches the hidden ServiceManager by reflection; reflection failures propagate unchanged
        // and only RemoteException is logged.
        int actualCredState = UNINITIALIZED;

        // check the KeyStore
        String CLASS_SERVICE_MANAGER = "android.os.ServiceManager";
        String FUNCTION_GET_SERVICE = "getService";

        try {
            Class<?> cls = Class.forName(CLASS_SERVICE_MANAGER);
            Method methodGetService = cls.getMethod(FUNCTION_GET_SERVICE,
                    String.class);

            Object keyStoreService = methodGetService.invoke(null,
                    "android.security.keystore");
            IBinder binder = (IBinder) keyStoreService;

            actualCredState = KeystoreService.Stub.asInterface(binder)
                    .getSessionState();
        } catch (RemoteException re) {
            AuditLog.warn("Exception communicating with KeyStoreService", re);
            throw re;
        }

        // check the actual result
        switch (actualCredState) {
            // The session state uses the same numbering as the reply status codes.
            case LOCKED:
                return LanriLorEnum.CredStoreState.LOCKED;
            case UNINITIALIZED:
                return LanriLorEnum.CredStoreState.UNINITIALIZED;
            case NO_ERROR:
                return LanriLorEnum.CredStoreState.UNLOCKED;
            default:
                throw new Exception(
                        "Failed to communicate with cred store. return code: "
                                + actualCredState);
        }
    }

    /**
     * Fetches the value associated with key from keychain.
     *
     * @param key
     *            the key which we want to fetch
     * @return the first value returned, or null if there is none
     */
    public static byte[] getKey(String key) {
        return getKeyBytes(toUtf8Bytes(key));
    }

    /**
     * Fetches the value associated with key from keychain.
     *
     * @param key
     *            the key which we want to fetch
     * @return the first value returned, or null if there is none
     */
    private static byte[] getKeyBytes(byte[] key) {
        ArrayList<byte[]> values = sendCommand('g', key);
        // Null on failure or an empty reply; any values after the first are ignored.
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values.get(0);
    }

    /**
     * Sends the 'l' command to the key store.
     *
     * @return true if the command succeeded
     */
    public static boolean reset() {
        sendCommand('l');
        return lastErrorCode == NO_ERROR;
    }

    /**
     * Sends the 'p' command with the given key to the key store.
     *
     * @param key
     * @return true if the command succeeded
     */
    private static boolean checkKeyBytes(byte[] key) {
        sendCommand('p', key);
        return lastErrorCode == NO_ERROR;
    }

    /**
     * A null string throws NullPointerException before anything is sent.
     */
    private static byte[] toUtf8Bytes(String s) {
        try {
            // Every JVM supports UTF-8, so the catch is not expected to run.
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Will return state of cred store through the platform KeyStore class
     *
     * @return CredStoreState : current state of CredStore
     * @throws Exception
     *             : if any exception raised while accessing the KeyStore class
     */
    public static LanriLorEnum.CredStoreState getLegacyCredStoreState() throws Exception {
        LanriLorEnum.CredStoreState state = LanriLorEnum.CredStoreState.UNINITIALIZED;
        // Reads the hidden KeyStore state for the current user by reflection. Compares by identity
        // with the LOCKED and UNLOCKED constants; any other state leaves UNINITIALIZED.
        Class<?> keyStoreClass = Class.forName("android.security.KeyStore");
        Method getInstanceMethod = keyStoreClass
                .getDeclaredMethod("getInstance");
        Method stateMethod = keyStoreClass.getDeclaredMethod("state", int.class);
        Object keyStore = getInstanceMethod.invoke(null);

        Class<?> processClass = UserHandle.class;
        Method getUserIdMethod = processClass.getDeclaredMethod("myUserId");
        java.lang.Integer current = (java.lang.Integer) getUserIdMethod
                .invoke(null);

        Class<?> keystoreStateClass = Class.forName("android.security.KeyStore$State");
        Object actualCredState = stateMethod.invoke(keyStore, current);

        // check the actual result
        if (actualCredState == keystoreStateClass.getField("LOCKED").get(null))
            state = LanriLorEnum.CredStoreState.LOCKED;
        else if (actualCredState == keystoreStateClass.getField("UNLOCKED").get(null))
            state = LanriLorEnum.CredStoreState.UNLOCKED;
        return state;
    }

    public static String fromUtf8Bytes(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends the 'p' command with the given key to the key store.
     *
     * @param key
     * @return true if the command succeeded
     */
    public static boolean checkKey(String key) {
        return checkKeyBytes(toUtf8Bytes(key));
    }

    /**
     * Sends the 'r' command to the key store.
     *
     * @return true if the command succeeded
     */
    public static boolean initializeKeyStore() {
        sendCommand('r');
        return lastErrorCode == NO_ERROR;
    }

    /**
     * Sends the 'u' command with the given key to the key store.
     *
     * @param key
     * @return true if the command succeeded
     */
    public static boolean verifyKey(String key) {
        return verifyKeyBytes(toUtf8Bytes(key));
    }

    private static boolean verifyKeyBytes(byte[] key) {
        sendCommand('u', key);
        return lastErrorCode == NO_ERROR;
    }

    /**
     * Sends the 't' command and maps the last error code to the state of
     * CredStore
     *
     * @return CredStoreState : current state of CredStore
     * @throws Exception
     *             : if the last error code is not a known state
     */
    public static LanriLorEnum.CredStoreState getCredStoreStateFromLastError()
            throws Exception {
        // check the KeyStore
        sendCommand('t');

        // check the actual result
        switch (lastErrorCode) {
            case UNINITIALIZED:
                return LanriLorEnum.CredStoreState.UNINITIALIZED;
            case LOCKED:
                return LanriLorEnum.CredStoreState.LOCKED;
            case NO_ERROR:
                return LanriLorEnum.CredStoreState.UNLOCKED;
            // Socket failures leave PROTOCOL_ERROR, which lands here and throws.
            default:
                throw new Exception("KeyStore Exception Error code : "
                        + lastErrorCode);
        }
    }
}
