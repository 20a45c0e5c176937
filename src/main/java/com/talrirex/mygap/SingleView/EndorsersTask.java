/*
 * Fetches an issue's endorsers off the main thread, then reveals the endorsers layout and appends
 * each endorser's role and note to the page's endorser-name text view.
 */
package com.talrirex.mygap.SingleView;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Endorser;
import com.talrirex.mygap.model.Issue;

import java.util.ArrayList;

public class EndorsersTask extends AsyncTask<Void, Void, Void> {

    final Single_Issue_Page page;
    /**
     * Filled only in doInBackground and read only in onPostExecute, which runs on the UI thread
     * after the background step has finished.
     */
    ArrayList<Endorser> endorsers;
    Issue issue;
    Context context;
    RelativeLayout endorsersLayout;

    EndorsersTask(Single_Issue_Page page, Context context, Issue issue, RelativeLayout endorsersLayout) {
        endorsers = new ArrayList<Endorser>();
        this.page = page;
        this.context = context;
        this.issue = issue;
        this.endorsersLayout = endorsersLayout;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        endorsers.addAll(issue.getEndorsers());

        return null;
    }

    protected void onPostExecute(Void dummy) {
        endorsersLayout.setVisibility(View.VISIBLE);
        TextView endorserName = (TextView) page.findViewById(R.id.endorserName);

        // Each entry is appended as role(note) followed by a comma, so two endorsers give
        // "A(x),B(y),"; any text already in the view is kept in front.
        for (Endorser e : endorsers)
            endorserName.append(e.getRole() + "(" + e.getNote() + "),");
        super.onPostExecute(dummy);
    }
}
