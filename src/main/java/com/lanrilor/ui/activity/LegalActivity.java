/*
 * Shows the legal screens as preference headers loaded from XML, and lets only three fragment
 * classes open from them. After creation it removes the framework title view and inserts a toolbar
 * above the list as the action bar, with a back arrow that is tinted on API 21 and later.
 */
package com.lanrilor.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lanrilor.core.R;
import com.lanrilor.login.SDKBasePreferenceActivity;
import com.lanrilor.ui.fragments.legal.IntellectualPropertyNoticesFragment;
import com.lanrilor.ui.fragments.legal.OpenSourceLicenseFragmentNew;
import com.lanrilor.ui.fragments.legal.PrivacyPolicyFragment;

import java.util.List;

public class LegalActivity extends SDKBasePreferenceActivity {

    private Toolbar toolbar;

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PrivacyPolicyFragment.class.getName().equals(fragmentName)
                || OpenSourceLicenseFragmentNew.class.getName().equals(fragmentName)
                || IntellectualPropertyNoticesFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        loadHeadersFromResource(R.xml.awsdk_preference_headers_legal, target);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
        super.onPostCreate(savedInstanceState);

        // Null when the layout has no title view, in which case nothing is removed.
        View removeView = findViewById(android.R.id.title);
        if (removeView != null) {
            ((ViewManager) removeView.getParent()).removeView(removeView);
        }

        // Relies on the list sitting exactly three parents below a LinearLayout; any other nesting
        // breaks the cast.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        // Inflating against root without attaching gives LinearLayout params; addView at index 0
        // then puts the toolbar first.
        toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.awsdk_matd_toolbar, root, false);
        toolbar.setTitle(R.string.awsdk_title_activity_legal);
        root.addView(toolbar, 0);
        setToolbar(toolbar);
        Drawable backArrow = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.awsdk_back_arrow_toolbar);
        // setTint exists only from API 21, so older devices show the arrow untinted.
        if (Build.VERSION.SDK_INT >= 21)
            backArrow.setTint(this.getResources().getColor(R.color.textPrimary));
        getSupportBar().setHomeAsUpIndicator(backArrow);

            getSupportBar().setDisplayHomeAsUpEnabled(true);
            getSupportBar().setDisplayShowHomeEnabled(true);
    }
}
