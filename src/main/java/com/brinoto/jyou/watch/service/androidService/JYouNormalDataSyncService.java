package com.brinoto.jyou.watch.service.androidService;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.thread.netThread.UpUnSyncDataRunnable;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * Uploads the logged-in user's unsynced steps, sleep and heart rate (UpUnSyncDataRunnable) on a
 * thread of its own with a Looper, since the upload shows toasts, then stops. A start while an
 * upload runs is taken by that upload.
 */
public class JYouNormalDataSyncService extends Service {

	private static final int MSG_DONE = 100;

	private HandlerThread syncThread;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (syncThread == null) {
			syncThread = new HandlerThread("JYouNormalDataSyncService");
			syncThread.start();
			final Handler handler = new Handler(syncThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == Constants.UPLOADER_DATA_SUCCESS) {
						Toast.makeText(JYouNormalDataSyncService.this, R.string.upload_data_success, Toast.LENGTH_SHORT).show();
					} else if (msg.what == MSG_DONE) {
						stopSelf();
					}
				}
			};
			final String netUserId = PreferenceManager.getUserNetId();
			handler.post(new Runnable() {
				@Override
				public void run() {
					new UpUnSyncDataRunnable(JYouNormalDataSyncService.this, netUserId, handler).run();
					// after the runnable's own message, whichever way it ended
					handler.sendEmptyMessage(MSG_DONE);
				}
			});
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (syncThread != null) {
			syncThread.quitSafely();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
