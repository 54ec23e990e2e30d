/*
 * Reacts to the action bar's bucket drop-down. It stores the chosen position in DICE_SETTINGS and,
 * when the choice differs from the stored one, points the content fragment at the matching bucket
 * path and reloads its list.
 */
package com.lantalia.mediaplayer.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.util.Log;

final class BucketNavigationListener implements ActionBar.OnNavigationListener {

	final MainActivity activity;

	BucketNavigationListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
		Log.d(MainActivity.TAG, "onNavigationItemSelected : " + itemPosition);

		// The new position is written before it is compared. A repeat selection therefore still
		// commits, and the recursive call below sees the out-of-range position as the old value.
		SharedPreferences pref = activity.getSharedPreferences("DICE_SETTINGS", 0);
		int oldBucketPos = pref.getInt("BUCKET_POSITION", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("BUCKET_POSITION", itemPosition);
		edit.commit();

		if (oldBucketPos == itemPosition) {
			return true;
		}

		if (activity.contentFragment == null) {
			return true;
		} 
		else if(itemPosition == 0){
			String dirPath = activity.contentFragment.getBucketPath();
			if(dirPath != null && dirPath.length() > 0) {
				activity.contentFragment.setBucketPath("");
			} else {
				return true;
			}
		}
		else {
			String[] buckets = activity.bucketSource.getBucketPaths();
			// Example: position 5 with three buckets stores 5 and calls itself with 0. That call
			// reads 5 as the old position, stores 0 and clears the path.
			if (buckets.length > itemPosition) {
				activity.contentFragment.setBucketPath(buckets[itemPosition]);
			} else {
				// Out of range: select the first item instead
				return onNavigationItemSelected(0, 0);
			}
		}

		activity.contentFragment.reloadList();

		return true;
	}
	
}
