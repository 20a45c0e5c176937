/*
 * Activity listing the comments of AppHelper.currentPost. It inflates popup_layout, finds the send
 * button, input and row container, starts LoadPostCommentsTask and attaches PostSubmitListener;
 * those classes read and write its package-private fields directly.
 */
package com.talrirex.mygap.Comments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.PostComment;

import java.util.ArrayList;
import java.util.List;

public class Post_Comments extends android.support.v7.app.AppCompatActivity {
    /**
     * Stays empty until the load task points it at the post's list, so a failed load shows the
     * placeholder row.
     */
    List<PostComment> comments = new ArrayList<PostComment>();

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
        new LoadPostCommentsTask(this, this).execute();
        submitButton.setOnClickListener(new PostSubmitListener(this));
    }

    /**
     * Called from LoadPostCommentsTask.onPreExecute; the dialog cannot be cancelled until that
     * task's onPostExecute makes it cancelable and dismisses it.
     */
    public void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait...");
        progressDialog.setMessage("Loading Comments");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }
}
