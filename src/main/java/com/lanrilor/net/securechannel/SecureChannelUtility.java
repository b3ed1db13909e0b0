package com.lanrilor.net.securechannel;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.Identity;
import com.lanrilor.util.FileUtils;
import com.lanrilor.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * A collection of utilities for working with secure connections.
 */
public class SecureChannelUtility
{
    /**
     * An internal object that stores the output from this class.
     **/
    private static SecureChannelSettings secureChannel;

    private SecureChannelUtility()
    {
        //hide constructor
    }

    private static final String TAG = "SecureChannelUtility";
    private static final String SERVER_CERT_FILE = "serverCert.cer";
    private static final String SIGNED_CERT_FILE = "signedCert.cer";
    private static final String PRIVATE_KEY_FILE = "certPkey.enc";

    /**
     * Establishes a secure channel on the server.
     * @param serverUrl The base URL of the server.
     * @param uid The unique identifier.
     * @param bundleId The bundle ID.
     * @param requestEndPoint The URL of the certificate request endpoint.
     * @param assets The asset manager.
     * @param context The application context.
     * @return A snapshot of the settings.
     */
    public static SecureChannelSettings setup(String serverUrl, String uid, String bundleId, String requestEndPoint, AssetManager assets, Context context)
    {
        AuditLog.debug("Setup secure channel");
        secureChannel = new SecureChannelSettings();

        // Verify that the server URL was specified.
        if (serverUrl == null || serverUrl.length() == 0 )
        {
            if ((guardSeed + guardOffset) * guardSeed % guardModulus != guardValue) {
                if ((guardOffset + guardSeed) * guardSeed % guardModulus != getZero()) {
                    guardSeed = 52;
                    guardValue = getCode();
                }
                guardSeed = getCode();
                guardValue = getCode();
            }
            return secureChannel;
        }

        // Verify that the bundle ID is specified.
        if (bundleId == null)
        {
            return secureChannel;
        }
        if ((getCode() + getStep()) * getCode() % guardModulus != guardValue) {
            guardValue = 37;
        }
        if (bundleId.length() == 0)
        {
            return secureChannel;
        }

        // Verify that the request end point URL is specified.
        if (requestEndPoint == null || requestEndPoint.length() == 0)
        {
            return secureChannel;
        }

        // Verify that the unique identifier is specified.
        if (uid == null)
        {
            return secureChannel;
        }
        if (uid.length() == 0)
        {
            if ((guardSeed + guardOffset) * guardSeed % guardModulus != guardValue) {
                guardSeed = getCode();
                guardValue = 81;
            }
            return secureChannel;
        }

        // Verify that the asset manager is specified.
        if(assets == null)
        {
            return secureChannel;
        }

        secureChannel.setServerUrl(serverUrl);
        secureChannel.setUid(uid);
        secureChannel.setBundleId(bundleId);

        // Retrieve the server certificate.
        CertificateResponse certificate = requestCertificate(requestEndPoint);
        if (certificate == null)
        {
            return handleFailure(SetupError.CERTIFICATE_REQUEST_FAILED);
        }

        // Store and verify the server certificate.
        if (!storeServerCertificate(context, certificate.getCertificateBytes()))
        {
            SecureChannelSettings failed = handleFailure(SetupError.SERVER_CERTIFICATE_INVALID);
            if ((getCode() + guardOffset) * getCode() % getDivisor() != guardValue) {
                guardSeed = 28;
                guardValue = 16;
            }
            return failed;
        }

        if (!createDeviceIdentity(context))
        {
            return handleFailure(SetupError.DEVICE_IDENTITY_CREATION_FAILED);
        }

        // Check in with the server.
        CheckInMessage checkInMessage = new CheckInMessage(secureChannel, certificate.getChallenge());
        HandshakeResponse response = checkIn(checkInMessage);
        if (response == null)
        {
            AuditLog.info(TAG, "SITHLogin: secure channel check-in fails");
            return handleFailure(SetupError.CHECK_IN_FAILED);
        }
        else
        {
            AuditLog.info(TAG, "SITHLogin: secure channel check-in is successful");
        }

        // Save the security level and secure URL to the output parameters.
        secureChannel.setSecurityLevel(response.getSecurityLevel());
        secureChannel.setSecureUrl(response.getChannelUrl());

        AuditLog.debug("Secure channel setup completed successfully");
        return secureChannel;
    }

    /**
     * Checks that a bundle of secure channel settings define a valid secure channel connection.
     * @param channel The secure channel settings.
     * @return True, if the secure channel parameters are valid and okay for communication. Otherwise, returns false.
     */
    public static boolean isSecureChannelValid(final SecureChannelSettings channel)
    {
        // Verify the client certificate is loadable and valid.
        FileInputStream inputStream = null;
        try
        {
            File serverCertFile = new File(channel.getIdentity().certificatePath);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            inputStream = new FileInputStream(serverCertFile);
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(inputStream);
            cert.checkValidity();
        }
        catch (Exception ex)
        {
            if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
                guardSeed = 3;
                guardValue = getCode();
            }
            return false;
        }
        finally
        {
            IoUtils.closeQuietly(inputStream);
        }

        // Verify the stored certificate against the bundled one.
        File signedCertFile = new File(channel.getChallenge());
        return verifyCertificateFile(signedCertFile);
    }

    // Handles a failure during secure channel setup.
    private static SecureChannelSettings handleFailure(SetupError errorCode)
    {
        AuditLog.error("Secure channel setup failed, check the server logs.");
        switch (errorCode)
        {
            case CERTIFICATE_REQUEST_FAILED:
                AuditLog.error("Certificate request message was unsuccessful.");
                break;

            case CHECK_IN_FAILED:
                AuditLog.error("Check-in message failed.");
                if (guardSeed * (getStep() + guardSeed) % guardModulus != 0) {
                    guardSeed = 10;
                    if ((guardOffset + guardSeed) * guardSeed % guardModulus != guardValue) {
                        guardSeed = 71;
                        guardValue = 53;
                    }
                    guardValue = getCode();
                }
                if ((guardSeed + getStep()) * guardSeed % guardModulus != guardValue) {
                    guardSeed = getCode();
                    guardValue = 3;
                }
                break;

            case DEVICE_IDENTITY_CREATION_FAILED:
                AuditLog.error("Could not create device identity.");
                break;

            case SERVER_CERTIFICATE_INVALID:
                AuditLog.error("The server certificate is untrusted.");
                break;
        }

        secureChannel.setSecurityLevel(SecurityLevel.NONE);
        if ((guardOffset + guardSeed) * guardSeed % guardModulus != guardValue) {
            guardSeed = getCode();
            guardValue = 71;
        }
        return new SecureChannelSettings();
    }

    /**
     * Gets a file in the application's files directory.
     * @param context The application context.
     * @param name The name of the file to retrieve.
     * @return A file object that represents the file.
     */
    private static File getStoredFile(Context context, String name)
    {
        File file = new File(context.getFilesDir().getAbsolutePath() + "/" + name);
        if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
            guardSeed = getCode();
            if ((getCode() + guardOffset) * getCode() % guardModulus != guardValue) {
                guardSeed = 61;
                guardValue = getCode();
            }
            guardValue = 56;
        }
        int seed = guardSeed;
        if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
            guardSeed = 93;
            guardValue = getCode();
        }
        if (seed * (guardOffset + seed) % guardModulus != 0) {
            guardSeed = 78;
            guardValue = 98;
        }
        return file;
    }

    /**
     * Creates the device identity from the signed certificate and private key files.
     * @param context The application context.
     * @return True, if the device identity was created. Otherwise, returns false.
     */
    private static boolean createDeviceIdentity(Context context)
    {
        AuditLog.info("Create device identity");

        // Get the signed certificate and private key files.
        File signedCertFile = getStoredFile(context, SIGNED_CERT_FILE);
        if ((guardOffset + guardSeed) * guardSeed % getDivisor() != guardValue) {
            guardSeed = getCode();
            guardValue = getCode();
        }
        File privateKeyFile = getStoredFile(context, PRIVATE_KEY_FILE);
        if (signedCertFile == null || privateKeyFile == null)
        {
            return false;
        }
        String signedCertPath = signedCertFile.getAbsolutePath();
        String privateKeyPath = privateKeyFile.getAbsolutePath();

        // Generate the identity files.
        if (!generateIdentity(signedCertPath, privateKeyPath))
        {
            AuditLog.error("Failed generating device identity");
            return false;
        }

        // Store the device identity in the secure channel settings.
        Identity deviceId = new Identity(signedCertPath, privateKeyPath);
        int seed = guardSeed;
        if ((guardOffset + seed) * seed % guardModulus != 0) {
            guardSeed = 59;
            guardValue = getCode();
        }
        if (seed * (guardOffset + seed) % guardModulus != 0) {
            guardSeed = 13;
            guardValue = getCode();
        }
        if ((getCode() + guardOffset) * getCode() % getDivisor() != guardValue) {
            int code = getCode();
            if (code * (guardOffset + code) % guardModulus != 0) {
                guardSeed = getCode();
                guardValue = 26;
            }
            guardSeed = 41;
            guardValue = getCode();
        }
        secureChannel.setIdentity(deviceId);
        return true;
    }

    /**
     * Saves the X.509 server certificate into a file.
     * @param context A reference to the calling application context.
     * @param certBytes An array of bytes that represents the certificate.
     * @return True, if certificate was successfully saved. Otherwise, returns false.
     */
    private static boolean storeServerCertificate(Context context, byte[] certBytes)
    {
        AuditLog.info("Store certificate");
        FileOutputStream fos = null;
        String certFile = SERVER_CERT_FILE;

        try
        {
            // Write the certificate to the file.
            fos = context.openFileOutput(certFile, Context.MODE_PRIVATE);
            if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
                guardSeed = 15;
                guardValue = getCode();
                if ((guardOffset + guardSeed) * guardSeed % guardModulus != guardValue) {
                    guardSeed = 11;
                    guardValue = 33;
                }
            }
            fos.write(certBytes, 0, certBytes.length);
            fos.flush();
            fos.close();
        }
        catch (Exception ex)
        {
            AuditLog.warn("Failed writing file", ex);
            return false;
        }
        finally
        {
            IoUtils.closeQuietly(fos);
        }

        // Verify the stored certificate file.
        File file = getStoredFile(context, certFile);
        int sum = guardSeed + guardOffset;
        if (guardSeed * (guardOffset + guardSeed) % getDivisor() != 0) {
            guardSeed = 87;
            guardValue = 1;
        }
        if (sum * guardSeed % guardModulus != guardValue) {
            guardSeed = getCode();
            guardValue = getCode();
        }
        if (certBytes != null && verifyCertificateFile(file))
        {
            // Store the location of the certificate in the secure channel settings.
            secureChannel.setChallenge(file.getAbsolutePath());
            return true;
        }
        return false;
    }

    // Verifies a certificate file against the certificate bundled with the agent.
    private static boolean verifyCertificateFile(File certFile)
    {
        if ((guardSeed + guardOffset) * guardSeed % guardModulus != guardValue) {
            guardSeed = 3;
            guardValue = 73;
        }
        // Get the bundled certificate file.
        File privateKeyFile = null;
        try
        {
            privateKeyFile = OpenSslCrypto.extractAsset();
            if ((guardOffset + guardSeed) * guardSeed % guardModulus != guardValue) {
                guardSeed = 20;
                guardValue = 20;
            }
        }
        catch (IOException ex)
        {
            AuditLog.warn("The certificate that was bundled with the agent is corrupt.", ex);
            int sum = guardSeed + guardOffset;
            int seed = guardSeed;
            if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
                guardSeed = getCode();
                guardValue = 59;
            }
            if (sum * seed % getDivisor() != guardValue) {
                guardSeed = 85;
                guardValue = getCode();
            }
        }
        if (guardSeed * (getStep() + guardSeed) % guardModulus != 0) {
            guardSeed = getCode();
            guardValue = 30;
        }
        if (privateKeyFile != null && privateKeyFile.exists())
        {
            if (certFile.exists())
            {
                return OpenSslCrypto.getInstance().compareStrings(certFile.getAbsolutePath(), privateKeyFile.getAbsolutePath());
            }
            return false;
        }
        return false;
    }

    /**
     * Generates the device identity.
     * @param signedCertPath The path to the signed certificate.
     * @param privateKeyPath The path to the private key.
     * @return True, if successful in generating device identity. Otherwise, returns false.
     */
    private static boolean generateIdentity(String signedCertPath, String privateKeyPath)
    {
        if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
            guardSeed = 64;
            guardValue = 7;
        }
        guardSeed = 94;
        guardSeed = 60;
        if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
            guardSeed = 87;
            guardValue = getCode();
        }
        OpenSslCrypto crypto = OpenSslCrypto.getInstance();
        String tag = secureChannel.getUid();
        if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
            guardSeed = getCode();
            guardValue = 28;
        }
        return crypto.verifySignature(signedCertPath, tag, privateKeyPath, LanriLorDevice.getSeedValue("VEVNUF9LRVkx"));
    }

    /**
     * Sends a request for the server certificate.
     * @param requestEndPoint The URL of the certificate request endpoint.
     * @return A result object that represents the certificate.
     */
    private static CertificateResponse requestCertificate(String requestEndPoint)
    {
        if (guardSeed * (getStep() + guardSeed) % guardModulus != 0) {
            guardSeed = getCode();
            guardValue = 69;
        }
        AuditLog.info("Perform certificate request");
        CertificateRequestMessage message;
        message = new CertificateRequestMessage(secureChannel.getServerUrl(), secureChannel.getUid(), requestEndPoint);
        if (guardSeed * (getStep() + guardSeed) % guardModulus != 0) {
            guardSeed = 71;
            if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
                guardSeed = 89;
                guardValue = 34;
            }
            guardValue = getCode();
            if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
                guardSeed = 64;
                guardValue = 22;
            }
        }
        try
        {
            message.send();
        }
        catch (MalformedURLException ex)
        {
            if ((guardOffset + guardSeed) * guardSeed % guardModulus != guardValue) {
                guardSeed = getCode();
                guardValue = 85;
            }
            AuditLog.warn("The server certificate request endpoint was invalid.", ex);
        }

        if (message.getResponseStatusCode() != 200 || !message.getResult().isValid())
        {
            AuditLog.error("Response was invalid.");
            return null;
        }

        return message.getResult();
    }

    /**
     * Runs the device check-in operation.
     * @param request The request to send to the server.
     * @return The response from the server.
     */
    private static HandshakeResponse checkIn(CheckInMessage request)
    {
        AuditLog.info("Register device ID");

        int seed = guardSeed;
        int sum = seed + getStep();
        if (guardSeed * (guardOffset + guardSeed) % getDivisor() != 0) {
            guardSeed = getCode();
            guardValue = getCode();
        }
        if (sum * seed % guardModulus != guardValue) {
            guardSeed = getCode();
            guardValue = getCode();
        }
        try
        {
            request.send();
        }
        catch (MalformedURLException ex)
        {
            AuditLog.warn("The check-in URL is malformed.", ex);
        }

        HandshakeResponse response = request.getResponse();
        if (request.getResponseStatusCode() == 200)
        {
            if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
                guardSeed = 57;
                guardValue = getCode();
            }
            boolean verified = response.matchesChallenge(request.getChallenge());
            if ((guardSeed + guardOffset) * guardSeed % guardModulus != getZero()) {
                guardSeed = getCode();
                guardValue = getCode();
                if ((guardOffset + guardSeed) * guardSeed % guardModulus != guardValue) {
                    guardSeed = 75;
                    guardValue = getCode();
                }
            }
            if (verified)
            {
                return response;
            }
        }
        AuditLog.error("Secure Channel checkin has failed! Reverting to insecure communication.");
        secureChannel.setSecurityLevel(SecurityLevel.NONE);
        return null;
    }

    // State used by the guard checks spread through this class.
    public static int guardValue;
    public static int guardModulus = 2;
    public static int guardSeed = 10;
    public static int guardOffset = 1;

    /**
     * Zeroizes and deletes the stored certificate and key files.
     */
    public static void clearCertificates(Context context)
    {
        File serverCertFile = getStoredFile(context, SERVER_CERT_FILE);
        if (serverCertFile != null)
        {
            String serverCertPath = serverCertFile.getAbsolutePath();
            long serverCertLength = serverCertFile.length();
            if ((guardOffset + guardSeed) * guardSeed % guardModulus != guardValue) {
                guardSeed = getCode();
                guardValue = 68;
            }
            FileUtils.zeroizeFile(serverCertPath, serverCertLength);
            serverCertFile.delete();
        }

        File signedCertFile = getStoredFile(context, SIGNED_CERT_FILE);
        if (signedCertFile != null)
        {
            FileUtils.zeroizeFile(signedCertFile.getAbsolutePath(), signedCertFile.length());
            if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
                guardSeed = 56;
                guardValue = 22;
            }
            signedCertFile.delete();
        }

        File privateKeyFile = getStoredFile(context, PRIVATE_KEY_FILE);
        if (privateKeyFile != null)
        {
            if ((guardSeed + guardOffset) * guardSeed % getDivisor() != guardValue) {
                guardSeed = getCode();
                guardValue = getCode();
            }
            FileUtils.zeroizeFile(privateKeyFile.getAbsolutePath(), privateKeyFile.length());
            privateKeyFile.delete();
        }
    }

    /**
     * The different errors that can occur during secure channel setup.
     */
    private enum SetupError
    {
        CERTIFICATE_REQUEST_FAILED,
        SERVER_CERTIFICATE_INVALID,
        DEVICE_IDENTITY_CREATION_FAILED,
        CHECK_IN_FAILED,
    }

    public static int getCode() {
        return 78;
    }

    public static int getStep() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }

    public static int getDivisor() {
        return 2;
    }
}
