/*
 * Sorts a sleep record into nap, night sleep or rest by the time of day it ends, then saves it.
 * The stored preference times become seconds since midnight, and the ranges are tried in the order
 * nap, evening, early morning, so the first match wins. The capped duration goes to a newly
 * started SleepDateSaveThread.
 */
package com.brinoto.ble;

import android.content.Context;

import com.brinoto.jyou.watch.thread.bleThread.SleepDateSaveThread;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.Calendar;

/**
 * 数据接收处理
 *
 */
public class DataReceive {
	
	/**
	 * Reads an "HH:mm" string as seconds since midnight and skips the separator, e.g. "21:30"
	 * gives 21*3600 + 30*60 = 77400; shorter or non-numeric text throws.
	 */
	private static int getTimeSecond(String time) {
		String hour = time.substring(0, 2);
		String min = time.substring(3, 5);
		int hh = Integer.parseInt(hour);
		int mm = Integer.parseInt(min);
		int hhss = hh * 60 * 60;
		int minss = mm * 60;
		return hhss + minss;
	}

	/*判断是属于哪段睡眠*/
	public static void parseSleepData(Context context, String parseDate, int sleepData) {
		
		String wuXiuStart = PreferenceManager.getString("sleep_noon");
		String wuXiuEnd = PreferenceManager.getString("sleep_noon_over");
		
		String shuiMianStart = PreferenceManager.getString("sleep_night");
		String shuiMianEnd = PreferenceManager.getString("sleep_night_over");
		
		int wuXiuStartNum = getTimeSecond(wuXiuStart);
		int wuXiuEndNum = getTimeSecond(wuXiuEnd);
		
		int shuiMianStartNum1 = getTimeSecond(shuiMianStart);
		int shuiMianEndNum1 = getTimeSecond("23:59");
		
		int shuiMianStartNum2 = getTimeSecond("00:00");
		int shuiMianEndNum2 = getTimeSecond(shuiMianEnd);
		
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(Utils.convertToDate(parseDate));
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		
		// The record's seconds are dropped, so an end at 23:59:40 counts as 23:59 and still falls
		// in the evening range.
		int recordEndNum = hour * 60 * 60 + min * 60;
		
		//保存午休数据
		if ((recordEndNum > wuXiuStartNum && recordEndNum <= wuXiuEndNum)
				|| ((recordEndNum - wuXiuEndNum) > 0 && (recordEndNum - wuXiuEndNum) < sleepData)) {
			// Matches an end inside the noon range, or one that comes after it by less than
			// sleepData seconds, which is a record begun before the range ended. E.g. with a range
			// of 12:00-14:00, an end at 14:30 and 3600 s, 1800 < 3600, so it is a nap, capped at
			// 7200 s.
			Log.d("--->保存午休数据，12:00 到 14:00");
			int wuxiuTime = sleepData > 2 * 60 * 60 ? 2 * 60 * 60 : sleepData;
			//3 代表 午休数据
			new SleepDateSaveThread(context, parseDate, wuxiuTime, 3).start();
		}
		//第一段睡眠数据
		else if(recordEndNum > shuiMianStartNum1
				&& recordEndNum <= shuiMianEndNum1){
			Log.d("--->保存睡觉数据，21:00 到 23:59");
			int shuimianTime = sleepData > 3 * 60 * 60 ? 3 * 60 * 60 : sleepData;
			//2 代表 睡觉数据
			new SleepDateSaveThread(context, parseDate, shuimianTime, 2).start();
		}
		//第二段睡眠数据
		else if ((recordEndNum > shuiMianStartNum2 && recordEndNum <= shuiMianEndNum2)
				|| ((recordEndNum - shuiMianEndNum2) > 0 && (recordEndNum - shuiMianEndNum2) < sleepData)) {
			
			Log.d("--->保存睡觉数据，00:00 到 08:00");
			int shuimianTime = sleepData > 11 * 60 * 60 ? 11 * 60 * 60 : sleepData;
			//2 代表 睡觉数据
			new SleepDateSaveThread(context, parseDate, shuimianTime, 2).start();

		} 
		
		else {
			Log.d("--->保存小憩数据");
			int restTime = sleepData > 3 * 60 * 60 ? 3 * 60 * 60 : sleepData;
			//1 代表 小憩
			new SleepDateSaveThread(context, parseDate, restTime, 1).start();

		}

	}
	
}
