/*
 * Declares two network checks: fetching the tenant id and checking app status for one.
 */
package com.bradaria.peoplesearch.presenter;

public interface AppStatusContract {

    void fetchTenantId();

    void checkAppStatus(String tenantId);

}
