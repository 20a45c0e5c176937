/*
 * Builds ChangeConstituency's list in the background from the current AppHelper.constituency.
 * Afterwards, on the main thread, it hides the loading indicator, shows the list and done button,
 * enables search and calls populateList.
 */
package com.talrirex.mygap.Startup;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;

import java.util.ArrayList;
import java.util.List;

public class LoadConstituenciesTask extends AsyncTask<Void, Void, Void> {

    RelativeLayout loadingIndicator;
    ListView listView;
    Button doneButton;
    EditText searchBox;
    final ChangeConstituency screen;

    LoadConstituenciesTask(ChangeConstituency screen, RelativeLayout loadingIndicator, ListView listView, Button doneButton, EditText searchBox) {
        this.screen = screen;
        this.loadingIndicator = loadingIndicator;
        this.listView = listView;
        this.doneButton = doneButton;
        this.searchBox = searchBox;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Without a current constituency nothing is loaded, so populateList sees an empty list and
        // shows the no-constituencies dialog.
        if (AppHelper.constituency != null) {
            try {
                // nearby constituencies first, then all remaining ones
                screen.constituencies.addAll(Constituency.fetchNearByConstituencies(AppHelper.constituency));
                List<Constituency> temp = new ArrayList<>();
                temp.addAll(Constituency.getAllAcConstituencies());
                // Removes, by equals, entries already taken from the nearby list so each appears
                // once. Example: nearby [A, B] and all [A, B, C, D] give [A, B, C, D] with A and B
                // first.
                temp.removeAll(screen.constituencies);
                screen.constituencies.addAll(temp);

            } catch (Exception e) {
                // The list keeps whatever was added before the failure, for example only the
                // nearby entries if the full fetch throws.
                e.printStackTrace();
            }
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // Runs on the main thread, so the views can be changed here.
        loadingIndicator.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        searchBox.setEnabled(true);

        screen.populateList();

    }

}
