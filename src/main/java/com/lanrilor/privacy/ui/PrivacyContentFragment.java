package com.lanrilor.privacy.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyContent;
import com.lanrilor.privacy.R;

import java.util.List;

/**
 * A privacy screen listing {@link AWPrivacyContent} rows (title and description) under a title.
 */
abstract class PrivacyContentFragment extends Fragment {

    protected abstract String getTitle(AWPrivacyConfig config);

    protected abstract List<AWPrivacyContent> getContents(AWPrivacyConfig config);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gdpr_privacy_content_fragment, container, false);
        AWPrivacyConfig config = getArguments().getParcelable("privacyconfigdata");
        LinearLayout list = rootView.findViewById(R.id.gdpr_content_list);
        List<AWPrivacyContent> contents = getContents(config);
        if (contents != null) {
            for (AWPrivacyContent content : contents) {
                View row = inflater.inflate(R.layout.gdpr_privacy_list_item, list, false);
                ((TextView) row.findViewById(R.id.gdpr_item_title)).setText(content.getTitle());
                ((TextView) row.findViewById(R.id.gdpr_item_description)).setText(content.getDescription());
                list.addView(row);
            }
        }
        Toolbar toolbar = rootView.findViewById(R.id.gdpr_privacy_toolbar);
        toolbar.setTitle(getTitle(config));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
