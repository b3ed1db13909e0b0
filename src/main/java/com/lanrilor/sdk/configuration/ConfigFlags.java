/*
 * Holds named feature flags in a map, with five predefined key names and a chainable setter.
 */
package com.lanrilor.sdk.configuration;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class ConfigFlags {
    public static final String ESCROW_DISABLED = "isEscrowDisabled";
    public static final String COPE_PERSONAL_SIDE_ENROLLMENT = "allowCopePersonalSideEnrollment";
    public static final String INACTIVE_COMPLIANCE = "enableInactiveCompliance";
    public static final String SECURE_CHANNEL_VERSION_V3 = "allowSecureChannelVersionV3";
    public static final String P2P_IA_CERT_SHARE = "enableP2PIACertShare";

    private Map<String,Object> flags = new HashMap<>();

    /**
     * A null value removes the key, so the map never stores nulls and getFlag returns null only
     * for unset keys; returning this lets calls chain.
     */
    public ConfigFlags setFlag(String key, @Nullable Object value){
        if(value != null) {
            flags.put(key, value);
        }else{
            flags.remove(key);
        }
        return this;
    }

    @Nullable
    public Object getFlag(String key){
        return flags.get(key);
    }

    public void clearFlags() {
        flags.clear();
    }

    /**
     * Returns false for a missing key or any non-Boolean value, e.g. the String "true" yields
     * false.
     */
    public boolean getBooleanFlag(String key){
        Object obj = flags.get(key);
        if(obj instanceof Boolean){
            return (boolean)obj;
        }
        return false;
    }
}
