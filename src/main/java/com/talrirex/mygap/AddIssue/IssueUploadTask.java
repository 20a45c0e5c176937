/*
 * Saves the prepared Issue to Parse off the UI thread, then records the result and adds to the
 * form's progress bar. doInBackground saves the issue under the current user and constituency,
 * then fetches it back for its issue number. onPostExecute passes the object ID to
 * onIssueUploaded.
 */
package com.talrirex.mygap.AddIssue;

import android.os.AsyncTask;

import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.json.JSONObject;

public class IssueUploadTask extends AsyncTask<Void, Void, String> {
    final IssueFormFragment fragment;

    public IssueUploadTask(IssueFormFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();



    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays null if the save fails. If the save works but the fetch fails, the ID is still
        // returned while CommonActivity.issueNumber is not updated.
        String issueId = null;
        try {
            fragment.issueModel.save(ParseUser.getCurrentUser(), AppHelper.constituency);
            issueId = fragment.issueModel.getParseObject().getObjectId();
            fragment.issueModel.getParseObject().fetch();
            CommonActivity.issueNumber = fragment.issueModel.getIssueId();
        } catch (ParseException e) {
            Logger.logError(e);
            Logger.log("Issue Uploaded", e.getMessage());
        }
        return issueId;
    }

    @Override
    protected void onPostExecute(String result) {
        onIssueUploaded(result);
        super.onPostExecute(result);
    }
    /**
     * The 3 progress points are added even on failure; the tracked event carries objectId and id
     * only when an ID came back.
     */
    protected void onIssueUploaded(String issueId) {
        fragment.progressDialog.incrementProgressBy(3);
        JSONObject properties = new JSONObject();
        if (issueId != null) {
            try {
                properties.put("objectId",issueId);
                properties.put("id",CommonActivity.issueNumber);
            }catch(Exception e) {
                Logger.log("issue mixpanel", "prop error", fragment.getActivity(), e);
            }
        }
        CommonActivity.eventTracker.track("issue added", properties);

    }
}
