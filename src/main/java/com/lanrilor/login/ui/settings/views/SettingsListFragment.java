/*
 * Shows settings header categories in a vertical container and connects their clicks to a parent
 * fragment. The hosting activity must be a CategoriesListener, and it receives the header list.
 * onCreateView finds the container, then onViewCreated builds the headers once and attaches them.
 * The instance is retained, so header views outlive a view rebuild and are moved into the new
 * container. onDetach drops the activity, the listener and the headers, so the next attach
 * rebuilds them.
 */
package com.lanrilor.login.ui.settings.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.lanrilor.core.R;
import com.lanrilor.login.ui.settings.CategoriesListener;
import com.lanrilor.login.ui.settings.TitleProvider;
import com.lanrilor.login.ui.settings.model.CustomHeader;
import com.lanrilor.login.ui.settings.model.HeaderFactory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"NullableProblems", "unused"})
public class SettingsListFragment extends Fragment implements TitleProvider {

    private static final String TAG = "SettingsListFragment";

    private final List<SdkHeaderCategoryView> headerCategories = new ArrayList<>(2);
    private CustomHeader.OnHeaderClickListener headerListener;
    private LinearLayout headerContainer;
    private CategoriesListener settingsListProvider;

    // Runs only while the list is empty, so a retained instance reuses its headers across view
    // rebuilds. The parent listener is also looked up only here, on the first build after attach.
    private void populateHeaders(Context context) {
        if (headerCategories.size() == 0) {
            headerCategories.addAll(HeaderFactory.createHeaders(context));
            settingsListProvider.setCategories(headerCategories);
            findParentListener();
        }
    }

    private void attachHeaderListeners() {
        if (headerListener == null) return;

        // Only headers without a listener get the shared one, so a listener already set on a
        // header is kept.
        for (SdkHeaderCategoryView headerView : headerCategories) {
            for (CustomHeader header : headerView.getCustomHeaderList()) {
                if (header.getListener() == null) {
                    header.setListener(headerListener);
                }
            }
        }
    }

    // The parent is found by the tag stored under "parent_frag_tag" in the arguments. If there are
    // no arguments, or the fragment does not implement the click interface, headerListener stays
    // null and attachHeaderListeners does nothing.
    private void findParentListener() {
        if (getArguments() == null) return;
        String tag = getArguments().getString("parent_frag_tag");

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if(fragment!=null && fragment instanceof CustomHeader.OnHeaderClickListener)
            headerListener = (CustomHeader.OnHeaderClickListener) fragment;
    }

    private void addHeadersToContainer() {
        for (FrameLayout header : headerCategories) {
            // A view can have only one parent. A header kept from an earlier view is still inside
            // the old container, and addView throws IllegalStateException unless the header is
            // removed first.
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            headerContainer.addView(header);
        }
    }

    @Override
    @StringRes
    public int getTitleResId() {
        return R.string.awsdk_settings;
    }

    public void attachHeaders() {
        attachHeaderListeners();
        addHeadersToContainer();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast here because populateHeaders later calls settingsListProvider without a null
        // check.
        if (!(activity instanceof CategoriesListener)) {
            throw new RuntimeException("SettingsListFragment: Activity needs to implement ISettingsListProvider");
        }
        settingsListProvider = (CategoriesListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View mainLayout = inflater.inflate(R.layout.awsdk_fragment_settings_list, container, false);
        headerContainer = (LinearLayout) mainLayout.findViewById(R.id.header_category_list);
        setRetainInstance(true);
        return mainLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        headerListener = null;
        settingsListProvider = null;
        // Clearing the list lets the next onViewCreated rebuild the headers with the new context.
        headerCategories.clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateHeaders(getContext());
        attachHeaders();
    }
}
