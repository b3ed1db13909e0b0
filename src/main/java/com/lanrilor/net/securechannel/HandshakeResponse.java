package com.lanrilor.net.securechannel;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.BinaryData;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.plist.PlistException;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.Identity;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * The Class HandshakeResponse.
 * 
 * Response from the secure channel server. This data is just parsed and stored here, it still needs to be checked
 * for correctness against the challenge that was sent in the original request to the server.
 */
public class HandshakeResponse
{
    /** The channel url. */
    private final String channelUrl;

    /** The security level. */
    private final SecurityLevel securityLevel;

    /** The challenge. */
    private final String challenge;

    /** The Constant EMPTY. */
    public static final HandshakeResponse EMPTY = new HandshakeResponse(null, null, null);

    /**
     * The Constructor.
     * 
     * @param channelUrl the channel url
     * @param securityLevel the security level
     * @param challenge the challenge
     */
    public HandshakeResponse(String channelUrl, SecurityLevel securityLevel, String challenge)
    {
        // No arguments are checked; EMPTY holds nulls in all three fields.
        this.channelUrl = channelUrl;
        this.securityLevel = securityLevel;
        this.challenge = challenge;
    }

    /**
     * Parses the handshake response.
     * 
     * @param responseXml the response xml
     * @param identity the identity
     * @param keystoreFilePath the keystoreFilePath
     * @return the handshake response
     */
    public static HandshakeResponse parse(String responseXml, Identity identity, String keystoreFilePath)
    {
        // Steps: read the "ack" bytes, unwrap them with the identity's private key, then decrypt
        // them with the key store file and the extracted native library. Any missing input or file
        // ends in EMPTY.
        PlistDictionary responseDictionary = new PlistDictionary();
        byte[] encryptedAck = null;
        byte[] encryptedData = null;
        byte[] ackData = null;
        try
        {
            responseDictionary.fromXmlString(responseXml);

            // Get the encrypted ack data for decoding.
            BinaryData responseData = (BinaryData) responseDictionary.get("ack");
            encryptedAck = responseData.getBytes();
        }
        catch (SAXException e)
        {
            // A parse error leaves encryptedAck null, which ends in EMPTY below.
            AuditLog.warn("Error in parsing the handshake response from the server to a plist dictionary.", e);
        }
        catch (PlistException e)
        {
            AuditLog.warn("Error in pulling the 'ack' key from the handshake response.", e);
        }

        // Unencrypt the data and then parse the xml into a plist for reading.
        try
        {
            File file = new File(identity.privateKeyPath);
            // identity must not be null; its private key path is read even when no ack was found.
            if (encryptedAck != null && (file.exists()))
            {
                // The algorithm name comes from a seed value looked up by a fixed key.
                String algorithmString = LanriLorDevice.getSeedValue("VEVNUF9LRVkx");
                encryptedData = OpenSslCrypto.getInstance().unwrapKeyWithAlgorithm(encryptedAck, identity.privateKeyPath, algorithmString);
            }
            if (encryptedData != null)
            {
                File libraryExists = OpenSslCrypto.extractAsset();
                File keyFile = new File(keystoreFilePath);
                if(libraryExists.exists() && keyFile.exists()) {
                    // In the check-in flow keystoreFilePath is the settings' challenge value.
                    ackData = OpenSslCrypto.getInstance().decryptBytesWithAlgorithms(encryptedData, keystoreFilePath, libraryExists.getAbsolutePath());
                }
            }
        }
        catch (IOException e) {
            // Fail silently
        }

        PlistDictionary ackDictionary;
        if (ackData != null)
        {
            ackDictionary = new PlistDictionary();
            try
            {
                // Decoded with the platform default charset; a parse failure leaves the dictionary
                // empty, and it is still read below.
                ackDictionary.fromXmlString(new String(ackData));
            }
            catch (SAXException e)
            {
                AuditLog.warn("Error in creating plist dictionary from signed bytes.", e);
            }
        }
        else
        {
            // Without decrypted ack bytes no fields are read.
            return HandshakeResponse.EMPTY;
        }

        // Get the Securable challenge, which has to match the one we put in the original request for securechannel bootstrapping.
        try
        {
            String challenge = (String) ackDictionary.get("challenge");
            String url = (String) ackDictionary.get("channelUrl");
            String level = (String) ackDictionary.get("security");
            AuditLog.info("Security level is " + level);
            // An unrecognised security string maps to UNKNOWN, which matchesChallenge rejects.
            return new HandshakeResponse(url, SecurityLevel.fromString(level), challenge);
        }
        catch (PlistException e)
        {
            AuditLog.warn("Error in pulling values from the response plist dictionary.", e);
        }

        return HandshakeResponse.EMPTY;
    }

    /**
     * Gets the challenge.
     * 
     * @return the challenge
     */
    public String getChallenge()
    {
        return challenge;
    }

    /**
     * Should be called after the Response has been parsed. It checks the data against some preconditions and validates that
     * the original request and this response are valid.
     * 
     * @param challenge the challenge
     * @return true, if successful
     */
    public boolean matchesChallenge(final String challenge)
    {
        // Short-circuits on channelUrl first, so EMPTY returns false without reaching
        // this.challenge. The challenge match ignores case.
        return  channelUrl != null &&
                !channelUrl.equals("") &&
                securityLevel != SecurityLevel.UNKNOWN &&
                challenge != null &&
                this.challenge.equalsIgnoreCase(challenge);

    }

    /**
     * Gets the channel url.
     * 
     * @return the channel url
     */
    public String getChannelUrl()
    {
        return channelUrl;
    }

    /**
     * Gets the security level.
     * 
     * @return the security level
     */
    public SecurityLevel getSecurityLevel()
    {
        // EMPTY and other null levels read as UNKNOWN here, while matchesChallenge compares the
        // raw field.
        return securityLevel == null ? SecurityLevel.UNKNOWN : securityLevel;
    }
}
