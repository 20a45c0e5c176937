/*
 * Shows the comingsoon layout with a toolbar and a navigation drawer listing AppHelper's tab
 * titles. Tapping a drawer row starts the activity AppHelper maps to that position, through
 * DrawerItemClickListener. The drawer toggle links the drawer to the toolbar's home button.
 */
package com.talrirex.mygap;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrirex.mygap.model.AppHelper;

public class ComingSoon extends AppCompatActivity {
	private String[] drawerItems;
	ListView drawerList;
	DrawerLayout drawerLayout;
	/**
	 * The field is static, so each new instance replaces the one toggle that all instances share.
	 */
	static ActionBarDrawerToggle drawerToggle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comingsoon);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);

		drawerItems = AppHelper.getTabTitles();

		drawerList = (ListView)findViewById( R.id.left_drawer );
		drawerLayout = (DrawerLayout)findViewById( R.id.drawer_layout );

		// Both accessibility description strings are app_name; the toggle keeps this activity as
		// its owner.
		drawerToggle = new ComingSoonDrawerToggle(this,this, drawerLayout,
				toolbar,
				R.string.app_name,
				R.string.app_name);

		// Registering the toggle as the drawer listener lets it follow opening and closing.
		drawerLayout.setDrawerListener(drawerToggle);

		drawerList.setAdapter(
				new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_activated_1,
						drawerItems));
		drawerList.setOnItemClickListener(new DrawerItemClickListener(ComingSoon.this));

		// The first row starts out checked.
		drawerList.setItemChecked(0, true);

		// Matches the toolbar indicator to the drawer's current open or closed state.
		drawerToggle.syncState();
	}

	// Opens the navigation drawer; usable as an onClick handler
	public void openDrawer( View view ) {
		drawerLayout.openDrawer(drawerList);
	}
}
