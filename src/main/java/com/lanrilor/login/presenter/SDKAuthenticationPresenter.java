/*
 * Requests the authentication type from the SDK and relays the answer to a ResultListener, acting
 * as the SDK's result callback. setUserAuthenticated starts the request. onSdkEvent records token
 * details for statuses 3 and 4 before forwarding the status, so the listener can read getToken and
 * isTokenAccepted while handling it. The listener is held weakly, and every callback does nothing
 * once it has been collected.
 */
package com.lanrilor.login.presenter;

import android.content.Context;
import android.util.Pair;

import com.lanrilor.login.ui.activity.ResultListener;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import java.lang.ref.WeakReference;

public class SDKAuthenticationPresenter extends AuthBasePresenter implements AwSdkContext.ResultCallback {

    private boolean tokenAccepted = false;
    private String token;
    private WeakReference<ResultListener> view;

    private static final String TAG = "SDKAuthenticationPresen";

    public SDKAuthenticationPresenter(final Context context,final ResultListener view) {
        super(context);
        this.view = new WeakReference<>(view);
    }

    private void dispatchAuthType(final int state) {
        final ResultListener view = this.view.get();
        if (view == null) {
            return;
        }
        view.onStateChanged(state);
        view.onCompleted(false);
    }


    @Override
    public void onSdkEvent(final int action,final Object data) {
        // The event data must be a Pair of status and string; any other type fails the cast. The
        // fields are set before dispatch because the listener reads them in onStateChanged.
        final Pair<Integer,String> pair = (Pair<Integer,String>) data;
        final int status = pair.first;
        if (status == 3) {
            tokenAccepted = true;
        } else if (status == 4) {
            token = pair.second;
        }
        dispatchAuthType(status);
    }


    @Override
    public void onError(final LanriLorSDKException e) {
        final ResultListener view = this.view.get();
        if (view == null) {
            return;
        }
        view.onCompleted(false);
        view.onFailure(e);
    }

    public void setUserAuthenticated() {
        final ResultListener view = this.view.get();
        if (view == null) {
            return;
        }
        // Shows progress before the request is sent. The SDK's answer later hides it again through
        // dispatchAuthType or onError.
        view.onCompleted(true);
        final AwSdkContext awSdkContext = new AwSdkContext();
        awSdkContext.requestAuthenticationType(1, this);
    }

    public String getToken() {
        return token;
    }

    public boolean isAuthTypeAvailable() {
        final SDKDataModel dataModel = getDataModel();
        final boolean complaint = dataModel.isCompliant();
        return complaint;
    }

    public boolean isTokenAccepted() {
        return tokenAccepted;
    }
}
