/*
 * Records whether the privacy policy was accepted as one boolean in a private preferences file,
 * read back as false until setPrivacyPolicyAccepted stores a value.
 */
package com.bradaria.peoplesearch.config;

import android.content.Context;

public class PrivacyPolicyStore extends SharedPreferenceStore {
    private static final String PREFS_NAME = "privacy_policy_pref";
    private static final String KEY_ACCEPTED = "is_privacy_policy_accepted";

    public PrivacyPolicyStore(Context context) {
        super(context, PREFS_NAME);
    }

    public boolean getPrivacyPolicyAccepted() {
        return getBoolean(KEY_ACCEPTED, false);
    }

    public void setPrivacyPolicyAccepted(boolean isAccepted) {
        putValue(KEY_ACCEPTED, isAccepted);
    }
}
