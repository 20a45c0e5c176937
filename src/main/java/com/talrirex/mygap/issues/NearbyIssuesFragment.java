package com.talrirex.mygap.issues;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talrirex.mygap.R;
import com.talrirex.mygap.feed.FeedAdapter;
import com.talrirex.mygap.model.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the issues held in LocalIssuesFragment.allIssues, with swipe-to-refresh and server
 * search. The fragment is also the click listener for its own search button.
 */
public class NearbyIssuesFragment extends Fragment implements View.OnClickListener {
	
	//defining variables
	RecyclerView recyclerView;
	FeedAdapter adapter;
	private RecyclerView.LayoutManager layoutManager;
	List<Object> issues;
	Activity activity;
	SwipeRefreshLayout refreshLayout;
	RelativeLayout emptyState;
	FrameLayout listFrame;
	ImageView searchButton;
	EditText searchInput;

	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Kept because RefreshIssuesTask reads this field when it has to create the adapter later.
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		
			//inflate the view
			View view = inflater.inflate(R.layout.nearbyissues_listview, container, false);
			return view;
	     }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

		//checking if fragment is added to working activity
		if (isAdded()) {
			
			//defining view
			RelativeLayout addBar = (RelativeLayout) getActivity().findViewById(R.id.add_bar);
			// The views are found through the activity, so its layout must already be set up by
			// this point.
			listFrame = (FrameLayout)getActivity().findViewById(R.id.frame_listview_issues);
			emptyState = (RelativeLayout)getActivity().findViewById(R.id.empty_state_listissues);
			addBar.setVisibility(View.VISIBLE);
			recyclerView = (RecyclerView) activity.findViewById(R.id.issues_listview_recycler_view);
			layoutManager = new LinearLayoutManager(activity);
			recyclerView.setLayoutManager(layoutManager);
			//loading issues from nearby issues to show in list view
			issues = new ArrayList<Object>();
			// The list works on its own copy of the shared issues. RefreshIssuesTask can then
			// clear and refill it while the adapter holds this same list.
			issues.addAll(LocalIssuesFragment.allIssues);
			
			//checking for empty ,display empty state if it is empty
			if(issues != null && issues.size() > 0){	
				emptyState.setVisibility(View.GONE);
				
				//assigning adapter for the recycler view
				adapter = new FeedAdapter(issues,activity);
				// The adapter is only created for a non-empty list. Otherwise it stays null, and
				// RefreshIssuesTask creates it once issues arrive.
				recyclerView.setAdapter(adapter);
				
			} //check ends
			else{
				Logger.log("listissues", "empty list");//for log
				emptyState.setVisibility(View.VISIBLE);//for visibility
			}
			
			//binding the issue search button
			searchButton = (ImageView) getActivity().findViewById(R.id.issueSearchButton);
			//issue search button ends
			
			//for binding the search input field
			searchInput = (EditText) getActivity().findViewById(R.id.search_issues);
			
			searchButton.setOnClickListener(this);
			
			//listening to on swipe refresh
			refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(
					R.id.listview_issues_swipe_container);
			// The refresh task writes into issues, adapter, listFrame, emptyState and
			// refreshLayout, so all of these must be bound before a swipe can fire.
			refreshLayout.setOnRefreshListener(new RefreshIssuesListener(this));
			refreshLayout.setColorScheme(android.R.color.holo_red_light,
					android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light);
			
			//set enabled - to click on the switchCompat
			SwitchCompat switchView = (SwitchCompat) activity.findViewById(R.id.switch_view);
			switchView.setEnabled(true);

		}//is added ends
		}
		
	//called by search events
			@Override
			public void onClick(View view) {
				
			//checking search triggers for each view    
			int id = view.getId();
			
			// The query is read at click time. The task also gets the views it disables while the
			// search runs.
			if(id == R.id.issueSearchButton){
				String query = searchInput.getText().toString();
				ProgressBar progressBar = (ProgressBar)getActivity().findViewById(R.id.issueSearchProgessBar);
				
				//triggers search process
				new SearchIssuesTask(this,query,searchInput,searchButton,progressBar).execute();
				
			}//search ends
			}//search triggers ends

	
	}
