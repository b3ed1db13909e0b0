/*
 * Carries out the two account actions for an AccountSettingsView, using the AwSdkContext and
 * AWComplianceHelper instances taken from the ServiceLocator at construction. removeAccount shows
 * the removal progress and starts an UnEnrollChain wipe whose result is only logged. updateAccount
 * refreshes the SDK settings, then the compliance settings, and reports success or failure to the
 * view as a string resource message.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import androidx.annotation.NonNull;

import com.lanrilor.core.R;
import com.lanrilor.core.compliance.AWComplianceHelper;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.UnEnrollChain;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.AuditLog;

import app.service.locator.ServiceLocator;

class AccountSettingsPresenter {

    private static final String LOG_TAG = "SettingsFragmentPresent";
    private AwSdkContext sdkConfigHelper;
    private AWComplianceHelper complianceChecker;
    private final AccountSettingsView view;

    /**
     * Looks up both services when constructed, so the ServiceLocator must have them registered
     * before the fragment that builds this presenter is created.
     */
    AccountSettingsPresenter(@NonNull AccountSettingsView view) {
        sdkConfigHelper = ServiceLocator.get(AwSdkContext.class);
        complianceChecker = ServiceLocator.get(AWComplianceHelper.class);
        this.view = view;
    }

    void removeAccount() {
        // Progress is shown before the wipe starts; neither result callback below touches the
        // view, they only write audit log entries.
        view.showRemovingProgress();
        // Uses the application context, so the chain does not hold on to the fragment's context.
        UnEnrollChain unEnrollChain = new UnEnrollChain(view.getContext().getApplicationContext(),
                new SDKDataModelImpl(), new AwSdkContext.ResultCallback() {
            @Override
            public void onSuccess(int i, Object o) {
                AuditLog.debug("SDKClearApp", "successfully account deleted");
            }

            @Override
            public void onFailure(LanriLorSDKException e) {
                AuditLog.debug("SDKClearApp", "failed in account delete");
            }
        }, ClearReasonCode.USER_DELETE_ACCOUNT_AND_SERVICE);
        unEnrollChain.wipeApp();
    }

    void updateAccount() {
        // The application class must implement AwSdkContext.ErrorSink. If it does not, no update
        // is attempted and the view gets the failure message at once, which also stops its
        // spinner.
        if (!(view.getContext().getApplicationContext() instanceof AwSdkContext.ErrorSink)) {
            AuditLog.error(LOG_TAG, "your application class need to implement the ConfigSetting to have this functionality");
            view.showMessage(R.string.awsdk_update_failed);
        } else {
            sdkConfigHelper.updateSettings(0, true, (AwSdkContext.ErrorSink) view.getContext().getApplicationContext(), new AwSdkContext.ResultCallback() {
                @Override
                public void onSuccess(int i, Object o) {
                    // A successful settings update is not reported on its own; compliance is
                    // fetched next, and only a compliant result counts as success.
                    complianceChecker.fetchComplianceSettingsAndExecute((isCompliant) -> {
                        if (isCompliant) {
                            view.showMessage(R.string.awsdk_update_successful);
                        } else {
                            // A non-compliant result goes down the failure path with a null
                            // exception, so the view shows the same update-failed message.
                            onFailure(null);
                        }
                        return null;
                    });
                }

                @Override
                public void onFailure(LanriLorSDKException e) {
                    view.showMessage(R.string.awsdk_update_failed);
                }
            });
        }
    }
}
