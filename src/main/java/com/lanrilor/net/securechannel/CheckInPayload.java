package com.lanrilor.net.securechannel;

import android.util.Xml;

import com.lanrilor.core.BinaryData;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.Identity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

import text.codepoint.TextShifter;

/**
 * The Class CheckInPayload.
 *
 * This is a data class that's used to create the xml that's uploaded to the
 * server in the the first step.
 */
final class CheckInPayload
{
    /** The plist. */
    private PlistDictionary plist;

    /** The challenge. */
    private final String challenge;

    /**
     * The Constructor.
     */
    private CheckInPayload()
    {
        // The challenge is fixed per instance; every create call makes a new one.
        try
        {
            // Invokes a static UUID method looked up by name.
            Method method = UUID.class.getMethod(TextShifter.shift("N>LCON78-)", 'm', '\0'));
            Object[] args = new Object[0];
            Object result;
            try
            {
                result = method.invoke(null, args);
            }
            catch (InvocationTargetException e)
            {
                // Unwraps the reflective wrapper so the invoked method's own exception is what
                // propagates.
                throw e.getCause();
            }
            // The UUID's string form becomes the challenge the handshake response is matched
            // against.
            challenge = ((UUID) result).toString();
        }
        catch (Throwable thrown)
        {
            // Rethrows any failure unchanged, without wrapping or declaring it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates the payload object.
     *
     * @param bundleId the bundle id
     * @param identity the identity
     * @return the check in payload
     */
    static CheckInPayload create(String bundleId, Identity identity)
    {
        // Never returns null; a certificate read failure only drops the "certificate" key.
        CheckInPayload payload = new CheckInPayload();
        payload.plist = new PlistDictionary();

        try
        {
            RandomAccessFile certificateFile = new RandomAccessFile(identity.certificatePath, "r");
            // The whole file is read into one array, so its length must fit in an int.
            byte[] certBytes = new byte[(int) certificateFile.length()];
            certificateFile.read(certBytes);
            payload.plist.put("certificate", new BinaryData(certBytes));
            certificateFile.close();
        }
        catch (Exception e)
        {
            // Only the message is logged; the payload is still built and sent.
            AuditLog.warn("Exception while generating CheckInPayload", e.getMessage());
        }

        payload.plist.put("version", "1.0");
        payload.plist.put("bundleId", bundleId);
        // The challenge is stored in the plist, so it is part of the content signed in serialize.
        payload.plist.put("challenge", payload.challenge);

        return payload;
    }

    /**
     * Gets the challenge.
     *
     * @return the challenge
     */
    String getChallenge()
    {
        return challenge;
    }

    /**
     * Serializes and signs the xml bytes to be sent in the data portion
     * of the message to the server.
     *
     *
     * @param certificatePath the certificate path
     * @param uid the uid
     * @return the byte[]
     */
    public byte[] serialize(final String uid, final String certificatePath)
    {
        // An empty uid or a null path yields an empty array, not null, and nothing is signed.
        if (uid == null || uid.length() == 0)
        {
            return new byte[0];
        }

        if (certificatePath == null)
        {
            return new byte[0];
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            // Create the parent tag for the xml.
            serializer.startTag("", "plist");

            PlistDictionary dictionary = new PlistDictionary();
            // The written plist holds only uid, deviceType and, when signing works, the signature;
            // this payload's own plist is not written out directly.
            dictionary.put("uid", uid);
            // always sending 5 as device type.
            dictionary.put("deviceType", String.valueOf(5));

            // The signed xml is this payload's plist wrapped in a plist tag.
            String signedXml = "<plist>" + toString() + "</plist>";
            byte[] sigBytes = null;

            // Sign only if the certificate file exists.
            File file = new File(certificatePath);
            // Without the file no signature is made and the "payload" key is left out.
            if (signedXml != null && signedXml.length() > 0 && file.exists())
            {
                sigBytes = OpenSslCrypto.getInstance().getDigestWithAlgorithm(signedXml.getBytes(), certificatePath);
            }

            // Add the signature to the plist, if any.
            if (sigBytes != null && sigBytes.length != 0)
            {
                dictionary.put("payload", new BinaryData(sigBytes));
            }

            dictionary.writeTo(serializer);
            serializer.endTag("", "plist");
            serializer.endDocument();
        }
        catch (IOException e)
        {
            // A serializer error still returns whatever had been written so far.
            AuditLog.warn("There was a problem serializing the XML.", e);
        }

        return writer.toString().getBytes();
    }

    /**
     * Override.  Returns a formatted xml string.
     *
     * @return the string
     */
    @Override
    public String toString()
    {
        // This string is the signed content in serialize, so changing its format changes the
        // signature input.
        return plist.toXmlString();
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as an unchecked type at the call site, so callers need no throws clause;
        // the return type only lets them write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
