/*
 * Screen for posting a question. onCreate inflates the layout, starts an analytics tracker for the
 * current user and constituency, and gives the submit button a listener that starts the upload.
 * The upload task reads the two text fields, the tracker and the progress dialog straight from
 * this activity, so onCreate must set them up before any click.
 */
package com.talrirex.mygap.Discussion;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.MixpanelTracker;
import com.parse.ParseUser;

public class AskQuestion extends AppCompatActivity{
	EditText questionTitleInput,questionDescriptionInput;
	ProgressDialog progressDialog;
	/**
	 * Created in onCreate and flushed in onDestroy; the upload task records its success event
	 * through it.
	 */
	MixpanelTracker tracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_question_layout);
		tracker=new MixpanelTracker(this,ParseUser.getCurrentUser(),AppHelper.constituency);
		tracker.track("question add init");
		Toolbar toolbar=(Toolbar)findViewById(R.id.my_awesome_toolbar);
		toolbar.setTitle("Ask a Question");
		setSupportActionBar(toolbar);
		questionTitleInput=(EditText)findViewById(R.id.question_title_input);
		questionDescriptionInput=(EditText)findViewById(R.id.question_description_input);
		
		
        Button submitButton=(Button)findViewById(R.id.submit);
        
        submitButton.setOnClickListener(new QuestionSubmitListener(this));
	}
	/**
	 * Called by the upload task before each upload. Each call replaces the previous dialog, and
	 * the task then shows and dismisses the new one.
	 */
	public void createProgressDialog(){
		progressDialog=new ProgressDialog(this);
		progressDialog.setTitle("Please Wait...");
		progressDialog.setMessage("Uploading Question");
		progressDialog.setCancelable(false);
	}
	@Override
	protected void onDestroy() {
		// Runs after a successful upload's event is tracked, because the task calls finish() right
		// after tracking it.
		tracker.flush();
		super.onDestroy();
	}
	
	
	
}
