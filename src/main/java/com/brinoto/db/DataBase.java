/*
 * Holds one SQLite connection to the step location database as a singleton. initialize opens or
 * creates the database file in the app's private storage, then makes sure the step_location table
 * exists. The query, exec, insert and update methods pass work straight to that connection, so
 * they need initialize to have opened it first.
 */
package com.brinoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class DataBase {

	private static DataBase database = null;

	private String TAG = "DataBase";

	private Context mContext;

	private SQLiteDatabase mSQLiteDatabase;

	private String DATABASE_NAME = "steplocation.db";

	private int DATABASE_VERSION = 1;

	private DataBase() {

	}

	public static DataBase getInstance() {
		if (null == database) {
			database = new DataBase();
		}
		return database;
	}

	public void initialize(Context context) {
		this.database = this;
		this.mContext = context;
		try {
			this.mSQLiteDatabase = this.mContext.openOrCreateDatabase(
					DATABASE_NAME, Context.MODE_PRIVATE, null);

		} catch (SQLiteException se) {
			// If opening fails, the error is only logged and mSQLiteDatabase keeps its earlier
			// value, which is null on a first run, so createOrUpgradeTable then does nothing.
			se.printStackTrace();
			Log.d(TAG, "Open steplocation.db failed !");
		}

		createOrUpgradeTable();
	}

	public void createOrUpgradeTable() {
		// A newly created database reports version 0, which is below 1, so the table is created
		// once. The version is then stored as 1, and later runs skip this block.
		if (null != mSQLiteDatabase && mSQLiteDatabase.getVersion() < DATABASE_VERSION) {
			String sql = "CREATE TABLE step_location (_id INTEGER  PRIMARY KEY autoincrement,data TEXT,create_time TEXT, net_step_location_id TEXT, sync BOOLEAN, net_user_id TEXT)";
			mSQLiteDatabase.execSQL(sql);

		}

		if (null != mSQLiteDatabase) {
			mSQLiteDatabase.setVersion(DATABASE_VERSION);
		}

	}

	public Cursor rawQuery(String sql) {
		return mSQLiteDatabase.rawQuery(sql, null);

	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return mSQLiteDatabase.rawQuery(sql, selectionArgs);

	}

	public void execSQL(String sql) {
		mSQLiteDatabase.execSQL(sql);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 if the insert fails.
		return mSQLiteDatabase.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDatabase.update(table, values, whereClause, whereArgs);
	}
	
	
	

}
