/*
 * Loads the elections screen's candidates in the background, then fills its list. onPreExecute
 * shows the activity's progress dialog. The background step either posts the constituency error
 * dialog or calls fetchCandidates. onPostExecute dismisses the dialog, builds the adapter from
 * activity.candidates and sets the item click listener.
 */
package com.talrirex.mygap.Elections;

import android.os.AsyncTask;

import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;

public class FetchCandidatesTask extends AsyncTask<Void, Void, Void> {

	final ElectionsActivity activity;
	
	
	public FetchCandidatesTask(ElectionsActivity activity) {
		this.activity=activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadCandidates(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showCandidates(result);
	}

	@Override
	protected void onPreExecute() {	
		activity.progressDialog.show();
		super.onPreExecute();
	}

	protected Void loadCandidates(Void[] params) {
		// The names "Unknown" and "Error" both post the error dialog to the UI thread, because
		// this code runs in the background; any other name starts the fetch.
		if (AppHelper.constituency.getName().equals("Unknown")) {
			activity.runOnUiThread(activity::showConstituencyError);
		} else if (AppHelper.constituency.getName().equals("Error")) {
			activity.runOnUiThread(activity::showConstituencyError);
		}else{
		   activity.fetchCandidates();
		}
		return null;
	}

	protected void showCandidates(Void result) {
		try{
			activity.progressDialog.setCancelable(true);
		}catch(Exception e){
			
		}
		try {
			activity.progressDialog.dismiss();
		} catch (Exception exception) {
			
		}
		activity.adapter=new CandidateAdapter(activity.candidates,activity);
		activity.candidateList.setAdapter(activity.adapter);
		CandidateClickListener listener=new CandidateClickListener(this);
		Logger.log("enter","enter");
		activity.candidateList.setOnItemClickListener(listener);
		// Adds a space and the capitalized constituency name to the end of the label's existing
		// text.
		activity.constituencyText.append(" " + activity.capitalize(AppHelper.constituency.getName()));
		
		super.onPostExecute(result);
	}

}
