/*
 * Shows the About screen: app name, version and build number, entries that open the license and
 * terms pages in AboutDetailsActivity, a privacy notice entry, a feedback action and a sharing
 * switch. ButterKnife.bind in onCreate fills the view fields, so every handler relies on onCreate
 * having run. onStart refreshes the switch from ShareSettingsStore. Toggling the switch writes the
 * inverted value back and reports it to PeopleSearchApp. Feedback results come back through
 * feedbackCallback and are shown on the inherited snackbar that showNoInternetBar creates.
 */
package com.bradaria.peoplesearch.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.config.ShareSettingsStore;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.FeedbackCallbacks;
import com.bradaria.peoplesearch.util.PrivacyNoticeLauncher;

/**
 * Responsible for showing About related data.
 */
public class AboutActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";

    private static final String OSL_URL = "https://downloads.example/open_source_license.txt";
    private static final String FEEDBACK_EMAIL = "feedback@mail.example";
    private static final String TERMS_URL = "https://terms.example/identity-manager-terms-of-service.html";
    private static final String PRIVACY_NOTICE_FILE = "Privacy_Notice.html";

    /**
     * ButterKnife bound views.
     */
    @BindView(R.id.about_appname_tv)
    protected TextView mAppNameTextview;
    @BindView(R.id.about_toolbar)
    protected Toolbar mAboutToolbar;
    @BindView(R.id.switch_rage_shake)
    protected Switch mRageShakeSwitch;
    @BindView(R.id.send_text)
    protected TextView mSendTextview;
    @BindView(R.id.about_appversion_tv)
    protected TextView mVersionTextview;
    @BindView(R.id.term_service_text)
    protected TextView mTermTextview;
    @BindView(R.id.about_buildnumber_tv)
    protected TextView mBuildTextview;
    @BindView(R.id.privacy_text)
    protected TextView mPrivacyTextview;

    private Context context;

    /**
     * Receives the outcome of AppUtils.runFeedback and reuses the base class snackbar, green on
     * success and red on failure. If showNoInternetBar never created the snackbar, showSnackbar
     * does nothing and the result is not shown.
     */
    private FeedbackCallbacks.FeedbackCallback2 feedbackCallback = new FeedbackCallbacks.FeedbackCallback2() {

        @Override
        public void onSuccess() {

            showSnackbar(getString(R.string.txt_feedback_success), ContextCompat.getColor(AboutActivity.this, R.color.color_green));
        }

        @Override
        public void onFailure() {
            showSnackbar(getString(R.string.txt_feedback_failed), ContextCompat.getColor(AboutActivity.this, R.color.color_red));
        }
    };

    /**
     * Initializes the rage shake switch.
     */
    private void initRageShakeSwitch() {
        //    Without consent the switch is disabled.
        if (!PeopleSearchApp.getInstance().isConsentGranted()) {
            // Only enabling changes here, so the switch keeps whatever checked state it already
            // had and the stored setting is not read.
            mRageShakeSwitch.setEnabled(false);
        } else {
            //    Get the current status of the stored setting.
            ShareSettingsStore shareSettingsStore = new ShareSettingsStore(AboutActivity.this);
            // The switch shows the inverse of the stored value.
            if (shareSettingsStore.getShareEnabled()) {
                // The switch is the inverse of the stored flag: stored true gives unchecked,
                // stored false gives checked. setChecked fires the bound checked-change listener
                // only when the state actually changes, so this can reach onSwitchToggled, which
                // writes back the same value and calls onConsentChanged.
                mRageShakeSwitch.setChecked(false);
            } else {
                mRageShakeSwitch.setChecked(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because binding looks up each view in
        // the window's decor view and throws if a required one is missing.
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        context = this;

        setSupportActionBar(mAboutToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just given the
        // bound toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mAboutToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mAboutToolbar.setTitle(getString(R.string.settings));

        mAppNameTextview.setText(getString(R.string.app_name));
        // The first value of the pair is shown as the version and the second as the build number.
        Pair<String, String> appVersionInfo = AppUtils.getAppVersionInfo(this);
        mVersionTextview.setText(appVersionInfo.first);
        mBuildTextview.setText(appVersionInfo.second);

        View rootView = findViewById(R.id.layout_about_parent);
        // Creates the snackbar that onSendClick checks and that feedbackCallback shows; if the
        // parent layout id is not found, both find no snackbar.
        showNoInternetBar(rootView);
    }

    /**
     * Will execute when click the Osl content.
     */
    @OnClick(R.id.osl_text)
    protected void onOslClick() {
        // Intent for new bundle for osl string.
        Intent intent = new Intent(AboutActivity.this, AboutDetailsActivity.class);
        // These extra keys must match the ones AboutDetailsActivity.onCreate reads. A non-empty
        // About_url makes that screen load the page from the URL instead of from an asset file.
        intent.putExtra("About_title", getString(R.string.open_source_licenses));
        intent.putExtra("About_url", OSL_URL);
        startActivity(intent);
    }

    /**
     * Will execute when click the Privacy content.
     */
    @OnClick(R.id.privacy_text)
    protected void onPrivacyClick() {
        PrivacyNoticeLauncher privacyNoticeLauncher = new PrivacyNoticeLauncher(this);
        // The privacy notice goes through PrivacyNoticeLauncher instead of the
        // AboutDetailsActivity extras the other entries use.
        privacyNoticeLauncher.launch();
    }

    /**
     * Will execute when click the Send content.
     */
    @OnClick(R.id.send_text)
    protected void onSendClick() {
        Snackbar snackbar = getSnackbar();
        // While any snackbar is on screen, such as the no-internet bar or an earlier feedback
        // result, taps on send are ignored, so no second feedback run starts.
        if (null!=snackbar && snackbar.isShown()){
            return;
        }
        AppUtils.runFeedback(AboutActivity.this, feedbackCallback);
    }

    /**
     * Will execute on start method
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the switch picks up changes to the stored setting made while
        // this screen was hidden.
        initRageShakeSwitch();
    }


    /**
     * Stores the new rage shake setting when the switch is toggled.
     *
     * @param isChecked New state of the switch.
     */
    @OnCheckedChanged(R.id.switch_rage_shake)
    protected void onSwitchToggled(boolean isChecked) {
        ShareSettingsStore shareSettingsStore = new ShareSettingsStore(AboutActivity.this);
        // Stores the inverse of the switch: checking it (isChecked true) saves false and calls
        // onConsentChanged(false), matching how initRageShakeSwitch reads the value.
        shareSettingsStore.setShareEnabled(!isChecked);
        PeopleSearchApp.getInstance().onConsentChanged(!isChecked);
    }

    /**
     * Will execute when click the terms service content.
     */
    @OnClick(R.id.term_service_text)
    protected void onTermClick() {
        Intent intent = new Intent(AboutActivity.this, AboutDetailsActivity.class);
        // Same extras as onOslClick, with the terms title and URL instead.
        intent.putExtra("About_title", getString(R.string.terms_of_service));
        intent.putExtra("About_url", TERMS_URL);
        startActivity(intent);
    }
}
