package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;
import android.os.Handler;
import com.brinoto.jyou.watch.model.bean.User;

public class UploadUserInfo extends Thread {

	public UploadUserInfo(Context context, User user, Handler handler) {
	}
}
