/*
 * Extends the beacon callback contract with a wide configuration surface. It adds string key
 * constants, provisioning, authentication and security-level queries, a secure channel, and
 * endpoint accessors returning HttpRequestUrl. It also adds credential and device identity
 * getters, plus setters for a subset of those values. Only declarations appear, so behavior rests
 * with implementers.
 */
package app.beacon;

import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.ISecureChannel;
import com.lanrilor.net.securechannel.SecurityLevel;
import com.lanrilor.console.ConsoleVersion;

public interface ServerConfig extends BeaconCallback {
    /**
     * Interface fields are implicitly public static final, so these keys are compile-time
     * constants shared by every implementer and caller.
     */
    String c2dmTokenKey = "C2dmToken";
    String packageIdentifierKey = "PackageIdentifier";
    String serverUrlKey = "serverURL";
    String prevServerUrlKey = "prevServerURL";
    String beaconReceivedOnKey = "beaconReceivedOn";
    boolean isProvisioned();
    boolean isAuthenticated();
    ISecureChannel getSecureChannel();
    HttpRequestUrl getSessionKey();
    HttpRequestUrl getRemoteConfig();
    HttpRequestUrl getRemoteConnection();
    SecurityLevel getSecurityLevel();
    boolean meetsSecurityLevel(SecurityLevel securityLevel);
    boolean checkVersion(ConsoleVersion version);
    boolean isSecure();
    boolean isDebug();
    boolean isBeaconEnabled();
    boolean isRegistered();
    boolean hasPackage(String packageName);
    boolean isUrlValid(String serverURL);
    String getHost();
    String getSecret();
    String getEnrollmentId();
    String getUserName();
    String getDomain();
    String getDeviceId();
    String getPassword();
    String getAuthToken();
    String getServerName();
    String getServerUrl();
    String getPackageIdentifier();
    String getAccountName();
    String getTimezone();
    String getLocale();
    String getVersion();
    String getSerialNumber();
    String getEnrollmentToken();
    String getRegistrationId();
    byte[] getCertificateBytes();
    int getRetryCount();
    ConsoleVersion getVersionInfo();
    /**
     * Returns a long, the same type that setBeaconTime from BeaconCallback accepts.
     */
    long getBeaconTime();
    /**
     * Written fully qualified because no import names this type.
     */
    com.lanrilor.bizlib.command.sdk.BaseCommandProcessor getCommandHandler();
    void setHost(String host);
    void setUserName(String userName);
    void setPassword(String password);
    void setServerUrl(String serverUrl);
    void setPreviousServerUrl(String serverUrl);
    void setAuthToken(String authToken);
    void setBeaconReceivedOn(String receivedOn);
    void setDeviceId(String deviceId);
    void setRetryCount(int retryCount);
}
