/*
 * Pushes the phone's stored watch settings to the watch in one pass on its own thread. Each value
 * is read from PreferenceManager, and one command frame per setting is written through
 * WatchService.writeCharacteristic. Most frames come from Utils.intToByte with a command constant
 * and two int arguments, while the 12/24-hour and language frames are assembled by hand. Unset
 * time strings fall back to fixed defaults, and the reminder-mode and heart-target frames are
 * skipped when their stored value is 0 or empty. Any exception stops the thread, so settings after
 * the failing step are not sent.
 */
package com.brinoto.jyou.watch.thread.bleThread;

import android.content.Context;

import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.io.UnsupportedEncodingException;

public class ThreadPostDate extends Thread {
	
	private Context context;
	
	/**
	 * Must be non-null, since every step dereferences it without a check.
	 */
	private WatchService mWatchService; 
	
	
	
	public ThreadPostDate(Context context,WatchService mWatchService) {
		super();
		this.context = context;
		this.mWatchService = mWatchService;
		Log.d("dd", "mWatchService-->>>" + mWatchService);
	}
	@Override
	public void run() {
		int remindWay = PreferenceManager.getInt("select_state", 0);
		// A stored mode of 0, which is also the default, sends no frame.
		if (remindWay != 0) {
			byte[] myRemind = Utils.intToByte(Constants.SET_REMIND_WATCH, 0, remindWay);
			mWatchService.writeCharacteristic(myRemind);
		}
		
		// 心率提醒
		String heartStr = PreferenceManager.getString("heart_remind");
		// A non-empty value must parse as an int, or NumberFormatException ends run() before any
		// later setting is written.
		if (!heartStr.equals("")) {
			int heart = Integer.parseInt(heartStr);
			byte[] myHeart = Utils.intToByte(Constants.SET_HEART_TARG_DATE, 0, heart);
			mWatchService.writeCharacteristic(myHeart);
		}
		
		// 目标设置
		int targStep = PreferenceManager.getInt("goal_step", 0);
		// The step goal is sent even when unset, as 0.
		byte[] myTargStep = Utils.intToByte(Constants.SET_STEP_WATCH, 0, targStep);
		mWatchService.writeCharacteristic(myTargStep);
		
		// 闹钟
		int hour = PreferenceManager.getInt("watch_alarm_hour_1");
		int minute = PreferenceManager.getInt("watch_alarm_minute_1");
		boolean alarmOn = PreferenceManager.getBoolean("watch_alarm_switch_1");
		byte[] myByte;
		if(alarmOn){
			myByte = Utils.intToByte(Constants.SET_ALARM_WATCH_1, hour, minute);
			mWatchService.writeCharacteristic(myByte);
		}else{	
			// When the alarm is off, hour 25 (outside 0-23) and minute 0 replace the stored time.
			myByte = Utils.intToByte(Constants.SET_ALARM_WATCH_1, 25, 0);
			mWatchService.writeCharacteristic(myByte);
		}
		
		// 发送设置时间指令
		byte[] myTime = Utils.dateToByte();
		mWatchService.writeCharacteristic(myTime);
		
		// 设置当前手机的系统
		byte[] stepCountByte = Utils.intToByte(Constants.COMMAND_READ_HISTORY_STEP_COUNT, 0, 0);
		// Both history-count requests go out with zero arguments.
		mWatchService.writeCharacteristic(stepCountByte);
		
		// 获取当前手环系统 android 或iphone
	    byte[] sleepCountByte = Utils.intToByte(Constants.COMMAND_READ_HISTORY_SLEEP_COUNT, 0, 0);
		mWatchService.writeCharacteristic(sleepCountByte);
		
		Log.d("---> Thread Post Date execute!");
		
		// 发送小睡起始时间
		  int noonStart = getTimeSecond("sleep_noon", "12:00");
		  int noonEnd = getTimeSecond("sleep_noon_over", "14:00");
           byte[] noonByte = Utils.intToByte(Constants.COMMAND_SEND_NOON_TIME, noonStart, noonEnd);
           mWatchService.writeCharacteristic(noonByte);
           
           //夜睡起始时间 控制指令为 0x27
           int sleepStart = getTimeSecond("sleep_night", "21:00");
           // The night defaults give 75600 and 28800, so the end can be smaller than the start
           // when the window crosses midnight.
           int sleepEnd = getTimeSecond("sleep_night_over", "08:00");
           byte[] sleepByte = Utils.intToByte(Constants.COMMAND_SEND_SLEEP_TIME, sleepStart, sleepEnd);
           mWatchService.writeCharacteristic(sleepByte);
           
           //隔多长时间震动提醒起身一次
            int time = PreferenceManager.getInt("sedentary_time");
            myByte = Utils.intToByte(Constants.COMMAND_SEDENTARY_REMIND, 0, time);
            mWatchService.writeCharacteristic(myByte);
            
            //把userid  写到手环 去
            String userId = PreferenceManager.getUserNetId();
            byte[] userIdByte = Utils.getUserIdByte(userId);
     	   
            mWatchService.writeCharacteristic(userIdByte);
     	   //断开提醒
     	    byte[] disConnectByte = Utils.intToByte(Constants.COMMAND_DISCONNECT_REMIND, 0, PreferenceManager.getBoolean("disconnect_remind")?1:0);
     	   mWatchService.writeCharacteristic(disConnectByte);
     	   //心率自动检测开关
     	  byte[] heartAutoByte = Utils.intToByte(Constants.COMMAND_AUTO_DETECT_HEART, 0, PreferenceManager.getBoolean("heart_auto")?1:0);
     	  mWatchService.writeCharacteristic(heartAutoByte);
           //LP_SWITCH  -->  bit0
           //ZD_SWITCH 抬手提醒开关  -->  bit1
           //WR_SWITCH 关闭时置位 -->  bit2
           boolean lp = PreferenceManager.getBoolean("LP_SWITCH");
           boolean zd = PreferenceManager.getBoolean("ZD_SWITCH");
           boolean wr = PreferenceManager.getBoolean("WR_SWITCH");
           // For example, LP_SWITCH on, ZD_SWITCH off and WR_SWITCH off give 1 | 4 = 5.
           int result = 0;
           if (lp) {
        	   result |= 1;//其实是把0->1
           } else {
	    	   result = (result & ~1);
           }
           if (zd) {
        	   result |= 2;
           } else {
        	   result = (result & ~2);
           }
           if (wr) {
	    	   result = (result & ~4);
           } else {
        	   result |= 4;//0->4
           }
           int startHour = PreferenceManager.getInt("WR_START_HOUR");
           int startMintues = PreferenceManager.getInt("WR_START_MINTUES");
           int endHour = PreferenceManager.getInt("WR_END_HOUR");
           int endMintues = PreferenceManager.getInt("WR_END_MINTUES");
           // Packs the window one field per byte, with start hour highest: 22:30 to 07:15 gives
           // (22<<24)+(30<<16)+(7<<8)+15 = 371066639.
           int timeWR = (startHour << 24) + (startMintues << 16) + (endHour << 8) + endMintues;
           Log.d("---> Constants.COMMAND_POWER_MANAGE :" + result + " , timeWR:" + timeWR);
           byte[] powerByte = Utils.intToByte(Constants.COMMAND_POWER_MANAGE, timeWR, result);
           mWatchService.writeCharacteristic(powerByte);
           
           //英制单位开关
           byte[] unitByte = Utils.intToByte(Constants.COMMAND_ENGLISH_UNIT_SWITCH, 0, PreferenceManager.getBoolean("english_unit_switch")?1:0);
           mWatchService.writeCharacteristic(unitByte);
           //12小时 24小时时制
           boolean isHour12 = PreferenceManager.getBoolean("hour12_switch");
           
           byte[] myBytes = new byte[10];
           myBytes[0] = Constants.COMMAND_12HOUR;
           myBytes[1] = isHour12?(byte)1:(byte)0;
           // Byte 9 is a checksum that keeps the low 8 bits of the sum of bytes 0-8. Because &
           // binds looser than +, the mask applies to the whole sum.
           myBytes[9] = (byte) (myBytes[0] + myBytes[1] + myBytes[2] + myBytes[3] + myBytes[4] + myBytes[5] + myBytes[6]
                   + myBytes[7] + myBytes[8] & 0xff);
           mWatchService.writeCharacteristic(myBytes);
           
           //步幅 
           int stepLength = Utils.getStepLength();
           byte[] stepByte = Utils.intToByte(Constants.COMMAND_STEP_LENGTH, 0, stepLength);
           mWatchService.writeCharacteristic(stepByte);
           
         //语言
 				byte[] languageBytes = new byte[20];
 			        languageBytes[0] = Constants.COMMAND_LANGUE;
 				// The language name fills bytes 1-19, and getUTF8Byte returns exactly 19 bytes, so
 				// the copy never overruns the 20-byte frame.
 				byte[] nameBytes = getUTF8Byte(JYouApplication.language, 19);

 				System.arraycopy(nameBytes, 0, languageBytes, 1,nameBytes.length);
 			mWatchService.writeCharacteristic(languageBytes);
	}
	
	 /**
	  * Parses an "H:mm" preference into seconds since midnight, using defaultTime when the key
	  * holds an empty string. "21:00" gives 21*3600 = 75600. A value without a colon leaves
	  * timeArray with one element, so the second parse throws.
	  */
	 private int getTimeSecond(String key, String defaultTime) {
		String time = PreferenceManager.getString(key);
		if ("".equals(time)) {
			time = defaultTime;
		}
		String[] timeArray = time.split(":", 2);
		int hour = Integer.parseInt(timeArray[0]);
		int minute = Integer.parseInt(timeArray[1]);
		return hour * 3600 + minute * 60;
	}
	 
	 /**
	  * Keeps the longest prefix of src whose UTF-8 form fits in length bytes and zero-pads it to
	  * exactly length. It returns null when src is empty.
	  */
	 private byte[] getUTF8Byte(String src, int length) {
			try {
				for (int i = src.length(); i > 0; i--) {
					String sub = src.subSequence(0, i).toString();

					byte[] b = sub.getBytes("UTF-8");
					if (b.length <= length) {
						Log.d("--->will send:" + sub);
						byte[] bs = new byte[length ];
						System.arraycopy(b, 0, bs, 0, b.length);
						return bs;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;

		}

}
