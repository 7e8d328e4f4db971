package com.brinoto.jyou.watch.thread.bleThread;

import android.text.TextUtils;
import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * Stores one heart record, its readings joined by '-', for the logged-in user. Nothing is stored
 * when nobody is logged in.
 */
public class HeartDateSaveThread extends Thread {

	private String data;
	private String createTime;

	public HeartDateSaveThread(String data, String createTime) {
		this.data = data;
		this.createTime = createTime;
	}

	@Override
	public void run() {
		String netUserId = PreferenceManager.getUserNetId();
		if (TextUtils.isEmpty(netUserId)) {
			Log.d("The user did not login");
			return;
		}
		Heart heart = new Heart();
		heart.setHeartRateData(data);
		heart.setCreatTime(createTime);
		heart.setSync(false);
		heart.setNetUserId(netUserId);
		WatchDataBaseHelp.saveHeartRateData(heart);
	}
}
