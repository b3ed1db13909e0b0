/*
 * Base class for fragments that depend on the user's session and access rights. Subclasses
 * implement onAccessChanged to react to enrolment and flag results. The dialog helpers show
 * access-denied, retry and missing-tenant-host messages through DialogHelper, and each one does
 * nothing unless the fragment is attached. isActivityReady reports whether the host is a
 * BaseActivity with an active session.
 */
package com.bradaria.peoplesearch.fragments;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.activities.BaseActivity;
import com.bradaria.peoplesearch.callbacks.AuthCallback;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.DialogHelper;

public abstract class BaseFragment extends Fragment {

    /**
     * The handler isn't assigned here; subclasses set and use it.
     */
    protected AuthCallback handler;

    public abstract void onAccessChanged(boolean isEnrolled, boolean flagJoinNotNull);

    protected void showAccessDeniedDialog(DialogInterface.OnClickListener onClickListener) {
        // getString and getContext need an attached fragment, and getString throws when detached,
        // so a call that arrives after detaching is silently skipped.
        if (isAdded()) {
            DialogHelper.showAlertDialog(getContext(),
                    getString(R.string.unable_to_access_people_search),
                    getString(R.string.people_search_flag_message), onClickListener);
        }
    }

    protected void showRetryDialog(DialogInterface.OnClickListener retryListener) {
        if (isAdded()) {
            DialogHelper.showAlertDialog(true, getContext(), getString(R.string.generic_error_message),
                    getString(R.string.info_txt), getString(R.string.retry), getString(R.string.Cancel), retryListener, null);
        }
    }

    protected boolean isActivityReady() {
        // instanceof is false for a null activity, and only a BaseActivity can report whether it
        // has an active session.
        return getActivity() != null && getActivity() instanceof BaseActivity
                && ((BaseActivity) getActivity()).hasActiveSession();
    }

    /**
     * Shows the error for a workspace without a tenant host entry; confirming it closes the app.
     */
    protected void showNoTenantHostError() {
        if (isAdded()) {
            // The title is left empty; only the message text is shown, and the exit listener runs
            // when the dialog is confirmed.
            DialogHelper.showErrorDialog(getContext(), "",
                    getString(R.string.no_tenant_host_error_message),
                    exitListener);
        }
    }

    /**
     * The attachment check is repeated on click because the dialog can outlive the fragment. When
     * attached, it resets the session, dismisses the dialog and finishes every activity in the
     * task's affinity, which closes the app.
     */
    private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (isAdded()) {
                AppUtils.resetSession(getContext());
                dialog.dismiss();
                ActivityCompat.finishAffinity(getActivity());
            }
        }
    };
}
