/*
 * Pushes today's step record for the stored server user. A record already flagged as synced is
 * updated on the server through its server step id. An unsynced record is added instead, and on
 * status 1 the returned id and the sync flag are written back locally. When there is no user id or
 * no record for today, it does nothing.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.text.TextUtils;

import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.json.JSONObject;

public class UploadStepOfToday extends Thread {

	@SuppressWarnings("static-access")
	@Override
	public void run() {
		try {
			String netUserId = PreferenceManager.getUserNetId();
			if (!TextUtils.isEmpty(netUserId)) {
				// 上传步数
				Step stepOfToday = WatchDataBaseHelp.getStepOfTodayByNetUserId(netUserId);
				if (stepOfToday != null) {
					// 不是插入 是更新
					if (stepOfToday.isSync()) {
						String result = BrinoToManager.updateStep(stepOfToday.getNetUserId(), stepOfToday.getNetStepId(),
								stepOfToday.getStepData());
						Log.d("--->updateStep result:" + result);
					} else {
						String jsonStr = BrinoToManager.addStep(stepOfToday);
						Log.d("--->addStep result:" + jsonStr);
						if (jsonStr != null) {
							JSONObject jb = new JSONObject(jsonStr);
							int status = jb.getInt("status");
							if (status == 1) {// 添加步数成功
								String netStepId = jb.getString("id");
								WatchDataBaseHelp.updateNetStepIdById(netStepId, stepOfToday.getStepId());
								WatchDataBaseHelp.updateStepSyncById(stepOfToday.getStepId());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Network and JSON errors are only printed, and no retry is made.
			e.printStackTrace();
		}
	}
}
