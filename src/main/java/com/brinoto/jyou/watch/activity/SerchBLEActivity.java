/*
 * Scans for BLE watches and binds one. Scan control messages run on a background HandlerThread
 * through MyHandler: message 3 shows a loading dialog and starts a scan of SCAN_PERIOD ms, message
 * 1 carries the found devices and refills the list on the UI thread, and message 4 stops scanning.
 * Tapping a listed device stops the scan, saves its address and name to preferences and broadcasts
 * a connect request. The outcome returns through three broadcast actions that update the header
 * row for the bound watch, and tapping that header broadcasts a request to close the connection.
 */
package com.brinoto.jyou.watch.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.adapter.LeDeviceListAdapter;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class SerchBLEActivity extends ListActivity implements MyActionBar.OnActionBarListener, View.OnClickListener{
	private LeDeviceListAdapter mLeDeviceListAdapter;
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Five seconds, used both as the scan length and as the delay before the loading dialog is
	 * dismissed.
	 */
	private static final int SCAN_PERIOD = 5*1000;
	private BluetoothAdapter mBluetoothAdapter;
	private MyActionBar myActionBar;
	/**
	 * Bound to handlerThread's looper, so handleMessage runs off the UI thread and any view work
	 * has to go through runOnUiThread.
	 */
	private MyHandler mHandler;
	private ProgressBar progressBar;
	private HandlerThread handlerThread;
	private ImageView deviceImage;
	private TextView deviceName;
	private TextView deviceMac;
	/**
	 * Copies of the watch_mac and watch_name preferences, refreshed when a connection is reported.
	 */
	private String localDeviceMac;
	private String localDeviceName;
	private RelativeLayout listTopRelative;
	private Dialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.scan_device);
		
		handlerThread = new HandlerThread("SerchBLEActivity");
		// The thread must be started before getLooper is called, because a HandlerThread that has
		// not started has no looper to give.
		handlerThread.start();
		mHandler = new MyHandler(this, handlerThread.getLooper());
		
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.brinoto.jyou.ACTION_STATE_CONNECTED");
		intentfilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
		intentfilter.addAction("com.brinoto.jyou.ACTION_CONNECTE_FAILED");
		// Registered for the whole life of the activity and unregistered in onDestroy, so
		// broadcasts are still received while paused.
		registerReceiver(broadcastReceiver, intentfilter);
		mBluetoothAdapter = MyBluetoothManager.getBluetoothAdapter();
		myActionBar = (MyActionBar) findViewById(R.id.title_bar);
		myActionBar.setTitle(getResources().getString(R.string.bind_device));
		myActionBar.showCommitView(R.drawable.update_device_icon);
		myActionBar.setOnActionBarListener(this);
		
		initView();
		mLeDeviceListAdapter = new LeDeviceListAdapter(this);
		setListAdapter(mLeDeviceListAdapter);
		progressDialog = new Dialog(this, R.style.loading_dialog);
		progressDialog.setContentView(R.layout.progress);
		// Not cancelable, so only dismissDialog or a connection broadcast closes it.
		progressDialog.setCancelable(false);
	}
	private void showDialog(){
		// Posted to the UI thread because MyHandler calls this from handlerThread. The isShowing
		// check keeps repeated scans from stacking shows.
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if (progressDialog != null) {
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				}
			}
		});
	}
	private void dismissDialog(){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		});
	}
	
	public void initView(){
		listTopRelative = (RelativeLayout)findViewById(R.id.list_top);
		listTopRelative.setOnClickListener(this);
		deviceName = (TextView)findViewById(R.id.history_device_name);
		deviceMac = (TextView)findViewById(R.id.history_device_mac);
		deviceImage = (ImageView)findViewById(R.id.history_device_image);
		localDeviceMac = PreferenceManager.getString("watch_mac");
		localDeviceName = PreferenceManager.getString("watch_name");
		
		progressBar = (ProgressBar) findViewById(R.id.connect_progress);
		progressBar.setVisibility(View.INVISIBLE);
		
		// The saved watch appears in the header only when a connection exists at creation.
		// Otherwise a placeholder text shows and the address and image are hidden.
		boolean connected = MyBluetoothConnectManager.isConnected();
		if (connected){
			deviceName.setText(localDeviceName);
			deviceMac.setText(localDeviceMac);
			deviceImage.setBackgroundResource(R.drawable.setting_binding_equipment_disconnect_ic);
		}else {
			deviceName.setText(R.string.assess_date);
			deviceMac.setVisibility(View.GONE); 
			deviceImage.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		setWindowStatusBarColor(this, R.color.common_blue_light);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any running scan whenever the screen leaves the foreground.
		mHandler.obtainMessage(4).sendToTarget();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		mLeDeviceListAdapter.clear();
		// quit ends the looper and drops anything still queued, including a pending delayed
		// dismiss.
		handlerThread.quit();
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The scan is stopped before connecting. A null device returns before anything is saved.
		mHandler.obtainMessage(4).sendToTarget();
		final BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
		if (device == null) return;
		// The address and name are saved before the broadcast so that the CONNECTED branch of the
		// receiver can read them back from preferences.
		PreferenceManager.saveString("watch_mac", device.getAddress());
		PreferenceManager.saveString("watch_name", device.getName());
		// The progress bar stays visible until a connected, disconnected or failed broadcast hides
		// it.
		progressBar.setVisibility(View.VISIBLE); 
		Intent intent = new Intent("connect_device_action");
		intent.putExtra("extra_device_mac", device.getAddress());
		sendBroadcast(intent);
	}
	@Override
	public void onActionBarCommitClicked() {
		// When Bluetooth is off, the user is asked to enable it, and the scan then starts from
		// onActivityResult instead of here.
		if (!mBluetoothAdapter.isEnabled()) {
			// Ensures Bluetooth is enabled on the device. If Bluetooth is not
			// currently enabled,
			// fire an intent to display a dialog asking the user to grant
			// permission to enable it.
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			Log.d("---> onActionBarCommitClicked");
			mHandler.obtainMessage(3).sendToTarget();
		}
	}
	@Override
	public void onActionBarBackClicked() {
		finish();
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Only a cancelled enable request is ignored. Any other result, including other request
		// codes, starts a scan.
		if (requestCode == REQUEST_ENABLE_BT
				&& resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		mHandler.obtainMessage(3).sendToTarget();

	}
	
	/**
	 * Receivers registered without a handler run on the main thread, so the views are updated
	 * directly. CONNECTED rechecks isConnected and rereads preferences before filling the header.
	 * FAILED only hides progress and shows a toast, leaving the header as it was.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_CONNECTED")) {
				boolean connected = MyBluetoothConnectManager.isConnected();
				if (connected) {
					localDeviceMac = PreferenceManager.getString("watch_mac");
					localDeviceName = PreferenceManager.getString("watch_name");
					deviceName.setText(localDeviceName);
					deviceMac.setText(localDeviceMac);
					deviceImage.setBackgroundResource(R.drawable.setting_binding_equipment_disconnect_ic);
					deviceMac.setVisibility(View.VISIBLE);
					deviceImage.setVisibility(View.VISIBLE);
				} else {
					deviceName.setText(R.string.assess_date);
					deviceMac.setVisibility(View.GONE); 
					deviceImage.setVisibility(View.GONE);
				}
				progressBar.setVisibility(View.INVISIBLE); 
				dismissDialog();
			}
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
				deviceName.setText(R.string.assess_date);
				deviceMac.setVisibility(View.GONE); 
				deviceImage.setVisibility(View.GONE);
				progressBar.setVisibility(View.INVISIBLE); 
			}
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_CONNECTE_FAILED")) {
				progressBar.setVisibility(View.INVISIBLE); 
				Toast.makeText(SerchBLEActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_top:
			// The header is reset right away, without waiting for the DISCONNECTED broadcast.
			sendBroadcast(new Intent("com.brinoto.jyou.ACTION_CLOSE_CONNECT"));
			deviceName.setText(R.string.assess_date);
			deviceMac.setVisibility(View.GONE); 
			deviceImage.setVisibility(View.GONE);
			break;
		}
	}
	private class MyHandler extends Handler {
		private WeakReference<SerchBLEActivity> ref;
		
		public MyHandler(SerchBLEActivity activity, Looper looper) {
			super(looper);
			ref = new WeakReference<SerchBLEActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The handler clears WatchService.autoconnect and stops any scan before starting a new
			// one, passing itself to startScanLE. The delayed dismiss goes to the same handler, so
			// with SCAN_PERIOD at 5000 the dialog closes after five seconds even if nothing is
			// found.
			if (msg.what == 3) {
				ref.get().showDialog();
				WatchService.autoconnect = false;
				MyBluetoothManager.stopScanLE();
				MyBluetoothManager.startScanLE(this, SCAN_PERIOD, true);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ref.get().dismissDialog();
					}
				}, SCAN_PERIOD);
			}
			// The list is replaced as a whole on each message rather than appended to.
			// Copy-on-write iteration uses a snapshot, so the UI thread can walk the list even if
			// it changes meanwhile.
			if (msg.what == 1) {
				ref.get().dismissDialog();
				final CopyOnWriteArrayList<BluetoothDevice> devices = (CopyOnWriteArrayList<BluetoothDevice>)msg.obj;
				if (devices == null) return;
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (devices != null) {
							mLeDeviceListAdapter.clear();
							for (BluetoothDevice device : devices){
								mLeDeviceListAdapter.addDevice(device);
							}
							mLeDeviceListAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			if (msg.what == 4) {
				MyBluetoothManager.stopScanLE();
			}
		}
	};
	@SuppressWarnings("deprecation")
	public void setWindowStatusBarColor(Activity activity, int colorResId) {
		try {
			// setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
			// must be set for the colour to show. Any exception is printed and ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(activity.getResources().getColor(colorResId));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
