/*
 * Holds one tenant identifier from the JSON key "tenantId", unlike User, which reads "tenantID";
 * it stays null until Gson or setTenantId fills it.
 */
package com.bradaria.peoplesearch.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TenantInfo {

    @SerializedName("tenantId")
    @Expose
    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }

    @Override
    public String toString() {
        return "ClassPojo tenantId = " + tenantId + "]";
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
