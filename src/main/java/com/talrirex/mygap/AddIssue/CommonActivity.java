/*
 * Drives the add-issue flow. onCreate first shows a choice between a text card and a camera card;
 * setupCommonLayout then swaps in a paged layout whose ViewPager holds the steps, with rows of dot
 * images marking progress. goToPage raises the page count as the user advances, onBackPressed
 * steps back a page, and onPageSelected posts delayed runnables that update the camera page and
 * dots. Much report state lives in static fields (picture path, media type, device and account
 * identifiers, event tracker, page count, camera fragment), so fragments and helper classes can
 * read it without an activity reference. setupCommonLayout must run before goToPage or
 * updateDotVisibility, because they use the pager and dot list it creates.
 */
package com.talrirex.mygap.AddIssue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.FusedLocation;
import com.talrirex.mygap.model.MixpanelTracker;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivity extends android.support.v7.app.AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	int currentPageIndex;
	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	LocationManager locationManager;
	Criteria locationCriteria;
	/**
	 * Twelve slots are allocated, but initViews fills and updateDotVisibility uses only slots 0 to
	 * 9.
	 */
	ImageView[] dotViews;
	/**
	 * initViews sets step 0 to 1 and the other three steps to 0.
	 */
	int[] dotStates;

	FrameLayout progressContainer;
	View progressView;

	public static int maxPictureCount = 10;
	public static boolean videoRecordingEnabled = false;

	/**
	 * setPicturePath reads this to choose the media type and record type of the tracked event.
	 */
	static MediaCaptureType mediaType;

	private static String picturePath;
	boolean initialized;
	public static String deviceId;
	public static String accountName;
	public static String userObjectId;
	public static int appVersionCode;
	public static boolean gpsEnabled;
	public static MixpanelTracker eventTracker;
	public static String selectedIssueType;
	/**
	 * goToPage sets this before notifying the pager adapter; setupCommonLayout resets it to 2.
	 */
	static int pageCount = 2;
	static CameraFragment cameraFragment;
	public static String issueNumber = "";
	public static String issueTitle = "";
	/**
	 * updateDotVisibility rebuilds this list with the dot slots shown for the current step.
	 */
	ArrayList<Integer> visibleDotIndices;
	Toolbar toolbar;
	public static String getPicturePath() {
		return picturePath;
	}

	/**
	 * Stores the path. For a non-blank path it also tracks a media added event: VIDEO_CAMERA gives
	 * video/camera, IMAGE_ATTACHED gives image/attached, and anything else gives image/camera. An
	 * empty path tracks nothing, and a null path throws on trim. eventTracker must already exist,
	 * which onCreate ensures.
	 */
	public static void setPicturePath(String picturePath) {
		CommonActivity.picturePath = picturePath;
		if (!getPicturePath().trim().equals("")) {
			JSONObject mediaAdded = new JSONObject();
			try {
				mediaAdded.put("picture path", getPicturePath());
				if (mediaType == MediaCaptureType.VIDEO_CAMERA) {
					mediaAdded.put("media_type", "video");
					mediaAdded.put("record_type", "camera");
				} else {
					mediaAdded.put("media_type", "image");
					if (mediaType == MediaCaptureType.IMAGE_ATTACHED)
						mediaAdded.put("record_type", "attached");
					else
						mediaAdded.put("record_type", "camera");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			eventTracker.track("media added", mediaAdded);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The tracker is created first, so setPicturePath and onDestroy always find it.
		eventTracker = new MixpanelTracker(this, ParseUser.getCurrentUser(), AppHelper.constituency);
		eventTracker.track("issue add init");
		FusedLocation fusedLocation = FusedLocation.getInstance(this);
		fusedLocation.getLastLocation();
		// This first screen offers only the two cards; the paged layout comes later from
		// setupCommonLayout.
		setContentView(R.layout.picture_option_issue);
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		toolbar.setTitle(getString(R.string.report));
		setSupportActionBar(toolbar);
		CardView text_card_view = (CardView)findViewById(R.id.text_card_view);
		CardView camera_card_view = (CardView)findViewById(R.id.camera_card_view);
		text_card_view.setOnClickListener(this);
		camera_card_view.setOnClickListener(this);
	}
	/**
	 * Replaces the content with the paged layout, rebuilds the views and picks the start page.
	 * With a picturepath extra it jumps to page 1 through code 11; otherwise it opens page 0.
	 */
	public void setupCommonLayout() {

		setContentView(R.layout.common_layout);
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		toolbar.setTitle(getString(R.string.report));
		setSupportActionBar(toolbar);
		pageCount = 2;
		visibleDotIndices = new ArrayList<Integer>();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The platform action bar is hidden so only the toolbar shows; any failure doing so is
		// ignored.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			try {
				getActionBar().hide();
			} catch (Exception e) {
			}
		}
		progressContainer = (FrameLayout) findViewById(R.id.frameFrame);
		LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		progressView = inflator.inflate(R.layout.progress, null, false);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// A negative top margin pulls the progress view 50 pixels up inside its frame.
		params.topMargin = -50;

		progressContainer.addView(progressView, params);

		initViews();
		if (getIntent().getStringExtra("picturepath") == null) {
			goToPage(0, null);
		} else {
			goToPage(11, null);
			// This is assigned after initViews, which clears picturePath, so the passed path
			// survives. Direct assignment bypasses setPicturePath, so no media event is tracked.
			picturePath = getIntent().getStringExtra("picturepath");
		}

	}

	@Override
	public void onClick(View v) {

		// Dot taps only move backwards. Slot 1 returns to page 0 from pages 0 to 2; slot 4 returns
		// to page 1 only from page 2.
		if (v.getId() == R.id.img11) {
			if (pager.getCurrentItem() < 3)
				pager.setCurrentItem(0);

		} else if (v.getId() == R.id.img222) {
			if (pager.getCurrentItem() < 3 && pager.getCurrentItem() > 1)
				pager.setCurrentItem(1);

		}
		else if (v.getId() == R.id.camera_card_view)
		{

			Toast.makeText(this, getString(R.string.loadcamera), Toast.LENGTH_SHORT).show();
			Handler handler = new Handler();
			// The runnable runs 100 ms later on the main thread's queue, after this click handler
			// has returned.
			handler.postDelayed(new ActivityRefreshRunnable(this),100);
		}else if (v.getId() == R.id.text_card_view)
		{
			Toast.makeText(this, getString(R.string.loadlayout), Toast.LENGTH_SHORT).show();
			Handler handler = new Handler();
			handler.postDelayed(new ActivityStepRunnable(this),100);
		}
	}

	/**
	 * Maps codes to pages: 0 goes to page 0; 1 and 11 go to page 1 with two pages; 2 goes to page
	 * 2 with three; 4 goes to page 3 with four and then sets a touch listener on the pager. The
	 * code -1, and any other code, does nothing. Code 11 skips notifying the adapter, so it only
	 * moves within the current count.
	 */
	public void goToPage(int pageIndex, Bundle argumentBundle) {

		if (pageIndex == -1) return;
		if (pageIndex == 0) {
			pager.setCurrentItem(0, true);

		} else if (pageIndex == 1) {
			pageCount = 2;
			pagerAdapter.notifyDataSetChanged();
			pager.setCurrentItem(1, true);
		} else if (pageIndex == 11) {
			pageCount = 2;
			pager.setCurrentItem(1, true);
		} else if (pageIndex == 2) {
			pageCount = 3;
			pagerAdapter.notifyDataSetChanged();
			pager.setCurrentItem(2, true);
		}else if (pageIndex == 4) {

			pageCount = 4;
			pagerAdapter.notifyDataSetChanged();
			pager.setCurrentItem(3, true);
			pager.setOnTouchListener(new ConsumeTouchListener(this));

		}

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Binds the dot images, builds the pager and resets the static report state. It reads the
	 * device id, the first com.google account name and the app version code, leaving an empty
	 * string or 0 when a lookup fails.
	 */
	public void initViews() {
		initialized = false;

		dotStates = new int[4];
		dotViews = new ImageView[12];
		dotViews[0] = (ImageView) findViewById(R.id.img1);
		dotViews[1] = (ImageView) findViewById(R.id.img11);
		dotViews[1].setOnClickListener(this);
		dotViews[2] = (ImageView) findViewById(R.id.img2);
		dotViews[3] = (ImageView) findViewById(R.id.img22);
		dotViews[4] = (ImageView) findViewById(R.id.img222);
		dotViews[4].setOnClickListener(this);
		dotViews[5] = (ImageView) findViewById(R.id.img3);
		dotViews[6] = (ImageView) findViewById(R.id.img33);
		dotViews[7] = (ImageView) findViewById(R.id.img333);
		dotViews[8] = (ImageView) findViewById(R.id.img4);
		dotViews[9] = (ImageView) findViewById(R.id.img44);
		dotStates[0] = 1;
		dotStates[1] = dotStates[2] = dotStates[3] = 0;

		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new IssuePagerAdapter(this, getSupportFragmentManager());
		// Keeps two pages on each side of the current one alive, so the step fragments keep their
		// views while paging.
		pager.setOffscreenPageLimit(2);
		pager.setClipToPadding(false);

		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(this);

		locationCriteria = new Criteria();
		// Asks for fine horizontal accuracy with no altitude or bearing; the criteria and manager
		// stay in fields for later location lookups.
		locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		locationCriteria.setAltitudeRequired(false);
		locationCriteria.setBearingRequired(false);
		locationCriteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
		locationCriteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		picturePath = "";
		gpsEnabled = false;
		deviceId = "";
		// The device id must be set before fetchUserByDeviceId, which queries by it.
		deviceId = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		fetchUserByDeviceId();

		accountName = "";
		userObjectId = "";
		try {
			AccountManager accountManager = AccountManager.get(getApplicationContext());
			Account[] accountsMatchingLabel = accountManager.getAccountsByType("com.google");
			// Takes the first account. With no account, the indexing throws and accountName stays
			// empty.
			accountName = accountName + accountsMatchingLabel[0].name;
		} catch (Exception ex) {

		}

		appVersionCode = 0;
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersionCode = pinfo.versionCode;
		} catch (Exception ex) {

		}
	}

	/**
	 * Runs a background query on the user class for the first row whose deviceId contains this
	 * device id; UserLookupCallback receives the result.
	 */
	public void fetchUserByDeviceId() {
		ParseQuery<ParseObject> userQuery = new ParseQuery<ParseObject>("user");
		userQuery.whereContains("deviceId", deviceId);
		userQuery.getFirstInBackground(new UserLookupCallback(this));
	}

	/**
	 * Before the paged layout exists, Back behaves normally. On page 0 or 3 it leaves the
	 * activity; on pages 1 and 2 it goes back one page.
	 */
	@Override
	public void onBackPressed() {
		if (pager == null) {
			super.onBackPressed();
		} else {
			if (pager.getCurrentItem() == 0 || pager.getCurrentItem() == 3)
			{
			super.onBackPressed();

			} else {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * On page 1, if the camera fragment has preview enabled, it posts the done layout 400 ms
	 * later. If reading that flag throws, for example while cameraFragment is still null, a retry
	 * runnable is posted after 500 ms. Every selection also posts a deferred update 200 ms later.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPageIndex = position;
		if (position == 1) {

			try {
				if (cameraFragment.previewEnabled) {
					Handler handler = new Handler();
					handler.postDelayed(new ShowDoneLayoutRunnable(this), 400);
				}
			} catch (Exception ex) {
				Handler handler = new Handler();
				handler.postDelayed(new ShowDoneLayoutRetryRunnable(this), 500);
			}

		}
		Handler handler = new Handler();
		handler.postDelayed(new DeferredShowRunnable(this), 200);

	}

	/**
	 * Shows four dot slots for the step and hides the rest of slots 0 to 9; code 11 counts as step
	 * 1. Example: step 2 shows slots 1, 4, 6 and 8. A step outside 0 to 3 leaves the list empty
	 * and hides all ten slots.
	 */
	public void updateDotVisibility(int groupIndex) {


		if (groupIndex == 11)
			groupIndex = 1;


		visibleDotIndices.clear();
		switch (groupIndex) {
		case 0:
			visibleDotIndices.add(0);
			visibleDotIndices.add(2);
			visibleDotIndices.add(5);
			visibleDotIndices.add(8);
			break;
		case 1:
			visibleDotIndices.add(1);
			visibleDotIndices.add(3);
			visibleDotIndices.add(5);
			visibleDotIndices.add(8);
			break;
		case 2:
			visibleDotIndices.add(1);
			visibleDotIndices.add(4);
			visibleDotIndices.add(6);
			visibleDotIndices.add(8);
			break;
		case 3:
			visibleDotIndices.add(1);
			visibleDotIndices.add(4);
			visibleDotIndices.add(7);
			visibleDotIndices.add(9);
			break;
		}

		for (int dI = 0; dI < 10; dI++) {

			if (visibleDotIndices.contains(dI)) {
				// Visibility is set only when it differs, so dots already in the right state are
				// left alone.
				if (dotViews[dI].getVisibility() != View.VISIBLE)

					dotViews[dI].setVisibility(View.VISIBLE);
			} else {
				if (dotViews[dI].getVisibility() != View.INVISIBLE)
					dotViews[dI].setVisibility(View.INVISIBLE);

			}
		}
	}


	@Override
	protected void onDestroy() {
		// Queued tracker events are flushed before the activity is torn down.
		eventTracker.flush();
		super.onDestroy();
	}
}
