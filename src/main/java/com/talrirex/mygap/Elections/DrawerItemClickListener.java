/*
 * Turns the tapped drawer position into an Intent through AppHelper.getActivityIntent, starts that
 * activity, then closes the drawer on the elections screen.
 */
package com.talrirex.mygap.Elections;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrirex.mygap.model.AppHelper;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

	final ElectionsActivity activity;
	DrawerItemClickListener(ElectionsActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=AppHelper.getActivityIntent(position);	
		activity.startActivity(intent);
		activity.drawerLayout.closeDrawer(activity.drawerList);
		
	}

}
