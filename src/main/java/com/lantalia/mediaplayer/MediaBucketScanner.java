/*
 * Finds folders that directly contain media files on each storage volume, stores their paths in
 * preferences, and serves that stored list to the UI. scanMedia walks each volume that
 * StorageVolumes reports, collects the parent folder of each media file, drops duplicates, sorts
 * the result and saves it joined by "@#@" under DICE_BUCKETLIST. getBucketNames, getBucketPaths
 * and getBucketCounts read this list back through getBuckets and return arrays aligned by index,
 * with slot 0 standing for all media. Until a scan has saved a list, they return only that slot.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.lantalia.mediaplayer.util.StorageVolumes;
import com.ygjh.ytuhbj.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class MediaBucketScanner {
	private static final String TAG = MediaBucketScanner.class.getSimpleName();

	private Context context;
	private String[] extensions;
	private boolean showAudioFile;
	private boolean exclusionList;
	private final Comparator comparator = new BucketNameComparator(this);

	public MediaBucketScanner(Context context) {
		SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", 0);
		// Whether audio files count as media, both in the scan and in getBucketCounts.
		showAudioFile = pref.getBoolean("showAudioFile", false);

		this.context = context;
		Resources resources = context.getResources();

		extensions = resources.getStringArray(R.array.file_extension_value);
		// When false, isExcluded never excludes anything; getBuckets reloads this flag from
		// preferences before it filters.
		exclusionList = pref.getBoolean("exclusion_list", true);
	}

	/**
	 * The depth is capped at 5 levels below each volume root. Symbolic links are not followed, so
	 * link loops cannot recurse forever. Unreadable folders are skipped. An interrupted thread stops
	 * the walk, keeping what was found so far.
	 */
	private void scanDirectory(ArrayList bucketList, File dir, int depth) {
		if (dir == null || Thread.currentThread().isInterrupted()) {
			return;
		}

		if (depth > 5)
			return;

		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				try {
					// descend only into directories that are not excluded
					if (!isExcluded(files[i].getPath())
							&& !MediaUtils.isSymbolicLink(files[i])) {
						scanDirectory(bucketList, files[i], depth + 1);
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				continue;
			}

			// Only files that MediaUtils accepts as media add their folder; all other files are
			// skipped.
			if (MediaUtils.isMediaFile(context, files[i].getName(), showAudioFile) == false) {
				continue;
			}

			String path = files[i].getPath();
			// The folder is everything before the last "/"; e.g. "/sdcard/DCIM/a.mp4" adds
			// "/sdcard/DCIM". A file directly under "/" has index 0 and adds nothing. A folder is
			// added once per media file it holds, and scanMedia removes the repeats.
			int index = path.lastIndexOf("/");
			String bucket_id = path;
			if (index > 0) {
				bucket_id = path.substring(0, index);
				bucketList.add(bucket_id);
			}
		}
	}

	/**
	 * Expects a non-empty list, since element 0 is read first; scanMedia calls it only in that
	 * case. E.g. [/a, /b] is saved as "/a@#@/b", which getBuckets splits back apart.
	 */
	private void saveBucketList(Vector bucketList) {
		String ret = "";

		ret = (String) bucketList.get(0);
		for (int i = 1; i < bucketList.size(); i++) {
			ret += "@#@";
			ret += (String) bucketList.get(i);
		}

		SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("DICE_BUCKETLIST", ret);
		editor.commit();
	}

	/**
	 * True only when the folder itself has a direct child named ".nomedia"; a folder that cannot
	 * be listed counts as false.
	 */
	private static boolean containsNoMediaFile(String path) {
		boolean contains = false;
		File parent = new File(path);

		String[] files = parent.list();
		int leng = files == null ? 0 : files.length;
		for (int i = 0; i < leng; i++) {
			if (files[i].equals(".nomedia")) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * While the exclusion setting is on, hidden folders and folders holding ".nomedia" are
	 * excluded; any exception during the check leaves the folder included.
	 */
	private boolean isExcluded(String path) {
		boolean retVal = false;
		try {
			if (exclusionList) {
				File parent = new File(path);
				if (parent.isHidden() || MediaBucketScanner.containsNoMediaFile(path))
					retVal = true;
			}
		} catch (Exception ex) {
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Returns null when nothing is saved, when every saved folder is now excluded, or on any
	 * exception, so callers must handle null. With isFullPath false, each entry is cut to its last
	 * path segment, e.g. "/sdcard/DCIM/Camera" gives "Camera".
	 */
	public final ArrayList getBuckets(boolean isFullPath) {
		ArrayList bucketList = null;

		try {
			SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", 0);
			String list = pref.getString("DICE_BUCKETLIST", "");
			if (list.length() > 0) {
				exclusionList = pref.getBoolean("exclusion_list", true);
				bucketList = new ArrayList();
				String[] bucketID = list.split("@#@");
				for (int i = 0; i < bucketID.length; i++) {
					if (!isExcluded(bucketID[i])) {
						if (isFullPath) {
							bucketList.add(bucketID[i]);
						} else {
							int j = bucketID[i].lastIndexOf("/");
							bucketList.add(bucketID[i].substring(j + 1));
						}
					}
				}

				if (bucketList.size() == 0) {
					bucketList = null;
				}
			}
		} catch (Exception ex) {
			return null;
		}

		return bucketList;
	}

	public final void scanMedia() {
		try {
			StorageVolumes.refresh(context);

			ArrayList bucketList = new ArrayList();

			Vector paths = StorageVolumes.getVolumes();
			for (int i = 0; i < paths.size(); i++) {
				File dir = new File((String) paths.get(i));
				scanDirectory(bucketList, dir, 0);
			}

			// The HashSet removes repeated folders; the sort below then fixes the order.
			HashSet duplist = new HashSet(bucketList);
			Vector realbucketlist = new Vector();
			Iterator iter = duplist.iterator();
			while (iter.hasNext()) {
				String comp = (String) iter.next();
				realbucketlist.add(comp);
			}

			Collections.sort(realbucketlist, comparator);

			// A scan that finds nothing keeps the previously saved list, because saving happens
			// only when at least one folder was found; a swallowed exception also leaves the old
			// list in place.
			if (realbucketlist.size() > 0) {
				saveBucketList(realbucketlist);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Slot 0 holds the all-media label; e.g. saved "/a/Movies" and "/b/Clips" give [all media,
	 * Movies, Clips]. Returns null on an exception.
	 */
	public final String[] getBucketNames() {
		String[] ret = null;
		try {
			ArrayList bucketList = getBuckets(false);

			if (bucketList != null && bucketList.size() > 0) {
				ret = new String[bucketList.size() + 1];
				ret[0] = context.getString(R.string.all_medias);
				for (int i = 0; i < bucketList.size(); i++) {
					ret[i + 1] = (String) bucketList.get(i);
				}
			} else {
				ret = new String[] { context.getString(R.string.all_medias) };
			}
		} catch (Exception ex) {
			return null;
		}

		return ret;
	}

	/**
	 * Full bucket paths lined up with getBucketNames: index 0 (all media) is "".
	 */
	public final String[] getBucketPaths() {
		ArrayList bucketList = getBuckets(true);
		// A null list from getBuckets yields just {""}.
		int count = bucketList == null ? 0 : bucketList.size();
		String[] ret = new String[count + 1];
		ret[0] = "";
		for (int i = 0; i < count; i++) {
			ret[i + 1] = (String) bucketList.get(i);
		}
		return ret;
	}

	/**
	 * Counts media files directly inside each bucket, not in its subfolders, and slot 0 holds
	 * their sum. E.g. buckets with 3 and 2 media files give {5, 3, 2}. A folder that cannot be
	 * listed counts 0, and ret[0] starts at 0 from array creation.
	 */
	public final int[] getBucketCounts() {
		int[] ret = null;
		try {
			ArrayList bucketList = getBuckets(true);
			if (bucketList != null && bucketList.size() > 0) {
				ret = new int[bucketList.size() + 1];

				for (int i = 0; i < bucketList.size(); i++) {
					File dir = new File((String) bucketList.get(i));
					int count = 0;
					File[] files = dir.listFiles();
					if (files != null) {
						for (int j = 0; j < files.length; j++) {
							if (MediaUtils.isMediaFile(context, files[j].getName(), showAudioFile)) {
								count++;
							}

						}
					}

					ret[i + 1] = count;
					ret[0] += ret[i + 1];
				}
			} else {
				ret = new int[] { 0 };
			}
		} catch (Exception ex) {
			return null;
		}

		return ret;
	}
}
