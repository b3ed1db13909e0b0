/*
 * Settings screen listing a privacy details row that reopens the landing screen and, when the
 * config enables data sharing, a data sharing row showing the stored opt-in state as on or off.
 * Row taps go to the host activity through the adapter's listener, and Up goes through the
 * activity's back handling.
 */
package com.lanrilor.privacy.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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

public class AWPrivacySettingFragment extends Fragment {

    private View rootView;
    private FragmentListener listener;
    private AWPrivacyConfig privacyConfig = null;
    private PrivacyManager preferences = PrivacyManager.INSTANCE;

    private ArrayList<PrivacyListItem> buildListItems() {
        ArrayList<PrivacyListItem> privacylist = new ArrayList<>();

        // The privacy details row is always first and leads to the landing screen, where the
        // accept button may show again if consent is still required.
        PrivacyListItem itemPrivacy = new PrivacyListItem();
        itemPrivacy.setTitle(getString(ResourceIds.StringRes2.gdpr_privacy_details));
        itemPrivacy.setDescription((String) null);

        itemPrivacy.setFragmentType(AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT);
        privacylist.add(itemPrivacy);
        Typeface normalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        itemPrivacy.setTypeface(normalTypeface);

        if(privacyConfig.getDataSharingShow()) {
            PrivacyListItem itemDataSharing = new PrivacyListItem();
            itemDataSharing.setTitle(getString(ResourceIds.StringRes2.gdpr_data_sharing));

            // The on or off text reflects the stored opt-in, which defaults to off when nothing
            // has been saved yet.
            if (preferences.getBooleanPref("datasharingoptinstatus", false))
                itemDataSharing.setDescription(getString(ResourceIds.StringRes2.gdpr_on));
            else
                itemDataSharing.setDescription(getString(ResourceIds.StringRes2.gdpr_off));

            itemDataSharing.setFragmentType(AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT);
            itemDataSharing.setTypeface(normalTypeface);
            privacylist.add(itemDataSharing);
        }
        return privacylist;
    }

    private void setupViews(){

        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(ResourceIds.IdRes.gdpr_privacy_setting_list);
        // As on the landing screen, the list's layout manager refuses vertical scrolling of its
        // own.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(new PrivacyListAdapter(getActivity(),buildListItems(),listener));
        Toolbar toolbar = rootView.findViewById(ResourceIds.IdRes.gdpr_privacy_toolbar);
        toolbar.setTitle(getString(ResourceIds.StringRes2.gdpr_header));
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentListener, or this cast fails.
        listener = (FragmentListener) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(ResourceIds.LayoutRes2.gdpr_privacy_setting_fragment, container, false);
        // The config must be read before setupViews, because buildListItems checks its data
        // sharing flag.
        privacyConfig = getArguments().getParcelable("privacyconfigdata");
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
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
