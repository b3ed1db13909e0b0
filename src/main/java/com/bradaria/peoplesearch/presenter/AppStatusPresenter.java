/*
 * Runs two asynchronous API calls and reports their outcomes to a ResultListener. fetchTenantId
 * asks for tenant info and forwards the id. checkAppStatus sends the access token and a tenant id,
 * then turns the returned EnabledFlag into completion or failure. The listener is held in a static
 * field, so every instance reports to the listener passed to the most recently built presenter.
 * The API client is SearchServiceImpl's shared instance unless setApiClient swaps it.
 */
package com.bradaria.peoplesearch.presenter;

import androidx.annotation.VisibleForTesting;

import app.peoplesearch.network.ResultCallback;
import app.peoplesearch.network.SearchApi;
import app.peoplesearch.network.SearchServiceImpl;

import com.bradaria.peoplesearch.callback.ResultListener;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.EnabledFlag;
import com.bradaria.peoplesearch.model.TenantInfo;
import com.bradaria.peoplesearch.util.LogUtils;

public class AppStatusPresenter implements AppStatusContract {
    private static final String TAG = "AppStatusPresenter";

    private SearchApi apiClient;
    /**
     * Static, so constructing a new presenter also redirects the callbacks of calls still in
     * flight from older instances.
     */
    private static ResultListener callback;

    public AppStatusPresenter(ResultListener listener) {
        callback = listener;
        apiClient = SearchServiceImpl.getInstance();
    }

    @Override
    public void checkAppStatus(String tenantId) {
        // The access token is read from NetworkHelper at call time and is not stored in the
        // presenter.
        apiClient.searchPeople(NetworkHelper.getInstance().getAccessToken(),
                tenantId,
                new ResultCallback<EnabledFlag>() {
                    @Override
                    public void onSuccess(EnabledFlag enabledFlag) {
                        // A null flag counts the same as a false one, and both end in onFailure.
                        if (enabledFlag != null && enabledFlag.getEnabled()) {
                            LogUtils.logVerbose(TAG, "App is configured properly");
                            callback.onComplete();
                        } else {
                            LogUtils.logVerbose(TAG, "App is not configured properly");
                            // The exception carries no message, so the listener only learns that
                            // the check did not pass.
                            callback.onFailure(new Exception());
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        LogUtils.logError(TAG, "App is not configured properly. Exception occurred during fetching app status. Error Message: " + (exception != null ? exception.getMessage() : ""));
                        if (callback != null) {
                            callback.onFailure(exception);
                        }
                    }
                },
                EnabledFlag.class
        );
    }

    @Override
    public void fetchTenantId() {
        LogUtils.logVerbose(TAG, "Fetching tenant ID");
        apiClient.getTenantInfo(new ResultCallback<TenantInfo>() {
            @Override
            public void onSuccess(TenantInfo tenantInfo) {
                LogUtils.logVerbose(TAG, "Tenant ID Success");
                // Forwards the id as received; an empty answer fails. Failures hand the original
                // exception through unchanged.
                if (tenantInfo == null) {
                    callback.onError(new Exception("No tenant info"));
                    return;
                }
                callback.onResult(tenantInfo.getTenantId());
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtils.logVerbose(TAG, "Tenant ID Failed");
                callback.onError(exception);
            }
        }, TenantInfo.class);
    }

    /**
     * Lets tests inject a stub SearchApi; call it before checkAppStatus or fetchTenantId so those
     * calls use the stub.
     */
    @VisibleForTesting
    public void setApiClient(SearchApi apiClient) {
        this.apiClient = apiClient;
    }
}
