/*
 * Searches candidates for the typed query without blocking the screen. onPreExecute locks the
 * search field and button and shows the progress bar. The search runs in the background.
 * onPostExecute shows the results in a new adapter and restores the controls. The results list
 * holds only what the search returns, so no sign-up header row appears.
 */
package com.talrirex.mygap.Netas;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talrirex.mygap.model.Candidate;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

 public class SearchNetasTask extends AsyncTask<Void, Void, Void> {
    final NetaListFragment fragment;
    List<Object> results = new ArrayList<>();
    String query;
    EditText searchField;
    ImageView searchButton;
    ProgressBar progress;

    SearchNetasTask(NetaListFragment fragment, String query, EditText searchField, ImageView searchButton, ProgressBar progress) {
        this.fragment = fragment;
        this.query = query;
        this.searchField = searchField;
        this.searchButton = searchButton;
        this.progress = progress;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        searchField.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        searchButton.setEnabled(false);
        searchButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Arguments other than the query are fixed here. On a ParseException, results stays
            // empty and the list shows no rows.
            results.addAll(Candidate.search(ParseUser.getCurrentUser(), query, null, "delhi", null));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        // fragment.netas is left as it was; the search adapter wraps its own results list.
        fragment.adapter = new NetaListAdapter(results, fragment.getActivity());
        fragment.recyclerView.setAdapter(fragment.adapter);
        searchField.setEnabled(true);
        searchButton.setEnabled(true);
        searchButton.setVisibility(View.VISIBLE);
        progress.setVisibility(View.INVISIBLE);
    }
}
