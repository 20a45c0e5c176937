/*
 * On a list tap, stores the model candidate at the tapped position in AppHelper.currentProfile and
 * starts the profile screen by its action string. The position indexes
 * ElectionsActivity.politicians directly, so the list rows must keep that list's order.
 */
package com.talrirex.mygap.Elections;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;

class CandidateClickListener implements AdapterView.OnItemClickListener{
    final FetchCandidatesTask task;
    CandidateClickListener(FetchCandidatesTask task){
    	this.task=task;
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.log("enter","entered");
        AppHelper.currentProfile=ElectionsActivity.politicians.get(position);
        Intent intent=new Intent("com.talrirex.mygap.PROFILE");
        task.activity.startActivity(intent);
	}

}
