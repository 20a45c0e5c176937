/*
 * Supplies the onboarding pager with four page fragments, with positions 0 to 3 mapping to
 * OnboardPage0Fragment through OnboardPage3Fragment. As a FragmentStatePagerAdapter, it lets pages
 * outside the offscreen range be destroyed with their state saved, and getItem builds a fresh one
 * when they return.
 */
package com.talrirex.mygap.Onboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class OnboardPagerAdapter extends FragmentStatePagerAdapter {
    final OnboardActivity activity;
    public OnboardPagerAdapter(OnboardActivity onboardActivity, FragmentManager fm) {
        super(fm);
        activity = onboardActivity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position other than 0 and 1, including 3, gets the " Asked " title.
        return  position == 0 ? " Open " : position == 1? " Following " : " Asked " ;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new OnboardPage0Fragment();
                break;
            case 1:
                fragment = new OnboardPage1Fragment();
                break;
            case 2:
                fragment = new OnboardPage2Fragment();
                break;
            case 3:
                fragment = new OnboardPage3Fragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the highest index handled in getItem plus one.
        return 4;
    }
}
