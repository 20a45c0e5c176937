/*
 * Supplies the issue flow's pages at indices 0 to 3: camera, AddIssueFragment, the issue form and
 * attachments, each created fresh when the pager asks for it.
 */
package com.talrirex.mygap.AddIssue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class IssuePagerAdapter extends FragmentStatePagerAdapter {
    final CommonActivity activity;


    public IssuePagerAdapter(CommonActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int index) {
        // Any other index returns null.
        Fragment fragment = null;
        if (index == 0) {
            fragment = new CameraFragment();
        } else if (index == 1) {
            fragment = new AddIssueFragment();
        } else if (index == 2) {
            fragment = new IssueFormFragment();
        }
        else if (index == 3) {
            fragment = new AttachmentFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Read from CommonActivity.pageCount on every call, so changing that value changes how
        // many pages the pager offers.
        return CommonActivity.pageCount;
    }

}
