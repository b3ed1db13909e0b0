package com.lanrilor.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lanrilor.keymanagement.unifiedpin.UnifiedPinUtils;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.login.session.SessionManager;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.p2p.ChannelRegistry;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.AuditLog;

import java.util.concurrent.TimeUnit;

/**
 * Sends requests to this app's own SDK intent service, and locks the SSO session either through
 * the session manager or through the stored unified PIN token.
 */
public class ServiceIntentHelper {

    private static final String TAG = "LanriLorSDKServiceIntentHelper";
    private final Context context;

    public ServiceIntentHelper(Context context) {
        this.context = context;
    }

    /**
     * Erases all data in the SDK store
     */
    @Deprecated
    public static void clearAllStorage(@NonNull Context context){
         SDKContextManager.getInstance().getSDKStore().clearAll();
    }

    /**
     * Delete all the data application is storing on APP
     *
     * @return This same object, to chain calls.
     */
    public ServiceIntentHelper clearAppData(ClearReasonCode clearReasonCode) {
        AuditLog.info(SDKConstants.CLEAR_APP_LOG_TAG, "sending intent to service to clear app data");
        final Intent intent = new Intent();

        // Naming the class inside this app's own package makes the intent explicit, so only this
        // app's service can receive the clear request.
        intent.setClassName(context, context.getPackageName() + SDKConstants.INTENT_SERVICE_SUFFIX);
        intent.putExtra(SDKConstants.EXTRA_MESSAGE_TYPE, SDKConstants.CLEAR_APP_DATA_MESSAGE);
        intent.putExtra(SDKConstants.EXTRA_IS_LOCAL_BROADCAST, true);
        intent.putExtra(SDKConstants.EXTRA_NEED_CLEAR_APP_DATA, true);
        intent.putExtra(SDKConstants.EXTRA_CLEAR_APP_REQUEST_CODE, clearReasonCode);

        // From Android O on, a background app cannot start a service with startService. The
        // service started here must call startForeground soon after it starts, or the system stops
        // it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            startIntentService(intent);
        }

        return this;
    }

    private void startIntentService(final Intent intent) {
        LanriLorSDKBaseIntentService.startServiceByName(context, intent,
                context.getPackageName() + SDKConstants.INTENT_SERVICE_SUFFIX);
    }

    /**
     * Request sdk core engine to lock the session
     *
     * @param context : Calling context
     */
    @WorkerThread
    public static void lockSso(Context context) {
        // case 1, the SDK context is not idle, so the session manager locks the session
        if (SDKContextManager.getInstance().getState() != SDKContext.State.IDLE) {
            AuditLog.info("PBEChannelToken", "lock sso by internal manager");
            SessionManager.getInstance(context).handleAuthenticationTimeout();
        }
        // case 2, the SDK context is idle, so the locally stored token is locked instead
        else {
            AuditLog.info("PBEChannelToken", "lock sso by token retrieve");
            // This branch reads the local token with a blocking wait. Run it off the main thread,
            // because lockSessionAndPush returns without doing anything when called on the main
            // thread.
            lockSessionAndPush(context);
        }
    }

    /**
     * Lock SSO if the session was unlocked; It retrieves the token and lock it only if needed
     */
    private static void lockSessionAndPush(Context context) {
        // sanity checks
        if (context == null || !(context instanceof UnifiedPinDependencies)
                || Looper.myLooper() == Looper.getMainLooper()) {
            // Returns silently when the context lacks UnifiedPinDependencies, or when called on
            // the main thread, because the token read below can block for up to 2 seconds.
            return;
        }

        Bundle bundle = null;
        try {
            // Waits at most 2 seconds. On interruption or timeout the bundle stays null and
            // nothing is locked.
            bundle = ((UnifiedPinDependencies) context).getUnifiedPinService().getLocalToken(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AuditLog.info("PBEChannelToken", "unable to get local token for lock sso");
        }

        UnifiedPinToken token = null;
        if (bundle != null)
            token = TokenUtil.tokenFromBundle(bundle);

        if (token != null) {
            // we found the token, so we can run lock, then update the token and upload it;
            // get metadata from the token
            final AuthMetaData metaData = token.getMetadata();
            // nothing to do if user has not authenticated;
            if (metaData == null || !metaData.isUserAuthenticated)
                return;
            // the token shows user has authenticated, we need to lock it now and update the
            // token by pushing it over the channel
            metaData.isUserAuthenticated = false;
            // The timestamp is refreshed before storing, so the stored token carries the time of
            // the lock.
            token.timestamp = TokenUtil.currentUtcMillis();
            ((UnifiedPinDependencies) context).getUnifiedPinService()
                    .storeLocalToken(token);
            // now push changes over the channel
            final P2PChannel channel = ((ChannelRegistry) context).getChannel(UnifiedPinUtils.getChannelName(context));
            // Without a channel, the lock is stored locally but not pushed to peers.
            if (null != channel) {
                channel.pushLocalData();
            }
            AuditLog.info("PBEChannelToken", "lock session and pushed");
        }
    }
}
