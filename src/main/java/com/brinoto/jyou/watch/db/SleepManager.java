/*
 * Works out the window of the current night's sleep from the sleep_night and sleep_night_over
 * settings, then fetches this user's rows of type Constants.IS_SLEEP_TIME inside it through
 * SleepDAO.findSleepTime.
 */
package com.brinoto.jyou.watch.db;

import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class SleepManager {

	public static List<Sleep> findSleepTimeOfToday() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String startTime, endTime;
		// Where the sleep_night hour compares as 22 with sleep_night_over 07:00: at 06:30 the
		// window runs from yesterday 22:00:00 to today 07:00:00, and at 23:00 it runs from today
		// 22:00:00 to 23:59:59.
		if (hour < Utils.getHHmmHour("sleep_night")) { // 前一天开始睡觉 就是当天的时间
			endTime = Utils.formatDateYmd(calendar.getTime()) + " "
					+ PreferenceManager.getString("sleep_night_over") + ":00";
			calendar.add(Calendar.DATE, -1);
			startTime = Utils.formatDateYmd(calendar.getTime()) + " " + PreferenceManager.getString("sleep_night") + ":00";

		} else { // 当天开始睡觉
			startTime = Utils.formatDateYmd(calendar.getTime()) + " " + PreferenceManager.getString("sleep_night") + ":00";
			endTime = Utils.formatDateYmd(calendar.getTime()) + " 23:59:59";

		}

		return SleepDAO.findSleepTime(com.brinoto.common.PreferenceManager.getInstance().getUserNetId(), Constants.IS_SLEEP_TIME, startTime, endTime);
	}

}
