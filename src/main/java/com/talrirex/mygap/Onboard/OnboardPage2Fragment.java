/*
 * Static onboarding page for pager position 2, made of the page_onboard2 layout alone.
 */
package com.talrirex.mygap.Onboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrirex.mygap.R;

public class OnboardPage2Fragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned unattached; the pager places it in its container.
        return inflater.inflate(R.layout.page_onboard2, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
