package com.lanrilor.net.securechannel;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.BinaryData;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.util.AuditLog;

import java.io.File;
import java.io.IOException;

/**
 * The Class SecureEnvelope.
 * 
 * This envelopes the outgoing data so that it can go over the Secure
 * Channel.  Deals with signing and encrypting.
 */
public class SecureEnvelope implements ISecureChannel
{
    /** The settings. */
    SecureChannelSettings settings;
    private final String tag = SecureEnvelope.class.getSimpleName();



    /**
     * Instantiates a new secure envelope.
     *
     * @param settings the settings
     */
    public SecureEnvelope(SecureChannelSettings settings)
    {
        // A null settings gives defaults that are never configured, so enabled() is false and
        // envelope and unenvelope return empty arrays.
        this.settings = null == settings ? new SecureChannelSettings() : settings;
    }

    @Override
    public boolean enabled()
    {
        // Both conditions are needed; a configured channel at level NONE sends plain data.
        return settings.isConfigured() && settings.getSecurityLevel() == SecurityLevel.SIGN_AND_ENCRYPT;
    }

    /*
        Envelope has the following structure.

        <plist>
            <bundleId>
            <uid>
            <deviceType>
            <version>
            <configtypeid>
            <securableId: encrypted and signed data>
        </plist>

    */
    @Override
    public byte[] envelope(String securableId, byte[] data)
    {
        // A null or empty securableId, or unconfigured settings, yield an empty array rather than
        // null.
        if (securableId == null || securableId.length() == 0)
        {
            return new byte[0];
        }

        if (!settings.isConfigured())
        {
            return new byte[0];
        }

        // Create the xml structure for the packet.
        PlistDictionary dictionary = new PlistDictionary();
        dictionary.put("bundleId", settings.getBundleId());
        dictionary.put("uid", settings.getUid());
        // always sending 5 as device type.
        dictionary.put("deviceType", String.valueOf(5));

        String version = settings.getVersion();
        // Left out when the settings have no version, as with the deprecated constructor.
        if(!TextUtils.isEmpty(version)){
            dictionary.put("version", settings.getVersion());
        }

        // configTypeId is never null because its setter maps null to "".
        if (settings.getConfigTypeId().length() > 0)
        {
            dictionary.put("configtypeid", settings.getConfigTypeId());
        }

        byte[] encryptedEnvelope = null;
        if (data != null && data.length > 0)
        {
            // isConfigured passed above, so getIdentity() is non-null. Encryption needs both
            // identity files; a missing one skips it.
            File certificate = new File(settings.getIdentity().certificatePath);
            File privateKey = new File(settings.getIdentity().privateKeyPath);
            if (certificate.exists() && privateKey.exists())
            {
                String algorithmString = LanriLorDevice.getSeedValue("VEVNUF9LRVkx");
                encryptedEnvelope = OpenSslCrypto.getInstance().encryptBytesWithAlgorithmsAndMode(data, settings.getIdentity().certificatePath, settings.getIdentity().privateKeyPath, algorithmString);
            }

            // The settings' challenge value is used as the signing certificate path.
            File certificateFile = new File(settings.getChallenge());
            if (encryptedEnvelope != null && certificateFile.exists())
            {
                byte[] sigBytes = OpenSslCrypto.getInstance().getDigestWithAlgorithm(encryptedEnvelope, settings.getChallenge());
                dictionary.put(securableId, new BinaryData(sigBytes));
            }
            else
            {
                // If encryption or signing is skipped the key is still written with an empty
                // string, so the server gets an envelope with no data.
                dictionary.put(securableId, "");
            }
        }
        else
        {
            dictionary.put(securableId, "");
        }

        // Generate the xml data format for the payload before returning it.
        return ("<plist>" + dictionary.toXmlString() + "</plist>").getBytes();
    }

    @Override
    public byte[] unenvelope(byte[] data){
        // The single-argument form always uses V2 ordering.
        return unenvelope(data, Version.V2);
    }

    /*
        V3 responses are verified first and then decrypted,
        other responses are decrypted first and then verified.
     */
    @Override
    public byte[] unenvelope(byte[] data, Version version)
    {
        if (!settings.isConfigured())
        {
            return new byte[0];
        }
        AuditLog.info(tag, "Secure Channel Response Version " + version);

        // Order matters: V3 verifies then decrypts, any other version decrypts then verifies, and
        // each step's output feeds the next.
        return version == Version.V3 ? decrypt(verifyAndDecrypt(data)) : verifyAndDecrypt(decrypt(data));
    }


    @VisibleForTesting
    public byte[] decrypt(byte[] encryptedData) {
        // Returns the input unchanged when it is empty or the key file is missing, so the next
        // step sees the raw bytes.
        byte[] responseData = encryptedData;
        // Needs a non-null identity; only unenvelope checks isConfigured before calling this.
        File identityFile = new File(settings.getIdentity().privateKeyPath);
        if (encryptedData != null && encryptedData.length > 0 && identityFile.exists()) {
            String algorithmString = LanriLorDevice.getSeedValue("VEVNUF9LRVkx");
            responseData = OpenSslCrypto.getInstance().unwrapKeyWithAlgorithm(encryptedData, settings.getIdentity().privateKeyPath, algorithmString);
        } else {
            AuditLog.warn(tag, "Failed to decrypt message.");
        }
        return responseData;
    }

    @VisibleForTesting
    public byte[] verifyAndDecrypt(byte[] encryptedData) {
        // Returns null on any failure, including a missing library or certificate file.
        byte[] decryptedResponseData = null;
        try {
            File library = OpenSslCrypto.extractAsset();
            File certificateFile = new File(settings.getChallenge());
            if (encryptedData != null && encryptedData.length > 0 && library.exists() && certificateFile.exists()) {
                decryptedResponseData = OpenSslCrypto.getInstance().decryptBytesWithAlgorithms(encryptedData, settings.getChallenge(), library.getAbsolutePath());
                AuditLog.info(tag, "aw_Verify_Signature_And_Get_Message: Message decrypted.");
            } else {
                AuditLog.warn(tag, "aw_Verify_Signature_And_Get_Message: Failed to decrypt message.");
            }
        } catch (IOException e) {
            AuditLog.warn(tag, "Error fetching lanrilor root certificate", e);
        }
        return decryptedResponseData;
    }
}
