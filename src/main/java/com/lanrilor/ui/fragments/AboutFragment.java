/*
 * Shows the About preference screen, setting the version entry's summary to the installed
 * package's version name and opening LegalActivity when the legal entry is tapped. The superclass
 * onCreate calls onCreatePreferences to build the preference hierarchy, so both findPreference
 * lookups depend on super.onCreate running first.
 */
package com.lanrilor.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.lanrilor.core.R;
import com.lanrilor.ui.activity.LegalActivity;
import com.lanrilor.util.AuditLog;

/**
 * Fragment to load the About Preference menu page.
 */

public class AboutFragment extends PreferenceFragmentCompat
{
    private static final String TAG = AboutFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must run before the lookups below, because it builds the preference hierarchy that
        // findPreference searches.
        super.onCreate(savedInstanceState);

        Preference versionPreference = findPreference("key_app_version");
        String appVersion;
        try
        {
            appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AuditLog.warn(TAG, "Unable to retrieve version.", e);
            // When the package lookup fails, the summary shows a dash.
            appVersion = "-";
        }
        versionPreference.setSummary(appVersion);

        Preference legalPreference = findPreference("key_legal");
        legalPreference.setOnPreferenceClickListener(preference ->
        {
            startActivity(new Intent(getActivity(), LegalActivity.class));
            // Returning true marks the click as handled.
            return true;
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        addPreferencesFromResource(R.xml.awsdk_preferences_about);
    }
}
