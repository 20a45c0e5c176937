/*
 * Searches issues on the server for the typed query and shows the results in the fragment's list
 * in place of its current adapter. The input, search button and progress bar are passed in, locked
 * in onPreExecute and unlocked in onPostExecute, so no second search can be started from the
 * button while one runs.
 */
package com.talrirex.mygap.issues;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talrirex.mygap.feed.FeedAdapter;
import com.talrirex.mygap.model.Issue;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class SearchIssuesTask extends AsyncTask<Void, Void, Void>{

	final NearbyIssuesFragment fragment;
	List<Object> results;
	String query;
	EditText searchInput;
	ImageView searchButton;
	ProgressBar progressBar;
	
	SearchIssuesTask(NearbyIssuesFragment fragment,String query,EditText searchInput,ImageView searchButton,ProgressBar progressBar) {
		super();
		this.fragment = fragment;
        this.query = query;
        this.searchInput = searchInput;
        this.searchButton = searchButton;
        this.progressBar = progressBar;
        // Starts empty, so a failed search reaches onPostExecute with no results rather than with
        // null.
        this.results = new ArrayList<Object>();
		}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Set the layout for search
		searchInput.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		searchButton.setEnabled(false);
		searchButton.setVisibility(View.INVISIBLE);

	}

	@Override
	protected Void doInBackground(Void... params) {
		// Search the issues on the server for the query
		try {
			// A ParseException leaves results empty, and the user sees the same message as for a
			// search with no matches.
			results.addAll( Issue.search(fragment.getActivity(), ParseUser.getCurrentUser(), query));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		if (results != null && results.size() > 0) {
			// Replace the current issues in the list with new query results; fragment.adapter
			// keeps the fragment's own issues for a refresh
			fragment.recyclerView.setAdapter(new FeedAdapter(results,fragment.getActivity()));
			// The empty-state view is hidden because the list now has rows; the fragment's own
			// issues list is left as it was.
			fragment.emptyState.setVisibility(View.INVISIBLE);
		} else {
			Toast.makeText(fragment.getActivity(),
					"No results found", Toast.LENGTH_SHORT)
					.show();
		}

		// Re-set the layout
		searchInput.setEnabled(true);
		searchButton.setVisibility(View.VISIBLE);

		// The controls are restored whether or not anything was found.
		searchButton.setEnabled(true);
		progressBar.setVisibility(View.INVISIBLE);
	}

}
