/*
 * Shows the intellectual property notices layout as a fragment inside a PreferenceActivity. On
 * resume in single-pane mode it sets the support action bar title to the notices title. In
 * multi-pane mode it leaves the title unchanged.
 */
package com.lanrilor.ui.fragments.legal;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.lanrilor.core.R;
import com.lanrilor.login.SDKBasePreferenceActivity;

public class IntellectualPropertyNoticesFragment extends PreferenceFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.awsdk_fragment_intellectual_property_notice, container, false);
    }

    @Override public void onResume()
    {
        super.onResume();

        if (!((PreferenceActivity) getActivity()).onIsMultiPane())
        {
            // The host must be an SDKBasePreferenceActivity, or this cast throws
            // ClassCastException.
            ActionBar actionBar = ((SDKBasePreferenceActivity) getActivity()).getSupportBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.awsdk_title_fragment_intellectual_property_notices);
            }
        }
    }
}
