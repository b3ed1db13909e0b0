/*
 * Handles SDK callbacks and acts on only one of them, a request to clear app data. onClearAppData
 * wipes the privacy choice, the privacy notice state, the configured store and every stored user,
 * and removes contacts through ContactsUtil. It then resets the session and cache and kills its
 * own process. Every other callback is an empty override, and the two enrollment constants are not
 * read in this class.
 */
package com.bradaria.peoplesearch;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.lanrilor.sdk.LanriLorSDKBaseIntentService;
import com.lanrilor.sdk.session.CertificateSettings;
import com.lanrilor.sdk.session.RetryCounter;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.bradaria.peoplesearch.config.PrivacyPolicyStore;
import com.bradaria.peoplesearch.config.PsConfiguredStore;
import com.bradaria.peoplesearch.storage.UserDaoProvider;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.ContactsUtil;
import com.bradaria.peoplesearch.util.PrivacyNoticeLauncher;

public class LanriLorSDKIntentService extends LanriLorSDKBaseIntentService {

    public static final String ENROLLMENT_FINISH_ACTION = "enrollment_finish";
    public static final String ENROLLMENT_RESULT_EXTRA = "enrollment_result";

    @Override
    protected void onAnchorAppStatus(Context context, RetryCounter status) {
        //Do nothing
    }

    @Override
    protected void onApplicationProfile(Context context, String s, CertificateSettings settings) {
        //Do nothing
    }

    @Override
    protected void onClearAppData(Context context, ClearReasonCode clearReasonCode) {
        // The stores are cleared before the session reset, so nothing on disk still holds the old
        // privacy or configuration state once the process is gone.
        new PrivacyPolicyStore(context).clearAll();
        new PrivacyNoticeLauncher(context).reset();
        new PsConfiguredStore(context).clearAll();
        UserDaoProvider.getInstance().deleteAll();
        ContactsUtil.removeContacts(context, getContentResolver());
        AppUtils.resetSession(LanriLorSDKIntentService.this);
        AppUtils.clearCache();
        // Must stay the last step, because no statement after it runs; ending the process also
        // drops every in-memory singleton, so the next launch rebuilds them from the now empty
        // stores.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onReceiveBundle(Bundle bundle) {
        //Do nothing
    }

    @Override
    protected void onAnchorAppUpgraded(Context context, boolean flag) {
        //Do nothing
    }

}
