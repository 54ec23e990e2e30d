/*
 * Creates and versions the SQLite file that stores PNG thumbnails by path.
 */
package com.lantalia.mediaplayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the thumbnail database and creates its one table, "thumbnail" (path, PNG bytes).
 */
final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file.
	 */
	private static final int VERSION = 1;

	DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE thumbnail (path TEXT, thumbnail BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored thumbnail and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS thumbnail");
		onCreate(db);
	}
}
