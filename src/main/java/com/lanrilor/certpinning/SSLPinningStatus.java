package com.lanrilor.certpinning;

/**
 * Reachability and pin validation result of one pinned host, as the pinning status screen lists it.
 */
public class SSLPinningStatus {

    public enum HostType {
        AUTO_DISCOVERY,
        DEVICE_SERVICES
    }

    public enum Reachability {
        UNREACHABLE,
        CAPTIVE,
        REACHABLE_VALID,
        REACHABLE_INVALID,
        REACHABLE_NA
    }

    public final String host;
    public final HostType hostType;
    public final Reachability reachability;

    public SSLPinningStatus(String host, HostType hostType, Reachability reachability) {
        this.host = host;
        this.hostType = hostType;
        this.reachability = reachability;
    }
}
