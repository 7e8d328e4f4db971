/*
 * Static data-access helpers for the step_location table, all working through the DataBase
 * singleton. Records are written from DBStepLocation objects. They are read back per user, either
 * by sync flag or by a create_time range, or looked up by their server-side id. Later calls can
 * change a row's time and data, its server id or its sync flag. The sync boolean is stored as 1 or
 * 0 and turned back into a boolean with != 0 on each read. Each query copies the same six columns
 * into a new DBStepLocation.
 */
package com.brinoto.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinoto.db.mode.DBStepLocation;

import java.util.ArrayList;
import java.util.List;

public class StepLocationManager {

	/**
	 * The column names below must match the CREATE TABLE statement in DataBase.
	 */
	public static String TABLE_NAME = "step_location";

	public static String ID = "_id";

	public static String DATA = "data";
	
	/**
	 * 创建时间
	 */
	public static String CREATE_TIME = "create_time";

	public static String NET_STEP_LOCATION_ID = "net_step_location_id";

	public static String SYNC = "sync";

	public static String NET_USER_ID = "net_user_id";

	public static long saveStepLocation(DBStepLocation sl) {
		ContentValues values = new ContentValues();
		values.put(DATA, sl.data);
		values.put(CREATE_TIME, sl.create_time);
		values.put(NET_STEP_LOCATION_ID, sl.net_step_location_id);
		// SQLite has no native boolean type, so true is stored as 1 and false as 0.
		values.put(SYNC, sl.sync?1:0);
		values.put(NET_USER_ID, sl.net_user_id);
		DataBase db = DataBase.getInstance();
		Long id = db.insert(TABLE_NAME, values);
		// Writes the generated row id back into the passed object so it can later be updated by
		// id; if the insert fails, this is -1.
		sl._id = id.intValue();
		return id;

	}
	public static List<DBStepLocation> findStepLocationBySync(String netUserId, int sync){
		List<DBStepLocation> list = new ArrayList<DBStepLocation>();

		// sync is concatenated into the SQL as a number, while netUserId is bound as a parameter.
		// Pass 0 for rows not yet synced and 1 for synced rows.
		String sql = "select * from " + TABLE_NAME + " where  " + NET_USER_ID
				+ "=? and " + SYNC+"="+sync;

		DataBase db = DataBase.getInstance();
		// String.valueOf turns a null netUserId into the text "null", so it does not match rows
		// whose user id is NULL.
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(netUserId) });

		while (c.moveToNext()) {
			DBStepLocation sl = new DBStepLocation();
			sl._id  = c.getInt(c.getColumnIndex(ID));
			sl.data = c.getString(c.getColumnIndex(DATA));
			sl.create_time = c.getString(c.getColumnIndex(CREATE_TIME));
			sl.net_step_location_id = c.getString(c.getColumnIndex(NET_STEP_LOCATION_ID));
			sl.sync = (c.getInt(c.getColumnIndex(SYNC)) != 0);
			sl.net_user_id = c.getString(c.getColumnIndex(NET_USER_ID));
			
			list.add(sl);
		}
		c.close();

		return list;
		
	}

	public static List<DBStepLocation> findStepLocationByDate(String netUserId,
			String fromDate, String toDate) {
		List<DBStepLocation> list = new ArrayList<DBStepLocation>();

		// Both bounds are inclusive and compared as TEXT, so the range only works if create_time
		// strings sort lexically. The newest rows come first.
		String sql = "select * from " + TABLE_NAME + " where   " + NET_USER_ID
				+ "=? and " + CREATE_TIME + ">= ? and " + CREATE_TIME
				+ "<=? order by " + CREATE_TIME + " DESC";

		DataBase db = DataBase.getInstance();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(netUserId),
				String.valueOf(fromDate), String.valueOf(toDate) });

		while (c.moveToNext()) {
			DBStepLocation sl = new DBStepLocation();
			sl._id  = c.getInt(c.getColumnIndex(ID));
			sl.data = c.getString(c.getColumnIndex(DATA));
			sl.create_time = c.getString(c.getColumnIndex(CREATE_TIME));
			sl.net_step_location_id = c.getString(c.getColumnIndex(NET_STEP_LOCATION_ID));
			sl.sync = (c.getInt(c.getColumnIndex(SYNC)) != 0);
			sl.net_user_id = c.getString(c.getColumnIndex(NET_USER_ID));
			
			list.add(sl);
		}
		c.close();

		return list;
	}

	public static DBStepLocation loadStepLocationByNetStepLocationId(
			String stepLocationId) {

		String sql = "select * from " + TABLE_NAME + " where "
				+ NET_STEP_LOCATION_ID + " = ?";

		DataBase db = DataBase.getInstance();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(stepLocationId) });
		DBStepLocation sl = null;

		// Only the first matching row is read, and null is returned when no row matches.
		if (c.moveToFirst()) {
			sl = new DBStepLocation();
			sl._id  = c.getInt(c.getColumnIndex(ID));
			sl.data = c.getString(c.getColumnIndex(DATA));
			sl.create_time = c.getString(c.getColumnIndex(CREATE_TIME));
			sl.net_step_location_id = c.getString(c.getColumnIndex(NET_STEP_LOCATION_ID));
			sl.sync = (c.getInt(c.getColumnIndex(SYNC)) != 0);
			sl.net_user_id = c.getString(c.getColumnIndex(NET_USER_ID));

		}
		c.close();
		return sl;

	}

	/**
	 * Overwrites both create_time and data of the row with this _id and leaves the other columns
	 * unchanged.
	 */
	public static void updateStepLocation(long id, String dataTime, String data) {
		ContentValues values = new ContentValues();
		values.put(CREATE_TIME, dataTime);
		values.put(DATA, data);
		DataBase db = DataBase.getInstance();
		db.update(TABLE_NAME, values, ID + "=?",
				new String[] { String.valueOf(id) });

	}

	public static void updateNetStepLocationIdById(String netStepLocationId,
		 long id) {
		ContentValues values = new ContentValues();
		values.put(NET_STEP_LOCATION_ID, netStepLocationId);

		DataBase db = DataBase.getInstance();
		db.update(TABLE_NAME, values, ID + "=?",
				new String[] { String.valueOf(id) });

	}

	/**
	 * Only ever sets sync to 1; none of these methods sets it back to 0.
	 */
	public static void updateNetStepLocationSyncById(long id) {
		ContentValues values = new ContentValues();
		values.put(SYNC, 1);
		DataBase db = DataBase.getInstance();
		db.update(TABLE_NAME, values, ID + "=?",
				new String[] { String.valueOf(id) });
	}
	
	public static void deleteAllStepLocation(){

		// Removes the rows of every user, not just one.
		String sql = "delete from " + TABLE_NAME;
		
		DataBase db = DataBase.getInstance();
		db.execSQL(sql);
		
	}

}
