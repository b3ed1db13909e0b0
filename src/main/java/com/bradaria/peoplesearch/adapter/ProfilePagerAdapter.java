/*
 * Serves a fixed list of fragments to a view pager and names each tab by the fragment's type. The
 * list given to the constructor sets the page count and order, and getPageTitle looks up localised
 * strings through the stored context.
 */
package com.bradaria.peoplesearch.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.fragments.BaseFragment;
import com.bradaria.peoplesearch.fragments.OrganisationFragment;
import com.bradaria.peoplesearch.fragments.ProfileFragment;

import java.util.List;

/**
 * Pager adapter that shows the given fragments as tabs.
 */

public class ProfilePagerAdapter extends FragmentPagerAdapter {
    /**
     * Page order follows this list, and getItem returns the same fragment instance whenever a
     * position is requested.
     */
    private final List<BaseFragment> fragments;
    private Context context;

    public ProfilePagerAdapter(Context context, FragmentManager fm,
                               List<BaseFragment> fragmentList) {
        super(fm);
        this.fragments = fragmentList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Organisation fragments get the organization string and profile fragments get the profile
        // string. Any other fragment gets a single space, so its tab still has text.
        if (this.fragments.get(position) instanceof OrganisationFragment) {
            return context.getString(R.string.txt_organization);
        } else if (this.fragments.get(position) instanceof ProfileFragment) {
            return context.getString(R.string.profile);
        } else {
            return " ";
        }
    }

}
