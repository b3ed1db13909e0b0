package com.lanrilor.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.lanrilor.core.R;
import com.lanrilor.login.SDKBaseActivity;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.ui.fragments.AboutFragment;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AboutActivity extends SDKBaseActivity {

    private ActionBar actionBar;

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.awsdk_title_activity_about);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        setContentView(R.layout.awsdk_activity_about);

        saveUrlsToPreferences();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_about, new AboutFragment())
                .commit();
    }

    // Saves the open source and privacy policy urls to the shared preferences
    private void saveUrlsToPreferences() {
        try {
            Bundle bundle = getIntent().getExtras();

            String openSourceUrl = bundle.getString("open_source_url");
            String privacyUrl = bundle.getString("privacy_policy_url");
            String openSourceFile = bundle.getString("open_source_file_name");

            SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
            // The editor is obtained through a method looked up reflectively at runtime
            Method method = SharedPreferences.class.getMethod(TextShifter.decode("  &2", '4', '\u00f8', '\u0002'));
            Object result;
            try {
                result = method.invoke(preferences, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            SharedPreferences.Editor editor = (SharedPreferences.Editor) result;
            editor.putString("privacy_policy_url", privacyUrl);
            editor.putString("open_source_url", openSourceUrl);
            editor.putString("open_source_file_name", openSourceFile);
            editor.commit();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
