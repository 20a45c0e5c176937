/*
 * Handles drawer row taps for ComingSoon. It asks AppHelper for the intent tied to the row
 * position, starts it, then closes the drawer. It reads the activity's drawer fields directly, so
 * they must be set before any tap.
 */
package com.talrirex.mygap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrirex.mygap.model.AppHelper;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final ComingSoon comingSoon;
	
	DrawerItemClickListener(ComingSoon comingSoon) {
		this.comingSoon = comingSoon;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = AppHelper.getActivityIntent(position);
        comingSoon.startActivity(intent);
    	comingSoon.drawerLayout.closeDrawer(comingSoon.drawerList);
	}

}
