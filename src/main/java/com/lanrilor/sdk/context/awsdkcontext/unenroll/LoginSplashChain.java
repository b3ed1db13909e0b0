/*
 * Drives the login and splash sequence as a list of handlers built in the constructor. Callers may
 * reshape the list with the insert and remove methods before start links each handler to the next
 * and runs the first one on a shared data model. The chain ends with a completion step that
 * reports success code 1 and clears running; a failure sent to errorCallback clears running, logs
 * the exception and forwards it. Progress updates and UI step launches are relayed to listeners
 * held by weak references, so they are dropped once those listeners are collected. The constructor
 * also initialises the SDK context manager with the host's context.
 */
package com.lanrilor.sdk.context.awsdkcontext.unenroll;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.security.CompromiseDetector;
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinSetupHandler;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AnchorSsoRecoverUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AwDeviceIdHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.CertificateInitHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.CertificateStoreHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.CheckEulaHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ComplianceSettingsFetchHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ContextInitHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.EnrollmentCheckHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ManagedSettingsHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.MasterHmacValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.PasscodeUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.PbeChannelChangeHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.PolicyHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ProfileHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ProxyConfigHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RegisterByAnchorHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RemoteConfigHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SecureStoreHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ServerRegistrationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ServerSetupHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UnifiedPinCheckHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UnifiedPinUpgradeUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.anchor.AnchorPasswordHandler;
import com.lanrilor.sdk.context.awsdkcontext.anchor.AnchorServerDetailsHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.AutoDiscoveryUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.CommonIdentityHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.FetchServerDetailsP2PHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.PbeChannelHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.Step;
import com.lanrilor.util.AuditLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginSplashChain {

    private static final String TAG = "SDKLoginSplashChain";
    /**
     * Ordered handler list. Its order is the execution order, and several handler types appear
     * twice, which matters for the class-based lookups below.
     */
    private List<SDKBaseHandler> chains;
    private SDKDataModel dataModel;
    /**
     * Set by start and cleared by the completion step or by any failure; setRunning can also
     * change it from outside.
     */
    private boolean running;

    private WeakReference<AwSdkContext.ResultCallback> callbackRef;
    private WeakReference<ServerHandler.Launcher> progressRef;
    /**
     * The passcode UI handler, last in the list as built; insertChains uses its position as the
     * insertion point.
     */
    private SDKBaseHandler tailStep;
    private WeakReference<SDKBaseHandler.ProgressListener> statusRef;
    /**
     * Installed on the data model by start so handlers can report progress through it to the
     * weakly held listener.
     */
    private SDKBaseHandler.ProgressListener statusListener = new SDKBaseHandler.ProgressListener() {
        @Override
        public void onProgress(int total, int status, String message) {
            SDKBaseHandler.ProgressListener pListener = statusRef.get();
            if (pListener != null) {
                pListener.onProgress(total, status, message);
            }
        }
    };


    /**
     * Passed to many of the handlers as their result sink. Successes are ignored here because
     * completion is signalled by completionStep instead.
     */
    private AwSdkContext.ResultCallback errorCallback = new AwSdkContext.ResultCallback() {
        @Override
        public void onResult(int code, Object info) {
            //do nothing
        }

        @Override
        public void onFailure(LanriLorSDKException exception) {
            running = false;
            AuditLog.warn(TAG, exception);
            AwSdkContext.ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFailure(exception);
            }
        }
    };
    /**
     * Relays step launches from UI handlers to the launcher given at construction, if it is still
     * reachable.
     */
    private ServerHandler.Launcher progressListener = new ServerHandler.Launcher() {
        @Override
        public void launchStep(int code, Step step) {
            ServerHandler.Launcher laucher = progressRef.get();
            if (laucher != null) {
                laucher.launchStep(code, step);
            }
        }

        @Override
        public void launchStepWithData(int code, Step step, Object info) {
            ServerHandler.Launcher laucher = progressRef.get();
            if (laucher != null) {
                laucher.launchStepWithData(code, step, info);
            }
        }
    };

    private CompromiseDetector compromiseDetector;
    /**
     * Linked after the last list entry by start; it reports success code 1 and then clears
     * running.
     */
    private SDKBaseHandler completionStep = new SDKBaseHandler() {
        @Override
        public void handle(SDKDataModel dataModel) {
            AwSdkContext.ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onSuccess(1, null);
            }
            running = false;
        }
    };
    private ChainHost sdkContext;

    public LoginSplashChain(AwSdkContext.ResultCallback callback, ServerHandler.Launcher progressLauncher, ChainHost context,
                            SDKBaseHandler.ProgressListener progressListener) {
        callbackRef = new WeakReference<>(callback);
        progressRef = new WeakReference<ServerHandler.Launcher>(progressLauncher);
        statusRef = new WeakReference<SDKBaseHandler.ProgressListener>(progressListener);
        dataModel = new SDKDataModelImpl(context.getContext());
        sdkContext = context;
        // The qualified name selects the Launcher field, because the constructor's
        // ProgressListener parameter has the same name and shadows it.
        tailStep = new PasscodeUiHandler(LoginSplashChain.this.progressListener, sdkContext);
        compromiseDetector = new CompromiseDetector();
        buildChains();
        SDKContextManager.getInstance().init(sdkContext.getContext());
    }

    /**
     * A fresh build holds 32 handlers. ServerSetupHandler sits at 11 and 20,
     * RegisterByAnchorHandler at 13 and 15, MasterHmacValidationHandler at 17 and 19, and the
     * passcode tail at 31.
     */
    private void buildChains() {
        Context context = sdkContext.getContext();
        chains = new ArrayList<>();
        chains.add(new AwDeviceIdHandler(sdkContext));
        chains.add(new ContextInitHandler(context));
        chains.add(new AnchorServerDetailsHandler(sdkContext, errorCallback, sdkContext.getIsStandAloneAllowed()));
        chains.add(new FetchServerDetailsP2PHandler(sdkContext, errorCallback));
        chains.add(new CertificateStoreHandler(progressListener, sdkContext.getContext()));
        chains.add(new UnifiedPinSetupHandler(progressListener, errorCallback, sdkContext));
        chains.add(new EnrollmentCheckHandler(errorCallback));
        chains.add(new AnchorPasswordHandler(sdkContext, errorCallback));
        chains.add(new AutoDiscoveryUiHandler(progressListener));
        chains.add(new ServerRegistrationHandler(sdkContext, errorCallback));
        chains.add(new SecureStoreHandler(sdkContext, errorCallback));
        chains.add(new ServerSetupHandler(errorCallback, sdkContext));
        chains.add(new CommonIdentityHandler(progressListener, sdkContext));
        chains.add(new RegisterByAnchorHandler(errorCallback, true, context));
        chains.add(new PbeChannelChangeHandler(progressListener, sdkContext));
        chains.add(new RegisterByAnchorHandler(errorCallback, true, context));
        chains.add(new PbeChannelHandler(progressListener, context, sdkContext, errorCallback));
        chains.add(new MasterHmacValidationHandler(context));
        chains.add(new AnchorSsoRecoverUiHandler(progressListener));
        chains.add(new MasterHmacValidationHandler(context));
        chains.add(new ServerSetupHandler(errorCallback, sdkContext));
        chains.add(new CertificateInitHandler());
        chains.add(new ComplianceSettingsFetchHandler());
        chains.add(new ProxyConfigHandler(errorCallback, context));
        chains.add(new PolicyHandler(context));
        chains.add(new RemoteConfigHandler(sdkContext, errorCallback));
        chains.add(new CheckEulaHandler(errorCallback));
        chains.add(new ProfileHandler(progressListener));
        chains.add(new UnifiedPinCheckHandler(sdkContext, errorCallback));
        chains.add(new UnifiedPinUpgradeUiHandler(progressListener, sdkContext));
        chains.add(new ManagedSettingsHandler(sdkContext, sdkContext, errorCallback));
        chains.add(tailStep);
    }

    /**
     * Matches the exact runtime class with ==, so a subclass instance is not found; returns the
     * first match or -1. On a fresh list, indexOf(MasterHmacValidationHandler.class) is 17 while
     * lastIndexOf gives 19.
     */
    public <T extends SDKBaseHandler> int indexOf(Class<T> step) {
        int i = 0;
        for (i = 0; i < chains.size(); i++) {
            Class c = chains.get(i).getClass();
            if (c == step) {
                return i;
            }
        }
        return -1;
    }

    public AwSdkContext.ResultCallback getErrorCallback() {
        return errorCallback;
    }

    public void setServerSource(SDKDataModel.ServerSource serverSource) {
        dataModel.setServerSource(serverSource);
    }

    // inserts the steps before the final step, or appends them if it is the first one
    public void insertChains(List<SDKBaseHandler> nextSteps) {
        // If the tail was removed, indexOf returns -1 and every step is appended. Example: with
        // the tail at 31, inserting A and B places A at 31 and B at 32, which moves the tail to
        // 33.
        int currentStep = chains.indexOf(tailStep);
        for (SDKBaseHandler step : nextSteps) {
            if (currentStep > 0) {
                chains.add(currentStep, step);
                // Advance so the next step goes after the one just added, keeping the given order.
                currentStep++;
            } else {
                chains.add(step);
            }
        }
    }

    /**
     * Positions above the list size are clamped to the end. The index must not be negative,
     * because ArrayList.add throws IndexOutOfBoundsException for it. The steps keep their given
     * order from that index on and push later handlers back.
     */
    public void insertChainsAt(List<SDKBaseHandler> nextSteps,
                               int currentStep) {
        if (currentStep > chains.size()) {
            currentStep = chains.size();
        }
        for (SDKBaseHandler step : nextSteps) {
            chains.add(currentStep, step);
            currentStep++;
        }
    }

    /**
     * Stored as the data model's locked flag.
     */
    public void setRetryEnabled(boolean enabled) {
        dataModel.setLocked(enabled);
    }

    /**
     * Uses the same exact-class match as indexOf but scans from the end, so it finds the later
     * copy of a duplicated handler.
     */
    public <T extends SDKBaseHandler> int lastIndexOf(Class<T> step) {
        int i = 0;
        for (i = chains.size() - 1; i >= 0; i--) {
            Class c = chains.get(i).getClass();
            if (c == step) {
                return i;
            }
        }
        return -1;
    }

    public SDKDataModel.ServerSource getServerSource() {
        return dataModel.getServerSource();
    }


    /**
     * Lets callers set or clear the flag directly, without running the chain.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Returns the access token when it is non-empty, otherwise the server URL; TextUtils.isEmpty
     * treats null as empty as well.
     */
    public String getLoginUrl() {
        String token = dataModel.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            token = dataModel.getServerUrl();
        }
        return token;
    }

    /**
     * Removes every entry of exactly that class, so both copies of a duplicated handler go.
     * Removing PasscodeUiHandler makes later insertChains calls append.
     */
    public <T extends SDKBaseHandler> void removeChains(Class<T> step) {
        Iterator<SDKBaseHandler> i = chains.iterator();
        while (i.hasNext()) {
            SDKBaseHandler element = i.next();
            Class c = element.getClass();
            if (c == step) {
                i.remove();
            }
        }
    }

    /**
     * Stored as the data model's trusted flag.
     */
    public void setSecure(boolean secure) {
        dataModel.setTrusted(secure);
    }

    /**
     * Forwards the flag as the first argument of setCompliance, with true always as the second.
     */
    public void setBackground(boolean async) {
        dataModel.setCompliance(async, true);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The list is linked only here. Inserts or removals made after start are not reflected in the
     * links until start is called again.
     */
    public void start() {
        running = true;
        dataModel.setLoginAttempts(0);
        // The handler count goes into the timeout field, for example 32 on a fresh list with
        // nothing inserted.
        dataModel.setTimeoutSeconds(chains.size());
        dataModel.setContextConfig(statusListener);
        // Links each handler to its successor; the loop stops one short so that the last handler
        // is linked to completionStep below.
        for (int i = 0; i < chains.size() - 1; i++) {
            SDKBaseHandler current = chains.get(i);
            SDKBaseHandler next = chains.get(i + 1);
            current.setNext(next);
        }
        // The list must hold at least one handler, because on an empty list get(-1) throws.
        chains.get(chains.size() - 1).setNext(completionStep);
        // Only the first handler is invoked directly, with the shared model that carries the
        // status listener and counters set above.
        chains.get(0).handle(dataModel);
    }
}
