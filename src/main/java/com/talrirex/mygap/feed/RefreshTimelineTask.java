/*
 * Replaces the fragment's whole timeline with a fresh first batch. onPreExecute empties the shared
 * item list. doInBackground builds a new TimelineLoader, stores it in owner.feed for later
 * LoadMoreTask runs, and fetches eight items plus a trailing placeholder. onPostExecute appends
 * the result and picks the UI state, with isRefresh telling a swipe refresh from the first load.
 */
package com.talrirex.mygap.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrirex.mygap.Dashboard.CommonActivity;
import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.TimelineLoader;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;

public class RefreshTimelineTask extends AsyncTask<Void, Void, Void> {

    final TimelineFragment owner;

    ArrayList<Object> fetched = new ArrayList<>();

    Context context;

    boolean isRefresh;

    RefreshTimelineTask(TimelineFragment owner, Context context, boolean isRefresh) {
        this.owner = owner;
        this.context = context;
        this.isRefresh = isRefresh;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The adapter is told at once, so rows bound while the fetch runs find the list empty.
        owner.items.removeAll(owner.items);
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            // Replacing feed restarts paging from the first batch, since LoadMoreTask reads this
            // same field.
            owner.feed = new TimelineLoader(context, ParseUser.getCurrentUser(), AppHelper.constituency);
            fetched.addAll(owner.feed.loadBatch(8));
            // trailing placeholder item
            fetched.add(new Object());

        } catch (ParseException e) {
            // On failure fetched stays empty with no placeholder, so onPostExecute sees fewer than
            // two items.
            e.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        owner.items.addAll(fetched);
        // A tracker failure is only logged and does not stop the UI update below.
        try {
            CommonActivity.tracker.mark("timeline fetched");
            CommonActivity.tracker.finish();
        } catch (Exception e) {
            Logger.log("MADash", e.getMessage(), owner.getActivity().getApplicationContext(), e);
        }

        // Once the fragment is detached, the items are still added but no view is touched.
        if (owner.isAdded()) {


            // Fewer than two items means at most the placeholder, e.g. an empty batch gives size
            // 1. On the first load this hides the progress bar and shows an empty-timeline
            // message.
            if (owner.items.size() < 2 && !isRefresh) {
                ProgressBar pb = (ProgressBar) owner.getActivity().findViewById(R.id.timeline_progress_bar);
                pb.setVisibility(View.INVISIBLE);
                TextView t = (TextView) owner.getActivity().findViewById(R.id.loading_text);
                t.setText("Your Timeline is empty.Like a neta to get new updates");


            }
            else if(isRefresh && owner.items.size() < 2){
                // On a refresh the list is redrawn nearly empty and the spinner stopped; a
                // NullPointerException here is swallowed.
                try {
                    owner.adapter.notifyDataSetChanged();
                    owner.refreshLayout.setRefreshing(false);
                }
                catch(NullPointerException e){
                }
            }
                else {
                owner.adapter.notifyDataSetChanged();
                owner.refreshLayout.setRefreshing(false);
                owner.loadingLayout.setVisibility(View.GONE);
                // The list is non-empty here, so paging can start again from the new loader.
                owner.hasMore = true;
                owner.setScrollListener();
            }


            super.onPostExecute(aVoid);

        }

    }
}
