/*
 * Reads and writes rows of the sleep, heart, step and alarm tables through the shared
 * WatchDataBase instance, mapping cursor columns to and from the entry model classes. Records move
 * through an upload cycle: they are saved with a sync flag, and the findNotUpload methods return a
 * user's rows still at sync 0. The update sync and net id methods then mark a row as uploaded and
 * store its server id. The isHave lookups map a server id back to a local row id. Steps keep one
 * row per user per day, merged by saveOrUpdateStepByCreateTime and read back by
 * getStepOfTodayByNetUserId.
 */
package com.brinoto.jyou.watch.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinoto.jyou.watch.model.entry.Alarm;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WatchDataBaseHelp {

	/** 保存睡眠数据 **/
	public static long saveSleepData(Sleep sleep) {
		// sleep_id is left out so SQLite assigns it; the new id, or -1 if the insert fails, is
		// copied back into the object and returned.
		ContentValues values = new ContentValues();
		values.put(WatchDataBase.SLEEP_TIME, sleep.getSleepTime());
		values.put(WatchDataBase.SLEEP_TYPE, sleep.getSleepType());
		values.put(WatchDataBase.CREATE_TIME, sleep.getCreatTime());
		values.put(WatchDataBase.NET_SLEEP_ID, sleep.getNetSleepId());
		values.put(WatchDataBase.NET_USER_ID, sleep.getNetUserId());
		// Stored as 1 or 0; every reader here treats only 1 as synced.
		values.put(WatchDataBase.SYNC, sleep.isSync() ? 1 : 0);
		Long sleepId = WatchDataBase.getInstance().insert(WatchDataBase.SLEEP_TABLE_NAME, null, values);
		sleep.setSleepId(sleepId.intValue());
		return sleepId;
	}

	/** 查找没有上传的睡眠数据 **/
	public static List<Sleep> findNotUploadSleep(String netUserId) {
		List<Sleep> sleepList = new ArrayList<Sleep>();
		// Selects rows of this user still at sync 0, in no set order; a null id is bound as the
		// text "null" by String.valueOf.
		String sql = "select * from " + WatchDataBase.SLEEP_TABLE_NAME + " where " + " " + WatchDataBase.NET_USER_ID
				+ "=?" + " and " + WatchDataBase.SYNC + "=0";
		Cursor c = WatchDataBase.getInstance().rawQuery(sql, new String[]{String.valueOf(netUserId)});
		while (c.moveToNext()) {
			Sleep sleep = new Sleep();
			sleep.setSleepId(c.getInt(c.getColumnIndex(WatchDataBase.SLEEP_ID)));
			sleep.setSleepType(c.getInt(c.getColumnIndex(WatchDataBase.SLEEP_TYPE)));
			sleep.setSleepTime(c.getInt(c.getColumnIndex(WatchDataBase.SLEEP_TIME)));
			sleep.setCreatTime(c.getString(c.getColumnIndex(WatchDataBase.CREATE_TIME)));
			sleep.setNetSleepId(c.getString(c.getColumnIndex(WatchDataBase.NET_SLEEP_ID)));
			sleep.setNetUserId(c.getString(c.getColumnIndex(WatchDataBase.NET_USER_ID)));
			sleep.setSync(c.getInt(c.getColumnIndex(WatchDataBase.SYNC)) == 1 ? true : false);
			sleepList.add(sleep);
		}
		c.close();
		// Returns an empty list, never null, when nothing matches.
		return sleepList;
	}

	/** 查询有没有存在该睡眠数据 (返回-1离线数据无) **/
	public static int isHaveSleepDataByNetSleepId(String netSleepId) {
		// There is no order by, so if several rows share this server id, any one of them may be
		// the one returned.
		String sql = "select * from " + WatchDataBase.SLEEP_TABLE_NAME + " where " + WatchDataBase.NET_SLEEP_ID + " = ?";
		Cursor c = WatchDataBase.getInstance().rawQuery(sql, new String[]{String.valueOf(netSleepId)});
		// -1 marks no local copy; real autoincrement ids start at 1.
		int sleepId = -1;
		if (c.moveToFirst()) {
			sleepId = c.getInt(c.getColumnIndex(WatchDataBase.SLEEP_ID));
		}
		c.close();
		return sleepId;
	}

	/** 通过数据id更新 netSleepId **/
	public static void updateNetSleepIdById(String netId, long id) {
		ContentValues values = new ContentValues();
		values.put(WatchDataBase.NET_SLEEP_ID, netId);
		// An id with no row changes nothing.
		WatchDataBase.getInstance().update(WatchDataBase.SLEEP_TABLE_NAME, values, WatchDataBase.SLEEP_ID + "=?",
				new String[]{String.valueOf(id)});
	}

	/** 通过数据id更新 sync **/
	public static void updateSleepSyncById(long id) {
		ContentValues values = new ContentValues();
		// Only sync is touched; net_sleep_id is set separately by updateNetSleepIdById.
		values.put(WatchDataBase.SYNC, 1);
		WatchDataBase.getInstance().update(WatchDataBase.SLEEP_TABLE_NAME, values, WatchDataBase.SLEEP_ID + "=?",
				new String[]{String.valueOf(id)});
	}

	/**
	 * Same pattern as saveSleepData, for the heart table: heart_id comes from SQLite and is
	 * written back into heartRate.
	 */
	public static long saveHeartRateData(Heart heartRate) {
		ContentValues values = new ContentValues();
		values.put(WatchDataBase.HEART_DATA, heartRate.getHeartRateData());
		values.put(WatchDataBase.CREATE_TIME, heartRate.getCreatTime());
		values.put(WatchDataBase.NET_HEART_ID, heartRate.getNetHeartId());
		values.put(WatchDataBase.NET_USER_ID, heartRate.getNetUserId());
		values.put(WatchDataBase.SYNC, heartRate.isSync() ? 1 : 0);
		Long heartRateId = WatchDataBase.getInstance().insert(WatchDataBase.HEART_TABLE_NAME, null, values);
		heartRate.setHeartRateId(heartRateId.intValue());
		return heartRateId;
	}

	public static List<Heart> findHeartRateByNetUserId(int userId) {
		List<Heart> list = new ArrayList<Heart>();
		// userId is written into the SQL text instead of bound, and rows of every sync state are
		// returned.
		String sql = "select * from " + WatchDataBase.HEART_TABLE_NAME + " where " + WatchDataBase.NET_USER_ID + "="
				+ userId;
		Cursor c = WatchDataBase.getInstance().rawQuery(sql);
		while (c.moveToNext()) {
			Heart heartRate = new Heart();
			heartRate.setHeartRateId(c.getInt(c.getColumnIndex(WatchDataBase.HEART_ID)));
			heartRate.setHeartRateData(c.getString(c.getColumnIndex(WatchDataBase.HEART_DATA)));
			heartRate.setCreatTime(c.getString(c.getColumnIndex(WatchDataBase.CREATE_TIME)));
			heartRate.setNetHeartId(c.getString(c.getColumnIndex(WatchDataBase.NET_HEART_ID)));
			heartRate.setNetUserId(c.getString(c.getColumnIndex(WatchDataBase.NET_USER_ID)));
			heartRate.setSync(c.getInt(c.getColumnIndex(WatchDataBase.SYNC)) == 1 ? true : false);

			list.add(heartRate);
		}
		c.close();
		return list;
	}

	/** 查询没有上传的心跳数据 **/
	public static List<Heart> findNotUploadHeart(String netUserId) {
		List<Heart> heartList = new ArrayList<Heart>();
		// Same filter as findNotUploadSleep, on the heart table.
		String sql = "select * from " + WatchDataBase.HEART_TABLE_NAME + " where " + " " + WatchDataBase.NET_USER_ID
				+ "=?" + " and " + WatchDataBase.SYNC + "=0";

		Cursor c = WatchDataBase.getInstance().rawQuery(sql, new String[]{String.valueOf(netUserId)});
		while (c.moveToNext()) {
			Heart heart = new Heart();
			heart.setHeartRateId(c.getInt(c.getColumnIndex(WatchDataBase.HEART_ID)));
			heart.setHeartRateData(c.getString(c.getColumnIndex(WatchDataBase.HEART_DATA)));
			heart.setCreatTime(c.getString(c.getColumnIndex(WatchDataBase.CREATE_TIME)));
			heart.setNetHeartId(c.getString(c.getColumnIndex(WatchDataBase.NET_HEART_ID)));
			heart.setNetUserId(c.getString(c.getColumnIndex(WatchDataBase.NET_USER_ID)));
			heart.setSync(c.getInt(c.getColumnIndex(WatchDataBase.SYNC)) == 1 ? true : false);
			heartList.add(heart);
		}
		c.close();
		return heartList;
	}

	/** 查询有没有存在该心跳数据 (返回-1离线数据无) **/
	public static int isHaveHeartDataByNetHeartId(String netHeartId) {
		String sql = "select * from " + WatchDataBase.HEART_TABLE_NAME + " where " + WatchDataBase.NET_HEART_ID + " = ?";
		Cursor c = WatchDataBase.getInstance().rawQuery(sql, new String[]{String.valueOf(netHeartId)});
		// -1 when no heart row carries this server id.
		int heartRateId = -1;
		if (c.moveToFirst()) {
			heartRateId = c.getInt(c.getColumnIndex(WatchDataBase.HEART_ID));
		}
		c.close();
		return heartRateId;
	}

	/** 通过数据id更新 netHeartId **/
	public static void updateNetHeartIdById(String netId, long id) {
		ContentValues values = new ContentValues();
		values.put(WatchDataBase.NET_HEART_ID, netId);
		WatchDataBase.getInstance().update(WatchDataBase.HEART_TABLE_NAME, values, WatchDataBase.HEART_ID + "=?",
				new String[]{String.valueOf(id)});
	}

	/** 通过数据id更新 sync **/
	public static void updateHeartSyncById(long id) {
		ContentValues values = new ContentValues();
		values.put(WatchDataBase.SYNC, 1);
		// Once at sync 1, the row is no longer returned by findNotUploadHeart and can be removed
		// by deleteCreatTimeTableIsSync.
		WatchDataBase.getInstance().update(WatchDataBase.HEART_TABLE_NAME, values, WatchDataBase.HEART_ID + "=?",
				new String[]{String.valueOf(id)});
	}

	/**
	 * Writes every step column except step_id; the generated id, or -1 on failure, is set on step
	 * and returned.
	 */
	public static long saveStepData(Step step) {
		ContentValues values = new ContentValues();
		values.put(WatchDataBase.STEP_DATA, step.getStepData());
		values.put(WatchDataBase.STEP_TARGET, step.getStepTarget());
		values.put(WatchDataBase.STEP_TYPE, step.getStepType());
		values.put(WatchDataBase.CALORIES, step.getCalories());
		values.put(WatchDataBase.CREATE_TIME, step.getCreatTime());
		values.put(WatchDataBase.NET_STEP_ID, step.getNetStepId());
		values.put(WatchDataBase.NET_USER_ID, step.getNetUserId());
		values.put(WatchDataBase.SYNC, step.isSync() ? 1 : 0);
		Long stepId = WatchDataBase.getInstance().insert(WatchDataBase.STEP_TABLE_NAME, null, values);
		step.setStepId(stepId.intValue());
		return stepId;
	}

	public static long saveOrUpdateStepByCreateTime(Step step) {
		// The user id comes from preferences, not from step, and an empty id skips both the query
		// and the write.
		String userNetId = PreferenceManager.getUserNetId();
		if (!userNetId.equals("")) {

			// The first ten characters of creatTime are taken as the day, and the window spans
			// that day's 00:00:00 to 23:59:59; a creatTime of that day at 14:05:00 falls inside
			// it, so it matches the row written earlier the same day.
			String today = step.getCreatTime().substring(0, 10);
			String minDate = today + " 00:00:00";
			// The matching window for the day runs from 00:00:00 to 23:59:59.
			String maxDate = today + " 23:59:59";

			String sql_query = "select " + WatchDataBase.STEP_ID + "," + WatchDataBase.CREATE_TIME + ","
					+ WatchDataBase.NET_USER_ID + " from " + WatchDataBase.STEP_TABLE_NAME + " where "
					+ WatchDataBase.CREATE_TIME + ">=?" + " and " + WatchDataBase.CREATE_TIME + "<=? and "
					+ WatchDataBase.NET_USER_ID + "=?";
			WatchDataBase db = WatchDataBase.getInstance();
			Cursor c = db.rawQuery(sql_query, new String[]{minDate, maxDate, userNetId});
			// 0 means no row was found, since autoincrement ids start at 1; if several rows match,
			// only the first one read is updated.
			int stepId = 0;
			if (c.moveToNext()) {
				stepId = c.getInt(c.getColumnIndex(WatchDataBase.STEP_ID));
			}
			c.close();
			// Only step_data, step_target and calories change; create_time, step_type and sync
			// keep their stored values.
			if (stepId > 0) {
				// 更新
				String updateSql = "update " + WatchDataBase.STEP_TABLE_NAME + " set " + WatchDataBase.STEP_DATA + "="
						+ step.getStepData() + "," + WatchDataBase.STEP_TARGET + "=" + step.getStepTarget() + ","
						+ WatchDataBase.CALORIES + "=" + step.getCalories() + " where  " + WatchDataBase.STEP_ID + "="
						+ stepId;
				db.execSQL(updateSql);
				Log.d("updateSql:" + updateSql);
			} else {
				// No row exists for this day yet, so a new one is inserted with the step's own
				// fields.
				saveStepData(step);
				Log.d("save step " + step.toString());
			}
		}

		// Returns 0 on every path, whether the row was updated, inserted or skipped.
		return 0L;
	}

	public static Step getStepOfTodayByNetUserId(String netUserId) {
		// Today is taken from the device clock, unlike saveOrUpdateStepByCreateTime, which uses
		// the step's own creatTime.
		String currDate = Utils.formatDateYmd(Calendar.getInstance().getTime());
		String minDate = currDate + " 00:00:00";
		String maxDate = currDate + " 23:59:59";
		String sql_query = "select * from " + WatchDataBase.STEP_TABLE_NAME + " where " + WatchDataBase.CREATE_TIME
				+ ">=?" + " and " + WatchDataBase.CREATE_TIME + "<=? and "
				+ WatchDataBase.NET_USER_ID + "=?";
		WatchDataBase db = WatchDataBase.getInstance();
		Cursor c = db.rawQuery(sql_query, new String[]{minDate, maxDate, String.valueOf(netUserId)});
		Step step = null;
		// A Step is built only when exactly one row matches; none or several both give null.
		if (c.getCount() == 1) {
			if(c.moveToNext()){
				step = new Step();
				step.setStepId(c.getInt(c.getColumnIndex(WatchDataBase.STEP_ID)));
				step.setStepData(c.getInt(c.getColumnIndex(WatchDataBase.STEP_DATA)));
				step.setStepTarget(c.getInt(c.getColumnIndex(WatchDataBase.STEP_TARGET)));
				step.setStepType(c.getInt(c.getColumnIndex(WatchDataBase.STEP_TYPE)));
				step.setCalories(c.getInt(c.getColumnIndex(WatchDataBase.CALORIES)));
				step.setCreatTime(c.getString(c.getColumnIndex(WatchDataBase.CREATE_TIME)));
				step.setNetStepId(c.getString(c.getColumnIndex(WatchDataBase.NET_STEP_ID)));
				step.setNetUserId(c.getString(c.getColumnIndex(WatchDataBase.NET_USER_ID)));
				step.setSync(c.getInt(c.getColumnIndex(WatchDataBase.SYNC)) == 1 ? true : false);
			}
		}
		c.close();

		return step;
	}

	/*** 通过步数id更新 步数 */
	public static void updateStepData(int stepData, int stepId, String createTime) {
		ContentValues values = new ContentValues();
		values.put(WatchDataBase.STEP_DATA, stepData);
		// Calories are recomputed from the new count, and sync goes back to 0, so
		// findNotUploadStep returns the row again once its day is past.
		values.put(WatchDataBase.CALORIES, Utils.StepToCalo(stepData));
		values.put(WatchDataBase.CREATE_TIME, createTime);
		values.put(WatchDataBase.SYNC, 0); // 数据有更新
		WatchDataBase.getInstance().update(WatchDataBase.STEP_TABLE_NAME, values, WatchDataBase.STEP_ID + "=?",
				new String[]{String.valueOf(stepId)});
	}

	public static List<Step> findStepByNetUserId(int userId) {
		List<Step> list = new ArrayList<Step>();
		// As in findHeartRateByNetUserId, the int is written into the SQL text and all rows are
		// returned regardless of sync.
		String sql = "select * from " + WatchDataBase.STEP_TABLE_NAME + " where " + WatchDataBase.NET_USER_ID + "="
				+ userId;
		Cursor c = WatchDataBase.getInstance().rawQuery(sql);
		while (c.moveToNext()) {
			Step step = new Step();
			step.setStepId(c.getInt(c.getColumnIndex(WatchDataBase.STEP_ID)));
			step.setStepData(c.getInt(c.getColumnIndex(WatchDataBase.STEP_DATA)));
			step.setStepTarget(c.getInt(c.getColumnIndex(WatchDataBase.STEP_TARGET)));
			step.setStepType(c.getInt(c.getColumnIndex(WatchDataBase.STEP_TYPE)));
			step.setCalories(c.getInt(c.getColumnIndex(WatchDataBase.CALORIES)));
			step.setCreatTime(c.getString(c.getColumnIndex(WatchDataBase.CREATE_TIME)));
			step.setNetStepId(c.getString(c.getColumnIndex(WatchDataBase.NET_STEP_ID)));
			step.setNetUserId(c.getString(c.getColumnIndex(WatchDataBase.NET_USER_ID)));
			step.setSync(c.getInt(c.getColumnIndex(WatchDataBase.SYNC)) == 1 ? true : false);
			list.add(step);
		}
		c.close();
		return list;
	}

	/** 查询没有上传的步数数据 **/
	public static List<Step> findNotUploadStep(String netUserId) {
		List<Step> stepList = new ArrayList<Step>();
		// Only rows created before today's 00:00:00 qualify, so today's row, which
		// saveOrUpdateStepByCreateTime keeps rewriting, is held back until the day ends; a sync-0
		// row from yesterday is returned, but one from this morning is not.
		String currDate = Utils.formatDateYmd(new Date());
		String dayStart = currDate + " 00:00:00";
		String sql = "select * from " + WatchDataBase.STEP_TABLE_NAME + " where " + " " + WatchDataBase.NET_USER_ID
				+ "=?" + " and " + WatchDataBase.SYNC + "=0 "
				+"  and "+WatchDataBase.CREATE_TIME+"<? ";

		Cursor c = WatchDataBase.getInstance().rawQuery(sql, new String[]{String.valueOf(netUserId), dayStart});
		while (c.moveToNext()) {
			Step step = new Step();
			step.setStepId(c.getInt(c.getColumnIndex(WatchDataBase.STEP_ID)));
			step.setStepData(c.getInt(c.getColumnIndex(WatchDataBase.STEP_DATA)));
			step.setStepType(c.getInt(c.getColumnIndex(WatchDataBase.STEP_TYPE)));
			step.setCalories(c.getInt(c.getColumnIndex(WatchDataBase.CALORIES)));
			step.setStepTarget(c.getInt(c.getColumnIndex(WatchDataBase.STEP_TARGET)));
			step.setCreatTime(c.getString(c.getColumnIndex(WatchDataBase.CREATE_TIME)));
			step.setNetStepId(c.getString(c.getColumnIndex(WatchDataBase.NET_STEP_ID)));
			step.setNetUserId(c.getString(c.getColumnIndex(WatchDataBase.NET_USER_ID)));
			step.setSync(c.getInt(c.getColumnIndex(WatchDataBase.SYNC)) == 1 ? true : false);
			stepList.add(step);
		}
		c.close();
		return stepList;
	}

	/** 查询有没有存在该步数 (返回-1离线数据无) **/
	public static int isHaveStepDataByNetStepId(String netStepId) {
		String sql = "select * from " + WatchDataBase.STEP_TABLE_NAME + " where " + WatchDataBase.NET_STEP_ID + " = ?";
		Cursor c = WatchDataBase.getInstance().rawQuery(sql, new String[]{String.valueOf(netStepId)});
		// -1 when no step row carries this server id; with several matches, any one may be
		// returned.
		int stepId = -1;
		if (c.moveToFirst()) {
			stepId = c.getInt(c.getColumnIndex(WatchDataBase.STEP_ID));
		}
		c.close();
		return stepId;
	}

	/** 通过数据id更新 netStepId **/
	public static void updateNetStepIdById(String netId, long id) {
		ContentValues values = new ContentValues();
		values.put(WatchDataBase.NET_STEP_ID, netId);
		WatchDataBase.getInstance().update(WatchDataBase.STEP_TABLE_NAME, values, WatchDataBase.STEP_ID + "=?",
				new String[]{String.valueOf(id)});
	}

	/** 通过数据id更新 sync **/
	public static void updateStepSyncById(long id) {
		ContentValues values = new ContentValues();
		values.put(WatchDataBase.SYNC, 1);
		WatchDataBase.getInstance().update(WatchDataBase.STEP_TABLE_NAME, values, WatchDataBase.STEP_ID + "=?",
				new String[]{String.valueOf(id)});
	}

	/**
	 * Same insert-and-write-back pattern as the other save methods; alarm_enable is stored from
	 * the boolean.
	 */
	public static long saveAlarmData(Alarm alarm) {
		ContentValues values = new ContentValues();
		values.put(WatchDataBase.ALARM_DESC, alarm.getAlarmDesc());
		values.put(WatchDataBase.ALARM_REPEAT, alarm.getAlarmRepeat());
		values.put(WatchDataBase.ALARM_TIME, alarm.getAlarmTime());
		values.put(WatchDataBase.ALARM_TYPE, alarm.getAlarmType());
		values.put(WatchDataBase.ALARM_ENABLE, alarm.isAlarmEnable());
		Long alarmId = WatchDataBase.getInstance().insert(WatchDataBase.ALARM_TABLE_NAME, null, values);
		alarm.setAlarmId(alarmId.intValue());
		return alarmId;
	}

	/**
	 * Generic form of the update sync methods: tableName and idString are placed into the SQL as
	 * table and column names, and only the row whose id equals id is set to sync 1.
	 */
	public static void updateTableSync(String tableName, String idString, int id) {
		String sql = "update " + tableName + " set sync = 1 where " + idString + "= " + id;
		WatchDataBase.getInstance().execSQL(sql);
	}

	public static void deleteCreatTimeTableIsSync(String tableName, String downTime) {
		// Removes rows already at sync 1 whose create_time sorts strictly after downTime as text;
		// unsynced rows are kept whatever their time.
		String sql = "delete from " + tableName + " where sync = 1" +" and "+WatchDataBase.CREATE_TIME+">?";
		Log.d("ooo", "sql==" + sql);
		WatchDataBase.getInstance().execSQL(sql, new Object[]{String.valueOf(downTime)});
	}

	/**
	 * Empties the named table but leaves the table itself in place.
	 */
	public static void deleteAllDataOfLocal(String tableName) {
		String sql = "delete from " + tableName;
		WatchDataBase.getInstance().execSQL(sql);
	}

}
