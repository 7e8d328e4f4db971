/*
 * Runs a foreground Android service that keeps a Bluetooth LE link to a wrist device and turns app
 * broadcasts, phone events and per-minute clock ticks into byte packets written to it. One
 * receiver handles all broadcasts on the main thread. It reads settings from PreferenceManager,
 * builds packets with Utils.intToByte or by hand, and sends them through writeCharacteristic,
 * which writes only while MyBluetoothConnectManager reports a connection. Scanning, reconnecting,
 * alerts and the disconnect notification run as messages on MyHandler, backed by a private
 * HandlerThread. Text alerts for SMS, calls and app messages go to MessageSendRunnable jobs on one
 * shared single-thread executor, so they reach the device one at a time in arrival order. The
 * static autoconnect flag gates every automatic scan and connect; connect, disconnect,
 * Bluetooth-state and firmware-update broadcasts switch it on and off.
 */
package com.brinoto.jyou.watch.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.activity.CameraActivity;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.thread.bleThread.HeartDateSaveThread;
import com.brinoto.jyou.watch.thread.bleThread.HistorySleepReadThread;
import com.brinoto.jyou.watch.thread.bleThread.HistoryStepReadThread;
import com.brinoto.jyou.watch.thread.bleThread.MessageSendRunnable;
import com.brinoto.jyou.watch.thread.bleThread.ThreadPostDate;
import com.brinoto.jyou.watch.utils.AlertSound;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.weather.Forecast;
import com.brinoto.weather.ForecastManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WatchService extends Service {

    public static final String TAG = "WatchService";

    /**
     * Single worker thread shared by every MessageSendRunnable. Jobs run strictly one after
     * another in submit order, so an SMS queued before a call alert is written to the device
     * first. The field is static, so the thread outlives any one service instance.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Master switch for automatic reconnection, read by MyHandler's TRY_CONNECT_MAC,
     * SCANNING_RESULT and SCANNING_START branches. It is set true by onStartCommand, by the
     * connected and update-end actions and by Bluetooth STATE_ON. It is set false by the
     * close-connect and upgrade actions and by STATE_TURNING_OFF. It is written on the main thread
     * and read on the handler thread.
     */
    public static boolean autoconnect = true;
    /**
     * Scan window passed to MyBluetoothManager.startScanLE each time SCANNING_START restarts a
     * scan.
     */
    public static int delayScanTime = 20000;

    /**
     * Re-entry guard for the SCANNING_RESULT branch. It is set before the device list is searched
     * and cleared on every exit path, so a second result arriving mid-search is dropped.
     */
    private static boolean isConnecting = false;
    /**
     * Wall-clock time in milliseconds of the last connected broadcast. The disconnected branch
     * subtracts it from the current time to decide whether the link lasted long enough to raise a
     * disconnect alert.
     */
    private static long timeStamp = 0;

    private BluetoothAdapter mBluetoothAdapter;
    private MyBluetoothConnectManager bluetoothConnectManager;
    private Vibrator mVibrator;
    private NotificationCompat.Builder alarmNotificationBuilder;

    private HandlerThread handlerThread;
    private MyHandler mMyHandler;
    private NotificationManager notificationManager;
    private TelephonyManager telephonyManager;


    /**
     * Holds the last cameraActive value read by the take-photo branch. It decides between opening
     * CameraActivity and broadcasting a capture request.
     */
    private boolean isRunning = false;
    /**
     * Set only by the cancel_notification action when it asks to exit. onDestroy checks it to
     * decide whether to call Utils.startWatchService again.
     */
    private boolean exitBackground = false;


    CommandTest commandTest = new CommandTest(this);

    /**
     * Returned from every onBind call, so all bound clients share this one binder and reach the
     * same service instance.
     */
    private final IBinder binder = new ServiceBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("---> WatchService onCreate");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The thread must be started before its Looper is handed to MyHandler, because getLooper
        // returns a usable looper only once the thread is running. After this, all handler
        // messages and posted runnables run on this thread, not the main thread.
        handlerThread = new HandlerThread("WatchService");
        handlerThread.start();
        mMyHandler = new MyHandler(WatchService.this, handlerThread.getLooper());
        // Resets the shared cameraActive flag to true on every service start. The take-photo
        // branch treats true as a signal to launch CameraActivity rather than broadcast a capture
        // request.
        SharedPreferences cameraState = getApplicationContext().getSharedPreferences("OURINFO", Context.MODE_PRIVATE);
        cameraState.edit().putBoolean("cameraActive", true).commit();
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        mBluetoothAdapter = MyBluetoothManager.getBluetoothAdapter();
        bluetoothConnectManager = new MyBluetoothConnectManager(getApplicationContext(), mBluetoothAdapter);

        // Subscribes phoneStateListener to call-state changes only. onDestroy unsubscribes it with
        // LISTEN_NONE, so the listener and the receiver have the same lifetime as the service.
        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        /** Register receiver and add action filter */
        final IntentFilter intentFilter = new IntentFilter();
        // One filter collects every app-defined action. Each action is handled by its own branch
        // in receiver.onReceive.
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_REBOOT_TO_UPGRADE");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_REBOOT_TO_LOW_POWER");
        intentFilter.addAction("com.brinoto.jyou.ACTION_ENABLE_NOTIFICATION");
        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_WATCH_START");
        intentFilter.addAction("com.brinoto.jyou.ACTION_CLOSE_CONNECT");
        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_WATCH_END");
        intentFilter.addAction("work_alarm");
        intentFilter.addAction("work_remind_send");
        intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
        intentFilter.addAction("com.brinoto.jyou.ACTION_FIND_PHONE");
        intentFilter.addAction("com.brinoto.jyou.ACTION_TAKE_PHOTO");
        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART");
        intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_CONNECTED");
        intentFilter.addAction("com.brinoto.jyou.ACTION_OPEN_HEART");
        intentFilter.addAction("com.brinoto.jyou.ACTION_CLOSE_HEART");
        intentFilter.addAction("connect_device_action");
        intentFilter.addAction("com.brinoto.jyou.ACTION_SEND_REMIND_WAY_TO_WATCH");
        intentFilter.addAction("com.brinoto.jyou.ACTION_SEND_TIME_TO_WATCH");
        intentFilter.addAction("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH");
        intentFilter.addAction("com.brinoto.jyou.ACTION_SEND_HEART_TARG_TO_WATCH");
        intentFilter.addAction("com.brinoto.jyou.ACTION_SEND_ALARM_TO_WATCH");
        //For message
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_WECHAT_MESSAGE_NOTIFY");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_QQ_MESSAGE_NOTIFY");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_FACEBOOK_MESSAGE_NOTIFY");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_SKYPE_MESSAGE_NOTIFY");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_TWITTER_MESSAGE_NOTIFY");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_WHATSAPP_MESSAGE_NOTIFY");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_LINE_MESSAGE_NOTIFY");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_KAKAO_TALK_MESSAGE_NOTIFY");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_READ_CURRENT_STEP");
        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME");
        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME");
        intentFilter.addAction("com.brinoto.jyou.ACTION_READ_HISTORY_STEP");
        intentFilter.addAction("com.brinoto.jyou.ACTION_READ_HISTORY_SLEEP");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_SWITCH_TO_PHOTO_MODEL");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_SEND_SEDENTARY_TIME");
        //for notification
        intentFilter.addAction("cancle_notification");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_READ_HISTORY_SLEEP_COUNT");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_CHANGE_USER_ID");

        intentFilter.addAction("com.sunwaylife.jyou.ACTION_FIND_WRIST_BAND");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_DISCONNECT_REMIND");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_AUTO_DETECT_HEART");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_POWER_MANAGE");
        intentFilter.addAction("com.sunwaylife.jyou.ACTION_SWITCH_ENGLISH_UNIT");

        intentFilter.addAction("com.brinoto.jyou.action.ACTION_REQUEST_WEATHER");
        intentFilter.addAction("com.brinoto.jyou.action.SWITCH_12HOUR");

        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH");
        intentFilter.addAction("com.brinoto.jyou.action.ACTION_END_CALL");

        // With a permission argument, Android delivers these broadcasts only from senders that
        // hold the app's internal permission, so other apps cannot send commands to the device
        // through this filter.
        registerReceiver(receiver, intentFilter, "com.brinoto.jyou.permission.INTERNAL_BROADCAST", null);
        // Only the system sends these: Bluetooth's state and the minute's tick are protected broadcasts.
        IntentFilter systemFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        systemFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, systemFilter);
        // The SMS filter is registered apart from the others so that only senders holding
        // BROADCAST_SMS, in practice the telephony stack, can deliver it.
        registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), android.Manifest.permission.BROADCAST_SMS, null);
        // The persistent notification opens MainActivity when tapped and cannot be swiped away by
        // auto-cancel. It is what startForeground needs to keep the service in the foreground.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setSmallIcon(R.drawable.notification);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.app_name_desc));
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(false);
        Notification notification = builder.build();
        // Id 1000 is the foreground notification. The disconnect alert uses
        // Constants.serviceNotificationId instead, and it is posted and cancelled apart from this
        // one.
        startForeground(1000, notification);
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("---> WatchService onTrimMemory level:" + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("---> WatchService onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("---> WatchService onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("---> WatchService onBind");
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d("---> WatchService onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("---> WatchService onStartCommand");
        // Every start, including a sticky restart by the system, turns auto-connect back on and
        // queues SCANNING_START. A stop caused earlier by the close-connect action is undone once
        // the service is started again.
        autoconnect = true;
        mMyHandler.obtainMessage(MyHandler.SCANNING_START).sendToTarget();
        // START_STICKY asks the system to recreate the service after it kills it. The restart then
        // runs onStartCommand again and begins a new scan.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("---> WatchService onDestroy");
        // Teardown runs in reverse order of setup: stop taking broadcasts and call events, close
        // the BLE link, then quit the handler thread. Posted runnables such as the delayed close
        // and the disconnect alert are dropped once the looper quits.
        unregisterReceiver(receiver);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        close();
        handlerThread.quit();
        super.onDestroy();
        // Unless the user chose to exit through the cancel_notification action, the service asks
        // Utils.startWatchService to bring it back right after it is destroyed.
        if (!exitBackground) Utils.startWatchService(this);
    }

    @Override
    public void onLowMemory() {
        Log.d("---> WatchService onLowMemory");
        super.onLowMemory();
        // Under memory pressure the BLE connection is closed but the service keeps running. The
        // next SCANNING_START, for example from a disconnect broadcast or onStartCommand, can
        // reconnect.
        close();
    }


    /**
     * Gives bound clients direct access to this service instance and its public methods, such as
     * connect and writeCharacteristic.
     */
    public class ServiceBinder extends Binder {
        public WatchService getService() {
            return WatchService.this;
        }
    }

    /**
     * Processes connection and alert messages on the service's HandlerThread. Each what code is
     * tested in turn with independent ifs. Any exception, including a null from a cleared
     * reference, is caught and printed, so a failed message never stops the looper.
     */
    public static class MyHandler extends Handler {

        public static final int SCANNING_RESULT = 1;
        public static final int DISCONNECTION = 2;
        public static final int SCANNING_START = 3;
        public static final int SCANNING_STOP = 4;
        public static final int CONNECTION = 5;
        public static final int SHOW_FIND_PHONE = 6;
        public static final int TRY_CONNECT_MAC = 7;

        /**
         * A weak reference lets the handler avoid keeping the service alive. get() returns null
         * once the service has been collected, and the resulting exception lands in the catch
         * block.
         */
        WeakReference<WatchService> reference;

        public MyHandler(WatchService r, Looper looper) {
            super(looper);
            this.reference = new WeakReference<>(r);
        }

        @Override
        public void handleMessage(Message msg) {

            try {

                // Find-phone alert: vibrates for 3001 ms and starts AlertSound. The sound is
                // stopped only by a later CONNECTION message.
                if (msg.what == SHOW_FIND_PHONE) {
                    reference.get().mVibrator.vibrate(3001);
                    AlertSound.playSound(reference.get());
                }

                // Raised by disconnectNotifyRunnable five seconds after a qualifying disconnect.
                // It posts the status-bar alert and plays the sound only when the ring-vibrate
                // setting is on.
                if (msg.what == DISCONNECTION) {
                    boolean ringVibrate = PreferenceManager.getBoolean("disconnect_remind_ring_vibrate");
                    if (ringVibrate) {
                        reference.get().createDisconnectDialog();
                        AlertSound.playSound(reference.get());
                    }
                }

                // Clears the disconnect alert and stops any sound playing, whether from the
                // disconnect or the find-phone branch.
                if (msg.what == CONNECTION) {
                    reference.get().dismissDisconnectDialog();
                    AlertSound.stopSound();
                }

                // Tries the stored device address directly without scanning. It is skipped when
                // auto-connect is off or a link is already up.
                if (msg.what == TRY_CONNECT_MAC) {
                    if (!autoconnect) {
                        Log.d("---> The BLE disabled auto connect !");
                        return;
                    }
                    if (MyBluetoothConnectManager.isConnected()) {
                        Log.d("---> The BLE is connected !");
                        return;
                    }
                    String deviceMac = PreferenceManager.getString("watch_mac");
                    boolean b = reference.get().tryConnect(deviceMac);
                    Log.d("---> Try  connect to mac:" + deviceMac +" , b:" + b);
                }

                // Receives the device list that startScanLE delivers through this handler. It
                // connects only when a scanned address equals the stored watch_mac. No match, an
                // empty list or a null list leaves the scan running and the link down.
                if (msg.what == SCANNING_RESULT) {
                    if (!autoconnect) {
                        Log.d("---> The BLE disabled auto connect !");
                        return;
                    }
                    if (MyBluetoothConnectManager.isConnected()) {
                        Log.d("---> The BLE is connected !");
                        return;
                    }
                    if (isConnecting) {
                        Log.d("---> The BLE is connecting !");
                        return;
                    }
                    // Every return and the loop exit below clear the flag again, so it only guards
                    // the span of one search.
                    isConnecting = true;
                    CopyOnWriteArrayList<BluetoothDevice> bluetoothDevicelist = (CopyOnWriteArrayList<BluetoothDevice>) msg.obj;
                    if (bluetoothDevicelist == null) {
                        Log.d("---> The BLE scan result is Null !");
                        isConnecting = false;
                        return;
                    }
                    String deviceMac = PreferenceManager.getString("watch_mac");
                    // The scan is stopped before connect is called, so no later result for the
                    // same device reaches this branch while the connection is being made. The
                    // break ends the search at the first match.
                    for (BluetoothDevice device : bluetoothDevicelist) {
                        if (device.getAddress().equals(deviceMac)) {
                            MyBluetoothManager.stopScanLE();
                            boolean b = reference.get().connect(deviceMac);
                            Log.d("---> Auto Connect to mac:" + deviceMac + " , b:" + b);
                            isConnecting = false;
                            break;
                        }
                    }
                    isConnecting = false;
                }

                // Starts a fresh scan for the stored device. It does nothing when auto-connect is
                // off, when already connected, or when no address has been saved yet, meaning no
                // device has ever been paired.
                if (msg.what == SCANNING_START) {
                    Log.d("---> 重新开始扫描！SCANNING_START autoconnect:" + autoconnect);
                    if (autoconnect) {
                        if (MyBluetoothConnectManager.isConnected()) {
                            Log.d("---> The BLE is connected !");
                        } else {
                            Log.d("---> 重新开始扫描！SCANNING_START autoconnect:" + autoconnect);
                            String deviceMac = PreferenceManager.getString("watch_mac");
                            if (TextUtils.isEmpty(deviceMac)) {
                                Log.d("---> 从来没有连接过，不自动扫描连接。");
                                return;
                            }
                            // Any half-open link is closed first. The scan restart is posted with
                            // zero delay, so it runs as a separate message after this one,
                            // stopping any old scan before starting a new one of delayScanTime
                            // length.
                            reference.get().close();
                            reference.get().mMyHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyBluetoothManager.stopScanLE();
                                    MyBluetoothManager.startScanLE(reference.get().mMyHandler, delayScanTime, false);
                                }
                            }, 0);
                        }
                    }
                }

            } catch (Exception ex) {
                // Exceptions from any branch, such as a cast failure on msg.obj or a cleared
                // service reference, are only printed here.
                ex.printStackTrace();
            }
        }
    }

    /**
     * @param address
     * @Return true : success false : fail
     */
    public boolean tryConnect(String address) {
        // Connects to the saved address through MyBluetoothConnectManager.tryConnect, but only
        // while the adapter is on. It returns false when Bluetooth is off or the call throws.
        boolean success = false;
        try {
            if (mBluetoothAdapter.isEnabled()) {
                success = bluetoothConnectManager.tryConnect(address);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Same guard as tryConnect but calls the manager's connect. SCANNING_RESULT uses it after a
     * match, and the connect_device_action broadcast uses it with an address from the intent.
     */
    public boolean connect(String address) {
        boolean success = false;
        try {
            if (mBluetoothAdapter.isEnabled()) {
                success = bluetoothConnectManager.connect(address);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;

    }

    /**
     * Closes the manager's connection and swallows any error, so callers in teardown and reconnect
     * paths never fail here.
     */
    public void close() {
        try {
            bluetoothConnectManager.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The single write path for every device packet. It writes only while a link is reported, and
     * returns false when not connected or when the write throws. It is called from the main thread
     * by the receiver and from worker threads such as the weather and heart-off threads.
     */
    public boolean writeCharacteristic(byte[] myByte) {
        boolean success = false;
        try {
            if (MyBluetoothConnectManager.isConnected()) {
                success = bluetoothConnectManager.writeCharacteristicByte(myByte);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Posts the disconnect alert as a status-bar notification using the app's own icon and the
     * disconnect strings. Because the id is fixed, a repeat alert replaces the earlier one instead
     * of stacking.
     */
    public void createDisconnectDialog() {
        Application application = getApplication();
        alarmNotificationBuilder = new NotificationCompat.Builder(this);
        alarmNotificationBuilder.setSmallIcon(application.getApplicationInfo().icon);
        alarmNotificationBuilder.setContentTitle(getResources().getString(R.string.disconnect_watch_title));
        alarmNotificationBuilder.setContentText(getResources().getString(R.string.disconnect_watch_content));
        alarmNotificationBuilder.setTicker(getResources().getString(R.string.disconnect_watch_title));
        alarmNotificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        // Zero defaults turn off the system's default sound, vibration and lights for this
        // notification. The handler plays AlertSound itself.
        alarmNotificationBuilder.setDefaults(0);
        alarmNotificationBuilder.setAutoCancel(true);
        Notification notification = alarmNotificationBuilder.build();
        // FLAG_ONLY_ALERT_ONCE keeps a re-post under the same id from alerting the user again.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(Constants.serviceNotificationId, notification);
        Log.d("Send notification to StatusBar");
    }

    /**
     * Cancels by the same id createDisconnectDialog used, removing the alert whether or not it is
     * still showing.
     */
    public void dismissDisconnectDialog() {
        notificationManager.cancel(Constants.serviceNotificationId);
    }

    //BroadcastReciver to receive actions
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {

            // Each action is tested by its own if, so one intent can run several blocks.
            // ACTION_TIME_TICK runs four, and the disconnected action runs both its own block and
            // the heart-flush block. An exception in any block skips all later blocks for that
            // broadcast.
            try {
                Log.d(TAG, "--->WatchService action :" + intent.getAction());

                // Sends the step length from Utils.getStepLength packed by intToByte with 0 as the
                // middle argument. This block compares with the literal first, so it does not
                // throw on a null action.
                if ("com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH".equals(intent.getAction())) {
                    int stepLength = Utils.getStepLength();
                    byte[] myByte = Utils.intToByte(Constants.COMMAND_STEP_LENGTH, 0, stepLength);
                    writeCharacteristic(myByte);
                }

                if (intent.getAction().equals("com.brinoto.jyou.action.SWITCH_12HOUR")) {
                    boolean isHour12 = PreferenceManager.getBoolean("hour12_switch");
                    // A ten-byte packet built by hand: byte 0 is the command, byte 1 is 1 for
                    // 12-hour mode or 0 otherwise, bytes 2 to 8 stay zero, and byte 9 holds a
                    // checksum.
                    byte[] myBytes = new byte[10];
                    myBytes[0] = Constants.COMMAND_12HOUR;
                    myBytes[1] = (byte) ((isHour12)? 1 : 0);
                    // In Java + binds tighter than &, so the bytes are summed as signed ints and
                    // then masked to the low eight bits. For example, bytes 0xFF and 0x01 sum to 0
                    // as signed values (-1 + 1), giving a checksum of 0x00, the same as an
                    // unsigned sum modulo 256.
                    myBytes[9] = (byte) (myBytes[0] + myBytes[1] + myBytes[2] + myBytes[3] + myBytes[4] + myBytes[5] + myBytes[6] + myBytes[7] + myBytes[8] & 0xFF);
                    writeCharacteristic(myBytes);
                    Log.d("---> 12 hour byte:" + com.brinoto.common.LogUtils.bytesToSpaceHexString(myBytes));
                }

                // The weather is fetched and encoded on a new thread so the receiver's main thread
                // is not held by ForecastManager.parseWeather. Nothing is sent when no city id is
                // stored.
                if (intent.getAction().equals("com.brinoto.jyou.action.ACTION_REQUEST_WEATHER")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String cityId = PreferenceManager.getString("weather_city_id");
                            if (!TextUtils.isEmpty(cityId)) {
                                List<Forecast> list = ForecastManager.parseWeather(context, cityId);

                                for(Forecast forecast : list) {
                                    Log.d(TAG, "---> The forecast:" + forecast.toString());

                                    // Only forecasts for day 0 and day 1 are encoded, each into a
                                    // 20-byte packet with its own command byte. Other days are
                                    // only logged. Byte 1 is 0 and byte 19 is left 0.
                                    if(forecast.getDay() == 0){

                                        byte[] myBytes = new byte[20];
                                        myBytes[0] = Constants.COMMAND_WEATHER_0;
                                        myBytes[1] = (byte) 0;
                                        // Multi-byte fields are stored high byte first. A date of
                                        // 0x01020304 becomes bytes 01 02 03 04 at positions 2 to
                                        // 5. Codes, PM2.5 and AQI each take two bytes in the same
                                        // order.
                                        myBytes[2] = (byte) (forecast.getDate() >> 24 & 0xFF);
                                        myBytes[3] = (byte) (forecast.getDate() >> 16 & 0xFF);
                                        myBytes[4] = (byte) (forecast.getDate() >> 8 & 0xFF);
                                        myBytes[5] = (byte) (forecast.getDate() >> 0 & 0xFF);
                                        myBytes[6] = (byte) (forecast.getCode_d() >> 8 & 0xFF);
                                        myBytes[7] = (byte) (forecast.getCode_d() >> 0 & 0xFF);
                                        myBytes[8] = (byte) (forecast.getCode_n() >> 8 & 0xFF);
                                        myBytes[9] = (byte) (forecast.getCode_n() >> 0 & 0xFF);
                                        // Single-byte fields keep only the low eight bits, so a
                                        // negative temperature such as -5 is sent as 0xFB in two's
                                        // complement, and a value above 255 wraps.
                                        myBytes[10] = (byte) (forecast.getMin() & 0xFF);
                                        myBytes[11] = (byte) (forecast.getMax() & 0xFF);
                                        myBytes[12] = (byte) (forecast.getQlty() & 0xFF);
                                        myBytes[13] = (byte) (forecast.getPm25() >> 8 & 0xFF);
                                        myBytes[14] = (byte) (forecast.getPm25() >> 0 & 0xFF);
                                        myBytes[15] = (byte) (forecast.getUv() & 0xFF);
                                        myBytes[16] = (byte) (forecast.getAqi() >> 8 & 0xFF);
                                        myBytes[17] = (byte) (forecast.getAqi() >> 0 & 0xFF);
                                        myBytes[18] = (byte) (forecast.getCtmp() & 0xFF);
                                        writeCharacteristic(myBytes);

                                    }

                                    // Same layout as the day-0 packet. Only the command byte
                                    // differs, so the device can tell the two days apart.
                                    if(forecast.getDay() == 1){

                                        byte[] myBytes = new byte[20];
                                        myBytes[0] = Constants.COMMAND_WEATHER_1;
                                        myBytes[1] = (byte) 0;
                                        myBytes[2] = (byte) (forecast.getDate() >> 24 & 0xFF);
                                        myBytes[3] = (byte) (forecast.getDate() >> 16 & 0xFF);
                                        myBytes[4] = (byte) (forecast.getDate() >> 8 & 0xFF);
                                        myBytes[5] = (byte) (forecast.getDate() >> 0 & 0xFF);
                                        myBytes[6] = (byte) (forecast.getCode_d() >> 8 & 0xFF);
                                        myBytes[7] = (byte) (forecast.getCode_d() >> 0 & 0xFF);
                                        myBytes[8] = (byte) (forecast.getCode_n() >> 8 & 0xFF);
                                        myBytes[9] = (byte) (forecast.getCode_n() >> 0 & 0xFF);
                                        myBytes[10] = (byte) (forecast.getMin() & 0xFF);
                                        myBytes[11] = (byte) (forecast.getMax() & 0xFF);
                                        myBytes[12] = (byte) (forecast.getQlty() & 0xFF);
                                        myBytes[13] = (byte) (forecast.getPm25() >> 8 & 0xFF);
                                        myBytes[14] = (byte) (forecast.getPm25() >> 0 & 0xFF);
                                        myBytes[15] = (byte) (forecast.getUv() & 0xFF);
                                        myBytes[16] = (byte) (forecast.getAqi() >> 8 & 0xFF);
                                        myBytes[17] = (byte) (forecast.getAqi() >> 0 & 0xFF);
                                        myBytes[18] = (byte) (forecast.getCtmp() & 0xFF);
                                        writeCharacteristic(myBytes);
                                    }
                                }
                            }
                        }
                    }).start();
                }


                // Sends 1 or 0 from the english_unit_switch setting. It uses the same intToByte
                // form with a zero middle argument as the other on/off commands below.
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_SWITCH_ENGLISH_UNIT")) {
                    byte[] unitByte = Utils.intToByte(Constants.COMMAND_ENGLISH_UNIT_SWITCH, 0, (PreferenceManager.getBoolean("english_unit_switch") ? 1 : 0));
                    writeCharacteristic(unitByte);
                }

                // Packs three switches into a bit mask sent as the last argument. Bit 0 is set
                // when LP_SWITCH is on and bit 1 when ZD_SWITCH is on.
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_POWER_MANAGE")) {
                    boolean lp = PreferenceManager.getBoolean("LP_SWITCH");
                    boolean zd = PreferenceManager.getBoolean("ZD_SWITCH");
                    boolean wr = PreferenceManager.getBoolean("WR_SWITCH");
                    int result = 0;
                    if (lp) {
                        result = result | 0x01;
                    } else {
                        result = result & (~0x01);
                    }
                    if (zd) {
                        result = result | 0x02;
                    } else {
                        result = result & (~0x02);
                    }
                    // WR_SWITCH is inverted: on clears bit 2 and off sets it. For example LP on,
                    // ZD off and WR off gives 0x01 | 0x04 = 5.
                    if (wr) {
                        result = result & (~0x04);
                    } else {
                        result = result | (0x04);
                    }
                    int startHour = PreferenceManager.getInt("WR_START_HOUR");
                    int startMintues = PreferenceManager.getInt("WR_START_MINTUES");
                    int endHour = PreferenceManager.getInt("WR_END_HOUR");
                    int endMintues = PreferenceManager.getInt("WR_END_MINTUES");
                    // Start and end hour and minute take one byte each, high byte first. A window
                    // of 22:30 to 07:00 gives 0x16 << 24 + 0x1E << 16 + 0x07 << 8 + 0x00 =
                    // 0x161E0700. Values above 255 would spill into the next field.
                    int time = (startHour << 24) + (startMintues << 16) + (endHour << 8) + endMintues;
                    Log.d("---> Constants.COMMAND_POWER_MANAGE :" + result + " , time:" + time);
                    byte[] powerByte = Utils.intToByte(Constants.COMMAND_POWER_MANAGE, time, result);
                    writeCharacteristic(powerByte);
                }

                // Sends 1 or 0 from the heart_auto setting. This is a standing device setting,
                // separate from the hourly three-minute heart cycle driven by ACTION_TIME_TICK
                // below.
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_AUTO_DETECT_HEART")) {
                    byte[] heartAutoByte = Utils.intToByte(Constants.COMMAND_AUTO_DETECT_HEART, 0, (PreferenceManager.getBoolean("heart_auto") ? 1 : 0));
                    writeCharacteristic(heartAutoByte);
                }

                // Sends 1 or 0 from the disconnect_remind setting. The same setting also gates the
                // phone-side disconnect alert in the connected and disconnected blocks.
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_DISCONNECT_REMIND")) {
                    byte[] disconnectRemindByte = Utils.intToByte(Constants.COMMAND_DISCONNECT_REMIND, 0, (PreferenceManager.getBoolean("disconnect_remind") ? 1 : 0));
                    writeCharacteristic(disconnectRemindByte);
                }

                // Always sends 1, asking the device to signal where it is. There is no matching
                // off command here.
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_FIND_WRIST_BAND")) {
                    byte[] findByte = Utils.intToByte(Constants.COMMAND_FIND_WRISTBAND, 0, 1);
                    writeCharacteristic(findByte);
                }

                // Converts the stored network user id to a packet with Utils.getUserIdByte and
                // writes it as is.
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_CHANGE_USER_ID")) {
                    String userId = PreferenceManager.getUserNetId();
                    Log.d("---> ACTION_CHANGE_USER_ID :" + userId);
                    byte[] userIdByte = Utils.getUserIdByte(userId);
                    writeCharacteristic(userIdByte);
                }

                // Requests the device's history sleep count. The same request is also sent
                // automatically at the top of every hour from the ACTION_TIME_TICK block.
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_READ_HISTORY_SLEEP_COUNT")) {
                    byte[] sleepCountByte = Utils.intToByte(Constants.COMMAND_READ_HISTORY_SLEEP_COUNT, 0, 0);
                    writeCharacteristic(sleepCountByte);
                }

                // Only an exit_bg extra of true stops the service. Setting exitBackground first
                // keeps onDestroy from restarting it. Without the extra the action does nothing.
                if (intent.getAction().equals("cancle_notification")) {
                    boolean extra_bg = intent.getBooleanExtra("exit_bg", false);
                    if (extra_bg) {
                        exitBackground = true;
                        stopForeground(true);
                        stopSelf();
                    }
                }

                //更改多久不动提醒
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_SEND_SEDENTARY_TIME")) {
                    // Takes the interval from the time extra, default 0, and sends it without
                    // checking its range.
                    int time = intent.getIntExtra("time", 0);
                    byte[] myByte = Utils.intToByte(Constants.COMMAND_SEDENTARY_REMIND, 0, time);
                    writeCharacteristic(myByte);
                }

                //更改拍照
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_SWITCH_TO_PHOTO_MODEL")) {
                    // Sends 1 or 0 from the isChecked extra. A missing extra sends 0.
                    boolean isChecked = intent.getBooleanExtra("isChecked", false);
                    byte[] myByte = Utils.intToByte(Constants.COMMAND_SWITCH_TO_PHOTO, 0, (isChecked ? 1 : 0));
                    writeCharacteristic(myByte);
                }

                //读取详细睡眠数据
                if (intent.getAction().equals("com.brinoto.jyou.ACTION_READ_HISTORY_SLEEP")) {
                    // Starts a worker thread that reads count history sleep records. A missing
                    // count extra gives 0.
                    int number = intent.getIntExtra("count", 0);
                    new HistorySleepReadThread(WatchService.this, number).start();
                }

                //读取历史步数数据
                if (intent.getAction().equals("com.brinoto.jyou.ACTION_READ_HISTORY_STEP")) {
                    // Starts a worker thread that reads count history step records, with the same
                    // default of 0 as the sleep reader.
                    int number = intent.getIntExtra("count", 0);
                    new HistoryStepReadThread(WatchService.this, number).start();
                }

                //设置午睡时间
                if (intent.getAction().endsWith("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME")) {
                    // The start and end values come from extras, falling back to the fixed
                    // defaults shown, and are passed to intToByte as the middle and last
                    // arguments.
                    int start = intent.getIntExtra("start_time", 43200);
                    int end = intent.getIntExtra("end_time", 50400);
                    byte[] myByte = Utils.intToByte(Constants.COMMAND_SEND_NOON_TIME, start, end);
                    writeCharacteristic(myByte);
                }

                //设置夜晚时间
                if (intent.getAction().endsWith("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME")) {
                    // Same packing as the noon-time block, with its own command byte and its own
                    // defaults.
                    int start = intent.getIntExtra("start_time", 68400);
                    int end = intent.getIntExtra("end_time", 28800);
                    byte[] myByte = Utils.intToByte(Constants.COMMAND_SEND_SLEEP_TIME, start, end);
                    writeCharacteristic(myByte);
                }

                //微信消息通知
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_WECHAT_MESSAGE_NOTIFY")) {
                    // A message of the form "Alice: hi" splits at the first colon into title
                    // "Alice" and body " hi", which trim turns into "hi". A title of two
                    // characters or fewer gets a leading space, so "Al" becomes " Al". A message
                    // with no colon keeps its full text under a default title from resources.
                    String message = intent.getStringExtra("message");
                    int index = message.indexOf(":");
                    if (index != -1) {
                        String title = message.substring(0,index);
                        if(title.length() <= 2) {
                            title = " " + title;
                        }
                        String mess = message.substring(index + 1);

                        if(!TextUtils.isEmpty(mess)){
                            mess = mess.trim();
                        }
                        Log.d("--- title:" + title + " mess:" + mess);
                        // Type byte 2 marks this source. Each messaging action below uses the same
                        // split with its own type byte, 3 through 9.
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 2, title, mess));
                    } else {
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 2, getText(R.string.wechat_message_title).toString(), message));
                    }
                }
                //QQ通知
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_QQ_MESSAGE_NOTIFY")) {
                    // Same colon split and padding as above, with type byte 3 and a fixed title
                    // when the message has no colon.
                    String message = intent.getStringExtra("message");
                    int index = message.indexOf(":");
                    if (index != -1) {
                        String title = message.substring(0,index);
                        if(title.length() <= 2) {
                            title = " " + title;
                        }
                        String mess = message.substring(index + 1);

                        if(!TextUtils.isEmpty(mess)){
                            mess = mess.trim();
                        }
                        Log.d("---> title:" + title + " mess:" + mess);
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 3, title, mess));
                    } else {
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 3, " QQ", message));
                    }
                }
                //Facebook通知
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_FACEBOOK_MESSAGE_NOTIFY")) {
                    // Type byte 4. A message with no colon gets a fixed title that already begins
                    // with a space.
                    String message = intent.getStringExtra("message");
                    int index = message.indexOf(":");
                    if (index != -1) {
                        String title = message.substring(0,index);
                        if(title.length() <= 2) {
                            title = " " + title;
                        }
                        String mess = message.substring(index + 1);
                        if(!TextUtils.isEmpty(mess)){
                            mess = mess.trim();
                        }
                        Log.d("--- title:" + title + " mess:" + mess);
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 4, title, mess));
                    } else {
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 4, " Facebook", message));
                    }
                }
                //skype 发送消息到手表
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_SKYPE_MESSAGE_NOTIFY")) {
                    // Type byte 5, same split and fallback pattern as the blocks before it.
                    String message = intent.getStringExtra("message");
                    int index = message.indexOf(":");
                    if (index != -1) {
                        String title = message.substring(0, index);
                        if (title.length() <= 2) {
                            title = " " + title;
                        }
                        String mess = message.substring(index + 1);

                        if (!TextUtils.isEmpty(mess)) {
                            mess = mess.trim();
                        }
                        Log.d("--- title:" + title + " mess:" + mess);
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 5, title, mess));
                    } else {
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 5, " Skype", message));
                    }
                }

                //Twitter 发送消息到手表
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_TWITTER_MESSAGE_NOTIFY")) {
                    // Type byte 6, same split and fallback pattern.
                    String message = intent.getStringExtra("message");
                    int index = message.indexOf(":");
                    if (index != -1) {
                        String title = message.substring(0, index);
                        if (title.length() <= 2) {
                            title = " " + title;
                        }
                        String mess = message.substring(index + 1);

                        if (!TextUtils.isEmpty(mess)) {
                            mess = mess.trim();
                        }
                        Log.d("--- title:" + title + " mess:" + mess);
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 6, title, mess));
                    } else {
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 6, " Twitter", message));
                    }
                }

                //WHATSAPP 发送消息到手表
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_WHATSAPP_MESSAGE_NOTIFY")) {
                    // Type byte 7, same split and fallback pattern.
                    String message = intent.getStringExtra("message");
                    int index = message.indexOf(":");
                    if (index != -1) {
                        String title = message.substring(0, index);
                        if (title.length() <= 2) {
                            title = " " + title;
                        }
                        String mess = message.substring(index + 1);

                        if (!TextUtils.isEmpty(mess)) {
                            mess = mess.trim();
                        }
                        Log.d("--- title:" + title + " mess:" + mess);
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 7, title, mess));
                    } else {
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 7, " WhatsApp", message));
                    }
                }
                //Line 发送消息到手表
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_LINE_MESSAGE_NOTIFY")) {
                    // Type byte 8. The sedentary reminder in the ACTION_TIME_TICK block sends with
                    // this same type byte.
                    String message = intent.getStringExtra("message");
                    int index = message.indexOf(":");
                    if (index != -1) {
                        String title = message.substring(0, index);
                        if (title.length() <= 2) {
                            title = " " + title;
                        }
                        String mess = message.substring(index + 1);
                        if (!TextUtils.isEmpty(mess)) {
                            mess = mess.trim();
                        }
                        Log.d("--- title:" + title + " mess:" + mess);
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 8, title, mess));
                    } else {
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 8, " Line", message));
                    }
                }
                //KakaoTalk 发送消息到手表
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_KAKAO_TALK_MESSAGE_NOTIFY")) {
                    // Type byte 9, the last of the messaging sources, same split and fallback
                    // pattern.
                    String message = intent.getStringExtra("message");
                    int index = message.indexOf(":");
                    if (index != -1) {
                        String title = message.substring(0, index);
                        if (title.length() <= 2) {
                            title = " " + title;
                        }
                        String mess = message.substring(index + 1);

                        if (!TextUtils.isEmpty(mess)) {
                            mess = mess.trim();
                        }
                        Log.d("--- title:" + title + " mess:" + mess);
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 9, title, mess));
                    } else {
                        executor.execute(new MessageSendRunnable(WatchService.this, (byte) 9, " Kakao", message));
                    }

                }

                //读取当天步数
                if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_READ_CURRENT_STEP")) {
                    // Requests today's step count with zero arguments.
                    byte[] myByteMessage = Utils.intToByte(Constants.COMMAND_READ_CURRENT_STEP, 0, 0);
                    writeCharacteristic(myByteMessage);
                }

                //连接后重新激活BLE设备GATT功能
                if(intent.getAction().equals("com.brinoto.jyou.ACTION_ENABLE_NOTIFICATION")){
                    // Asks the connection manager to enable notifications again on the current
                    // link.
                    bluetoothConnectManager.enableNotification();
                }

                //断开关闭功能
                if(intent.getAction().equals("com.brinoto.jyou.ACTION_CLOSE_CONNECT")){
                    // A user-requested disconnect: clearing autoconnect first means the later
                    // disconnected broadcast's SCANNING_START finds it off and does not scan
                    // again.
                    autoconnect = false;
                    close();
                }

                //完成更新的时候用于，启动连接
                if(intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_WATCH_END")){
                    // After a firmware update, auto-connect is turned back on and a scan is
                    // queued, undoing the upgrade block below.
                    autoconnect = true;
                    Log.d("---> Constants.ACTION_UPDATE_WATCH_END");
                    mMyHandler.obtainMessage(MyHandler.SCANNING_START).sendToTarget();
                }

                //连接设备
                if (intent.getAction().equals("connect_device_action")) {
                    // Connects to the address in extra_device_mac. Unlike the scan path, this
                    // ignores autoconnect.
                    String mDeviceAddress = intent.getStringExtra("extra_device_mac");
                    connect(mDeviceAddress);
                }

                //手机短信
                if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
                    // SMS alerts are sent only when the message_remind setting is on. Type byte 1
                    // marks an SMS with a sender, and type 0 is used when the sender is unknown.
                    boolean smsRemind = PreferenceManager.getBoolean("message_remind");
                    if(smsRemind) {
                        String message = null;
                        Bundle bundle = intent.getExtras();
                        String phoneNumber = null;
                        StringBuffer smsContent = new StringBuffer();
                        if (bundle != null) {
                            Object[] smsObj = (Object[]) bundle.get("pdus");
                            // A long SMS arrives as several PDUs. Their bodies are appended in
                            // order into one text, and the sender is taken from the last PDU read.
                            for (Object object : smsObj) {

                                SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);

                                smsContent.append(sms.getDisplayMessageBody());
                                phoneNumber = sms.getOriginatingAddress();
                            }
                        }
                        message = smsContent.toString();
                        // An empty body, for example when the bundle is missing, is replaced by a
                        // default text from resources so the device never shows a blank alert.
                        if (message == null || "".equals(message)) {
                            message = getText(R.string.phone_msg_message).toString();
                        }
                        if (TextUtils.isEmpty(phoneNumber)) {
                            executor.execute(new MessageSendRunnable(WatchService.this, (byte) 0, getText(R.string.phone_msg_title).toString(), message));
                        } else {
                            // Numbers starting with +86 lose that prefix before the contact
                            // lookup, so "+8613800000000" is looked up as "13800000000".
                            if (phoneNumber.startsWith("+86")) {
                                phoneNumber = phoneNumber.substring(3);
                            }
                            // The contact lookup tries the number as given, then three reformatted
                            // variants from Utils, and stops at the first that finds a name. If
                            // none does, the number itself is used as the title.
                            String name = getDisplayName(phoneNumber);
                            if (TextUtils.isEmpty(name))
                                name = getDisplayName(Utils.getKongGePhoneNumber(phoneNumber));
                            if (TextUtils.isEmpty(name))
                                name = getDisplayName(Utils.getZHXPhoneNumber(phoneNumber));
                            if (TextUtils.isEmpty(name))
                                name = getDisplayName(Utils.getXHXPhoneNumber(phoneNumber));
                            Log.d("------>msm name :" + name + " phoneNumber" + phoneNumber);
                            if (TextUtils.isEmpty(name)) {
                                name = phoneNumber;
                            }
                            // Short names get the same leading-space padding as the app-message
                            // titles.
                            if (name.length() <= 2) {
                                name = " " + name;
                            }
                            executor.execute(new MessageSendRunnable(WatchService.this, (byte) 1, name, message));
                        }
                    }
                }

                //关机并且进入升级模式
                if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_REBOOT_TO_UPGRADE")
                        || intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_WATCH_START")){
                    // Turns auto-connect off so the expected disconnect does not trigger a rescan.
                    // It then writes command 14 with the two fixed words this action uses.
                    autoconnect = false;
                    byte[] myByte = Utils.intToByte((byte) 14, 0x12345678, 0xFEDCBA98);
                    writeCharacteristic(myByte);
                    // The close is delayed one second on the handler thread, giving the command
                    // time to be written before the link is torn down.
                    mMyHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    }, 1000);
                }


                //进入低功耗模式
                if(intent.getAction().equals("com.sunwaylife.jyou.ACTION_REBOOT_TO_LOW_POWER")){
                    // Sends command 14 with a different pair of fixed words from the upgrade
                    // block, while auto-connect stays on.
                    autoconnect = true;
                    byte[] myByte = Utils.intToByte((byte) 14, 0xFEDCBA98, 0x76543210);
                    writeCharacteristic(myByte);
                    try {
                        // This sleep runs on the main thread that delivers broadcasts, so it holds
                        // up the receiver for half a second after the write.
                        Thread.sleep(500);
                    } catch (Exception ex) {
                   }
                }

                //关闭心率检测功能
                if (intent.getAction().equals("com.brinoto.jyou.ACTION_CLOSE_HEART")) {
                    // Turns automatic heart measurement off by sending 0 with SET_AUTO_HEART. The
                    // block below sends 1 with the same command.
                    byte[] myByte = Utils.intToByte(Constants.SET_AUTO_HEART, 0, 0);
                    writeCharacteristic(myByte);
                }


                //开启心率检测功能
                if (intent.getAction().equals("com.brinoto.jyou.ACTION_OPEN_HEART")) {
                    byte[] myByte = Utils.intToByte(Constants.SET_AUTO_HEART, 0, 1);
                    writeCharacteristic(myByte);
                }


                //闹钟监听
                if (intent.getAction().equals("work_alarm")) {
                    // Sends 1 with SET_WORK_WATCH whenever the work_alarm action arrives.
                    byte[] myByte = Utils.intToByte(Constants.SET_WORK_WATCH, 0, 1);
                    writeCharacteristic(myByte);
                }

                //久坐监听
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    // Runs once per minute on the system clock tick. When the reminder is on, it
                    // sends the stored text only when the current hour, minute and weekday all
                    // match the settings.
                    boolean sedentaryRemind = PreferenceManager.getBoolean("remind_switch_status");
                    if(sedentaryRemind) {
                        String remindDay = PreferenceManager.getString("remind_day");
                        // remind_day holds Calendar DAY_OF_WEEK numbers separated by commas, where
                        // Sunday is 1 and Saturday is 7, so "2,3,4" means Monday to Wednesday. A
                        // day listed twice sends two reminders.
                        String[] remindDays = remindDay.split(",");
                        Calendar calendar = Calendar.getInstance();
                        int remindMinute = PreferenceManager.getInt("remind_time_mintues");
                        int remindHour = PreferenceManager.getInt("remind_time_hour");
                        // The hour and minute must equal the stored values exactly. A tick missed
                        // while the phone sleeps skips that day's reminder.
                        if (remindHour == calendar.get(Calendar.HOUR_OF_DAY) && remindMinute == calendar.get(Calendar.MINUTE)) {
                            for (int i = 0; i < remindDays.length; i++) {
                                if (remindDays[i].equals(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)))) {
                                    // An empty stored text is replaced with a default message from
                                    // resources.
                                    String remindText = PreferenceManager.getString("detail_text_first");
                                    if ("".equals(remindText)) {
                                        remindText = getText(R.string.unknow_msg_message).toString();
                                    }
                                    executor.execute(new MessageSendRunnable(WatchService.this, (byte) 8, getText(R.string.unknow_msg_title).toString(), remindText));
                                }
                            }
                        }
                    }
                }

                //心率
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    // When heart_auto is on, measurement is switched on at minute 0 of every hour.
                    boolean heartAuto = PreferenceManager.getBoolean("heart_auto");
                    if (heartAuto) {
                        Calendar cal = Calendar.getInstance(Locale.US);
                        final int minute = cal.get(Calendar.MINUTE);
                        if (minute == 0) {
                            byte[] myByte = Utils.intToByte(Constants.SET_AUTO_HEART, 0, 1);
                            writeCharacteristic(myByte);
                            //close after 3 minutes
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // This thread waits 180000 ms, three minutes, then sends
                                        // the off packet. It is not cancelled by a disconnect, so
                                        // the off write simply returns false if the link has
                                        // dropped.
                                        Thread.sleep(180000);
                                        byte[] myByte = Utils.intToByte(Constants.SET_AUTO_HEART, 0, 0);
                                        writeCharacteristic(myByte);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                }

                //每小时读取睡眠数据
                if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
                    // At minute 0 of every hour, the history sleep count is requested, regardless
                    // of any setting.
                    Calendar cal = Calendar.getInstance(Locale.US);
                    final int minute = cal.get(Calendar.MINUTE);
                    if (minute == 0) {
                        byte[] sleepCountByte = Utils.intToByte(Constants.COMMAND_READ_HISTORY_SLEEP_COUNT, 0, 0);
                        writeCharacteristic(sleepCountByte);
                    }
                }

                //更新数据库信息
                if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
                    // Signals other components to refresh stored data: step data at 00:00, and
                    // sleep data at minute 0 of the hour returned by Utils.getHHmmHour for
                    // sleep_night.
                    Calendar cal = Calendar.getInstance(Locale.US);
                    final int hour = cal.get(Calendar.HOUR_OF_DAY);
                    final int minute = cal.get(Calendar.MINUTE);
                    if (hour == 0 && minute == 0) {
                        context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA"));
                    }
                    if(hour == Utils.getHHmmHour("sleep_night") && minute == 0) {
                        context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA"));
                    }
                }

                //设备断开连接
                if(intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")){
                    // On disconnect, the alert is raised only when disconnect_remind is on and the
                    // link had lasted more than 30 seconds.
                    Log.d(TAG, "--->Constants.ACTION_STATE_DISCONNECTED timeStamp:" + timeStamp);
                    long now = System.currentTimeMillis();
                    Log.d(TAG, "---> Constants.ACTION_STATE_DISCONNECTED now:" + now);
                    // For example, connected at 10:00:00 and dropped at 10:00:20 gives 20000 ms,
                    // under 30000, so no alert is scheduled.
                    long between = now - timeStamp;
                    boolean disconnectRemind = PreferenceManager.getBoolean("disconnect_remind");
                    Log.d(TAG, "---> Constants.DISCONNECT_REMIND bool:" + disconnectRemind);
                    if (disconnectRemind && between > 1000 * 30) {
                        // The alert waits five seconds. A reconnect within that time removes it in
                        // the connected block, so brief drops do not alert.
                        mMyHandler.postDelayed(disconnectNotifyRunnable, 1000 * 5);
                    } else {
                        Log.d("---> 不发送断连声音提醒，因为断开还没有超过30秒");
                    }
                    Log.d("---> Constants.ACTION_STATE_DISCONNECTED");
                    // A rescan is queued on every disconnect. SCANNING_START itself checks
                    // autoconnect and the saved address.
                    mMyHandler.obtainMessage(MyHandler.SCANNING_START).sendToTarget();
                    context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_LOCATION_CLIENT_STOP"));
                }

                //设备已经连接
                if(intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_CONNECTED")){
                    // Records the connect time used by the 30-second check in the disconnected
                    // block.
                    autoconnect = true;
                    timeStamp = System.currentTimeMillis();
                    Log.d(TAG, "--->Constants.ACTION_STATE_CONNECTED timeStamp:" + timeStamp);
                    boolean disconnectRemind = PreferenceManager.getBoolean("disconnect_remind");
                    if (disconnectRemind) {
                        // The pending alert is removed and CONNECTION is sent only when the remind
                        // setting is on. If the setting was turned off while an alert was pending,
                        // that alert still fires.
                        mMyHandler.removeCallbacks(disconnectNotifyRunnable);
                        mMyHandler.obtainMessage(MyHandler.CONNECTION).sendToTarget();
                    }
                    // Starts a ThreadPostDate worker with the application context and this service
                    // on each new connection.
                    new ThreadPostDate(getApplicationContext(),WatchService.this).start();
                }

                //手机查找
                if(intent.getAction().equals("com.brinoto.jyou.ACTION_FIND_PHONE")){
                    boolean findPhone = PreferenceManager.getBoolean("find_phone");
                    if (findPhone) {
                        mMyHandler.obtainMessage(MyHandler.SHOW_FIND_PHONE).sendToTarget();
                    }
                }

                //拍照
                if (intent.getAction().equals("com.brinoto.jyou.ACTION_TAKE_PHOTO")) {
                    // Launches CameraActivity when cameraActive is true, which onCreate stores on
                    // every start. When another component has stored false, a capture broadcast is
                    // sent instead.
                    boolean takePhoto = PreferenceManager.getBoolean("take_photo");
                    if (takePhoto) {
                        SharedPreferences cameraState = context.getSharedPreferences("OURINFO", Context.MODE_PRIVATE);
                        isRunning = cameraState.getBoolean("cameraActive", true);
                        if (isRunning) {
                            Intent cameraIntent = new Intent();
                            cameraIntent.setClass(context, CameraActivity.class);
                            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            context.startActivity(cameraIntent);
                        } else if (!isRunning) {
                            intent = new Intent();
                            intent.setAction("com.brinoto.jyou.ACTION_TACKPICTURE");
                            context.sendBroadcast(intent);
                        }
                    }
                }

                //蓝牙状态变化
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // A missing state extra gives 0, which matches no case and is ignored.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.d(TAG, "BLE Status: STATE_OFF");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            // Auto-connect is cleared while Bluetooth turns off, so scan and
                            // connect requests are dropped until STATE_ON restores it and queues a
                            // new scan.
                            autoconnect = false;
                            Log.d(TAG, "BLE Status: STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.d(TAG, "BLE Status: STATE_ON");
                            autoconnect = true;
                            mMyHandler.obtainMessage(MyHandler.SCANNING_START).sendToTarget();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.d(TAG, "BLE Status: STATE_TURNING_ON");
                            break;
                    }
                }

                //实时心跳数据：非零值先缓存，收到零值（或断开）时以"-"连接后保存
                 if(intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART")
                         || intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")){
                     // Non-zero heart values are buffered. A value of 0, or the disconnected
                     // broadcast, which has no heart extra and so reads 0, flushes the buffer as
                     // one record. For example, readings 72, 75 and 80 are saved as "72-75-80"
                     // with the flush time.
                     String heartTime = Utils.formatDate(new Date());
                     int heartValue = intent.getIntExtra("extra_current_heart", 0);
                     Log.d("---> WatchService receive heart :" + heartValue);
                     if(heartValue != 0) {
                         heartReadings.add(String.valueOf(heartValue));
                     } else if (heartValue == 0 && !heartReadings.isEmpty()){
                         // The trailing dash added by the loop is cut off. The buffer is cleared
                         // after the save thread starts, so the next series starts empty.
                         String heartData = null;
                         StringBuffer strBuffer = new StringBuffer();
                         for (String str : heartReadings) {
                             strBuffer.append(str).append("-");
                         }
                         String joined = strBuffer.toString();
                         if (!joined.equals("") && joined!=null){
                             heartData = joined.substring(0, joined.length() - 1);
                         }
                         new HeartDateSaveThread(heartData, heartTime).start();
                         heartReadings.clear();
                     }
                 }


                 //发送总步数给手环
                 if(intent.getAction().equals("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH")){
                    // Sends the goal_step setting, default 0, as the daily step target.
                    int step = PreferenceManager.getInt("goal_step", 0);
                    byte[] myByte = Utils.intToByte(Constants.SET_STEP_WATCH, 0, step);
                    writeCharacteristic(myByte); //写入包
                }

                //发送心跳目标给手环
                if(intent.getAction().equals("com.brinoto.jyou.ACTION_SEND_HEART_TARG_TO_WATCH")){
                    // The heart target comes from an extra. Zero, including a missing extra, sends
                    // nothing.
                    int heart = intent.getIntExtra("heart_targ_date", 0);
                    if (heart != 0) {
                        byte[] myByte = Utils.intToByte(Constants.SET_HEART_TARG_DATE, 0, heart);
                        writeCharacteristic(myByte);
                    }
                }

                //发送提醒方式
                if(intent.getAction().equals("com.brinoto.jyou.ACTION_SEND_REMIND_WAY_TO_WATCH")){
                    // The remind mode comes from select_state. Zero is treated as unset and
                    // nothing is sent.
                    int remindWay = PreferenceManager.getInt("select_state", 0);
                    if (remindWay != 0) {
                        byte[] myByte = Utils.intToByte(Constants.SET_REMIND_WATCH, 0, remindWay);
                        writeCharacteristic(myByte);
                    }
                }

                //发送时间给手环
                if (intent.getAction().equals("com.brinoto.jyou.ACTION_SEND_TIME_TO_WATCH")) {
                    // Shows a success or failure toast based only on whether the write was
                    // accepted locally. False means not connected or the write threw.
                    byte[] myByte = Utils.dateToByte();
                    boolean written = writeCharacteristic(myByte);
                    if (written) {
                        Toast.makeText(context, R.string.sync_time_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.sync_time_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                //闹钟
                if(intent.getAction().equals("com.brinoto.jyou.ACTION_SEND_ALARM_TO_WATCH")){
                    // Writes all three alarm slots each time. An enabled slot sends its stored
                    // hour and minute.
                    int hour_1 = PreferenceManager.getInt("watch_alarm_hour_1");
                    int minute_1 = PreferenceManager.getInt("watch_alarm_minute_1");
                    boolean switch_1 = PreferenceManager.getBoolean("watch_alarm_switch_1");
                    if (switch_1) {
                        byte[] myByte = Utils.intToByte(Constants.SET_ALARM_WATCH_1, hour_1, minute_1);
                        writeCharacteristic(myByte);
                    } else {
                        // A disabled slot is sent with the fixed pair 0x19 and 0 in place of a
                        // time, so the device receives a packet for every slot.
                        byte[] myByte = Utils.intToByte(Constants.SET_ALARM_WATCH_1, 0x19, 0);
                        writeCharacteristic(myByte);
                    }

                    int hour_2 = PreferenceManager.getInt("watch_alarm_hour_2");
                    int minute_2 = PreferenceManager.getInt("watch_alarm_minute_2");
                    boolean switch_2 = PreferenceManager.getBoolean("watch_alarm_switch_2");
                    if (switch_2) {
                        byte[] myByte = Utils.intToByte(Constants.SET_ALARM_WATCH_2, hour_2, minute_2);
                        writeCharacteristic(myByte);
                    } else {
                        byte[] myByte = Utils.intToByte(Constants.SET_ALARM_WATCH_2, 0x19, 0);
                        writeCharacteristic(myByte);
                    }

                    int hour_3 = PreferenceManager.getInt("watch_alarm_hour_3");
                    int minute_3 = PreferenceManager.getInt("watch_alarm_minute_3");
                    boolean switch_3 = PreferenceManager.getBoolean("watch_alarm_switch_3");
                    if (switch_3) {
                        byte[] myByte = Utils.intToByte(Constants.SET_ALARM_WATCH_3, hour_3, minute_3);
                        writeCharacteristic(myByte);
                    } else {
                        byte[] myByte = Utils.intToByte(Constants.SET_ALARM_WATCH_3, 0x19, 0);
                        writeCharacteristic(myByte);
                    }
                }

                if (intent.getAction().equals("com.brinoto.jyou.action.ACTION_END_CALL")) {
                    Log.d(TAG, "--->WatchService ACTION_END_CALL called ！！！");
                    try {
                        // On Android 9 and above, TelecomManager.endCall is used. Earlier versions
                        // reach the phone service binder through reflection on ServiceManager and
                        // invoke endCall on the ITelephony proxy. Any failure is silently ignored.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // ITelephony no longer offers endCall there; TelecomManager does.
                            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
                        } else {
                        Class<?> clazz = Class.forName("android.os.ServiceManager");
                        Method method = clazz.getDeclaredMethod("getService",String.class);
                        IBinder iBinder = (IBinder) method.invoke(null, "phone");
                        ITelephony iTelephony = ITelephony.Stub.asInterface(iBinder);
                        iTelephony.getClass().getMethod("endCall").invoke(iTelephony);
                        }
                    } catch (Exception e) {
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Only the ringing state does anything here. The idle and off-hook states are ignored.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        boolean phoneRemind = PreferenceManager.getBoolean("phone_remind");
                        if (phoneRemind) {
                            // A call with no caller number sends a generic call title and message
                            // from resources with type byte 0.
                            if (TextUtils.isEmpty(incomingNumber)) {
                                executor.execute(new MessageSendRunnable(WatchService.this, (byte) 0, getText(R.string.phone_call_title).toString(), getText(R.string.phone_call_message).toString()));
                            } else {
                                String name = getDisplayName(incomingNumber);
                                if (TextUtils.isEmpty(name))
                                    name = getDisplayName(Utils.getKongGePhoneNumber(incomingNumber));
                                if (TextUtils.isEmpty(name))
                                    name = getDisplayName(Utils.getZHXPhoneNumber(incomingNumber));
                                if (TextUtils.isEmpty(name))
                                    name = getDisplayName(Utils.getXHXPhoneNumber(incomingNumber));
                                // When no contact is found, the number becomes the title and the
                                // generic call title becomes the body. This is the reverse of a
                                // found contact, which uses the padded name as the title and the
                                // number as the body.
                                if (TextUtils.isEmpty(name)) {
                                    name = getText(R.string.phone_call_title).toString();
                                    executor.execute(new MessageSendRunnable(WatchService.this, (byte) 0, incomingNumber, name));
                                    break;
                                }
                                if (name.length() <= 2) {
                                    name = " " + name;
                                }
                                executor.execute(new MessageSendRunnable(WatchService.this, (byte) 0, name, incomingNumber));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
        }
    };


    /**
     * Resolves a number to a contact name in two passes, returning the first non-empty name or
     * null when neither finds one or a query throws. loadInBackground runs each query on the
     * calling thread, which is the main thread for both the SMS and call paths.
     */
    private String getDisplayName(String number) {
        String displayName = null;
        try {
            CursorLoader loader = new CursorLoader(this);
            loader.setUri(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            // The first pass requires the stored phone data column to equal the given text
            // exactly, so "138 0000 0000" and "13800000000" do not match each other here.
            loader.setSelection("data1=?");
            loader.setSelectionArgs(new String[]{number});
            loader.setProjection(new String[]{"display_name"});
            Cursor cursor = loader.loadInBackground();
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex("display_name"));
            }
            if (cursor != null) cursor.close();
            if (!TextUtils.isEmpty(displayName)) return displayName;

            CursorLoader filterLoader = new CursorLoader(this);
            // The second pass uses the contacts provider's phone filter, which matches numbers by
            // phone-number rules rather than exact text. The number is appended to the path as is.
            Uri filterUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + number);
            filterLoader.setUri(filterUri);
            filterLoader.setProjection(new String[]{"display_name"});
            Cursor filterCursor = filterLoader.loadInBackground();
            if (filterCursor != null && filterCursor.moveToFirst()) {
                displayName = filterCursor.getString(filterCursor.getColumnIndex("display_name"));
            }
            if (filterCursor != null) filterCursor.close();
            if (!TextUtils.isEmpty(displayName)) return displayName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Posted with a five-second delay by the disconnected block and removed by the connected
     * block. When it runs, it hands the alert to the handler as a DISCONNECTION message.
     */
    private Runnable disconnectNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            /** Send to handler */
            Log.d("---> Send disConnection to handler, ");
            mMyHandler.obtainMessage(MyHandler.DISCONNECTION).sendToTarget();
        }
    };


    /**
     * Buffer of heart readings as strings, filled and flushed only by the receiver on the main
     * thread. It is cleared after each flush.
     */
    private List<String> heartReadings=new ArrayList<String>();

}
