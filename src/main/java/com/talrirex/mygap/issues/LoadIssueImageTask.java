/*
 * Loads the picture of the fragment's selectedIssue off the UI thread and shows it in the details
 * panel, or hides the image view when there is none. The result travels through the fragment's
 * image and hasImage fields rather than the task's own result.
 */
package com.talrirex.mygap.issues;

import android.os.AsyncTask;
import android.view.View;

import com.talrirex.mygap.model.Logger;
import com.parse.ParseException;

public class LoadIssueImageTask extends AsyncTask<Void, Void, Void> {

	final IssueMapFragment fragment;

	public LoadIssueImageTask(IssueMapFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		// forget the image of the previously selected issue
		fragment.hasImage = false;
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			// selectedIssue is read when the background work runs, so if another marker was tapped
			// before this point, that later issue's picture is fetched.
			fragment.image = fragment.selectedIssue.getPicture();
			if (fragment.image != null) {
				fragment.hasImage = true;
			} else {
				Logger.log("image", "no image");
			}

		} catch (ParseException e) {
			// After a failed fetch hasImage stays false, so onPostExecute hides the image view.
			Logger.logError(e);
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		if (fragment.hasImage) {
			fragment.imageView.setVisibility(View.VISIBLE);
			fragment.imageView.setImageBitmap(fragment.image);
		} else {
			fragment.imageView.setVisibility(View.GONE);
		}
		super.onPostExecute(result);
	}

}
