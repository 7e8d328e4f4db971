package com.brinoto.jyou.watch.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.brinoto.common.CommonUtil;
import com.brinoto.jyou.watch.service.WatchService;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

	/**
	 * The watch's 10-byte frame: the command, a and b each as 4 bytes big-endian, then the low byte
	 * of the sum of bytes 0-8.
	 */
	public static byte[] intToByte(byte cmd, int a, int b) {
		byte[] frame = new byte[10];
		frame[0] = cmd;
		for (int i = 0; i < 4; i++) {
			frame[1 + i] = (byte) (a >> (24 - 8 * i));
			frame[5 + i] = (byte) (b >> (24 - 8 * i));
		}
		int sum = 0;
		for (int i = 0; i < 9; i++) {
			sum += frame[i];
		}
		frame[9] = (byte) (sum & 0xFF);
		return frame;
	}

	/**
	 * The time frame: the phone's clock as seconds from 1970 in local time, the count the watch
	 * sends back in its records.
	 */
	public static byte[] dateToByte() {
		TimeZone zone = TimeZone.getDefault();
		int offset = zone.getOffset(System.currentTimeMillis());
		long seconds = (System.currentTimeMillis() + offset) / 1000L;
		return intToByte((byte) 0x08, (int) seconds, 0);
	}

	/** The user id frame; an id that is not a number (no user logged in) sends 0. */
	public static byte[] getUserIdByte(String userId) {
		int id = !TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId) ? Integer.parseInt(userId) : 0;
		return intToByte((byte) 0x35, 0, id);
	}

	/** The step length in centimetres, the unit the watch takes; inches are converted. */
	public static int getStepLength() {
		int length = PreferenceManager.getInt("goal_step_length");
		if (PreferenceManager.getBoolean("english_step_length_unit_switch")) {
			return Math.round(length * 2.54f);
		}
		return length;
	}

	public static int StepToCalo(int step) {
		return (int) CommonUtil.StepToKCalo(step);
	}

	public static String convertToDateString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}

	public static String formatDate(Date date) {
		return convertToDateString(date);
	}

	public static Date convertToDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDateYmd(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	public static String getBeforeOneYear() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		return convertToDateString(calendar.getTime());
	}

	/** The hour of an "HH:mm" preference. */
	public static int getHHmmHour(String key) {
		return Integer.parseInt(PreferenceManager.getString(key).split(":")[0]);
	}

	/** Seconds from one "HH:mm" time to the next, across midnight when end is earlier. */
	public static int timeToInt(String start, String end) {
		int seconds = toSeconds(end) - toSeconds(start);
		return seconds < 0 ? seconds + 24 * 60 * 60 : seconds;
	}

	private static int toSeconds(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 * 60 + Integer.parseInt(parts[1]) * 60;
	}

	/** A sleep stretch's state by its length, with the bounds GetDataFromSQLite counts by. */
	public static int formatSleepState(int sleepTime) {
		if (sleepTime < 10 * 60) {
			return 1;
		}
		return sleepTime < 60 * 60 ? 2 : 3;
	}

	/** Scales a size given for a 720-pixel-wide screen to this one. */
	public static int getFontSize(Context context, int size) {
		return (int) (size * context.getResources().getDisplayMetrics().widthPixels / 720f);
	}

	public static String getFirmwareMode() {
		return PreferenceManager.getString("save_de_model");
	}

	/** The phone's IMEI, or its Android id where the phone gives none. */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (SecurityException e) {
			Log.e(e.toString());
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** "13812345678" as "138 1234 5678", the way contacts often store it. */
	public static String getKongGePhoneNumber(String number) {
		return groupPhoneNumber(number, " ");
	}

	/** "13812345678" as "138-1234-5678". */
	public static String getZHXPhoneNumber(String number) {
		return groupPhoneNumber(number, "-");
	}

	/** "13812345678" as "138_1234_5678". */
	public static String getXHXPhoneNumber(String number) {
		return groupPhoneNumber(number, "_");
	}

	private static String groupPhoneNumber(String number, String separator) {
		if (number.length() > 7) {
			return number.substring(0, 3) + separator + number.substring(3, 7) + separator + number.substring(7);
		}
		if (number.length() > 3) {
			return number.substring(0, 3) + separator + number.substring(3);
		}
		return number;
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Whether one of this app's accessibility services is switched on. */
	public static boolean isAccessibilitySettingsOn(Context context) {
		String services = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		return services != null && services.contains(context.getPackageName());
	}

	/** Whether this app may read notifications. */
	public static boolean isNotificationEnabled(Context context) {
		String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		return listeners != null && listeners.contains(context.getPackageName());
	}

	/** The help pages are written in Chinese and English. */
	public static boolean isShowHelp(Context context) {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		return "zh".equals(language) || "en".equals(language);
	}

	/** Starts the watch link, or tells the running one to look for the watch again. */
	public static void startWatchService(Context context) {
		context.startService(new Intent(context, WatchService.class));
	}
}
