/*
 * Gives each task one mutable TaskResult, created in the constructor, which subclasses fill
 * through setResult and callers read through getResult. Also holds action name constants and a
 * mapping from SDK status codes to small integer error codes. Subclasses supply execute and
 * getName from Task. onComplete does nothing unless they override it. Repeated setResult calls
 * overwrite the same result object and never replace it.
 */
package com.lanrilor.core.task;

import android.content.Context;

import com.lanrilor.sdk.SDKStatusCode;

public abstract class BaseTask implements Task {
    /**
     * Nothing in this class reads the ACTION_ constants, so their values matter only where other
     * code compares or sends them.
     */
    public static final String ACTION_FETCH_TUNNEL_CONFIG = "com.lanrilor.core.login.ACTION_FETCH_TUNNEL_CONFIG";
    public static final String ACTION_SDK_INITIALIZATION = "com.airwtach.core.login.ACTION_SDK_INITIALIZATION";
    public static final String ACTION_FETCH_SDK_SETTINGS = "com.airwtach.core.login.ACTION_FETCH_SDK_SETTINGS";
    public static final String ACTION_FETCH_MAG_CERTIFICATE = "com.airwtach.core.login.ACTION_FETCH_MAG_CERTIFICATE";
    public static final String ACTION_FETCH_APP_SETTINGS = "com.airwtach.core.login.ACTION_FETCH_APP_SETTINGS";
    public static final String ACTION_RESOLVE_SERVER = "com.airwtach.core.login.ACTION_RESOLVE_SERVER";
    public static final String ACTION_GET_SERVER_DETAILS ="com.airwtach.core.login.ACTION_GET_SERVER_DETAILS";
    public static final String ACTION_VALIDATE_GROUP_ID = "com.lanrilor.core.login.ACTION_VALIDATE_GROUP_ID";
    public static final String ACTION_FETCH_EULA = "com.lanrilor.core.login.ACTION_FETCH_EULA";
    public static final String ACTION_ACCEPT_EULA = "com.lanrilor.core.login.ACTION_ACCEPT_EULA";
    public static final String ACTION_PROCESS_QR_CODE = "com.airwtach.core.login.ACTION_PROCESS_QR_CODE";
    public static final String ACTION_VALIDATE_CREDENTIALS = "com.airwtach.core.login.ACTION_VALIDATE_CREDENTIALS";
    public static final String ACTION_VALIDATE_TOKEN = "com.airwtach.core.login.ACTION_VALIDATE_TOKEN";
    public static final String ACTION_FETCH_SERVER_DETAILS = "com.lanrilor.core.login.ACTION_FETCH_SERVER_DETAILS";
    public static final String ACTION_CHECK_AUTHENTICATION_MODE = "com.lanrilor.core.login.ACTION_CHECK_AUTHENTICATION_MODE";
    public static final String ACTION_SSO_VALIDATION = "com.lanrilor.core.login.ACTION_SSO_VALIDATION";
    public static final String ACTION_SSO_REGISTRATION = "com.lanrilor.core.login.ACTION_SSO_REGISTRATION";
    public static final String ACTION_COMPROMISED_CHECK = "com.lanrilor.core.login.ACTION_COMPROMISED_CHECK";
    public static final String ACTION_CERTIFICATE_PIN = "com.lanrilor.core.login.ACTION_CERTIFICATE_PIN";
    public static final String ACTION_LOGIN_TYPE = "com.lanrilor.core.login.ACTION_LOGIN_TYPE";
    public static final String ACTION_FETCH_PAC_FILE = "com.lanrilor.core.login.ACTION_FETCH_PAC_FILE";
    public static final String ACTION_CERT_FETCH = "com.lanrilor.core.login.ACTION_CERT_FETCH";
    public static final String ACTION_REGISTER_BY_MASTER_HMAC = "com.lanrilor.core.login.ACTION_REGISTER_BY_MASTER_HMAC";
    public static final String EXTRA_TASK_RESULT = "taskResult";
    public static final String ACTION_FETCH_WEBCLIP = "com.lanrilor.core.login.ACTION_FETCH_WEBCLIP";
    protected Context context;
    /**
     * getResult returns this same instance, so a caller holding it sees any later setResult call.
     */
    protected TaskResult result;

    public BaseTask(Context context) {
        this.context = context;
        result = new TaskResult();
    }

    /**
     * Sets all three fields together, so success, code and data always describe the same outcome
     * on the shared result.
     */
    protected void setResult(boolean success, int code, Object data) {
        result.setSuccess(success);
        result.setCode(code);
        result.setData(data);
    }

    /**
     * Four failure statuses map to 12 through 15; for example SDK_RES_DEVICE_NOT_ENROLLED gives
     * 13. Every other status gives 0. A null statusCode makes the enum switch throw
     * NullPointerException.
     */
    protected int toErrorCode(SDKStatusCode statusCode) {
        switch (statusCode) {
            case SDK_RES_UNAUTHORIZED_ACCESS:
                return 12;
            case SDK_RES_UNEXPECTED_EXCEPTION:
                return 15;
            case SDK_RES_DEVICE_NOT_ENROLLED:
                return 13;
            case SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE:
                return 14;
            default:
                return 0;
        }
    }

    /**
     * TaskExecutor calls this after execute, once any listener has been notified.
     */
    @Override
    public void onComplete(TaskResult result) {
    }

    public TaskResult getResult() {
        return result;
    }
}
