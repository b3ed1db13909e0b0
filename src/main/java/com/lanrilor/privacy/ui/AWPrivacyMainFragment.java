/*
 * Landing screen that explains what data the app collects and, while consent is required, offers
 * the accept button. Its rows are built from the config passed in the arguments, using custom
 * titles and descriptions where present and string resources otherwise. The activity is used as
 * the FragmentListener: the accept button and the row adapter report to it. Toolbar back and Up
 * both go through the activity's onBackPressed, so the exit-setup rules there apply.
 */
package com.lanrilor.privacy.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.ResourceIds;

import java.util.ArrayList;

public class AWPrivacyMainFragment extends Fragment {

    private View rootView;
    private FragmentListener listener;
    private PrivacyManager preferences = PrivacyManager.INSTANCE;
    /**
     * Read from the arguments in onCreateView before setupViews runs, because buildListItems reads
     * it throughout.
     */
    private AWPrivacyConfig privacyConfig = null;
    private Button acceptButton;
    private Boolean previewPolicy = false;

    /**
     * Rows in order are an optional device management link (only when a link is configured), data
     * collection, app permissions and an optional enterprise policy link (only when that flag is
     * set). For example, with no management link and the policy flag off the list holds exactly
     * two rows.
     */
    private ArrayList<PrivacyListItem> buildListItems() {
        ArrayList<PrivacyListItem> privacylist = new ArrayList<>();
        Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

        if(!TextUtils.isEmpty(privacyConfig.getDeviceManagementLink())){
            PrivacyListItem itemMDM = new PrivacyListItem();
            if (privacyConfig.getDeviceManagementTitle()!=null && !TextUtils.isEmpty(privacyConfig.getDeviceManagementTitle())) {
                itemMDM.setTitle(privacyConfig.getDeviceManagementTitle());
            } else {
                itemMDM.setTitle(getString(ResourceIds.StringRes2.gdpr_mdm_data));
            }
            if (privacyConfig.getDeviceManagementDescription()!= null && !TextUtils.isEmpty(privacyConfig.getDeviceManagementDescription())) {
                itemMDM.setDescription(privacyConfig.getDeviceManagementDescription());
            } else {
                itemMDM.setDescription(getString(ResourceIds.StringRes2.gdpr_mdm_data_summary));
            }
            itemMDM.setFragmentType(AWPrivacyFragmentsType.WEBVIEW_FRAGMENT);
            itemMDM.setUrl(privacyConfig.getDeviceManagementLink());
            itemMDM.setTypeface(boldTypeface);
            itemMDM.setWebViewHeader(getString(ResourceIds.StringRes2.gdpr_mdm_device_mgmt_title));
            privacylist.add(itemMDM);
        }

        PrivacyListItem item = new PrivacyListItem();

        if (privacyConfig.getDataCollectionTitle()!= null && !TextUtils.isEmpty(privacyConfig.getDataCollectionTitle())) {
            item.setTitle(privacyConfig.getDataCollectionTitle());
        } else {
            // The default title is formatted with the application name from the config, as the
            // permission and summary texts below are.
            item.setTitle(getString(ResourceIds.StringRes2.gdpr_data_collected_by, privacyConfig.getApplicationName()));
        }
        if (privacyConfig.getDataCollectionDescription()!= null && !TextUtils.isEmpty(privacyConfig.getDataCollectionDescription())) {
            item.setDescription(privacyConfig.getDataCollectionDescription());
        } else {
            item.setDescription(getString(ResourceIds.StringRes2.gdpr_privacy_summary));
        }
        item.setFragmentType(AWPrivacyFragmentsType.DATA_COLLECTED_FRAGMENT);
        item.setTypeface(boldTypeface);
        privacylist.add(item);

      PrivacyListItem itemPermission = new PrivacyListItem();
        String permissionString = getString(ResourceIds.StringRes2.gdpr_permissions,privacyConfig.getApplicationName());

        if (privacyConfig.getAppPermissionTitle()!= null && !TextUtils.isEmpty(privacyConfig.getAppPermissionTitle())) {
            itemPermission.setTitle(privacyConfig.getAppPermissionTitle());
        } else {
            itemPermission.setTitle(permissionString);
        }
        if (privacyConfig.getAppPermissionDescription()!= null && !TextUtils.isEmpty(privacyConfig.getAppPermissionDescription())) {
            itemPermission.setDescription(privacyConfig.getAppPermissionDescription());
        } else {
            itemPermission.setDescription(getString(ResourceIds.StringRes2.gdpr_permissions_txt));
        }
        itemPermission.setFragmentType(AWPrivacyFragmentsType.APP_PERMISSION_FRAGMENT);
        itemPermission.setTypeface(boldTypeface);
        privacylist.add(itemPermission);

        if(privacyConfig.getEnterprisePolicyShow()) {
            PrivacyListItem item4 = new PrivacyListItem();

            // The URL is set only when it is non-empty; without it the activity's onItemClick
            // ignores taps on this row.
            if (!TextUtils.isEmpty(privacyConfig.getEnterprisePolicyLink()))
                item4.setUrl(privacyConfig.getEnterprisePolicyLink());

            if (privacyConfig.getEnterprisePolicyTitle()!= null && !TextUtils.isEmpty(privacyConfig.getEnterprisePolicyTitle())) {

                item4.setTitle(privacyConfig.getEnterprisePolicyTitle());
            } else {
                item4.setTitle(getString(ResourceIds.StringRes2.gdpr_customer_privacy));
            }
            if (privacyConfig.getEnterprisePolicyDescription()!= null && !TextUtils.isEmpty(privacyConfig.getEnterprisePolicyDescription())) {
                item4.setDescription(privacyConfig.getEnterprisePolicyDescription());
            } else {
                // With no custom description the policy row gets an empty string rather than a
                // default text.
                item4.setDescription("");

            }
            item4.setFragmentType(AWPrivacyFragmentsType.WEBVIEW_FRAGMENT);
            item4.setTypeface(boldTypeface);
            item4.setWebViewHeader(getString(ResourceIds.StringRes2.gdpr_customer_privacy));
            privacylist.add(item4);
        }

        return privacylist;
    }

    private void setupViews(){

        TextView textView = (TextView)rootView.findViewById(ResourceIds.IdRes.gdpr_privacy_text);
        String aboutPrivacyDescription = privacyConfig.getAboutPrivacyDescription();
        if (aboutPrivacyDescription != null && !TextUtils.isEmpty(aboutPrivacyDescription)) {
            textView.setText(aboutPrivacyDescription);
        } else {
            textView.setText(getString(ResourceIds.StringRes2.gdpr_main_privacy_summay,privacyConfig.getApplicationName()));
        }

        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(ResourceIds.IdRes.gdpr_privacy_list);
        // Vertical scrolling is turned off on the list's own layout manager, so the list does not
        // scroll its rows itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The listener given to the adapter is the host activity, which opens the screen for a
        // row's fragment type.
        recyclerView.setAdapter(new PrivacyListAdapter(getActivity(),buildListItems(),listener));

        acceptButton =(Button)rootView.findViewById(ResourceIds.IdRes.gdpr_accept_button);
        // The accept button appears only on the real consent flow, not in preview or once consent
        // is no longer required.
        if (preferences.isConsentRequired() && !previewPolicy){
            acceptButton.setVisibility(View.VISIBLE);

        }
        else
            acceptButton.setVisibility(View.GONE);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Landing is passed as both current and previous type, so the activity either
                // moves on to data sharing or stores consent and finishes.
                listener.onFragmentAction(true, AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT,AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT);
            }
        });

        Toolbar toolbar = rootView.findViewById(ResourceIds.IdRes.gdpr_privacy_toolbar);
        // In preview the title is set from a resource id through the int overload, and the header
        // string is used otherwise.
        if(previewPolicy)
            toolbar.setTitle(ResourceIds.StringRes2.gdpr_privacy_details);
        else
            toolbar.setTitle(getString(ResourceIds.StringRes2.gdpr_header));

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // The Up arrow is hidden only when consent is required, reject is hidden and this is not a
        // preview, which is the same case where the activity ignores back.
        if(privacyConfig.getPrivacyRejectShow() || preferences.isConsentRequired()== false || previewPolicy) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentListener, or this cast throws
        // ClassCastException.
        listener = (FragmentListener) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(ResourceIds.LayoutRes2.gdpr_privacy_main_fragment, container, false);
        // Arguments must be present; the activity always sets the shared bundle before adding this
        // fragment.
        privacyConfig = getArguments().getParcelable("privacyconfigdata");
        previewPolicy = getArguments().getBoolean("PREVIEW_PRIVACY_POLICY");
        setupViews();
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is sent through the activity's back handling so that the exit dialog and
                // screen tracking stay in step.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
