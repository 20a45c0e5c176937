/*
 * Runs a four-page swipeable onboarding flow with an underline indicator, sends tracking events
 * through MixpanelTracker, and ends by opening the user-info screen. Next advances one page at a
 * time and, on the last page, acts like Skip. Both exits go through openUserInfo, which finishes
 * this activity. The tracker is created in onCreate, shared with PageChangeListener through the
 * package-visible field, and flushed in onDestroy.
 */
package com.talrirex.mygap.Onboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.MixpanelTracker;
import com.parse.ParseUser;
import com.viewpagerindicator.UnderlinePageIndicator;

public class OnboardActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    MixpanelTracker tracker;
    Button nextButton;
    private final String onboardPrefsName = "OnBoard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard);

        tracker = new MixpanelTracker(this, ParseUser.getCurrentUser());
        tracker.track("onboard init");
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new OnboardPagerAdapter(this,getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one, so from page 1 or 2 all four
        // pages stay created.
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        final UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        indicator.setSelectedColor(getResources().getColor(R.color.darkblue));
        indicator.setFades(false);
        indicator.setViewPager(pager);
        nextButton = (Button)findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        Button skip = (Button) findViewById(R.id.skip);
        skip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.next){
            goToNextPage();
        } else if(v.getId() == R.id.skip){
            skipOnboarding();
        }
    }

    public void goToNextPage(){
        int pos = pager.getCurrentItem();
        Logger.log("pos",pos+"");
        // Index 3 is the last of the adapter's four pages. From pages 0 to 2, Next moves forward
        // (for example 2 to 3); from 3 it leaves onboarding.
        if(pos < 3) {
            pager.setCurrentItem(pos + 1);
        } else {
            skipOnboarding();
        }
    }

    public void skipOnboarding(){
        openUserInfo();
    }

    public void openUserInfo(){
        Intent in = new Intent("com.talrirex.mygap.NumberVerification.UserInfo");
        startActivity(in);
        // finish removes onboarding from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy(){
        // Queued tracker events are flushed before the activity is torn down.
        tracker.flush();
        super.onDestroy();
    }
}
