/*
 * A drawer toggle for ComingSoon that keeps the owning activity in a field. Its open and close
 * callbacks only call the base behaviour, which updates the toolbar indicator.
 */
package com.talrirex.mygap;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class ComingSoonDrawerToggle extends ActionBarDrawerToggle {
	final ComingSoon comingSoon;

	/**
	 * The activity arrives twice: once as the owner stored here, and once for the base class.
	 */
	ComingSoonDrawerToggle(ComingSoon comingSoon, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.comingSoon = comingSoon;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
	}
	
}
