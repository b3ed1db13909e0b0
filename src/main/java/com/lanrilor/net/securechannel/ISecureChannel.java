package com.lanrilor.net.securechannel;

/**
 * Envelopes outgoing data for the secure channel and opens the server's enveloped answers.
 */
public interface ISecureChannel
{
    boolean enabled();

    byte[] envelope(String securableId, byte[] data);

    byte[] unenvelope(byte[] data);

    byte[] unenvelope(byte[] data, Version version);

    /**
     * Envelope format of an answer; the server names it in the answer's content type
     * ("...;version=3"), the client lists those it reads in Accept.
     */
    enum Version
    {
        V2, V3;

        private String getContentType()
        {
            return "application/xml;version=" + name().substring(1);
        }

        public static Version fromContentType(String contentType)
        {
            return contentType.contains(V3.getContentType()) ? V3 : V2;
        }

        public static String getAcceptHeader()
        {
            return V3.getContentType() + ", " + V2.getContentType();
        }
    }
}
