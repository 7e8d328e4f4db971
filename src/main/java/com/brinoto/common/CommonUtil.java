package com.brinoto.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import com.brinoto.jyou.watch.utils.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

	public static boolean isChinese(Context context) {
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	/** Kilometres walked in step steps of the step length the app keeps. */
	public static double StepToDistance(int step) {
		return step * Utils.getStepLength() / 100000.0;
	}

	public static double getMile(double km) {
		return km * 0.621371;
	}

	/** Kilocalories of a walk: 1.036 kcal per kilogram of the user's weight and kilometre. */
	public static double StepToKCalo(int step) {
		double weight = PreferenceManager.getInstance().getInt("user_weight");
		if (PreferenceManager.getInstance().isEnglishUnit()) {
			weight = weight * 0.4536;
		}
		return weight * StepToDistance(step) * 1.036;
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getDateTimeByNow() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** Now as "yyyyMMddHHmmss", without the '-' that joins track points. */
	public static String getDateTimeOfNow() {
		return format("yyyyMMddHHmmss", new Date());
	}

	public static Date convertToDateOfYMDHMS(String time) {
		try {
			return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String convertToyyyyMMdd(Date date) {
		return format("yyyyMMdd", date);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getThisYearOfToDay() {
		return format("yyyy-MM-dd", new Date());
	}

	public static String getPreviousDayByDate(String day) {
		return addDays(day, -1);
	}

	public static String getNextDayByDate(String day) {
		return addDays(day, 1);
	}

	private static String addDays(String day, int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(day));
		} catch (ParseException e) {
			return day;
		}
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return sdf.format(calendar.getTime());
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** The height of a line of text in the paint's font. */
	public static float getFontHeightByDA(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/** The view as it shows now, drawn into a bitmap to share. */
	public static Bitmap getShareBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
