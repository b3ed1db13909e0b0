package com.lanrilor.net.securechannel;

import android.text.TextUtils;

import com.lanrilor.util.Identity;

/**
 * Abstracts the settings for the Secure Channel.
 */
public class SecureChannelSettings
{
    /** The server url. */
    private String serverUrl = "";

    /** The bundle id. */
    private String bundleId = "";

    /** The uid. */
    private String uid = "";

    /** The secure url. */
    private String secureUrl = "";

    /** The config type id. */
    private String configTypeId = "";

    /** The security level. */
    private SecurityLevel securityLevel = SecurityLevel.NONE;

    /** The identity. */
    private Identity identity;

    /** The challenge. */
    private String challenge;

    /** The version. */
    private String version = null;

    /**
     * This constructor is deprecated
     * {@link SecureChannelSettings#SecureChannelSettings(String, String, String, String, String, String, SecurityLevel, Identity, String)}
     * */
    @Deprecated
    public SecureChannelSettings(final String serverUrl, final String bundleId, final String uid,
                   final String configTypeId, final String secureUrl, final SecurityLevel securityLevel,
                   final Identity identity, final String challenge)
    {
        // Leaves version null, so envelopes built from these settings carry no version key.
        setServerUrl(serverUrl);
        setBundleId(bundleId);
        setUid(uid);
        setConfigTypeId(configTypeId);
        setSecureUrl(secureUrl);
        setSecurityLevel(securityLevel);
        setIdentity(identity);
        setChallenge(challenge);
    }

    /**
     * The Constructor.
     *
     * @param serverUrl the server url
     * @param bundleId the bundle id
     * @param uid the uid
     * @param configTypeId the config type id
     * @param version version of the secure channel
     * @param secureUrl the secure url
     * @param securityLevel the security level
     * @param identity the identity
     * @param challenge the challenge
     */
    public SecureChannelSettings(final String serverUrl, final String bundleId, final String uid,
                   final String configTypeId, final String version, final String secureUrl, final SecurityLevel securityLevel,
                   final Identity identity, final String challenge)
    {
        // Setters normalise nulls, so serverUrl, uid, secureUrl and configTypeId are never null
        // afterwards.
        setServerUrl(serverUrl);
        setBundleId(bundleId);
        setUid(uid);
        setConfigTypeId(configTypeId);
        setSecureUrl(secureUrl);
        setSecurityLevel(securityLevel);
        setIdentity(identity);
        setChallenge(challenge);
        // version, identity, challenge and security level are stored as given, nulls included.
        setVersion(version);
    }

    /**
     * The Constructor.
     */
    public SecureChannelSettings()
    {
    }

    /**
     * Gets the config type id.
     *
     * @return the config type id
     */
    public String getConfigTypeId()
    {
        return configTypeId;
    }

    /**
     * Sets the security level.
     *
     * @param securityLevel the new security level
     */
    public void setSecurityLevel(SecurityLevel securityLevel)
    {
        // Stored as given; a null level makes getSecurityLevel return null, and enabled() then
        // reports false.
        this.securityLevel = securityLevel;
    }

    /**
     * Sets the identity.
     *
     * @param identity the new identity
     */
    public void setIdentity(Identity identity)
    {
        this.identity = identity;
    }

    /**
     * Sets the config type id.
     *
     * @param configTypeId the new config type id
     */
    public void setConfigTypeId(String configTypeId)
    {
        this.configTypeId = configTypeId == null ? "" : configTypeId;
    }

    /**Returns Application/SDK Version
     *
     * @return System Version
     */
    public String getVersion()
    {
        // May be null; envelope omits the key then, and also when it is empty.
        return version;
    }

    /**Sets Application/SDK Version
     *
     * @param version Application/SDK Version
     */
    public void setVersion(String version)
    {
        this.version = version;
    }

    /**
     * Gets the identity.
     *
     * @return the identity
     */
    public Identity getIdentity()
    {
        return identity;
    }

    /**
     * Sets the uid.
     *
     * @param uid the new uid
     */
    public void setUid(String uid)
    {
        // Null becomes "", which makes CheckInPayload.serialize return an empty body.
        this.uid = uid == null ? "" : uid;
    }

    /**
     * Gets the uid.
     *
     * @return the uid
     */
    public String getUid()
    {
        return uid;
    }

    /**
     * Sets the bundle id.
     *
     * @param bundleId the new bundle id
     */
    public void setBundleId(String bundleId)
    {
        // Null or empty falls back to a fixed default bundle id.
        this.bundleId = bundleId == null || bundleId.length() == 0 ? "com.lanrilor.androidagent" : bundleId;
    }

    /**
     * Gets the bundle id.
     *
     * @return the bundle id
     */
    public String getBundleId()
    {
        return bundleId;
    }

    /**
     * Sets the secure url.
     *
     * @param secureUrl the new secure url
     */
    public void setSecureUrl(String secureUrl)
    {
        this.secureUrl = secureUrl == null ? "" : secureUrl;
    }

    /**
     * Gets the secure url.
     *
     * @return the secure url
     */
    public String getSecureUrl()
    {
        return secureUrl;
    }

    /**
     * Sets the challenge.
     *
     * @param challenge the new challenge
     */
    public void setChallenge(String challenge)
    {
        // This value is used as a file path for signing and verifying, and isConfigured requires
        // it to be non-empty.
        this.challenge = challenge;
    }

    /**
     * Gets the security level.
     *
     * @return the security level
     */
    public SecurityLevel getSecurityLevel()
    {
        return securityLevel;
    }

    /**
     * Sets the server url.
     *
     * @param serverUrl the new server url
     */
    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl == null ? "" : serverUrl;
    }

    /**
     * Gets the challenge.
     *
     * @return the challenge
     */
    public String getChallenge()
    {
        // May be null.
        return challenge;
    }

    /**
     * Gets the server url.
     *
     * @return the server url
     */
    public String getServerUrl()
    {
        return serverUrl;
    }

    /**
     * Checks if secure channel is configured.
     *
     * @return true, if is configured
     */
    public boolean isConfigured()
    {
        // Checks run cheapest first; SecureChannelUtility is only consulted once secureUrl,
        // identity and challenge are all present.
        if (null == secureUrl || secureUrl.length() == 0)
        {
            return false;
        }
        else if (null == identity)
        {
            return false;
        }
        else if (TextUtils.isEmpty(challenge))
        {
            return false;
        }
        else if(!SecureChannelUtility.isSecureChannelValid(this)) {
            return false;
        }
        return true;
    }
}
