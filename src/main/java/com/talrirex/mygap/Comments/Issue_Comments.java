package com.talrirex.mygap.Comments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.IssueUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the updates of AppHelper.currentIssue. Its progressDialog is created by
 * LoadIssueCommentsTask, not by this class.
 */
public class Issue_Comments extends android.support.v7.app.AppCompatActivity {
    List<IssueUpdate> comments = new ArrayList<IssueUpdate>();

    boolean showingPlaceholder = true;
    FloatingActionButton submitButton;
    EditText commentInput;
    LinearLayout commentContainer;
    ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_layout);
        submitButton = (FloatingActionButton) findViewById(R.id.Submit);
        commentInput = (EditText) findViewById(R.id.comments_input);
        commentContainer = (LinearLayout) findViewById(R.id.ll);
        // Both the load task and the submit listener read AppHelper.currentIssue directly, so it
        // must be set before this screen opens.
        new LoadIssueCommentsTask(this, this).execute();
        submitButton.setOnClickListener(new IssueSubmitListener(this));
    }
}
