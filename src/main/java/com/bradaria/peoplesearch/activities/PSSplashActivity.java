package com.bradaria.peoplesearch.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.util.AppUtils;
import com.lanrilor.login.ui.activity.SDKSplashActivity;

/**
 * The app's launcher: the SDK splash, which runs the login chain and then opens
 * {@link PeopleSearchApp#getMainActivityIntent()}. A partner app that opens it with
 * {@link AppUtils#KEY_LOOKUP} gets that person's details shown after the login.
 */
public class PSSplashActivity extends SDKSplashActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lookupKey = getIntent().getStringExtra(AppUtils.KEY_LOOKUP);
        if (!TextUtils.isEmpty(lookupKey)) {
            PeopleSearchApp.getInstance().setLookupKey(lookupKey);
            PeopleSearchApp.getInstance().setFromBoxer(true);
        }
    }
}
