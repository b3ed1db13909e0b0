package com.lanrilor.privacy.ui;

/**
 * Implemented by the privacy activity: list rows open screens, screens report the user's answer.
 */
public interface FragmentListener {

    void onItemClick(PrivacyListItem data, int position);

    void onFragmentAction(boolean action, AWPrivacyFragmentsType currentFragmentType, AWPrivacyFragmentsType previousFragmentType);
}
