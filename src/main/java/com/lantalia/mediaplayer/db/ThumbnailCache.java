/*
 * Caches thumbnails as PNG blobs in the SQLite table "thumbnail" of thumbnail.db, keyed by path.
 * Each public call opens the database through DatabaseHelper and keeps it in the database field,
 * which close and isOpen act on. getInstance builds a new cache on every call, so separate
 * instances hold separate handles. save looks the path up with load and then either inserts a row
 * or updates the existing one.
 */
package com.lantalia.mediaplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailCache {

	private static final String TAG = ThumbnailCache.class.getSimpleName();

	Context context;
	DatabaseHelper helper;
	SQLiteDatabase database;

	/**
	 * Private constructor: instances come from getInstance. Creating the helper does not open the
	 * database yet.
	 */
	private ThumbnailCache(Context c) {
		context = c;
		helper = new DatabaseHelper(context, "thumbnail.db");
	}

	public static ThumbnailCache getInstance(Context c) {
		return new ThumbnailCache(c);
	}

	private static byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so Bitmap.compress ignores the quality value 0 here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
		byte[] imageInByte = output.toByteArray();
		return imageInByte;
	}
	
	/**
	 * Stored paths have every apostrophe replaced by "&acute"; listPaths reverses this when
	 * reading.
	 */
	private static String escapeQuote(String url) {
		if (url == null) {
			return null;
		}
		return url.replace("'", "&acute");
	}

	/**
	 * Releases the handle from the last call. On a cache that never opened one, this only leaves
	 * the field null.
	 */
	public final void close() {
		if (database != null) {
			database.close();
		}
		database = null;
	}

	public final void save(String url, Bitmap bitmap) {

		if (url == null || bitmap == null) {
			return;
		}

		String path = escapeQuote(url);

		// load escapes again, so a path already holding "&acute" is escaped twice; the same
		// applies to insert and the update arguments.
		if (load(path) == null) {
			insert(path, bitmap);
		} else { // update

			if (path == null || bitmap == null) {
				return;
			}

			String[] mArgs = { escapeQuote(path) };

			// Reopens a writable handle because load may have left a read-only one in the field.
			database = helper.getWritableDatabase();

			ContentValues row = new ContentValues();
			row.put("thumbnail", toPngBytes(bitmap));
			// Matches the path through a bound argument. If no row matches, the table stays
			// unchanged and nothing is reported.
			database.update("thumbnail", row, "path=?", mArgs);
		}
	}

	private boolean insert(String path, Bitmap bitmap) {

		if (path == null || bitmap == null) {
			return false;
		}

		path = escapeQuote(path);

		database = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("thumbnail", toPngBytes(bitmap));
		long id = database.insert("thumbnail", null, values);

		// SQLiteDatabase.insert returns -1 on failure, so this reports whether a row was added.
		return id != -1;
	}

	public final boolean remove(String path) {
		if (path == null) {
			return false;
		}

		String[] mArgs = { escapeQuote(path) };

		database = helper.getWritableDatabase();
		int deleted = database.delete("thumbnail", "path=?", mArgs);
		// delete returns the number of rows removed, so true means at least one row existed for
		// the path.
		return deleted > 0;
	}

	public final Bitmap load(String path) {

		String query;
		Bitmap result = null;

		if (path == null) {
			return null;
		}

		path = escapeQuote(path);

		database = helper.getReadableDatabase();

		// The path goes into the SQL text inside single quotes. Apostrophes were already replaced,
		// so none can end the literal early.
		query = "select * from thumbnail where path='" + path + "'";

		Cursor rs = database.rawQuery(query, null);

		if (rs != null) {
			while (rs.moveToNext()) {
				String pathColumn = rs.getString(rs.getColumnIndex("path"));
				byte[] thumbData = rs.getBlob(rs.getColumnIndex("thumbnail"));
				// Only the first row whose path equals the lookup key is decoded, then the loop
				// stops. Decoding returns null for data BitmapFactory cannot read.
				if (pathColumn.equals(path)) {
					result = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
					break;
				}
			}
			rs.close();
		}

		return result;
	}

	/**
	 * Reflects only the handle from the most recent call, not the database file itself.
	 */
	public final boolean isOpen() {
		if (database == null) {
			return false;
		}
		return database.isOpen();
	}

	public final List listPaths() {
		List pathList = null;
		
		database = helper.getReadableDatabase();
		// Passing null for every argument selects all rows and columns.
		Cursor cursor = database.query("thumbnail", null, null, null, null, null, null);
		// With no cursor, pathList stays null, so callers must handle null as well as an empty
		// list.
		if (cursor == null) {
			Log.i(TAG, "ThumbnailList null ");
		} else {
			pathList = new ArrayList();
			Log.i(TAG, "ThumbnailList size : " + cursor.getCount());
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex("path"));
				// Reverses escapeQuote, so "a&acuteb" is returned as "a'b".
				path = path.replace("&acute", "'");
				pathList.add(path);
			}
			cursor.close();
		}
		return pathList;
	}
}
