/*
 * Hosts the timeline list and holds the state its tasks and listeners share: the item list the
 * adapter shows, the current TimelineLoader, the paging flag and the scroll counters.
 * onActivityCreated finds the views, wires swipe refresh, binds the adapter to items, creates the
 * loader and starts InitialLoadTask. That task later either installs the scroll listener or hands
 * off to RefreshTimelineTask. The tasks change items in place, so the adapter keeps showing the
 * same list instance.
 */
package com.talrirex.mygap.feed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.TimelineLoader;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class TimelineFragment extends Fragment {

    private RecyclerView recyclerView;
    RelativeLayout loadingLayout, addBar;
    RecyclerView.Adapter adapter;
    TimelineLoader feed;
    LinearLayoutManager layoutManager;
    /**
     * Written by ScrollListener on every scroll and read only there.
     */
    int firstVisible,visibleCount,totalCount;
    /**
     * Shared with FeedAdapter by reference; after adding or removing entries, a task must call
     * notifyDataSetChanged. A trailing plain Object is the placeholder row that follows fetched
     * batches.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Starts true; ScrollListener clears it before each LoadMoreTask, and the tasks set it back
     * when more items may exist.
     */
    boolean hasMore;
    final String userClassName="User";
    SwipeRefreshLayout refreshLayout;
    SharedPreferences prefs = null;
    CoordinatorLayout mainContent;

    public TimelineFragment(){
        hasMore = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.timeline_main,container,false);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView=(RecyclerView)getActivity().findViewById(R.id.my_recycler_view);
        loadingLayout=(RelativeLayout)getActivity().findViewById(R.id.timeline_loading_layout);
        addBar = (RelativeLayout)getActivity().findViewById(R.id.add_bar);

        mainContent=(CoordinatorLayout)getActivity().findViewById(R.id.main_content);
        refreshLayout=(SwipeRefreshLayout)getActivity().findViewById(R.id.timeline_swipe_container);

        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setColorScheme(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);


        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new FeedAdapter(items,getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        // The loader must exist before InitialLoadTask runs, since its background step reads feed.
        feed = new TimelineLoader(getActivity(), ParseUser.getCurrentUser(),AppHelper.constituency);
        new InitialLoadTask(this,getActivity()).execute();


    }


    /**
     * Replaces any earlier scroll listener; called after a load that leaves items, from
     * InitialLoadTask or RefreshTimelineTask.
     */
    final void setScrollListener(){
        recyclerView.setOnScrollListener(new ScrollListener(this));

    }


}
