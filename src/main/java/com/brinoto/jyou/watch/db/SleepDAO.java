package com.brinoto.jyou.watch.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.brinoto.jyou.watch.model.entry.Sleep;

import java.util.ArrayList;
import java.util.List;

public class SleepDAO {

	/**
	 * Returns this user's rows of the given sleep type with create_time between fromTime and
	 * toTime, both ends included, newest first. An empty or null user id returns an empty list
	 * without running a query.
	 */
	public static List<Sleep> findSleepTime(String netUserId,int sleepType,String fromTime,String toTime) {
		List<Sleep> sleepList = new ArrayList<Sleep>();
		if (!TextUtils.isEmpty(netUserId)) {
			// create_time is TEXT, so the bounds compare as strings. They must use the same text
			// layout as the stored times for the range to follow time order.
			String sql = "select * from " + WatchDataBase.SLEEP_TABLE_NAME + " where " + WatchDataBase.NET_USER_ID
					+ "=? and "+WatchDataBase.SLEEP_TYPE+"=? and "+WatchDataBase.CREATE_TIME+">=? and "+WatchDataBase.CREATE_TIME + "<=? order by create_time desc";
			
			Cursor c = WatchDataBase.getInstance().rawQuery(sql, new String[]{netUserId,String.valueOf(sleepType),fromTime,toTime});
			while (c.moveToNext()) {
				Sleep sleep = new Sleep();
				sleep.setSleepId(c.getInt(c.getColumnIndex(WatchDataBase.SLEEP_ID)));
				sleep.setSleepTime(c.getInt(c.getColumnIndex(WatchDataBase.SLEEP_TIME)));
				sleep.setSleepType(c.getInt(c.getColumnIndex(WatchDataBase.SLEEP_TYPE)));
				sleep.setCreatTime(c.getString(c.getColumnIndex(WatchDataBase.CREATE_TIME)));
				sleep.setNetSleepId(c.getString(c.getColumnIndex(WatchDataBase.NET_SLEEP_ID)));
				sleep.setNetUserId(c.getString(c.getColumnIndex(WatchDataBase.NET_USER_ID)));
				// sync is written as 1 or 0, and any value other than 1 reads as false.
				sleep.setSync(c.getInt(c.getColumnIndex(WatchDataBase.SYNC)) == 1 ? true : false);
				sleepList.add(sleep);
			}
			c.close();
		}
		return sleepList;
	}

}
