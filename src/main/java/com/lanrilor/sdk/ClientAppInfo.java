package com.lanrilor.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.sdk.appinfo.ActionStatusListener;
import com.lanrilor.sdk.appinfo.ClientAppInfoHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**@ClientAppInfo
 * Action flags, state variables and other app details exchanged with the AW SDK service.
 * Results of a requested action reach the client through {@link ActionStatusListener}.
 * Actions are requested with {@link ClientAppInfo#takeAction2(int, ActionStatusListener)}.
 */
public class ClientAppInfo {
    private static final String TAG = "ClientAppInfo";

    /**
     * onReceiveResult acts only on these two codes. Any other result code reaches no listener
     * method.
     */
    public static final int RESULT_OK = 200;
    public static final int RESULT_ERROR = 400;

    /**
     * -1 is StatusCodes.STATE_UNKNOWN.
     */
    private int state = -1; // state of client application

    private int eligibleAction = ActionFlags.FLAG_NONE; // eligible action bitwise or action flags

    private int requestedAction = ActionFlags.FLAG_NONE; // requested action

    private String packageName = ""; // client application package name

    private String appPath = ""; // application path

    private String version = ""; // client application version

    private ActionStatusListener statusListener = null; // call back listener used to deliver result status to client

    private ResultReceiver resultReceiver; // binder

    /**
     * Starts with no eligible action, so takeAction2 fails for any nonzero flag until
     * setEligibleAction grants it.
     */
    public ClientAppInfo(@NonNull Context context, int state, @NonNull String appPath, @NonNull String applicationId, @NonNull String version) {
        this(state, appPath, applicationId, version, ActionFlags.FLAG_NONE, ActionFlags.FLAG_NONE);
    }

    public void setState(int state) {
        this.state = state;
    }

    public ResultReceiver getResultReceiver() {
        return resultReceiver;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance is never equal to a ClientAppInfo.
        if (o == null || ClientAppInfo.class != o.getClass()) return false;
        ClientAppInfo that = (ClientAppInfo) o;
        if (state != that.state) return false;
        if (eligibleAction != that.eligibleAction) return false;
        if (requestedAction != that.requestedAction) return false;
        // packageName must be non-null here and in hashCode; otherwise this call throws.
        if (!packageName.equals(that.packageName)) return false;
        if (appPath != null ? !appPath.equals(that.appPath) : that.appPath != null)
            return false;
        if (version != null ? !version.equals(that.version) : that.version != null)
            return false;
        if (statusListener != null ? !statusListener.equals(that.statusListener) : that.statusListener != null)
            return false;
        // Every constructor creates its own ClientAppInfoReceiver. Two separately built objects
        // are therefore never equal unless setResultReceiver gives them the same receiver.
        return resultReceiver != null ? resultReceiver.equals(that.resultReceiver) : that.resultReceiver == null;
    }

    public int getState() {
        return state;
    }

    public ActionStatusListener getStatusListener() {
        return statusListener;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike.
        int result = state;
        result = 31 * result + eligibleAction;
        result = 31 * result + requestedAction;
        result = 31 * result + packageName.hashCode();
        result = 31 * result + (appPath != null ? appPath.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (statusListener != null ? statusListener.hashCode() : 0);
        result = 31 * result + (resultReceiver != null ? resultReceiver.hashCode() : 0);
        return result;
    }

    public static interface StatusCodes {
        int STATE_UNKNOWN = -1;
        int STATE_IDLE = 0;
        int STATE_REQUESTED = 1;
        int STATE_ELIGIBLE = 2;
        int STATE_PROCESSING = 3;
        int STATE_COMPLETE = 4;
        int STATE_FAILED = 5;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({STATE_UNKNOWN, STATE_IDLE, STATE_REQUESTED, STATE_ELIGIBLE, STATE_PROCESSING, STATE_COMPLETE, STATE_FAILED})
        @interface StatusAnnotation {
        }
    }

    /**@ActionFlags
     * All possible actions take-able by client application
     */

    public static interface ActionFlags {
        /**
         * The flags are single bits and combine with OR. FLAG_ALL = 0x01 | 0x02 | 0x04 = 0x07,
         * which is also the upper bound of ActionRange.
         */
        int FLAG_NONE = 0x00;
        int FLAG_FIRST = 0x01;
        int FLAG_SECOND = 0x02;
        int FLAG_THIRD = 0x04;
        int FLAG_ALL = 0x07;

        @Retention(RetentionPolicy.SOURCE)
        @IntRange(from = 0x00, to = 0x07)
        @interface ActionRange {
        }
    }

    /**@takeAction
    * Method to take an action if the eligibility check is successful, returns true if called successfully.
    * Result is returned back to client through {@link ActionStatusListener}
    *
    * @param requestedActionFlag, requested action flag by client application
    *
    * @param statusListener      {@link ActionStatusListener} receive result from taking an action
    */
    public boolean takeAction2(@ClientAppInfo.ActionFlags.ActionRange int requestedActionFlag, @Nullable ActionStatusListener statusListener) {

        // An ineligible flag returns false, and requestedAction stays unchanged.
        if (isEligible(requestedActionFlag)) {
            // Recorded before convertToBundle, so the bundle sent to the service carries the
            // request.
            this.requestedAction = requestedActionFlag;

            Log.d(TAG, " ClientAppInfo.class : takeAction() " + requestedActionFlag);
            Bundle bundle = ClientAppInfoHelper.convertToBundle(this);

            try {
                return handleAction2(bundle, statusListener);

            } catch (LanriLorSDKException e) {
                Log.e(TAG, e.getMessage());
                return false;
            }
        }
        return false;
    }

    /** @getEligibleAction
     * Method to get Eligible Action flag
     * Returns the framework action flag
     *
     */

    public int getEligibleAction() {
        return eligibleAction;
    }

    public void setEligibleAction(int eligibleAction) {
        this.eligibleAction = eligibleAction;
    }


    /**@getRequestedAction
     * Method to get request flag
     *
     */

    public int getRequestedAction() {
        return requestedAction;
    }

    public void setRequestedAction(int requestedAction) {
        this.requestedAction = requestedAction;
    }

    /**
     * Checks if specific flag is eligible
     *
     * @param flag {@link ClientAppInfo.ActionFlags}
     *
     * @hide
     */

    public boolean isEligible(@ClientAppInfo.ActionFlags.ActionRange int flag) {
        // Every bit of flag must be set in eligibleAction. For example, with eligibleAction 0x05,
        // flag 0x04 passes because 0x05 & 0x04 = 0x04, but flag 0x06 fails because 0x05 & 0x06 =
        // 0x04. FLAG_NONE always passes.
        return flag == (eligibleAction & flag);
    }

    public boolean isRequestEligible() {
        // A request is eligible only when the FLAG_SECOND bit is granted.
        return isEligible(ActionFlags.FLAG_SECOND);
    }

    /**
     * Sends the request to the AW SDK service; the response arrives at the result receiver
     *
     * @param receivedBundle  bundle sent to the service
     *
     * @param statusListener  obj to get response
     *
     * @return true in case of expected input, false otherwise
     *
     * @hide
     */

    private boolean handleAction2(Bundle receivedBundle, ActionStatusListener statusListener) throws LanriLorSDKException {

        ILanriLorSDKService sdkService = SDKManager.getLanriLorSDKServiceInstance();

        // With no service instance, this returns false without throwing.
        if (null == sdkService) {
            return false;
        }

        Log.d(TAG, " ClientAppInfo.class : handleAction() ");

        if (statusListener != null) {
            this.statusListener = statusListener;
        }

            try {
                // The service replies through resultReceiver, not through a return object. The
                // reply is handled by ClientAppInfoReceiver on the main thread.
                return sdkService.takeAction(receivedBundle, resultReceiver);
            } catch (Exception e) {
                // Exceptions are converted by SDKManager with SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE
                // as the code. takeAction2 catches LanriLorSDKException and returns false.
                SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
            }

        return false;
    }

    /**
     * constructor
     *
     * @param state         state of client application
     *
     * @param appPath       application path
     *
     * @param packageName   application id
     *
     * @param version       version of application
     */

    public ClientAppInfo(int state, @NonNull String appPath, @NonNull String packageName, @NonNull String version, int requestedActionFlag, int eligibleAction) {
        //initialize class data members
        this.state = state;
        this.appPath = appPath;
        this.packageName = packageName;
        this.version = version;
        this.requestedAction = requestedActionFlag;
        this.eligibleAction = eligibleAction;

       // The main-looper handler makes onReceiveResult, the field updates and the listener
       // callbacks all run on the main thread.
       this.resultReceiver = new ClientAppInfoReceiver(new Handler(Looper.getMainLooper()));
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setStatusListener(ActionStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Replacing the receiver redirects service replies away from ClientAppInfoReceiver, which then
     * no longer updates this object.
     */
    void setResultReceiver(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    @Override
    public String toString() {
        return "ClientAppInfo{" + "state=" + state + ", eligibleAction=" + eligibleAction + ", requestedAction=" + requestedAction + ", packageName='" + packageName + '\'' + ", appPath='" + appPath + '\'' + ", version='" + version + '\'' + ", statusListener=" + statusListener + ", resultReceiver=" + resultReceiver + '}';
    }

    /**
     * Receiver to track the event from AwSDK
     */

    private class ClientAppInfoReceiver extends ResultReceiver {

        ClientAppInfoReceiver(Handler handler) {
            super(handler);
        }

        //update object from received bundle
        private void updateFromBundle(Bundle receivedBundle) {
            ClientAppInfo receivedApplicationInfo = ClientAppInfoHelper.convertFromBundle(receivedBundle);
            if (receivedApplicationInfo != null) {
                // Only requestedAction, state and eligibleAction change. If the bundle cannot be
                // converted, the object is left as it was.
                requestedAction = ActionFlags.FLAG_NONE;

                //update client application state
                state = receivedApplicationInfo.state;
                eligibleAction = receivedApplicationInfo.eligibleAction;
            }
        }

        //handle result , informs failed or success from AwSdk
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            Log.d(TAG, " onReceiveResult - resultCode : " + resultCode);
            //if action is handled by client and it is successful
            if (statusListener != null) {

                if (resultCode == RESULT_OK) {
                    //update client info object based on received bundle
                    updateFromBundle(resultData);
                    statusListener.onActionSuccess(resultData);
                }

                //if action is handled by client but it is not successful
                if (resultCode == RESULT_ERROR) {
                    statusListener.onActionFailure(resultData);
                }
            }
        }
    }

}
