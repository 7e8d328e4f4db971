package com.brinoto.jyou.watch.thread.bleThread;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * Stores one sleep record of the given type (1 break, 2 night, 3 noon) for the logged-in user and
 * tells the screens the sleep data changed. Nothing is stored when nobody is logged in.
 */
public class SleepDateSaveThread extends Thread {

	private Context context;
	private String createTime;
	private int seconds;
	private int type;

	public SleepDateSaveThread(Context context, String createTime, int seconds, int type) {
		this.context = context;
		this.createTime = createTime;
		this.seconds = seconds;
		this.type = type;
	}

	@Override
	public void run() {
		String netUserId = PreferenceManager.getUserNetId();
		if (TextUtils.isEmpty(netUserId)) {
			Log.d("The user did not login");
			return;
		}
		Sleep sleep = new Sleep();
		sleep.setSleepTime(seconds);
		sleep.setSleepType(type);
		sleep.setCreatTime(createTime);
		sleep.setSync(false);
		sleep.setNetUserId(netUserId);
		WatchDataBaseHelp.saveSleepData(sleep);
		context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA"));
	}
}
