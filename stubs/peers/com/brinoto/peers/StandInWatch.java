// Stands in for the BLE fitness watch, a device that cannot be had here. It drives Robolectric's
// Bluetooth shadows: it is heard by the phone's LE scans, accepts a GATT link, offers service 56ff
// with 33f3 (write) and 33f4 (notify, with its 2902 descriptor), records every frame written to
// it in order, answers the history requests from the records it holds and sends the 20-byte
// packets MyBluetoothConnectManager parses, once the phone has switched notifications on. It
// answers a link request from the main looper; writes complete on the writer's thread. Times in
// packets are local seconds since 1970. addService offers more services (e.g. a firmware upgrade).
package com.brinoto.peers;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class StandInWatch {

    public static final String MAC = "C8:0F:10:00:00:01";
    public static final String NAME = "jyou-W-X9";
    public static final UUID SERVICE = uuid("56ff");
    public static final UUID WRITE = uuid("33f3");
    public static final UUID NOTIFY = uuid("33f4");
    public static final UUID CLIENT_CONFIG = uuid("2902");
    /** Keys of the 0xF3 packet. */
    public static final int KEY_FIND_PHONE = 1, KEY_CAMERA = 2, KEY_END_CALL = 4;

    private final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final BluetoothGattCharacteristic notify;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile boolean notifying;

    /** {seconds, value} records: 0x1D and 0x32 ask how many, 0x1C and 0x31 read one of them. */
    private final List<int[]> stepRecords = new ArrayList<>();
    private final List<int[]> sleepRecords = new ArrayList<>();

    private final List<byte[]> frames = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final ByteArrayOutputStream messageParts = new ByteArrayOutputStream();
    private int messageType;

    public StandInWatch() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(NAME);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setGattConnectionInterceptor(this::accept);

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        addService(service);
    }

    /** Offers one more service on the links made after this call. */
    public void addService(BluetoothGattService service) {
        services.add(service);
    }

    /** One advertisement: every LE scan the phone runs hears the watch. */
    public void advertise() {
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[5 + name.length];
        record[0] = 2;
        record[1] = 0x01; // flags
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09; // complete local name
        System.arraycopy(name, 0, record, 5, name.length);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -55, record);
        }
    }

    /** The phone asked for a link: the watch answers it from the main looper, a moment later. */
    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
        }
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link(app));
        notifying = false;
        gatt = newGatt;
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(MAC));
    }

    /** True while the phone holds an open link to the watch. */
    public boolean isLinked() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The watch goes out of range. */
    public void disconnect() {
        shadowOf(gatt).notifyDisconnection(MAC);
    }

    /** Sees the phone's requests on the link and passes them on to the app's callback. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CLIENT_CONFIG.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            written(characteristic.getUuid(), value);
        }
    }

    /** A write the phone made; the answer goes out before the frame is counted as received. */
    protected void written(UUID characteristic, byte[] frame) {
        if (!WRITE.equals(characteristic)) {
            return;
        }
        int command = frame[0] & 0xFF;
        int index = int32(frame, 5);
        if (command == 0x1C && index < stepRecords.size()) {
            sendSteps(stepRecords.get(index));
        } else if (command == 0x31 && index < sleepRecords.size()) {
            sendSleep(sleepRecords.get(index));
        } else if (command == 0x1D) {
            send(count(0xF2, stepRecords.size()));
        } else if (command == 0x32) {
            send(count(0xED, sleepRecords.size()));
        }
        synchronized (frames) {
            frames.add(frame);
            if (command == 0x2C) {
                collectMessage(frame);
            }
            frames.notifyAll();
        }
    }

    /** Notification packets: header (count, type), title, then 16-byte parts of the body. */
    private void collectMessage(byte[] frame) {
        int index = frame[2];
        if (index == 1) {
            messageParts.reset();
            messageType = frame[4];
            return;
        }
        messageParts.write(frame, 3, 6);
        messageParts.write(frame, 10, 10);
        if (index == frame[1]) {
            byte[] all = messageParts.toByteArray();
            messages.add(messageType + "|" + text(all, 0, 16) + "|" + text(all, 16, all.length));
        }
    }

    private static String text(byte[] bytes, int from, int to) {
        int end = from;
        while (end < to && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, from, end - from, StandardCharsets.UTF_8);
    }

    /** Every frame received so far, in order. */
    public List<byte[]> frames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    /** The notifications shown so far, each as "type|title|body". */
    public List<String> messages() {
        synchronized (frames) {
            return new ArrayList<>(messages);
        }
    }

    public void clearFrames() {
        synchronized (frames) {
            frames.clear();
            messages.clear();
        }
    }

    /** Waits up to 5 s for count frames, then gives what came. */
    public List<byte[]> awaitFrames(int count) {
        awaitCount(frames, count);
        return frames();
    }

    /** Waits up to 5 s for count notifications, then gives what came. */
    public List<String> awaitMessages(int count) {
        awaitCount(messages, count);
        return messages();
    }

    private void awaitCount(List<?> list, int count) {
        synchronized (frames) {
            try {
                for (int i = 0; i < 100 && list.size() < count; i++) {
                    frames.wait(50);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---- what the watch holds and sends

    public void addStepRecord(Date time, int steps) {
        stepRecords.add(new int[]{watchTime(time), steps});
    }

    public void addSleepRecord(Date end, int seconds) {
        sleepRecords.add(new int[]{watchTime(end), seconds});
    }

    public void sendSteps(Date time, int steps) {
        sendSteps(new int[]{watchTime(time), steps});
    }

    private void sendSteps(int[] record) {
        send(timed(0xF9, record[0], record[1]));
    }

    /** A sleep stretch of seconds that ended at end. */
    public void sendSleep(Date end, int seconds) {
        sendSleep(new int[]{watchTime(end), seconds});
    }

    private void sendSleep(int[] record) {
        send(timed(0xFE, record[0], record[1]));
    }

    public void sendHeartRemind(int bpm) {
        send(count(0xFD, bpm));
    }

    public void sendLiveHeart(int bpm) {
        send(count(0xFC, bpm));
    }

    public void sendBattery(int percent) {
        send(count(0xF7, percent));
    }

    /** features: bit flags of byte 1; heartFlag 0 means the watch has a heart sensor. */
    public void sendDeviceInfo(int features, int heartFlag, int version, int model, int support) {
        byte[] p = packet(0xF6);
        p[1] = (byte) features;
        p[2] = (byte) heartFlag;
        p[4] = (byte) version;
        p[6] = (byte) model;
        p[8] = (byte) support;
        send(p);
    }

    /** The alarm as set on the watch; hour 25 means off. */
    public void sendAlarm(int hour, int minute) {
        byte[] p = packet(0xF5);
        p[4] = (byte) hour;
        p[8] = (byte) minute;
        send(p);
    }

    public void pressKey(int key) {
        send(count(0xF3, key));
    }

    public void sendMac() {
        byte[] p = packet(0xEC);
        String[] parts = MAC.split(":");
        for (int i = 0; i < 6; i++) {
            p[1 + i] = (byte) Integer.parseInt(parts[i], 16);
        }
        send(p);
    }

    /** One packet of heart history: record number and twelve readings. */
    public void sendHeartHistory(Date time, int number, int... twelveReadings) {
        byte[] p = timed(0xEA, watchTime(time), 0);
        p[5] = (byte) (number >> 8);
        p[6] = (byte) number;
        for (int i = 0; i < 12; i++) {
            p[7 + i] = (byte) twelveReadings[i];
        }
        send(p);
    }

    /** The heart history is all sent. */
    public void sendHeartHistoryEnd() {
        send(packet(0xE9));
    }

    public void sendBloodPressure(int heart, int high, int low, int oxygen, int fatigue) {
        byte[] p = packet(0xE8);
        p[1] = (byte) heart;
        p[2] = (byte) high;
        p[3] = (byte) low;
        p[4] = (byte) oxygen;
        p[5] = (byte) fatigue;
        send(p);
    }

    /** Sends a packet as a notification of 33f4, if the phone has switched them on. */
    public boolean send(byte[] packet) {
        return send(notify, packet);
    }

    /** Sends value as a notification of one of the watch's characteristics, if the phone has switched them on. */
    protected synchronized boolean send(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!notifying || app == null) {
            return false;
        }
        characteristic.setValue(value);
        app.onCharacteristicChanged(gatt, characteristic);
        return true;
    }

    private static byte[] packet(int type) {
        byte[] p = new byte[20];
        p[0] = (byte) type;
        return p;
    }

    /** A packet with a number in bytes 5..8. */
    private static byte[] count(int type, int value) {
        return timed(type, 0, value);
    }

    /** A packet with a time in bytes 1..4 and a number in bytes 5..8. */
    private static byte[] timed(int type, int seconds, int value) {
        byte[] p = packet(type);
        for (int i = 0; i < 4; i++) {
            p[1 + i] = (byte) (seconds >> (24 - 8 * i));
            p[5 + i] = (byte) (value >> (24 - 8 * i));
        }
        return p;
    }

    private static int int32(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
    }

    /** The watch's clock: local seconds since 1970, with the zone offset the app takes off. */
    public static int watchTime(Date time) {
        TimeZone zone = TimeZone.getDefault();
        return (int) ((time.getTime() + zone.getOffset(time.getTime())) / 1000L);
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }
}
