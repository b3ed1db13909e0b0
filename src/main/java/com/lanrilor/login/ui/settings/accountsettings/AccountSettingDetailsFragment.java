/*
 * Account settings screen listing server, group, management, common id, helpdesk and password
 * rows, with buttons to check for updates and remove the account. It acts as the
 * AccountSettingsView for its AccountSettingsPresenter. Button clicks call the presenter, which
 * reports back through showMessage and showRemovingProgress. showMessage clears both button
 * spinners and any removal dialog. A resumed flag, set in onResume and cleared in onPause, gates
 * the confirmation dialog, the Snackbar and the progress dialog so they appear only while the
 * fragment is in the foreground. Row clicks are matched by their title text to open the helpdesk
 * sheet or start a SessionManager.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.core.R;
import com.lanrilor.login.DialogHelper;
import com.lanrilor.login.SessionManager;
import com.lanrilor.login.ui.settings.TitleProvider;
import com.lanrilor.login.ui.settings.supportsettings.HelpdeskBottomSheetFragment;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.simplifiedenrollment.views.AWPreferenceProgressButton;
import com.lanrilor.util.DeviceUtil;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingDetailsFragment extends Fragment implements TitleProvider, View.OnClickListener, AccountSettingsView {

    private RecyclerView recyclerView;
    /**
     * Created with the fragment; because the instance is retained, this presenter and the services
     * it looked up survive configuration changes.
     */
    private final AccountSettingsPresenter presenter = new AccountSettingsPresenter(this);
    /**
     * The same list is handed to the adapter, so onClick can turn a row's layout position back
     * into its title by indexing it.
     */
    private List<Pair<String, String>> items;
    private AWPreferenceProgressButton checkUpdatesButton;
    private AWPreferenceProgressButton removeAccountButton;
    // Indicate whether the fragment is visible or not
    private boolean resumed;
    private TextView titleView;
    /**
     * Kept so showMessage and onDestroyView can dismiss it; null while no removal dialog is open.
     */
    private ProgressDialog progressDialog;

    /**
     * Setting the field to null after dismissing makes repeated calls do nothing.
     */
    private void dismissRemovingProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Each row pairs a localized title with a value from the SDK data model. The helpdesk and
     * password rows carry empty values, which the adapter hides. Their titles are what onClick
     * compares against.
     */
    private List<Pair<String, String>> buildSettingItems() {
        List<Pair<String, String>> items = new ArrayList<>(4);

        SDKDataModel model = new SDKDataModelImpl();
        items.add(new Pair<>(getString(R.string.awsdk_server), model.getServerUrl()));
        items.add(new Pair<>(getString(R.string.awsdk_group), model.getGroupId()));
        items.add(new Pair<>(getString(R.string.awsdk_management), getString(model.getManagedBy().getLabelRes())));
        items.add(new Pair<>(getString(R.string.awsdk_common_id), model.getServerName()));
        items.add(new Pair<>(getString(R.string.awsdk_helpdesk), ""));
        items.add(new Pair<>(getString(R.string.awsdk_change_sso_password), ""));

        return items;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Retaining the instance keeps the presenter and progressDialog across rotation; the view
        // itself is still rebuilt each time and rewired in onViewCreated.
        setRetainInstance(true);
        return inflater.inflate(R.layout.awsdk_account_settings, container, false);
    }


    private void initViews(View view) {
        checkUpdatesButton = view.findViewById(R.id.check_updates_btn);
        removeAccountButton = view.findViewById(R.id.remove_account_btn);
        recyclerView = view.findViewById(R.id.account_settings_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Rebuilt on each view creation, so the rows show the data model's values at that moment.
        items = buildSettingItems();
        AccountSettingsAdapter adapter = new AccountSettingsAdapter(items, this);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.settings_header_divider));
        recyclerView.addItemDecoration(itemDecoration);

        // The spinner starts here and is stopped only by showMessage, which the presenter calls on
        // every update outcome it handles.
        checkUpdatesButton.setOnClickListener((v) -> {
            checkUpdatesButton.setProgressing(true);
            presenter.updateAccount();
        });

        removeAccountButton.setOnClickListener((v) -> showRemoveAccountDialog());

        // As in the other settings screens, only TABLET9 devices show the in-fragment title bar.
        if (DeviceUtil.getDeviceType(getContext()).equals(DeviceUtil.DeviceType.TABLET9)) {
            ((FrameLayout) view.findViewById(R.id.fragment_title)).setVisibility(View.VISIBLE);
            titleView = (TextView) view.findViewById(android.R.id.title);
            titleView.setText(getTitleResId());
        }
    }

    private void showRemoveAccountDialog() {
        // Skipped entirely when not resumed, so a click arriving after onPause shows no dialog and
        // removes nothing.
        if (resumed) {
            // Removal starts only from the confirm button; the cancel button just dismisses the
            // dialog.
            DialogInterface.OnClickListener onConfirm = (dialog, which) -> {
                dialog.dismiss();
                presenter.removeAccount();
            };
            DialogHelper.showErrorDialogWithListeners(getString(R.string.awsdk_remove_account_tittle),
                    getString(R.string.awsdk_remove_account_message), getActivity(), onConfirm,
                    getString(R.string.awsdk_remove), (dialog, i) -> dialog.dismiss(),
                    getString(R.string.awsdk_cancel), false);
        }
    }

    @StringRes
    @Override
    public int getTitleResId() {
        return R.string.awsdk_account_setting;
    }

    @Override
    public void showMessage(@StringRes int string) {
        // The Snackbar needs a resumed fragment that still has a view. The button spinners and the
        // removal dialog are reset even when the Snackbar is skipped.
        if (resumed && getView() != null) {
            Snackbar.make(getView(), string, Snackbar.LENGTH_LONG).show();
        }
        checkUpdatesButton.setProgressing(false);
        removeAccountButton.setProgressing(false);
        dismissRemovingProgress();
    }

    @Override
    public void showRemovingProgress() {
        // Any earlier dialog is dismissed first, so only one is ever tracked in progressDialog.
        // When not resumed, no dialog is shown at all.
        if (resumed) {
            dismissRemovingProgress();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.awsdk_remove_account_progress_message));
            TypedValue theme = new TypedValue();
            // Applied only when the activity theme defines the primary color attribute, matching
            // the check in the other dialogs.
            if (getActivity().getTheme().resolveAttribute(R.attr.awsdkApplicationColorPrimary, theme, true)) {
                progressDialog.setProgressStyle(R.style.SimplifiedEnrollmentDialogTheme);
            }
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }


    }

    @Override
    public void onClick(View view) {
        // getChildLayoutPosition gives the clicked row's index into items, whose first element is
        // the title. Titles are compared with the same localized strings used in
        // buildSettingItems, so renaming one must be done in both places.
        if (getString(R.string.awsdk_helpdesk).equals(items.get(recyclerView.getChildLayoutPosition(view)).first)) {
            HelpdeskBottomSheetFragment frag = new HelpdeskBottomSheetFragment();
            frag.show(getChildFragmentManager(), HelpdeskBottomSheetFragment.class.getName());
        }
        if (getString(R.string.awsdk_change_sso_password).equals(items.get(recyclerView.getChildLayoutPosition(view)).first)) {
            SessionManager sessionManager = new SessionManager(getContext());
            sessionManager.initialize(getContext());
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so any later presenter callback skips the UI that needs the foreground.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away so the dialog window does not outlive it; the
        // retained fragment would otherwise keep holding the reference.
        dismissRemovingProgress();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are wired only here, after the layout exists; onCreateView just inflates it.
        initViews(view);
    }
}
