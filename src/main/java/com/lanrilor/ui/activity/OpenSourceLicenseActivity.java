package com.lanrilor.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanrilor.ui.fragments.OpenSourceLicenseFragment;

/**
 * Shows a licence or terms page in {@link OpenSourceLicenseFragment}. Extras: "activity_title_name"
 * (string resource of the title), "open_source_url" (page to load) and
 * "is_activity_simplified_enrollment" (opened from the enrolment screens, before any session, so
 * it is a plain activity that needs no login).
 */
public class OpenSourceLicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int titleResId = getIntent().getIntExtra("activity_title_name", 0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (titleResId != 0) {
                actionBar.setTitle(titleResId);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            OpenSourceLicenseFragment fragment = new OpenSourceLicenseFragment();
            Bundle arguments = new Bundle();
            arguments.putString("open_source_url", getIntent().getStringExtra("open_source_url"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
