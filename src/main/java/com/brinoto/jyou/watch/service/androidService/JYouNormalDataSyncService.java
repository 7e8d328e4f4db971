package com.brinoto.jyou.watch.service.androidService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JYouNormalDataSyncService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
