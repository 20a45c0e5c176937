/*
 * Fills the owner's shared constituencies list off the UI thread with the records from
 * Constituency.getAllAcConstituencies(), then calls owner.populateList() back on the UI thread.
 * The owner must create its list before executing the task.
 */
package com.talrirex.mygap.Startup;

import android.os.AsyncTask;

import com.talrirex.mygap.model.Constituency;

import java.util.ArrayList;
import java.util.List;

//background task to load constituencies
public class ConstituencyLoadTask extends AsyncTask<Void,Void,Void>{

    final SelectDelhiConstituency owner;

    ConstituencyLoadTask(SelectDelhiConstituency owner){
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Results are gathered in a local list first, so a throwing fetch appends nothing to
            // owner.constituencies.
            List<Constituency> local = new ArrayList<>();
            local.addAll(Constituency.getAllAcConstituencies());
            owner.constituencies.addAll(local);
        } catch (Exception ex) {
            // A failure is only printed, and onPostExecute still runs, so populateList sees
            // whatever the list already held.
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        owner.populateList();
    }
}
