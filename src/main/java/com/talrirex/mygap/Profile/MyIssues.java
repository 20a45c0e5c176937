/*
 * Shows the current user's reported issues. A recycler list and a progress spinner are layered in
 * a frame. The list's adapter wraps the issues field, which starts empty. The load task is handed
 * this activity and is started last, after both views are set as content; loadingView and
 * issuesAdapter are kept as package-visible fields.
 */
package com.talrirex.mygap.Profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talrirex.mygap.feed.FeedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the issues the current user reported, loaded by {@link LoadIssuesTask}.
 */
public class MyIssues extends AppCompatActivity {
    List<Object> issues = new ArrayList<Object>();
    View loadingView;
    FeedAdapter issuesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        issuesAdapter = new FeedAdapter(issues, this);
        list.setAdapter(issuesAdapter);
        layout.addView(list);
        // Added after the list, so the FrameLayout draws the spinner on top of it.
        loadingView = new ProgressBar(this);
        layout.addView(loadingView);
        setContentView(layout);
        // Runs asynchronously, so the list is still empty when onCreate returns.
        new LoadIssuesTask(this, this).execute();
    }
}
