/*
 * Loads the cached timeline on a background thread and appends it to the fragment's shared item
 * list on the main thread. If the cache has items, the loading layout is hidden and scroll paging
 * starts. If it is empty or the load fails, a full fetch starts through RefreshTimelineTask with
 * isRefresh false.
 */
package com.talrirex.mygap.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.parse.ParseException;

import java.util.ArrayList;

public class InitialLoadTask extends AsyncTask<Void, Void, Void> {

    final TimelineFragment owner;

    ArrayList<Object> loaded = new ArrayList<>();

    Context context;

    InitialLoadTask(TimelineFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {

            // On a ParseException loaded stays empty, so onPostExecute falls back to a network
            // fetch.
            loaded.addAll(owner.feed.loadCachedTimeline());


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        owner.adapter.notifyDataSetChanged();
        owner.items.addAll(loaded);

        if (owner.items.size() > 0) {
            owner.loadingLayout.setVisibility(View.GONE);
            owner.setScrollListener();
        } else
            new RefreshTimelineTask(owner, owner.getActivity(), false).execute();
    }
}
