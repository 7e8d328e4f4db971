package com.brinoto.jyou.watch.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilView {

	/** The day that lies days after date (before it when negative), in sdf's pattern. */
	public static String getDayStringFromDate(Date date, SimpleDateFormat sdf, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return sdf.format(calendar.getTime());
	}

	/** The month that lies months after date (before it when negative), in sdf's pattern. */
	public static String getMonthStringFromDate(Date date, SimpleDateFormat sdf, int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, months);
		return sdf.format(calendar.getTime());
	}
}
