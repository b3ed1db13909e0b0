/*
 * Caches the tenant id string in a private preferences file, and getTenantId gives an empty string
 * when none has been saved.
 */
package com.bradaria.peoplesearch.config;

import android.content.Context;

public class TenantIdStore extends SharedPreferenceStore {

    private static final String PREFS_NAME = "tenant_id_pref";

    private static final String KEY_TENANT_ID = "store_tenant_id";

    public TenantIdStore(Context context) {
        super(context, PREFS_NAME);
    }

    public String getTenantId() {
        return getString(KEY_TENANT_ID, "");
    }

    public void setTenantId(String tenantId) {
        putValue(KEY_TENANT_ID, tenantId);
    }
}
