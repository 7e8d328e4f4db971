/*
 * Forwards incoming chat notifications to the rest of this app. When a notification with non-empty
 * ticker text is posted, its source package is matched against fixed package names for several
 * messaging apps. On a match whose per-app preference switch is on, the ticker text is rebroadcast
 * under an action string specific to that app. The receiver learns the source only from the
 * action, and the text only from the "message" extra. Removed notifications are not reported, so
 * the stream only ever carries new messages.
 */
package com.brinoto.jyou.watch.service;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

public class MessageNotificationListenerService extends NotificationListenerService {

	/**
	 * Returning the base binder keeps the system's listener connection working, and the
	 * posted-notification callback below is delivered through it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	/**
	 * Notifications with no ticker text, or an empty one, are dropped here even if they carry a
	 * title or body, so those messages never reach the receiver.
	 */
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		String packageName = sbn.getPackageName();
		if (sbn != null && sbn.getNotification() != null
				&& sbn.getNotification().tickerText != null
				&& !TextUtils.isEmpty(sbn.getNotification().tickerText.toString())) {
			CharSequence tickerText = sbn.getNotification().tickerText;
			Log.d("----->MessageNotificationListenerService onNotificationPosted:"+sbn);
			Log.d("----->MessageNotificationListenerService onNotificationPosted:"+sbn.getNotification());
			Log.d("----->MessageNotificationListenerService onNotificationPosted:"+sbn.getNotification().tickerText+"---");
			if (!TextUtils.isEmpty(tickerText.toString())) {
				// The package checks are separate ifs, but each branch tests different package
				// names, so at most one broadcast is sent per notification.
				if (("com.facebook.orca".equals(packageName) || "com.facebook.Messenger"
						.equals(packageName))
						&& PreferenceManager.getBoolean("message_facebook")) {
					Log.d("---> facebook:" + tickerText.toString());
					Intent i = new Intent("com.sunwaylife.jyou.ACTION_FACEBOOK_MESSAGE_NOTIFY");
					// Setting the package limits delivery to receivers in this app, so the message
					// text is not broadcast to other installed apps.
					i.setPackage(getPackageName());
					i.putExtra("message", tickerText.toString());
					sendBroadcast(i);
				}

				if (("jp.naver.line.android".equals(packageName) || "jp.naver.line"
						.equals(packageName))
						&& PreferenceManager.getBoolean("message_line")) {
					Log.d("---> line:" + tickerText.toString());
					Intent i = new Intent("com.sunwaylife.jyou.ACTION_LINE_MESSAGE_NOTIFY");
					i.setPackage(getPackageName());
					i.putExtra("message", tickerText.toString());
					sendBroadcast(i);
				}
				if ("com.tencent.mobileqq".equals(packageName) && PreferenceManager.getBoolean("message_qq")) {
					Log.d("---> qq:" + tickerText.toString());
					Intent i = new Intent("com.sunwaylife.jyou.ACTION_QQ_MESSAGE_NOTIFY");
					i.setPackage(getPackageName());
					i.putExtra("message", tickerText.toString());
					sendBroadcast(i);
				}
				if ("com.tencent.mm".equals(packageName) && PreferenceManager.getBoolean("message_wechat")) {
					Log.d("---> wechat:" + tickerText.toString());
					Intent i = new Intent("com.sunwaylife.jyou.ACTION_WECHAT_MESSAGE_NOTIFY");
					i.setPackage(getPackageName());
					i.putExtra("message", tickerText.toString());
					sendBroadcast(i);
				}
				// Four package variants share one preference, which is checked only after the
				// package matches.
				if ("com.skype.raider".equals(packageName)
						|| "com.skype.skype".equals(packageName)
						|| "com.skype.tomskype".equals(packageName)
						|| "com.skype.polaris".equals(packageName)) {
					if (PreferenceManager.getBoolean("message_skype")) {
						Log.d("---> skype:" + tickerText.toString());
						Intent i = new Intent("com.sunwaylife.jyou.ACTION_SKYPE_MESSAGE_NOTIFY");
						i.setPackage(getPackageName());
						i.putExtra("message", tickerText.toString());
						sendBroadcast(i);
					}
				}
				if ("com.twitter.android".equals(packageName) && PreferenceManager.getBoolean("message_twitter")) {
					Log.d("---> twitter:" + tickerText.toString());
					Intent i = new Intent("com.sunwaylife.jyou.ACTION_TWITTER_MESSAGE_NOTIFY");
					i.setPackage(getPackageName());
					i.putExtra("message", tickerText.toString());
					sendBroadcast(i);
				}
				if ("com.whatsapp".equals(packageName) && PreferenceManager.getBoolean("message_whatsapp")) {
					Log.d("---> whatsapp:" + tickerText.toString());
					Intent i = new Intent("com.sunwaylife.jyou.ACTION_WHATSAPP_MESSAGE_NOTIFY");
					i.setPackage(getPackageName());
					i.putExtra("message", tickerText.toString());
					sendBroadcast(i);
				}
				if ("com.kakao.talk".equals(packageName) && PreferenceManager.getBoolean("message_kakao_talk")) {
					Log.d("---> kakao talk:" + tickerText.toString());
					Intent i = new Intent("com.sunwaylife.jyou.ACTION_KAKAO_TALK_MESSAGE_NOTIFY");
					i.setPackage(getPackageName());
					i.putExtra("message", tickerText.toString());
					sendBroadcast(i);
				}
			}
		}
	}

	/**
	 * Dismissals are ignored, and nothing is sent when a message notification is cleared.
	 */
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
	}
}
