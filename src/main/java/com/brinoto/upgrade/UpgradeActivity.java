/*
 * Downloads a firmware image for the paired watch, finds that watch over Bluetooth LE and streams
 * the image into it through a series of GATT characteristic writes. onCreate starts
 * DownloadAsyncTask; a successful download leads to startScan, then scanLeDevice, which connects
 * to a matching device. The connect broadcast enables the button, and a click keeps requesting
 * notifications until the notification broadcast starts processStep at step 1. processStep is a
 * state machine over the shared fields step, nextStep and expectValue: write-completion broadcasts
 * re-enter it while step is above zero, and changed-value broadcasts move it to nextStep only when
 * the value equals expectValue. isUpgrading blocks leaving the screen while a transfer runs.
 */
package com.brinoto.upgrade;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.net.APKManager;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class UpgradeActivity extends BaseActivity implements MyActionBar.OnActionBarListener ,View.OnClickListener{


	public final static int MEMORY_TYPE_EXTERNAL_SPI  = 0x13;
	public final static int REBOOT_SIGNAL             = 0xFD000000;
	public final static int END_SIGNAL                = 0xFE000000;

	/**
	 * Value the device must report through a characteristic-changed broadcast before moving to
	 * nextStep; 0 means nothing is awaited and such broadcasts are ignored.
	 */
	private int expectValue = 0;

	/**
	 * Step that processStep runs once the awaited value arrives.
	 */
	private int nextStep = 0;

	/**
	 * Offset in fileBytes where the block being sent begins; it grows by blockSize after each full
	 * block.
	 */
	private int blockStartByte;

	/**
	 * Contents of the downloaded file plus one trailing checksum byte from getCrc.
	 */
	private byte[] fileBytes;

	private boolean lastBlock;

	/**
	 * Largest slice passed to one patch-data write; case 5 lowers it when fewer bytes remain in
	 * the block.
	 */
	private int chunkSize;

	private int MISO_GPIO = 0x05;
	private int MOSI_GPIO = 0x06;
	private int CS_GPIO   = 0x03;
	private int SCK_GPIO  = 0x00;

	private MyActionBar mActionBar;
	private Button upgradeButton;
	private TextView progressText;
	private ProgressBar  progressBar;
	private ImageView  progressLoading;

	/**
	 * Bytes per block (0xF0 = 240); case 5 shrinks it to the remainder for the final partial
	 * block, and case 4 writes it as the patch length.
	 */
	private int blockSize = 0xF0;
	private int imageBank = 0;
	/**
	 * Current state of processStep; 0 parks the machine so write callbacks do nothing until a
	 * matching notification arrives.
	 */
	private int step;

	private boolean lastBlockSent = false;
	private int blockCounter = 0;

	private BluetoothGattReceiver receiver = new BluetoothGattReceiver ();
	private Handler handler = new Handler();
	private String upgradeFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Upgrade/upgrade.bin";
	/**
	 * Scans left before giving up; scanLeDevice decrements it on each call, so with 10 the device
	 * gets up to ten 5-second scans.
	 */
	private int scanNumber = 10;
	/**
	 * Guards case 7 so the finish broadcast and reboot signal go out once even if it runs again.
	 */
	private transient boolean hasNotify = false;
	/**
	 * Wait in milliseconds (20 s) between the start broadcast and the first scan.
	 */
	private int firstScanDelay = 20 * 1000;
	/**
	 * Set from step 1 until finish, disconnect or a wrong reply; while true, back navigation is
	 * refused.
	 */
	private boolean isUpgrading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		setActionBar(R.string.check_wristband);
		initView();
		hasNotify = false;
		scanNumber = 10;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brinoto.jyou.ACTION_BLUETOOTH_NOTIFICATION") ;
		filter.addAction("com.brinoto.jyou.ACTION_UPGRADE_BLUETOOTH_CONNECT");
		filter.addAction("com.brinoto.jyou.ACTION_UPGRADE_BLUETOOTH_DISCONNECT");
		filter.addAction("com.brinoto.jyou.ACTION_CHARACTERISTIC_CHANGED");
		filter.addAction("com.brinoto.jyou.ACTION_CHARACTERISTIC_WRITE");
		// The receiver must be registered before any download or connection can raise these
		// broadcasts.
		registerReceiver(receiver, filter);

		// Removes any earlier image, so case 3 can only read a file produced by this download.
		new File(upgradeFile).delete();
		new DownloadAsyncTask(this).execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
		if(connectRunnable != null){
			BLEConnectManager.getInstance().stopScan();
		}
	}

	private void initView(){
		progressText = (TextView) findViewById(R.id.progress_text);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		progressLoading = (ImageView) findViewById(R.id.progress_loading);
		upgradeButton = (Button) findViewById(R.id.button_upgrade);
		upgradeButton.setOnClickListener(this);
		upgradeButton.setEnabled(false);
	}

	/**
	 * Runs only after a successful download; it clears WatchService.autoconnect and sends the
	 * start broadcast, then delays the first scan by firstScanDelay.
	 */
	protected void startScan(){
		Log.d("---> Start scan device");
		progressText.setText(R.string.button_upgrade_text_upgrade);
		WatchService.autoconnect = false;
		sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_WATCH_START"));
		startScanRunnable = new Runnable(){

			@Override
			public void run() {
				scanLeDevice();
			}

		};
		handler.postDelayed(startScanRunnable, firstScanDelay);
	}

	private void setActionBar(int titleId) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(titleId);
		mActionBar.hideCommitView();
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While upgrading, the back key does nothing, yet the return below still reports it as
		// handled, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isUpgrading) {
			onActionBarBackClicked();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	public void onActionBarBackClicked() {
		// Cancels every pending runnable so no scan, connect or notification retry fires after
		// finish, then sends the reboot value and closes the connection.
		if(!isUpgrading){
			handler.removeCallbacks(startScanRunnable);
			handler.removeCallbacks(connectRunnable);
			handler.removeCallbacks(retryEnableNotification);
			sendRebootSignal();
			sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_WATCH_END"));
			BLEConnectManager.getInstance().close();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Notifications are requested again every 2 seconds until the notification broadcast
		// removes the retry and starts step 1.
		if(v.getId() == R.id.button_upgrade){
			upgradeButton.setEnabled(false);
			BLEConnectManager.getInstance().enableNotifications();
			handler.postDelayed(retryEnableNotification, 2 * 1000);
		}
	}

	class DownloadAsyncTask extends AsyncTask<Void, Integer, Integer>{

		private Context context ;
		public DownloadAsyncTask(Context context){
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.GONE);
			progressLoading.setVisibility(View.VISIBLE);
			progressText.setText(R.string.button_download_text);
			AnimationDrawable animationDrawable = (AnimationDrawable) progressLoading.getDrawable();
			animationDrawable.start();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int watchVersion = PreferenceManager.getInt("save_de_version" , 0);
			String name = PreferenceManager.getString("watch_name");
			String manufacture = "";
			// A stored name beginning with "jyou" in any case has its last five characters dropped
			// to form the model; for example "jyou-X12345" (11 chars) gives "jyou-X". Any other
			// name falls back to the saved model.
			if(name.toLowerCase().startsWith("jyou".toLowerCase())){
				manufacture = name.substring(0,  name.length() - 5);
			}else{
				manufacture = PreferenceManager.getString("save_de_model");
			}
			Log.d("---> The manufacture :" + manufacture + ", watchVersion:" + watchVersion);
			String jsonStr = APKManager.getUpdateApk(watchVersion, "jyou", manufacture, "com.brinoto.jyou.bin");
			if(jsonStr != null){
				try {
					JSONObject json = new JSONObject(jsonStr);
					Log.d("---> json: " + jsonStr);
					if(json.getInt("status") == 1){
						String url = "http://www.firmware-server.example" + json.getString("httppath");
						String downloadpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Upgrade";
						String downLoadFile = downloadpath + "/upgrade.bin";
						HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
						conn.setConnectTimeout(30 * 1000);
						conn.setReadTimeout(30 * 1000);
						conn.connect();
						InputStream is = conn.getInputStream();
						File dir = new File(downloadpath);
						if(!dir.exists()) dir.mkdir();
						File file = new File(downLoadFile);
						// An existing file is deleted and recreated so the new download never
						// appends to old data.
						if (!file.exists()) {
							file.createNewFile();
						}else{
							file.delete();
							file.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buf = new byte[50 * 1024];
						int numread = 0;
						// Copies until read returns 0 or -1, so the file ends exactly where the
						// stream ends.
						do {
							numread = is.read(buf);
							if( numread <= 0 ){   
								break;
							}
							fos.write(buf, 0, numread);
						}while (numread > 0);
						fos.flush();
						fos.close();  
						is.close();
						return 1;
					}
				} catch (Exception e) {
					return -1;
				}
			}
			return jsonStr == null ? -1 : 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(result == 1){
				startScan();
			} 
			if(result == 0){
				progressText.setText(R.string.latest_soft_text);
				progressLoading.setVisibility(View.GONE);
			}
			if(result == -1){
				progressText.setText(R.string.load_fail);
				progressLoading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Starts a scan and, 5 seconds later, stops it and picks a device from the results; with no
	 * match it calls itself again until scanNumber reaches 0.
	 */
	public void scanLeDevice(){
		Log.d("---> Start scan le device .");
		scanNumber --;
		progressText.setText(R.string.down_load_text);
		BLEConnectManager.getInstance().startScan();
		connectRunnable = new Runnable(){

			@Override
			public void run() {   
				BLEConnectManager.getInstance().stopScan();
				ArrayList<BluetoothDevice> list = BLEConnectManager.getInstance().getAllBluetoothDevice();
				String mac = PreferenceManager.getString("watch_mac");
				String macHEX = PreferenceManager.getString("wechat_watch_mac_hex");
				Log.d("---> mac:" + mac + " , macHEX:" + macHEX);
				// First pass matches a device whose advertised name equals the stored hex string.
				for (BluetoothDevice device : list) {
					Log.d("---> Name:" + device.getName() + " , macHEX:" + macHEX);
					if(macHEX.equals(device.getName())){
						Log.d("---> 使用新的升级方式:" + macHEX);
						progressText.setText(R.string.button_upgrade_text_connection);
						BLEConnectManager.getInstance().connect(device);
						return;
					}
				}
				
				// Second pass matches by address, skipped when no address is stored; the first
				// match in either pass wins and ends the search.
				for (BluetoothDevice device : list) {
					Log.d("---> scan mac:" + device.getAddress() + " , old mac:" + mac);
					if(!"".equals(mac) && device.getAddress().equals(mac)){
						Log.d("---> 使用旧的升级方式:" + mac);
						progressText.setText(R.string.button_upgrade_text_connection);
						BLEConnectManager.getInstance().connect(device);
						return ;
					}
				}

				if(scanNumber > 0){
					scanLeDevice();
				}else{
					if(scanNumber <= 0){
						progressText.setText(R.string.upgrade_device_notfund);
						progressLoading.setVisibility(View.GONE);
					}
				}
			}
		};
		handler.postDelayed(connectRunnable, 5 * 1000);
}

	/**
	 * <li>Set Mem Dev (Memory Device)</li>
	 */
	public void setSpotaMemDev(){
		// Packs the memory type into the top byte and the bank into the low bits: 0x13 << 24 | 0 =
		// 0x13000000.
		int memInfoData = MEMORY_TYPE_EXTERNAL_SPI << 24 | imageBank; // set SPI FLASH
		BluetoothGattCharacteristic memDevice =  BLEConnectManager.getInstance().getBluetoothGattCharacteristic(BLEConnectManager.SPOTA_SERVICE_UUID, BLEConnectManager.SPOTA_MEM_DEV_UUID);
		if(memDevice != null){
			memDevice.setValue(memInfoData, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
			BLEConnectManager.getInstance().writeCharacteristic(memDevice);
			Log.d("Set SPOTA_MEM_DEV: " + String.format("%#10x", memInfoData));
		}
	}

	/**
	 * <li>Set GPIO MAP</li>
	 */
	public void setSpotaGpioMap(){
		// Packs one GPIO per byte: 0x05<<24 | 0x06<<16 | 0x03<<8 | 0x00 = 0x05060300.
		int gpioMapData = MISO_GPIO << 24 | MOSI_GPIO << 16 | CS_GPIO << 8 | SCK_GPIO; // set SPI FLASH
		BluetoothGattCharacteristic gpioMap =  BLEConnectManager.getInstance().getBluetoothGattCharacteristic(BLEConnectManager.SPOTA_SERVICE_UUID, BLEConnectManager.SPOTA_GPIO_MAP_UUID);
		if(gpioMap != null){
			gpioMap.setValue(gpioMapData, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
			BLEConnectManager.getInstance().writeCharacteristic(gpioMap);
		}
	}

	public void setPatchLength(){
		BluetoothGattCharacteristic patchLen =  BLEConnectManager.getInstance().getBluetoothGattCharacteristic(BLEConnectManager.SPOTA_SERVICE_UUID, BLEConnectManager.SPOTA_PATCH_LEN_UUID);
		if(patchLen != null){
			// Written as a 16-bit value from blockSize, so after the last partial block shrinks
			// it, the device is told the smaller length.
			patchLen.setValue(blockSize, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
			BLEConnectManager.getInstance().writeCharacteristic(patchLen);
		}
	}

	/**
	 * Reposts itself every 2 seconds; only the notification broadcast or back navigation removes
	 * it.
	 */
	Runnable retryEnableNotification = new Runnable() {

		@Override
		public void run() {
			BLEConnectManager.getInstance().enableNotifications();
			handler.postDelayed(retryEnableNotification,  2 * 1000);
		}
	};

	Runnable startScanRunnable;
	Runnable connectRunnable;


	public void processStep(){

		switch (step) {
			// Setting step to 0 makes the write callback ignored; progress waits for the device to
			// report 0x10, which sends the machine to step 2.
			case 1: //set SPI FLASH
				isUpgrading = true;
				step = 0;
				expectValue = 0x10;
				nextStep = 2;
				setSpotaMemDev();
				break;
			case 2: //set GPIO MAP
				// step becomes 3 before the write, so the write-completion broadcast runs case 3.
				step = 3;
				setSpotaGpioMap();
				break;
			case 3: //read the firmware file and append its checksum
				InputStream is;
				int bytesAvailable = 0;
				try {
					is = new FileInputStream(upgradeFile);
					bytesAvailable = is.available();
					Log.d("---> The bytesAvailable  :" + bytesAvailable);
					// One extra byte is allocated to hold the checksum after the file data.
					fileBytes = new byte[bytesAvailable + 1];
					is.read(fileBytes);
					fileBytes[bytesAvailable] = getCrc(fileBytes, bytesAvailable);
					is.close();
				} catch (Exception e) {
				   e.printStackTrace();
				}
				chunkSize = 20;
				blockStartByte = 0;
				step = 4;
				// Calls itself directly because reading the file triggers no write callback.
				processStep();
				break;
			case 4:
				// The patch-length write completion then runs case 5 to send the block.
				step = 5;
				setPatchLength();
				break;
			case 5: //send patch data
				// step 0 stops the many chunk writes below from re-entering processStep; the
				// device's 0x02 reply then runs nextStep, which stays 5 for another full block.
				step = 0;
				expectValue = 0x02;
				nextStep = 5;
				int dataLength = fileBytes.length;
				Log.d("---> The dataLength :" + dataLength);
				// Example with a 500-byte file (dataLength 501): blocks 0-240 and 240-480 go in 12
				// chunks of 20 each; 21 bytes then remain, so blockSize becomes 21 and nextStep 4
				// rewrites the patch length. The last block sends 20 bytes and then 1, leaving 0,
				// so nextStep becomes 6.
				for (int i = 0; i < blockSize;) {
					int bytesRemaining = blockSize - i;	//一个block还剩余的字节数
					if (bytesRemaining < chunkSize) {	//还剩余的字节数比蓝牙一次最多发送的字节数少
						this.chunkSize = bytesRemaining;	//重置一次最多发送的字节数
					}
					Log.e("Send bytes " + (blockStartByte + i) + " to " + (blockStartByte + i + chunkSize) + "(" + i + "/" + blockSize +") of " + dataLength);
					// Progress is the end of this chunk over the total; the first chunk of 501
					// bytes gives 20/501, shown as 3%.
					double progress = (double) (blockStartByte + i + chunkSize) / dataLength;
					progressBar.setProgress((int) (progress * 100));
					progressText.setText(((int) (progress * 100)) + "%");
					// The chunk is copied before i advances, since i is the offset of this chunk
					// within the block.
					byte[] chunk = Arrays.copyOfRange(fileBytes, blockStartByte + i, blockStartByte + i + chunkSize);
					i += this.chunkSize;

					// Block bookkeeping happens on the last chunk of a block, before that chunk is
					// written, so nextStep is already set when the device replies.
					if(i >= blockSize){		//已经发送完一个block的字节码
						blockStartByte += blockSize;	//已经发送的字节数
						int fileBytesRemaining = dataLength - blockStartByte;	//剩余的字节数
						if (fileBytesRemaining == 0) {
							nextStep = 6;		//表示已经将所有的字节码发送完成
							Log.d("---> finish send data");
						}
						else if (fileBytesRemaining < blockSize) {	//剩余的字节数比一个block的字节数少
							blockSize = fileBytesRemaining;		//重置一个block的字节码数
							nextStep = 4;				//重置Patch Length
							Log.d("---> reset blocksize to: " + blockSize);
						}
					}

					BluetoothGattCharacteristic chunkChar =  BLEConnectManager.getInstance().getBluetoothGattCharacteristic(BLEConnectManager.SPOTA_SERVICE_UUID, BLEConnectManager.SPOTA_PATCH_DATA_UUID);
					if(chunkChar != null){
						chunkChar.setValue(chunk);
						chunkChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						BLEConnectManager.getInstance().writeCharacteristic(chunkChar);
					}
					if(nextStep != 5){
						Log.d("-----> nextStep :" + nextStep);
					}
				}
				break;

			case 6:	//将所有的bin文件发送完成, 通知
				// Sends the end value and waits for 0x02, which leads to case 7.
				step = 0;
				expectValue = 0x02;
				nextStep = 7;
				sendEndSignal();
				break;

			case 7:
				if(!hasNotify) {
					hasNotify = true;
					progressText.setText(R.string.upgrade_finish);
					// step 8 tells the disconnect handler that the upgrade finished, so it keeps
					// the finish text.
					step = 8;
					sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_WATCH_END"));
					sendRebootSignal();
					isUpgrading = false;
				}
				break;
			default:
				break;
		}
	}

	public void sendEndSignal(){
		BluetoothGattCharacteristic memDevice =  BLEConnectManager.getInstance().getBluetoothGattCharacteristic(BLEConnectManager.SPOTA_SERVICE_UUID, BLEConnectManager.SPOTA_MEM_DEV_UUID);
		if(memDevice != null){
			memDevice.setValue(END_SIGNAL, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
			BLEConnectManager.getInstance().writeCharacteristic(memDevice);
		}
	}

	public void sendRebootSignal(){
		BluetoothGattCharacteristic memDevice =  BLEConnectManager.getInstance().getBluetoothGattCharacteristic(BLEConnectManager.SPOTA_SERVICE_UUID, BLEConnectManager.SPOTA_MEM_DEV_UUID);
		if(memDevice != null){
			memDevice.setValue(REBOOT_SIGNAL, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
			BLEConnectManager.getInstance().writeCharacteristic(memDevice);
		}
	}

	private byte getCrc(byte[] fileBytes, int bytesAvailable){
		// The checksum is the XOR of every file byte; for bytes 0x01, 0x02, 0x03 it is
		// 0x01^0x02^0x03 = 0x00.
		byte crc_code = (byte)0x00;

		for(int i = 0; i < bytesAvailable ; i++){
			crc_code ^= fileBytes[i];
		}
		return crc_code;
	}

	public class BluetoothGattReceiver extends BroadcastReceiver{

					@Override
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						// Notifications are now on, so the retry stops and the machine starts from
						// step 1.
						if("com.brinoto.jyou.ACTION_BLUETOOTH_NOTIFICATION".equals(action)){
							handler.removeCallbacks(retryEnableNotification);
							UpgradeActivity.this.step = 1;
							processStep();
						}
						if("com.brinoto.jyou.ACTION_UPGRADE_BLUETOOTH_CONNECT".equals(action)){
							Log.d("---> ACTION_UPGRADE_BLUETOOTH_CONNECT");
							// The connection is up; the user must press the button to begin, and
							// the spinner gives way to the progress bar.
							upgradeButton.setEnabled(true);
							progressText.setText("0%");
							progressBar.setVisibility(View.VISIBLE);
							progressLoading.clearAnimation();
							progressLoading.setVisibility(View.GONE);
						}
						if("com.brinoto.jyou.ACTION_UPGRADE_BLUETOOTH_DISCONNECT".equals(action)){
							Log.d("---> ACTION_UPGRADE_BLUETOOTH_DISCONNECT");
							if(step != 8){
								progressText.setText(R.string.upgrade_status_text);
								progressLoading.clearAnimation();
							}
							// Any disconnect closes the connection and clears isUpgrading, letting
							// the user leave.
							BLEConnectManager.getInstance().close();
							sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_WATCH_END"));
							isUpgrading = false;
						}   
						if("com.brinoto.jyou.ACTION_CHARACTERISTIC_CHANGED".equals(action)){
							int retValue = intent.getIntExtra("extra_change_value", 0);
							Log.d("The return message :" + Integer.toHexString(retValue));
							// Values that arrive while nothing is awaited are dropped. On a
							// mismatch, step stays 0, so the transfer halts and a toast shows the
							// reported code.
							if(expectValue != 0){
								if (retValue == expectValue) {  
									step = nextStep;
									expectValue = 0;
									processStep();
								} else {
									Toast.makeText(UpgradeActivity.this, "固件错误，错误码:0x" + Integer.toHexString(retValue), Toast.LENGTH_LONG).show(); 

									//failed program
									expectValue = 0;
									isUpgrading = false;
								}
							}
						}
						if("com.brinoto.jyou.ACTION_CHARACTERISTIC_WRITE".equals(action)){
							// Only steps set to a positive value before a write (3 and 5) advance
							// here; step 0 ignores the callback.
							if(step > 0){
								processStep();
							}
						}
					}
	}

}
