package com.talrirex.mygap.Elections;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Toolbar drawer toggle. The overridden onDrawerOpened and onDrawerClosed only defer to the superclass, and the drawer
 * activity goes to super.
 */
class ElectionsDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle 
{
	final ElectionsActivity activity;

	ElectionsDrawerToggle(ElectionsActivity activity,Activity drawer, DrawerLayout drawerLayout, Toolbar toolbar,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(drawer, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity=activity;
	}
	@Override
	public void onDrawerOpened(View drawerView) 
	{	
		super.onDrawerOpened(drawerView);
		
	}
	@Override
		public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
	}
	
}
