package com.brinoto.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.brinoto.jyou.watch.utils.Log;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's Bluetooth adapter and its LE scan. The devices a scan finds stay listed after it
 * stops, because MyBluetoothConnectManager.connect looks the chosen device up there.
 */
public class MyBluetoothManager {

	private static BluetoothAdapter mBluetoothAdapter;
	private static final CopyOnWriteArrayList<BluetoothDevice> bluetoothDevicelist = new CopyOnWriteArrayList<BluetoothDevice>();
	private static final Handler stopHandler = new Handler(Looper.getMainLooper());
	private static Handler resultHandler;
	private static boolean scanning = false;

	private static final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (!bluetoothDevicelist.contains(device)) {
				bluetoothDevicelist.add(device);
				Log.d("---> Found device:" + device.getAddress());
				if (resultHandler != null) {
					resultHandler.obtainMessage(1, bluetoothDevicelist).sendToTarget();
				}
			}
		}
	};

	private static final Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			stopScanLE();
		}
	};

	public static void init(Context context) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
	}

	/** null on a phone without Bluetooth. */
	public static BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public static CopyOnWriteArrayList<BluetoothDevice> getBluetoothDevicelist() {
		return bluetoothDevicelist;
	}

	/**
	 * Scans for period milliseconds, then stops. Each newly found device posts what=1 with the list
	 * of found devices to handler. clear starts the list afresh.
	 */
	public static void startScanLE(Handler handler, int period, boolean clear) {
		if (mBluetoothAdapter == null) {
			return;
		}
		if (clear) {
			bluetoothDevicelist.clear();
		}
		resultHandler = handler;
		scanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
		stopHandler.removeCallbacks(stopRunnable);
		stopHandler.postDelayed(stopRunnable, period);
	}

	public static void stopScanLE() {
		stopHandler.removeCallbacks(stopRunnable);
		if (scanning && mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		scanning = false;
	}
}
