/*
 * Uploads one question in the background and reports the result on the UI thread. onPreExecute
 * builds and shows the activity's progress dialog. The background step publishes a Question built
 * from the typed text, the current user and the shared constituency and coordinates, and returns
 * its id or null. onPostExecute then shows a failure toast, or tracks the id, shows a success
 * toast and closes the screen.
 */
package com.talrirex.mygap.Discussion;

import android.os.AsyncTask;
import android.widget.Toast;

import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Question;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadQuestionTask extends AsyncTask<Void, Void, String> {
	final AskQuestion activity;
	String questionTitle,questionDescription;
	@Override
	protected String doInBackground(Void... params) {
		return uploadQuestion(params);
	}
	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}
	UploadQuestionTask(AskQuestion activity, String questionTitle,
			String questionDescription) {
		this.activity=activity;
		this.questionTitle=questionTitle;
		this.questionDescription=questionDescription;
	}
	@Override
	protected void onPreExecute() {
		// Creates the dialog here, before the background step, so that showResult has one to
		// dismiss.
		activity.createProgressDialog();
		activity.progressDialog.show();
		super.onPreExecute();
	}
	/**
	 * Returns the published question's id, or null when publish throws a ParseException, which is
	 * logged.
	 */
	protected String uploadQuestion(Void[] params) {
		Question question = new Question();
		question.setTitle(questionTitle);
		question.setContent(questionDescription);
		question.setAsker(ParseUser.getCurrentUser());
		question.setConstituencyAndLocation(AppHelper.constituency,AppHelper.latitude,AppHelper.longitude);
		question.setOpenTo("constituency");
		try {
			question.publish(ParseUser.getCurrentUser());
			return question.getQuestionId();
		} catch (ParseException e) {
			Logger.logError(e);
		}
		// A null result reaches showResult, which tells the user and keeps the screen open.
		return null;
	}
	protected void showResult(String result) {
		// Dismisses the dialog first so it closes on both the failure path and the success path.
		activity.progressDialog.dismiss();
		if(result==null){
			Toast.makeText(activity.getApplicationContext(),
					"Your question could not be uploaded", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject properties=new JSONObject();
		try{
		// Only a non-null id is added.
		if(result!=null)
		properties.put("objectId",result);
		}
		catch(JSONException e){
			
		}
		activity.tracker.track("question added",properties);
		Toast.makeText(activity.getApplicationContext(),
				"Your question is uploaded", Toast.LENGTH_LONG).show();
		activity.finish();
		
		super.onPostExecute(result);
	}

}
