/*
 * Shows four home fragments as action bar tabs and opens seven settings activities from the
 * options menu, both driven by pairs of parallel arrays. Selecting a tab swaps the fragment class
 * at that tab's position into the content area. Each menu item's id is its array index, so a
 * selection can look up the activity class to start directly.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Launcher screen: one action bar tab per home fragment, shown one at a time, and an options menu
 * that opens each settings screen.
 */
public class FrontScreen extends SherlockFragmentActivity implements ActionBar.TabListener {

	/**
	 * TABS and HOMES are parallel: the tab at position i shows a new instance of HOMES[i]. Both
	 * must keep the same length and order, e.g. position 3 is "Locations" and LocationControlHome.
	 */
	private static final String[] TABS = {"Volume", "Profiles", "Timers", "Locations"};
	private static final Class<?>[] HOMES = {VolumeControlHome.class, ProfileHome.class, TimeControlHome.class, LocationControlHome.class};
	/**
	 * SETTINGS and SCREENS are parallel too: menu item i opens SCREENS[i], so item 5, "Profile
	 * Control Settings", starts ProfileControlSettings.
	 */
	private static final String[] SETTINGS = {"Layout Control", "Color Customization", "Backup/Restore", "System Settings", "Volume Lock", "Profile Control Settings", "Other"};
	private static final Class<?>[] SCREENS = {LayoutControlHome.class, ColorControlHome.class, BackupRestoreControlHome.class, SystemSettingsHome.class, VolumeLockHome.class, ProfileControlSettings.class, OtherHome.class};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String name : TABS)
			getSupportActionBar().addTab(getSupportActionBar().newTab().setText(name).setTabListener(this));
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// replace removes whatever fragment the content area held, so only one home shows at a
		// time. Each selection builds a fresh fragment by class name with no arguments.
		ft.replace(android.R.id.content, Fragment.instantiate(this, HOMES[tab.getPosition()].getName()));
	}

	/**
	 * Nothing to undo here, since the replace in onTabSelected already removes the old fragment.
	 */
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The id and the order are both set to i, so the item id read back in
		// onOptionsItemSelected is the SCREENS index.
		for (int i = 0; i < SETTINGS.length; i++)
			menu.add(0, i, i, SETTINGS[i]);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, SCREENS[item.getItemId()]));
		return true;
	}
}
