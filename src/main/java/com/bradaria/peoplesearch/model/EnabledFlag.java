/*
 * Wraps one JSON boolean, "enabled". A missing key leaves the primitive at false, so an absent
 * flag and an explicit false read the same.
 */
package com.bradaria.peoplesearch.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnabledFlag {

    @SerializedName("enabled")
    @Expose
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "ClassPojo [enabled = " + enabled + "]";
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
