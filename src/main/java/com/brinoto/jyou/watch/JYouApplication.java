/*
 * Prepares process-wide state when the app process starts. It caches the application context in a
 * static field for getAppContext and getAppResources, records the device language, then sets up
 * logging, both preference stores, the Bluetooth and BLE managers and both databases before
 * starting background services. On the first launch it writes a full set of default settings; the
 * region-dependent display flags are rewritten on every start. Push messaging, analytics and
 * sharing are set up last. The public non-static fields are mutable state held on the single
 * application instance.
 */
package com.brinoto.jyou.watch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import cn.jpush.android.api.JPushInterface;

import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.common.CommonUtil;
import com.brinoto.db.DataBase;
import com.brinoto.gps.GPSService;
import com.brinoto.jyou.watch.db.WatchDataBase;
import com.brinoto.jyou.watch.service.ApkUpdateService;
import com.brinoto.jyou.watch.service.ListenNetStateService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.LogUtils;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.upgrade.BLEConnectManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.Locale;

public class JYouApplication extends Application {
	/**
	 * Assigned in onCreate; before that getAppContext returns null and getAppResources throws a
	 * NullPointerException.
	 */
	private static Context mContext;

	public static Context getAppContext() {
		return mContext;
	}

	public static Resources getAppResources() {
		return mContext.getResources();
	}

	public boolean isScoll = false;

	public int curIndex = 0;

	/**
	 * Eleven zero readings joined by hyphens serve as the starting heart data.
	 */
	public String heartData = "0-0-0-0-0-0-0-0-0-0-0";
	public float heartStartX = 0.0f;
	public float heartWidth = 0.0f;

	/**
	 * Sharing platform keys are registered in the constructor, so they are in place before
	 * onCreate calls UMShareAPI.get.
	 */
	public JYouApplication() {
		PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID",
				"YOUR_WECHAT_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// QQ和Qzone appid appkey
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before the initializers below, which all receive this context.
		mContext = getApplicationContext();
		Locale locale = this.getResources().getConfiguration().locale;
		// Stored in the static language field as the locale's lowercase language code, for example
		// "zh" or "en".
		language = locale.getLanguage();
		Log.e("---> language:" + language);
		LogUtils.create(mContext);
		LogUtils.enableLog(true);
		PreferenceManager.init(mContext);
		MyBluetoothManager.init(mContext);
		BLEConnectManager.init(mContext);
		com.brinoto.common.PreferenceManager.getInstance().initialize(mContext);
		DataBase.getInstance().initialize(this.getApplicationContext());
		WatchDataBase.getInstance().initialize(this);
		startService(new Intent(mContext, ApkUpdateService.class));
		startService(new Intent(mContext, GPSService.class));
		// The listener service is started only when the stored feedback text is not the empty
		// string.
		if (!"".equals(PreferenceManager.getString("feedback_content"))) {// 意见反馈是否有未发送成功的，如果有就要开启监听网络状态的服务
			startService(new Intent(mContext, ListenNetStateService.class));
		}
		// isNotFirst is saved as true inside this block, so later launches skip it and keep
		// whatever the user has changed since.
		if (!PreferenceManager.getBoolean("isNotFirst")) {
			PreferenceManager.saveBoolean("isNotFirst", true);
			PreferenceManager.saveBoolean("phone_remind", true);
			PreferenceManager.saveInt("phone_select_state", 3);
			PreferenceManager.saveBoolean("message_remind", true);
			PreferenceManager.saveInt("message_select_state", 3);
			PreferenceManager.saveBoolean("find_phone", true);
			PreferenceManager.saveBoolean("take_photo", true);
			PreferenceManager.saveString("heart_remind", "152");
			PreferenceManager.saveBoolean("heart_auto", false);
			PreferenceManager.saveString("sleep_noon", "12:00");
			PreferenceManager.saveString("sleep_noon_over", "14:00");
			PreferenceManager.saveString("sleep_night", "21:00");
			PreferenceManager.saveString("sleep_night_over", "08:00");
			PreferenceManager.saveBoolean("open", false);
			PreferenceManager.saveInt("sedentary_time", 0);
			PreferenceManager.saveBoolean("target_switch", true);
			PreferenceManager.saveInt("goal_step", 10000);
			PreferenceManager.saveBoolean("message_facebook", false);
			PreferenceManager.saveBoolean("message_line", false);
			PreferenceManager.saveBoolean("message_qq", true);
			PreferenceManager.saveBoolean("message_wechat", true);
			PreferenceManager.saveBoolean("message_skype", false);
			PreferenceManager.saveBoolean("message_twitter", false);
			PreferenceManager.saveBoolean("message_whatsapp", false);
			PreferenceManager.saveBoolean("message_kakao_talk", false);
			PreferenceManager.saveBoolean("LP_SWITCH", true);
			PreferenceManager.saveBoolean("ZD_SWITCH", true);
			PreferenceManager.saveBoolean("WR_SWITCH", false);// 默认关闭夜间自动睡眠开关
			PreferenceManager.saveInt("WR_START_HOUR", 22);// 默认夜间自动睡眠开始时间
			PreferenceManager.saveInt("WR_START_MINTUES", 0);// 默认夜间自动睡眠开始时间的分

			// With the start at 22:00 this window runs past midnight to end at 08:00 the next
			// morning.
			PreferenceManager.saveInt("WR_END_HOUR", 8);// 默认夜间自动睡眠结束时间的小时
			PreferenceManager.saveInt("WR_END_MINTUES", 0);// 默认夜间自动睡眠结束时间的分
			PreferenceManager.saveBoolean("disconnect_remind", false);
			PreferenceManager.saveBoolean("disconnect_remind_ring_vibrate",
					true);// 断开连接详细提醒前面的响铃震动
			PreferenceManager.saveBoolean("show_blood_pressure", false);
			PreferenceManager.saveBoolean("english_step_length_unit_switch",
					false);
			PreferenceManager.saveInt("goal_step_length", 61);
			PreferenceManager.saveBoolean("show_sleep_setting", false);
			PreferenceManager.saveBoolean("save_de_have_heart", true);
			PreferenceManager.saveBoolean("show_blood_pressure", true);// 显示血压

		}
		// These flags sit outside the first-launch block, so they are rewritten on every start and
		// follow the current locale.
		if (CommonUtil.isChinese(mContext)) {
			PreferenceManager.saveBoolean("show_gdt_advertisement", true);// 根据不同地区设置
		} else {
			PreferenceManager.saveBoolean("show_gdt_advertisement", false);// 根据不同地区设置
		}
		if (CommonUtil.isChinese(mContext)) {
			PreferenceManager.saveBoolean("show_gps_setting", true);// 根据不同地区设置
			PreferenceManager.saveBoolean("show_rank_setting", true);
		} else {
			PreferenceManager.saveBoolean("show_gps_setting", false);// 根据不同地区设置
			PreferenceManager.saveBoolean("show_rank_setting", false);
		}
		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(true);
		// Debug mode is set on the line before, so it takes effect for this initialization.
		JPushInterface.init(this);
		MobclickAgent.setScenarioType(this.getApplicationContext(),
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		UMShareAPI.get(this);// 友盟分享
	}

	public static String language;

}
