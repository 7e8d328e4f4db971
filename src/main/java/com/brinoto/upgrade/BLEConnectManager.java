/*
 * Singleton that manages one Bluetooth LE GATT connection for a SPOTA firmware-upgrade service and
 * reports events as broadcasts through the stored Context. init must run before getInstance
 * returns non-null. startScan fills the device list. connect opens GATT to a device from that
 * list, and the callback discovers services, then broadcasts ACTION_UPGRADE_BLUETOOTH_CONNECT if
 * the status characteristic and its descriptor exist. enableNotifications then turns on status
 * notifications, whose values arrive as ACTION_CHARACTERISTIC_CHANGED. writeCharacteristic and
 * onCharacteristicWrite share a one-permit semaphore so that writes are paced one at a time.
 */
package com.brinoto.upgrade;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.brinoto.jyou.watch.utils.Log;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BLEConnectManager {
    public final static String TAG = "BLEConnectManager";


    public final static String ACTION_UPGRADE_BLUETOOTH_SCAN = "com.brinoto.jyou.ACTION_UPGRADE_BLUETOOTH_SCAN";

    public final static String ACTION_UPGRADE_BLUETOOTH_CONNECT = "com.brinoto.jyou.ACTION_UPGRADE_BLUETOOTH_CONNECT";

    public final static String ACTION_UPGRADE_BLUETOOTH_DISCONNECT = "com.brinoto.jyou.ACTION_UPGRADE_BLUETOOTH_DISCONNECT";

    public final static String ACTION_BLUETOOTH_NOTIFICATION = "com.brinoto.jyou.ACTION_BLUETOOTH_NOTIFICATION";

    public final static String ACTION_CHARACTERISTIC_WRITE = "com.brinoto.jyou.ACTION_CHARACTERISTIC_WRITE";

    public final static String ACTION_CHARACTERISTIC_CHANGED = "com.brinoto.jyou.ACTION_CHARACTERISTIC_CHANGED";

    /**
     * Key of the int value sent with ACTION_CHARACTERISTIC_CHANGED.
     */
    public final static String EXTRA_CHANGE_VALUE = "extra_change_value";

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Used for connectGatt and for every broadcast. It is kept for the lifetime of the singleton.
     */
    private Context context;

    private BluetoothDevice currentDevice;
    /**
     * Filled only by the scan callback and cleared by each startScan. connect succeeds only for a
     * device found in this list.
     */
    private ArrayList<BluetoothDevice> bluetoothDevicelist = new ArrayList<>();

    private BLEConnectManager(Context context) {
        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter can return null on hardware without Bluetooth. isBluetoothEnabled is the only
        // method here that checks for it.
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    private static BLEConnectManager instance;

    /**
     * Fair semaphore with one permit. A write takes the permit and onCharacteristicWrite gives it
     * back, so only one write waits for its callback at a time.
     */
    private Semaphore semaphore = new Semaphore(1, true);

    private MyLeScanCallback leScanCallBack = new MyLeScanCallback();

    private MyBluetoothGattCallback bluetoothGattCallback = new MyBluetoothGattCallback();

    public final static UUID SPOTA_SERVICE_UUID = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    public final static UUID SPOTA_MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public final static UUID SPOTA_GPIO_MAP_UUID = UUID.fromString("724249f0-5eC3-4b5f-8804-42345af08651");
    public final static UUID SPOTA_MEM_INFO_UUID = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    public final static UUID SPOTA_PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public final static UUID SPOTA_PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    public final static UUID SPOTA_SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    /**
     * Standard Client Characteristic Configuration descriptor, 0x2902, which is written to switch
     * notifications on.
     */
    public final static UUID SPOTA_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Only the first call creates the instance; later calls ignore their Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new BLEConnectManager(context);
        }
    }

    public BluetoothGatt getBluetoothGatt() {
        return this.mBluetoothGatt;
    }

    /**
     * Returns null if there is no GATT, if the service is missing, or if the characteristic is
     * missing.
     */
    public BluetoothGattCharacteristic getBluetoothGattCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        if (mBluetoothGatt == null)
            return null;
        BluetoothGattService service = mBluetoothGatt.getService(serviceUuid);
        if (service == null)
            return null;
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null)
            return null;
        return characteristic;

    }

    public static BLEConnectManager getInstance() {
        return instance;
    }

    /**
     * True as soon as connectGatt has returned an object, even before the link is up or services
     * are found. It goes false only after close().
     */
    public boolean isConnected() {
        if (mBluetoothGatt != null)
            return true;
        return false;
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Wait for the previous write callback, but no longer than 600 ms
        try {
            // The result of tryAcquire is ignored. If the previous callback never arrives, the
            // write goes ahead anyway after waiting 600 ms.
            semaphore.tryAcquire(600, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean suc = mBluetoothGatt.writeCharacteristic(characteristic);
        // If the stack refuses the first write, it waits 1 s and retries once. If that also fails,
        // it releases the permit itself, because no write callback will come to release it.
        if (!suc) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            suc = mBluetoothGatt.writeCharacteristic(characteristic);
            if (!suc) {
                semaphore.release();
                Log.e(">>>>>>>>>>>>>>>>>>>>>>>Re-write characteristic failed !!!");
            }
        }
    }

    public String getConnectedDeviceMac() {
        // currentDevice is null when not connected, so call this and getConnectedDeviceName only
        // while connected.
        return currentDevice.getAddress();
    }

    public String getConnectedDeviceName() {
        return currentDevice.getName();
    }

    /**
     * With no match in the scan list, nothing happens and mBluetoothGatt stays null. autoConnect
     * is false, so the connection is attempted directly.
     */
    public void connect(BluetoothDevice bluetoothDevice) {
        if (mBluetoothGatt == null) {
            for (BluetoothDevice device : bluetoothDevicelist) {
                if (device.getAddress().equals(bluetoothDevice.getAddress())) {
                    currentDevice = device;
                    mBluetoothGatt = currentDevice.connectGatt(context, false, bluetoothGattCallback);
                    Log.d("---> Device has connect to :" + device.getAddress() + " " + device.getName());
                    break;
                }
            }

        } else {
            Log.d("--------------------->close connect before connect.");
            // Closes the existing link and then recurses. The recursion ends after one level,
            // because close() sets mBluetoothGatt to null.
            close();
            connect(bluetoothDevice);
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            currentDevice = null;
        }
    }

    public void startScan() {
        // Clearing first makes the list reflect only this scan.
        bluetoothDevicelist.clear();
        boolean status = mBluetoothAdapter.startLeScan(leScanCallBack);
        Log.d("---> upgrade startScan status:" + status);
    }

    public void stopScan() {
        Log.d("---> stopScan");
        mBluetoothAdapter.stopLeScan(leScanCallBack);
    }

    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter == null ? false : mBluetoothAdapter.isEnabled();
    }

    public ArrayList<BluetoothDevice> getAllBluetoothDevice() {
        return bluetoothDevicelist;
    }

    class MyLeScanCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices with no name are skipped. contains uses BluetoothDevice.equals, which
            // compares addresses, so each device is listed once.
            if (device.getName() != null) {
                Log.d("Device name:" + device.getName() + " ,mac:" + device.getAddress());
                if (!bluetoothDevicelist.contains(device)) {
                    bluetoothDevicelist.add(device);
                }
            }

        }

    }

    class MyBluetoothGattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("---> status: BluetoothProfile.STATE_CONNECTED");
                // The result arrives later in onServicesDiscovered.
                gatt.discoverServices();
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("---> status: BluetoothProfile.STATE_DISCONNECTED");
                // mBluetoothGatt is left set here; only close() clears it, so isConnected stays
                // true after this broadcast.
                Intent intent = new Intent(ACTION_UPGRADE_BLUETOOTH_DISCONNECT);
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Reads the field rather than the gatt parameter, so it relies on connect having
                // stored the same object.
                BluetoothGattService service = mBluetoothGatt.getService(SPOTA_SERVICE_UUID);
                if (service == null)
                    return;
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(SPOTA_SERV_STATUS_UUID);
                if (characteristic == null)
                    return;
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(SPOTA_DESCRIPTOR_UUID);
                // The connect broadcast is sent only when the service, the status characteristic
                // and its descriptor all exist. Otherwise discovery ends silently.
                if (descriptor != null) {
                    Intent intent = new Intent(ACTION_UPGRADE_BLUETOOTH_CONNECT);
                    context.sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.e("---> onCharacteristicRead :" + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.e("---> onDescriptorWrite :" + status);
            // Success here is the reply to the descriptor write in enableNotifications, meaning
            // status notifications are now on.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("---> characteristic write notify success");
                Intent intent = new Intent(ACTION_BLUETOOTH_NOTIFICATION);
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Releases the permit first, whatever the status or characteristic, to pair with the
            // tryAcquire in writeCharacteristic.
            semaphore.release();
            // Writes to the patch-data characteristic only free the permit. Writes to other
            // characteristics also broadcast, but only on success.
            if (characteristic.getUuid().compareTo(SPOTA_PATCH_DATA_UUID) != 0) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.e("---> onCharacteristicWrite status :" + status);
                    Intent intent = new Intent(ACTION_CHARACTERISTIC_WRITE);
                    context.sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_CHARACTERISTIC_CHANGED);
            // Reads the bytes as a big-endian signed number and keeps the low 32 bits; for example
            // {0x01, 0x02} gives 258 and {0xFF} gives -1. An empty value makes BigInteger throw.
            int value = new BigInteger(characteristic.getValue()).intValue();
            intent.putExtra(EXTRA_CHANGE_VALUE, value);
            context.sendBroadcast(intent);
            Log.e("---> onCharacteristicChanged , value =" + value);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // Only logs the magnitude; the value is not stored or broadcast.
            int rssiAbs = Math.abs(rssi);
            Log.e("rssi-->>>"+rssiAbs);
        }
    }

    /**
     * Works in two steps: it enables notifications locally, then writes the descriptor so the
     * device starts sending them. Completion is reported in onDescriptorWrite. If there is no
     * GATT, no service or no characteristic, it returns without doing anything.
     */
    public void enableNotifications(){
        if (mBluetoothGatt != null) {
            BluetoothGattService service = mBluetoothGatt.getService(SPOTA_SERVICE_UUID);
            if (service == null)
                return;
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(SPOTA_SERV_STATUS_UUID);
            if (characteristic == null)
                return;
            mBluetoothGatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(SPOTA_DESCRIPTOR_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptor);
                Log.d("---> characteristic write notify");
            }
        }
    }
}
