/*
 * Lets the user authorize the connected watch's numeric MAC with a remote service, reset that
 * authorization, and copy the MAC to the clipboard. A button tap starts a worker thread that calls
 * BrinoToManager, parses the JSON status, stores the result in preferences under a key built from
 * the MAC, and posts message codes to a handler that updates the label, shows toasts and closes
 * the progress dialog on the main thread. A tap counter, cleared five seconds after the last tap,
 * turns a fourth quick tap into a reset request. A broadcast for a received MAC refreshes the
 * label.
 */
package com.brinoto.jyou.watch.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AuthActivity extends BaseActivity implements
		MyActionBar.OnActionBarListener, View.OnClickListener {
	/**
	 * Message codes posted by the worker threads and handled in MyHandler on the main thread.
	 */
	private static final int AUTHORIZE = 1000;
	private static final int AUTHORIZE_FAILED = 1001;

	private static final int AUTHORIZE_END = 1002;

	private static final int DEL_AUTHORIZE_SUCCESS = 1003;

	private static final int SCAN_PERIOD = 10000;
	private MyActionBar myActionBar;

	private TextView deviceMac, deviceName;

	private String localDeviceMac, localDeviceName;

	private Button authorizeButton; // 授权按钮
	private Button copyButton; // 复制按钮

	private ClipboardManager clipboardManager; // 剪贴板

	private Dialog progressDialog;
	/**
	 * Keeps a second AuthorizeThread from starting; cleared by AUTHORIZE_END and in onResume.
	 */
	private boolean authing = false; // 是否在授权或者取消授权中

	/**
	 * Authorize taps since the last five-second pause; cleared by countReset or when a reset
	 * starts.
	 */
	private int count = 0;

	/**
	 * Built while the activity is constructed on the main thread, so messages posted by the worker
	 * threads are handled there.
	 */
	private MyHandler mHandler = new MyHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.auth_device);
		IntentFilter intentfilter = new IntentFilter();
		// Registered here and unregistered in onDestroy; the receiver checks this same action
		// string.
		intentfilter.addAction("com.sunwaylife.jyou.ACTION_RECEIVE_MAC");
		this.registerReceiver(broadcastReceiver, intentfilter);// 广播接收者
		myActionBar = (MyActionBar) findViewById(R.id.title_bar);
		myActionBar.setTitle(getResources().getString(
				R.string.wechat_authorize_list));
		if (Utils.isShowHelp(this)) {
			myActionBar.showCommitView(R.drawable.help);
		}
		myActionBar.setOnActionBarListener(this);

		initView();

		// Not cancelable, so it stays up until an AUTHORIZE_END message dismisses it.
		progressDialog = new Dialog(this, R.style.loading_dialog);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.setCancelable(false);

		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

	}

	public void initView() {
		deviceName = (TextView) findViewById(R.id.history_device_name);
		deviceMac = (TextView) findViewById(R.id.history_device_mac);
		localDeviceMac = PreferenceManager.getString("watch_mac");
		localDeviceName = PreferenceManager.getString("watch_name");
		authorizeButton = (Button) findViewById(R.id.wechat_authorize);
		copyButton = (Button) findViewById(R.id.wechat_copy);

		authorizeButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the stored result so the label matches the preferences each time the screen
		// returns.
		updateAuthorizeLabel();
		authing = false;
	}

	private void updateAuthorizeLabel() {
		// Each MAC keeps its own flag: a MAC of 123456 is read under the key
		// "wechat_watch_authorize123456".
		long mac = PreferenceManager.getLong("wechat_watch_mac");

		boolean authorize = PreferenceManager
				.getBoolean("wechat_watch_authorize" + mac);

		if (authorize) {
			TextView tv = (TextView) findViewById(R.id.wechat_authorize_status);
			tv.setText(getString(R.string.wechat_authorize_yes) + mac);
			copyButton.setEnabled(true);
		} else {
			TextView tv = (TextView) findViewById(R.id.wechat_authorize_status);
			tv.setText(R.string.wechat_authorize_no);
			copyButton.setEnabled(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.obtainMessage(4).sendToTarget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onActionBarCommitClicked() {
		// 显示帮助H5
		Uri uri = Uri.parse(Constants.HELP);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	@Override
	public void onActionBarBackClicked() {
		finish();
	}

	private class MyHandler extends Handler {
		/**
		 * A weak reference keeps queued messages from holding the activity alive.
		 */
		private WeakReference<AuthActivity> ref;

		public MyHandler(AuthActivity activity) {
			ref = new WeakReference<AuthActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			// Each message has one what value, so at most one of these branches runs.
			if (msg.what == AUTHORIZE) {
				ref.get().updateAuthorizeLabel();
			}
			if (msg.what == AUTHORIZE_FAILED) {
				Toast.makeText(ref.get(), R.string.wechat_authorize_fail,
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == AUTHORIZE_END) {
				// Clearing authing here lets the next tap start a new request.
				ref.get().progressDialog.dismiss();
				ref.get().authing = false;
			}
			if (msg.what == DEL_AUTHORIZE_SUCCESS) {
				Toast.makeText(ref.get(), "已重置,请重新认证", Toast.LENGTH_SHORT).show();
				ref.get().updateAuthorizeLabel();
			}
		}
	}

	class DelAuthorizeThread extends Thread {

		@Override
		public void run() {
			long mac = PreferenceManager
					.getLong("wechat_watch_mac");
			// A stored MAC of 0 counts as no watch, and no request is sent.
			if (mac != 0) {
				String authorizeResult = BrinoToManager.delauthorizeMac(mac,
						"YOUR_AUTHORIZE_PASSWORD");
				Log.d("---> del authorize result:" + authorizeResult);
				try {
					JSONObject jsonObject = new JSONObject(authorizeResult);
					// Only status 1 clears the flag and refreshes the label; any other status or a
					// parse error leaves both as they were.
					if (jsonObject.getInt("status") == 1) {
						PreferenceManager
								.saveBoolean("wechat_watch_authorize"
										+ mac, false);
						mHandler.obtainMessage(DEL_AUTHORIZE_SUCCESS)
								.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	class AuthorizeThread extends Thread {
		@Override
		public void run() {
			Log.d("---> AuthorizeThread");
			long mac = PreferenceManager
					.getLong("wechat_watch_mac");
			Log.d("---> mac:" + mac);
			if (mac != 0) {
				// Runs on this worker thread, so the network wait does not block the screen.
				String authorizeResult = BrinoToManager.authorizeMac(mac,
						 "YOUR_AUTHORIZE_PASSWORD");
				Log.d("---> authorizeResult:" + authorizeResult);
				try {
					JSONObject jsonObject = new JSONObject(authorizeResult);
					int status = jsonObject.getInt("status");
					// Status 1 stores true and refreshes the label; any other status stores false
					// and shows the failure toast.
					if (status == 1) {
						PreferenceManager
								.saveBoolean("wechat_watch_authorize"
										+ mac, true);
						mHandler.obtainMessage(AUTHORIZE).sendToTarget();
					} else {
						PreferenceManager
								.saveBoolean("wechat_watch_authorize"
										+ mac, false);
						mHandler.obtainMessage(AUTHORIZE_FAILED)
								.sendToTarget();
					}
				} catch (Exception e) {
					// A parse failure shows the failure toast but leaves the stored flag
					// unchanged.
					e.printStackTrace();
					mHandler.obtainMessage(AUTHORIZE_FAILED).sendToTarget();
				}
			}
			// Posted on every path, including a MAC of 0, so the dialog is always dismissed and
			// authing cleared.
			mHandler.obtainMessage(AUTHORIZE_END).sendToTarget();

		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.wechat_authorize) {
			// Both authorizing and resetting require a connected watch.
			if (MyBluetoothConnectManager.isConnected()) {
				// Removing before reposting restarts the five-second window, so the count clears
				// only after five seconds with no tap.
				mHandler.removeCallbacks(countReset);
				mHandler.postDelayed(countReset, 5000);
				// Taps one to three raise count to 3, though while a request is running they only
				// count; a fourth tap within the window clears count and starts
				// DelAuthorizeThread.
				if (count >= 3) {
					count = 0;
					new DelAuthorizeThread().start();
					return;
				}
				count++;
				if (!authing) {
					authing = true;
					progressDialog.show();
					new AuthorizeThread().start();
				}
			} else {
				Toast.makeText(this, R.string.disconnect_watch_title,
						Toast.LENGTH_SHORT).show();
			}
		}

		if (v.getId() == R.id.wechat_copy) {
			long mac = PreferenceManager.getLong("wechat_watch_mac");
			if (mac != 0) {
				// The clipboard gets "##" followed by the decimal MAC, for example "##123456".
				ClipData clip = ClipData.newPlainText("text", "##" + mac);
				clipboardManager.setPrimaryClip(clip);
				Toast.makeText(getApplicationContext(),
						R.string.wechat_authorize_copy_tip, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Posted from onClick five seconds after each authorize tap.
	 */
	private Runnable countReset = new Runnable() {
		@Override
		public void run() {
			count = 0;
		}
	};
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_RECEIVE_MAC")) {
				updateAuthorizeLabel();
			}
		}
	};
}
