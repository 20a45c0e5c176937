/*
 * Activity for one question's answers. It inflates popup_layout, finds the input, send button and
 * row container, then loads answers for AppHelper.currentQuestion through LoadAnswersTask and
 * attaches DiscussionSubmitListener to the send button. The task and the listener read and write
 * this activity's package-private fields directly; answers and showingPlaceholder are set by
 * LoadAnswersTask.
 */
package com.talrirex.mygap.Comments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Answer;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Question;

import java.util.ArrayList;
import java.util.List;

public class Discussion_Comments extends android.support.v7.app.AppCompatActivity {
    /**
     * Starts as an empty list, so LoadAnswersTask shows its 'No Answers' row if loading fails;
     * after a successful load it refers to the question's own answers list.
     */
    List<Answer> answers = new ArrayList<Answer>();
    FloatingActionButton submitButton;
    EditText commentInput;
    LinearLayout commentContainer;
    boolean showingPlaceholder = true;
    ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_layout);
        submitButton = (FloatingActionButton) findViewById(R.id.Submit);
        commentInput = (EditText) findViewById(R.id.comments_input);
        commentContainer = (LinearLayout) findViewById(R.id.ll);
        Question answerThread = AppHelper.currentQuestion;
        // With no current question the method returns before the click listener is set, so the
        // send button has no handler.
        if (answerThread == null) {
            return;
        } else {
            new LoadAnswersTask(this, this, answerThread).execute();
        }
        submitButton.setOnClickListener(new DiscussionSubmitListener(this, answerThread));
    }

    /**
     * Called by LoadAnswersTask.onPreExecute before show(); the dialog cannot be cancelled until
     * that task makes it cancelable and dismisses it.
     */
    public void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait...");
        progressDialog.setMessage("Loading Answers");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }
}
