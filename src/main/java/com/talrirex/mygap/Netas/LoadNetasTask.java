package com.talrirex.mygap.Netas;

import android.os.AsyncTask;
import android.view.View;

import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Candidate;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

 /**
  * Loads candidates into fragment.netas and installs a new NetaListAdapter when done.
  */
 public class LoadNetasTask extends AsyncTask<Void, Void, Void> {
    final NetaListFragment fragment;
    boolean refreshing = false;
    final List<Candidate> loaded = new ArrayList<>();

    LoadNetasTask(NetaListFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    protected void onPreExecute() {
        // Only a refresh clears the list. A first load appends to whatever the list already holds.
        if (refreshing) {
            fragment.netas.clear();
        }
        // The sign-up header heads the list: NetaListAdapter draws any item that is not a Candidate as it.
        fragment.netas.add("header");
        fragment.recyclerView.setAdapter(fragment.adapter);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // On failure the error is logged, and onPostExecute still builds an adapter from
            // whatever the list holds. The shown list itself changes only on the main thread.
            loaded.addAll(Candidate.listByConstituency(ParseUser.getCurrentUser(), AppHelper.constituency));
        } catch (Exception e) {
            Logger.logError(e);
        }

        return null;
    }

    /**
     * A new adapter is created every time, so its captured item count matches the reloaded list.
     */
    protected void onPostExecute(Void result) {
        fragment.netas.addAll(loaded);
        if (!refreshing) {
            fragment.adapter = new NetaListAdapter(fragment.netas, fragment.getActivity());
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.loadingLayout.setVisibility(View.GONE);
        } else {
            fragment.refreshLayout.setRefreshing(false);
            fragment.adapter = new NetaListAdapter(fragment.netas, fragment.getActivity());
            fragment.recyclerView.setAdapter(fragment.adapter);
        }
    }
}
