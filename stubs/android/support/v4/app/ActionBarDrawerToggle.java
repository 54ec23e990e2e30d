/*
 * Stand-in for the support library's ActionBarDrawerToggle, which neither support-v4 r7 nor any
 * served package holds. Only what the app calls: the action bar's home button opens and closes
 * the drawer of a DrawerLayout.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int drawerImageRes;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.drawerImageRes = drawerImageRes;
	}

	public void syncState() {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setHomeAsUpIndicator(drawerImageRes);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home || drawerLayout.getChildCount() < 2) {
			return false;
		}
		View drawer = drawerLayout.getChildAt(1);
		if (drawerLayout.isDrawerOpen(drawer)) {
			drawerLayout.closeDrawer(drawer);
		} else {
			drawerLayout.openDrawer(drawer);
		}
		return true;
	}

	/**
	 * Empty, unlike the library toggle, which updates the indicator and content description here.
	 */
	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}
}
