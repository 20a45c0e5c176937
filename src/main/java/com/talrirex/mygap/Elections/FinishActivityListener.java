/*
 * Dialog button listener that finishes the elections screen; the constituency error dialog uses
 * it.
 */
package com.talrirex.mygap.Elections;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener{

	final ElectionsActivity activity;
	FinishActivityListener(ElectionsActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		
	}

}
