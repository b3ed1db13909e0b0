package com.lanrilor.net.securechannel;

/**
 * The server certificate and check-in URL that the certificate request returns.
 */
public class CertificateResponse
{
    public static final CertificateResponse EMPTY = new CertificateResponse(new byte[0], "");

    private final byte[] certificateBytes;
    private final String challenge;

    public CertificateResponse(byte[] certificateBytes, String challenge)
    {
        this.certificateBytes = certificateBytes;
        this.challenge = challenge;
    }

    public byte[] getCertificateBytes()
    {
        return certificateBytes;
    }

    /**
     * @return The check-in URL.
     */
    public String getChallenge()
    {
        return challenge;
    }

    public boolean isValid()
    {
        return certificateBytes != null && certificateBytes.length > 0 && challenge != null && challenge.length() > 0;
    }
}
