package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;
import android.os.Handler;

import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.net.BrinoToManager;

import org.json.JSONObject;

/** Sends the user's profile to the server; the handler gets 1 when it was taken, else 2. */
public class UploadUserInfo extends Thread {

	private User user;
	private Handler handler;

	public UploadUserInfo(Context context, User user, Handler handler) {
		this.user = user;
		this.handler = handler;
	}

	@Override
	public void run() {
		int what = 2;
		try {
			if (new JSONObject(BrinoToManager.update(user)).getInt("status") == Constants.SUCCESS) {
				what = 1;
			}
		} catch (Exception e) {
			// no reply, not JSON, or a user the request cannot be built from
			e.printStackTrace();
		}
		handler.obtainMessage(what).sendToTarget();
	}
}
