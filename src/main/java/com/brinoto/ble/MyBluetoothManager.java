package com.brinoto.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.brinoto.jyou.watch.utils.Log;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The phone's Bluetooth adapter and its LE scan. The devices a scan finds stay listed after it
 * stops, because MyBluetoothConnectManager.connect looks the chosen device up there. Each scan
 * reports every device it hears, listed before or not, so a watch heard again can be reconnected.
 */
public class MyBluetoothManager {

	private static BluetoothAdapter mBluetoothAdapter;
	private static final CopyOnWriteArrayList<BluetoothDevice> bluetoothDevicelist = new CopyOnWriteArrayList<BluetoothDevice>();
	/** The addresses heard by the running scan. */
	private static final Set<String> heardThisScan = new CopyOnWriteArraySet<String>();
	private static final Handler stopHandler = new Handler(Looper.getMainLooper());
	private static Handler resultHandler;
	private static boolean scanning = false;

	private static final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			bluetoothDevicelist.addIfAbsent(device);
			if (heardThisScan.add(device.getAddress())) {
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
	 * Scans for period milliseconds, then stops. Each device first heard in this scan posts what=1
	 * with the list of found devices to handler. clear starts the list afresh.
	 */
	public static void startScanLE(Handler handler, int period, boolean clear) {
		if (mBluetoothAdapter == null) {
			return;
		}
		if (clear) {
			bluetoothDevicelist.clear();
		}
		heardThisScan.clear();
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
