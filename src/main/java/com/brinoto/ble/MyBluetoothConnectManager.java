/*
 * Holds one GATT link to a watch and turns its notifications into app state. connect or tryConnect
 * opens the link. The callback then discovers the watch's service, subscribes to its receive
 * characteristic by writing the client configuration descriptor, and marks the link connected only
 * when that descriptor write succeeds. Each notification is dispatched on its first byte into
 * preferences, the step database, background threads and broadcast intents. Outgoing writes pass
 * through a one-permit semaphore that onCharacteristicWrite gives back, so a write waits up to
 * five seconds for the previous one's callback. Heart history packets build up across several
 * notifications in a shared buffer, which is flushed when the record number changes or an end
 * packet arrives.
 */
package com.brinoto.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.db.StepDBManager;
import com.brinoto.jyou.watch.service.FirmwareUpdateService;
import com.brinoto.jyou.watch.thread.bleThread.HeartDateSaveThread;
import com.brinoto.jyou.watch.thread.netThread.UploadStepOfToday;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Connection state lives in each instance, but connectedFlag is static, so isConnected reports
 * whatever the last instance to change it set.
 */
public class MyBluetoothConnectManager {
	private BluetoothGatt mBluetoothGatt;
	private BluetoothDevice bluetoothDevice;
	private Context context;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGattService mBluetoothGattService;
	/**
	 * Set true only by a successful descriptor write in onDescriptorWrite; cleared on disconnect
	 * and in close.
	 */
	private static boolean connectedFlag = false;
	/**
	 * Holds the address passed to the last connect or tryConnect call, even when tryConnect had no
	 * remembered device to connect to.
	 */
	private String currentDeviceMac;
	
	/**
	 * A fair semaphore with one permit. writeCharacteristic takes it before writing, and it comes
	 * back in onCharacteristicWrite, after the fifth refused attempt, when the link is gone, or on
	 * an exception.
	 */
	private Semaphore semaphore = new Semaphore(1, true);
	/**
	 * Heart history for the record number held in prevHeartNumber builds up here as dash-separated
	 * values. A prevHeartNumber of -1 means nothing is pending.
	 */
	private StringBuffer sb = new StringBuffer();
	private int prevHeartNumber = -1;
	/**
	 * Time of the pending heart record. Every packet of that record overwrites it, so the saved
	 * time is that of the record's latest packet.
	 */
	private String dateString;
	/**
	 * Counts retries after failed descriptor writes and is reset by every connect call. Failures
	 * seen with counts 0 to 3 trigger a retry, and a failure at count 4 gives up, so five failures
	 * in a row end the attempt.
	 */
	private int openNotificationTime = 0;
	
	public String getCurrentDeviceMac() {
		return currentDeviceMac;
	}

	public BluetoothGattService getmBluetoothGattService(){
		return mBluetoothGattService;
	}
	
	public MyBluetoothConnectManager(){
	}
	
	/**
	 * The no-argument constructor leaves context null, but connectGatt and every broadcast use it,
	 * so this constructor is the one for a live connection.
	 */
	public MyBluetoothConnectManager(Context mContext,BluetoothAdapter mBluetoothAdapter) {
		this.context = mContext;
		this.mBluetoothAdapter = mBluetoothAdapter;
	}

	/**
	 * Replaces any adapter given to the constructor with the one MyBluetoothManager holds.
	 * writeCharacteristic refuses to run while the adapter is null.
	 */
	public boolean initialize(){
		mBluetoothAdapter = MyBluetoothManager.getBluetoothAdapter();
		if(mBluetoothAdapter == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Reconnects to the device remembered in bluetoothDevice from an earlier connect call; the
	 * address is only null-checked and stored. With no remembered device this still returns true
	 * without connecting, after closing any open link.
	 */
	public boolean tryConnect(final String address){
		openNotificationTime = 0;
		synchronized (this) {
			if (address == null)
				return false;

			// Closing the old link first keeps only one BluetoothGatt open, so callbacks from a
			// stale link do not mix with the new one.
			if (mBluetoothGatt != null){
				//已经连接过了
				close();
			}

			if (bluetoothDevice != null) {
				// connectGatt returns at once with autoConnect false, and the outcome arrives
				// later in onConnectionStateChange.
				mBluetoothGatt = bluetoothDevice.connectGatt(context, false,mGattCallback);
				currentDeviceMac = address;
				Log.d("---> Try connect to gatt :"+mBluetoothGatt);
			}
			return true;
		}
	}
	
	/**
	 * Closes any open link, then searches the scanned device list for an exact, case-sensitive
	 * match on the address. It returns false when nothing matches, leaving no link open, and true
	 * as soon as a connection attempt is started.
	 */
	public boolean connect(final String address) {
		openNotificationTime = 0;
		synchronized (this) {
			if (address == null)
				return false;

			if (mBluetoothGatt != null){
				//已经连接过了
				close();
			}

			CopyOnWriteArrayList<BluetoothDevice> bluetoothDevicelist = MyBluetoothManager.getBluetoothDevicelist();
			for(BluetoothDevice bd : bluetoothDevicelist){
				if(bd.getAddress().equals(address)){
					bluetoothDevice = bd;
					mBluetoothGatt = bluetoothDevice.connectGatt(context,false, mGattCallback);
					currentDeviceMac = address;
					Log.d("---> Connect to gatt :"+mBluetoothGatt);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Drives the connect sequence (state change, service discovery, descriptor write) and parses
	 * incoming packets. Packet handlers write to sb, prevHeartNumber and dateString without
	 * locking.
	 */
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
				
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,int newState) {
			
			Log.d("---> onConnectionStateChange newState:"+newState);
			// A connected link is not yet usable: discovery must finish and notifications must be
			// enabled before ACTION_STATE_CONNECTED is sent from onDescriptorWrite. If discovery
			// cannot start, failure is broadcast.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				boolean flag = gatt.discoverServices();
				Log.d("---> Start discover Service ! flag :"+flag);
				if(!flag){
					context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_CONNECTE_FAILED"));
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				connectedFlag = false;
				context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_STATE_DISCONNECTED"));
			}

		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			Log.d("service","---> onServicesDiscovered  status: " + status);
			// A device without this service is reported as a failed connect. A watch that has it is
			// assumed to have its receive characteristic.
			mBluetoothGattService = gatt.getService(Constants.SAMPLE128_UUID_SERVICE);
			Log.d("service","---> onServicesDiscovered  bluetoothGattService : " + mBluetoothGattService);
			if(mBluetoothGattService == null){
				context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_CONNECTE_FAILED"));
				return;
			}

			// setCharacteristicNotification only enables delivery on the phone side. The watch
			// starts sending after the descriptor write below switches notifications on in its
			// client configuration.
			BluetoothGattCharacteristic characteristic = mBluetoothGattService.getCharacteristic(Constants.SAMPLE128_UUID_CHARACTERISTIC_RECIVE);
			boolean flag = gatt.setCharacteristicNotification(characteristic, true);
			Log.d("setCharacteristicNotification result:"+flag);

			if(Constants.SAMPLE128_UUID_CHARACTERISTIC_RECIVE.equals(characteristic.getUuid()))  
			{  
				BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(Constants.CLIENT_CHARACTERISTIC_CONFIG));  
				if(clientConfig != null){  
					clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					// The result of this write arrives in onDescriptorWrite, which either declares
					// the link connected or runs discovery again; that re-enters this method and
					// repeats the write.
					boolean descflag = gatt.writeDescriptor(clientConfig);
					if(!descflag){
						context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_CONNECTE_FAILED"));
					}
					Log.d("writeDescriptor notification result : "+descflag);
				}  
			} 

		}
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			Log.d("service","---> onCharacteristicWrite status:"+status);
			super.onCharacteristicWrite(gatt, characteristic, status);
			// Returns the permit for the write that just completed, whatever its status, so the
			// next queued writeCharacteristic can proceed.
			semaphore.release();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
			// Bytes 0 to 18 are read as unsigned values from 0 to 255. b0 picks the packet kind,
			// and each branch below reads its own fields from the rest.
			final int b0 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			final int b1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
			final int b2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
			final int b3 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
			final int b4 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
			final int b5 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
			final int b6 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
			final int b7 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
			final int b8 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
			final int b9 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
			final int b10 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
			final int b11 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
			final int b12 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
			final int b13 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13);
			final int b14 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14);
			final int b15 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15);
			final int b16 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 16);
			final int b17 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 17);
			final int b18 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 18);
			
			if(b0 == 0xFE){//睡眠
				// Big-endian 32-bit seconds count from b1 to b4. For example, bytes 00 00 0E 10
				// give 3600.
				int seconds = (b1<<24)+(b2<<16)+(b3<<8)+b4;
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(Utils.convertToDate("1970-01-01 00:00:00"));
				int timeOffSet = 0;
				// In a zone with daylight time, the offset is looked up at an approximate UTC
				// instant (local seconds minus the raw offset), so summer records get the raw
				// offset plus the DST shift. At UTC+1 in summer, this gives 7,200,000 ms instead
				// of 3,600,000.
				if ( TimeZone.getDefault().useDaylightTime())
				{
					timeOffSet =  TimeZone.getDefault().getOffset(((long) seconds)*1000L - TimeZone.getDefault().getRawOffset());
				}
				else 
				{
					timeOffSet =  TimeZone.getDefault().getRawOffset();
				}
				// The watch counts seconds from 1970 in local time, so the zone offset is
				// subtracted to get UTC milliseconds. With seconds 3600 and UTC+8 (28,800,000 ms):
				// 3,600,000 - 28,800,000 = -25,200,000, which shows as 1970-01-01 01:00 locally.
				long timeMill = ((long) seconds)*1000L - timeOffSet;
				calendar.setTimeInMillis(timeMill);
				String sleepTime = Utils.convertToDateString(calendar.getTime());
				// The sleep value is another big-endian 32-bit field, b5 to b8. Entries with value
				// zero are logged but not parsed.
				int sleepData = (b5<<24)+(b6<<16)+(b7<<8)+b8;
				Log.d("--->蓝牙接收到手环的睡眠纪录: sleepTime:"+sleepTime+" , sleepData:"+sleepData);
				if(sleepData!=0){
					DataReceive.parseSleepData(context, sleepTime, sleepData);
				}
			}else if(b0 == 0xFD){//心率提醒
				// The heart alarm threshold arrives in b8 and is stored as a string, not an int.
				int heart_rate_remind = b8;
				PreferenceManager.saveString("heart_remind", String.valueOf(heart_rate_remind));
				context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_MAX_HEART"));

			}else if(b0 == 0xFC){//实时心率
				int current_heart = b8;
				Intent intent = new Intent();
				intent.setAction("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART");
				intent.putExtra("extra_current_heart", current_heart);
				context.sendBroadcast(intent);
				
			}else if(b0 == 0xF9){//计步数
				// The step packet uses the same time layout and local-to-UTC conversion as the
				// sleep packet above.
				int seconds = (b1<<24)+(b2<<16)+(b3<<8)+b4;
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(Utils.convertToDate("1970-01-01 00:00:00"));
				int timeOffSet = 0;
				if ( TimeZone.getDefault().useDaylightTime())
				{
					timeOffSet =  TimeZone.getDefault().getOffset(((long) seconds)*1000L - TimeZone.getDefault().getRawOffset());
				}
				else 
				{
					timeOffSet =  TimeZone.getDefault().getRawOffset();
				}
				long timeMill = ((long) seconds)*1000L - timeOffSet;
				calendar.setTimeInMillis(timeMill);
				
				String stepTime = Utils.convertToDateString(calendar.getTime());
				int stepData = (b5<<24)+(b6<<16)+(b7<<8)+b8;
				Log.d("---> The step time :"+stepTime+" stepData:"+stepData);
				String stepDataDate = Utils.formatDateYmd(calendar.getTime());
				String nowDate = Utils.formatDateYmd(new Date());
				// A nonzero count is stored for any day, but only today's count updates
				// current_step and the UI broadcast.
				if(stepData!=0){
					StepDBManager.saveOrUpdateStep(stepData, stepTime);
				}
				if(stepDataDate.equals(nowDate)){
					Intent intent = new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
					intent.putExtra("data_value", stepData);
					
					PreferenceManager.saveInt("current_step", stepData);
					context.sendBroadcast(intent);
					// An upload runs when today's count is a multiple of 100. For example, 2300
					// uploads and 2350 does not; a count of 0 also uploads, since 0 % 100 is 0.
					if(stepData%100 == 0){
						new UploadStepOfToday().start();
					}
				}
			}else if(b0 == 0xF8){
				//不处理
			}else if(b0 == 0xF7){//电池电量
				// The percentage in b8 maps to a level from 0 to 5 in steps of 20: 0 gives 0, 1–20
				// gives 1, and 81–100 gives 5. For example, 55 passes the 41–60 test and becomes
				// 3. Each assigned level is at most 5, so the later tests do not change it. Values
				// above 100 are stored unchanged.
				int currentPower = b8;
				if(currentPower == 0)
					currentPower = 0;
				if(currentPower>0&&currentPower<=20)
					currentPower = 1;
				if(currentPower>20&&currentPower<=40)
					currentPower = 2;
				if(currentPower>40&&currentPower<=60)
					currentPower = 3;
				if(currentPower>60&&currentPower<=80)
					currentPower = 4;
				if(currentPower>80&&currentPower<=100)
					currentPower = 5;
				PreferenceManager.saveInt("watch_power", currentPower);
				context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_WATCH_POEWR_CHANGE"));

			}else if(b0 == 0xF6){//设备信息
				// Device info layout: b1 holds eight feature bits, b2 the heart flag, b4 the
				// firmware version, b6 the model number and b8 support bits.
				int versionCode = b4;
				int watchModel = b6;
				int support = b8;
				int features = b1;
				int heartFlag = b2;
				// Each of the eight bits of b1 stores its own boolean, set or cleared. For
				// example, b1 = 0x05 turns on the first and third flags and clears the other six;
				// the third flag also broadcasts a weather request.
				if((features & 0x01)==0x01){
					PreferenceManager.saveBoolean("save_de_have_wechat", true);
				}else{
					PreferenceManager.saveBoolean("save_de_have_wechat", false);
				}
				if((features & 0x02)==0x02){
					PreferenceManager.saveBoolean("show_english_unit_switch_setting", true);
				}else{
					PreferenceManager.saveBoolean("show_english_unit_switch_setting", false);
				}
				if((features & 0x04)==0x04){
					PreferenceManager.saveBoolean("show_weather_setting", true);
					context.sendBroadcast(new Intent("com.brinoto.jyou.action.ACTION_REQUEST_WEATHER"));
				}else{
					PreferenceManager.saveBoolean("show_weather_setting", false);
				}
				if((features & 0x08)==0x08){
					PreferenceManager.saveBoolean("show_12hour_switch", true);
				}else{
					PreferenceManager.saveBoolean("show_12hour_switch", false);
				}
				if((features & 0x10)==0x10){
					PreferenceManager.saveBoolean("show_anti_lost", true);
				}else{
					PreferenceManager.saveBoolean("show_anti_lost", false);
				}
				if((features & 0x20)==0x20){
					PreferenceManager.saveBoolean("show_blood_pressure", true);
				}else{
					PreferenceManager.saveBoolean("show_blood_pressure", false);
				}
				if((features & 0x40)==0x40){
					PreferenceManager.saveBoolean("show_goal_step_length", true);
				}else{
					PreferenceManager.saveBoolean("show_goal_step_length", false);
				}if((features & 0x80)==0x80){
					PreferenceManager.saveBoolean("show_sleep_setting", true);
				}else{
					PreferenceManager.saveBoolean("show_sleep_setting", false);
				}
				// A flag of 0 means the watch has heart measurement and 1 means it does not. Any
				// other value leaves the stored setting as it was.
				if(heartFlag == 0){
					PreferenceManager.saveBoolean("save_de_have_heart", true);
				}else if(heartFlag == 1){
					PreferenceManager.saveBoolean("save_de_have_heart", false);
				}
				
				// Maps the model number in b6 to a stored model string. A number with no entry
				// stores an empty string, so a model saved from an earlier watch does not carry
				// over.
				if(watchModel==1){
					PreferenceManager.saveString("save_de_model","TECLAST_H30");
				}else if(watchModel==2){
					PreferenceManager.saveString("save_de_model","TECLAST_H10");
				}else if(watchModel==3){
					PreferenceManager.saveString("save_de_model","JYou-W-X3");
				}else if(watchModel==4){
					PreferenceManager.saveString("save_de_model","JYou-W-X4");
				}else if(watchModel==5){
					PreferenceManager.saveString("save_de_model","JYou-W-X9");
				}else if(watchModel==6){
					PreferenceManager.saveString("save_de_model","JYou-W-X7");
				}else if(watchModel==7){
					PreferenceManager.saveString("save_de_model","HQ-X1");
				}else if(watchModel==8){
					PreferenceManager.saveString("save_de_model","JYCX");
				}else if(watchModel==9){
					PreferenceManager.saveString("save_de_model","GD");
				}else if(watchModel==10){
					PreferenceManager.saveString("save_de_model","Lafaviere");
				}else if(watchModel==11){
					PreferenceManager.saveString("save_de_model","CW64");
				}else if(watchModel==12){
					PreferenceManager.saveString("save_de_model","HQ-X2");
				}else if(watchModel==13){
					PreferenceManager.saveString("save_de_model","ZH-XM01");
				}else if(watchModel==14){
					PreferenceManager.saveString("save_de_model","TEC592");
				}else if(watchModel==15){
					PreferenceManager.saveString("save_de_model","JC66");
				}else if(watchModel==16){
					PreferenceManager.saveString("save_de_model","JC86");
				}else if(watchModel==17){
					PreferenceManager.saveString("save_de_model","H20");
				}else if(watchModel==18){
					PreferenceManager.saveString("save_de_model","JYou-W-X10");
				}else if(watchModel==19){
					PreferenceManager.saveString("save_de_model","H2");
				}else if(watchModel==20){
					PreferenceManager.saveString("save_de_model","B25");
				}else if(watchModel==21){
					PreferenceManager.saveString("save_de_model","JCQQ");
				}else if(watchModel==22){
					PreferenceManager.saveString("save_de_model","JYou-W-X11");
				}else if(watchModel==23){
					PreferenceManager.saveString("save_de_model","JYou-W-X12");
				}else if(watchModel==24){
					PreferenceManager.saveString("save_de_model","ZHKJ");
				}else if(watchModel==25){
					PreferenceManager.saveString("save_de_model","JYou-W-X13");
				}else if(watchModel==26){
					PreferenceManager.saveString("save_de_model","H33");
				}else if(watchModel==27){
					PreferenceManager.saveString("save_de_model","POLAM400");
				}else if(watchModel==28){
					PreferenceManager.saveString("save_de_model","ZH-X2");
				}else if(watchModel==29){
					PreferenceManager.saveString("save_de_model","C5");
				}else if(watchModel==30){
					PreferenceManager.saveString("save_de_model","JF66");
				}else if(watchModel==31){
					PreferenceManager.saveString("save_de_model","JF86");
				}else if(watchModel==32){
					PreferenceManager.saveString("save_de_model","L8");
				}else if(watchModel==33){
					PreferenceManager.saveString("save_de_model","JYou-W-X14");
				}else if(watchModel==34){
					PreferenceManager.saveString("save_de_model","WL86-X1");
				}else if(watchModel==35){
					PreferenceManager.saveString("save_de_model","JFQQ");
				}else if(watchModel==36){
					PreferenceManager.saveString("save_de_model","JYou-W-X15");
				}else if(watchModel==37){
					PreferenceManager.saveString("save_de_model","JYou-W-X16");
				}else if(watchModel==38){
					PreferenceManager.saveString("save_de_model","JC01");
				}else if(watchModel==39){
					PreferenceManager.saveString("save_de_model","JY01");
				}else if(watchModel==40){
					PreferenceManager.saveString("save_de_model","Smart S1");
				}else if(watchModel==41){
					PreferenceManager.saveString("save_de_model","MJ91");
				}else if(watchModel==42){
					PreferenceManager.saveString("save_de_model","S1");
				}else if(watchModel==43){
					PreferenceManager.saveString("save_de_model","H30S");
				}else if(watchModel==44){
					PreferenceManager.saveString("save_de_model","MJ91N");
				}else if(watchModel==45){
					PreferenceManager.saveString("save_de_model","JYou-W-X17");
				}else if(watchModel==46){
					PreferenceManager.saveString("save_de_model","JC01S");
				}else if(watchModel==47){
					PreferenceManager.saveString("save_de_model","JYou-W-X18");
				}else if(watchModel==48){
					PreferenceManager.saveString("save_de_model","JYou-W-X19");
				}else if(watchModel==49){
					PreferenceManager.saveString("save_de_model","JYou-X20");
				}else if(watchModel==50){
					PreferenceManager.saveString("save_de_model","JYou-X21");
				}else if(watchModel==51){
					PreferenceManager.saveString("save_de_model","B51");
				}else if(watchModel==52){
					PreferenceManager.saveString("save_de_model","JYou-X22");
				}else if(watchModel==53){
					PreferenceManager.saveString("save_de_model","JYou-X23");
				}else if(watchModel==54){
					PreferenceManager.saveString("save_de_model","B17");
				}else if(watchModel==55){
					PreferenceManager.saveString("save_de_model","W2");
				}else if(watchModel==56){
					PreferenceManager.saveString("save_de_model","JC01H");
				}else if(watchModel==57){
					PreferenceManager.saveString("save_de_model","Fitfun2O");
				}else if(watchModel==58){
					PreferenceManager.saveString("save_de_model","JYou-X24");
				}else if(watchModel==59){
					PreferenceManager.saveString("save_de_model","WHR-G1D");
				}else if(watchModel==60){
					PreferenceManager.saveString("save_de_model","WHR-T10D");
				}else if(watchModel==61){
					PreferenceManager.saveString("save_de_model","SF64");
				}else if(watchModel==62){
					PreferenceManager.saveString("save_de_model","t1sport");
				}else if(watchModel==64){
					PreferenceManager.saveString("save_de_model","DSPOne");
				}else if(watchModel==65){
					PreferenceManager.saveString("save_de_model","gotet");
				}else if(watchModel==66){
					PreferenceManager.saveString("save_de_model","JYou-X25");
				}else if(watchModel==67){
					PreferenceManager.saveString("save_de_model","B28");
				}else if(watchModel==68){
					PreferenceManager.saveString("save_de_model","JYou-X26");
				}else if(watchModel==69){
					PreferenceManager.saveString("save_de_model","JYou-X27");
				}else if(watchModel==70){
					PreferenceManager.saveString("save_de_model","JYou-W-X28");
				}else if(watchModel==71){
					PreferenceManager.saveString("save_de_model","5599");
				}else if(watchModel==72){
					PreferenceManager.saveString("save_de_model","JYou-X29");
				}else if(watchModel==73){
					PreferenceManager.saveString("save_de_model","X6");
				}else if(watchModel==76){
					PreferenceManager.saveString("save_de_model","JYou-X31");
				}else if(watchModel==79){
					PreferenceManager.saveString("save_de_model","aceband-X14");
				}else if(watchModel==88){
					PreferenceManager.saveString("save_de_model","W2S");
				}else if(watchModel==91){
					PreferenceManager.saveString("save_de_model","S9");
			    }else if(watchModel==105) {
					PreferenceManager.saveString("save_de_model","X4plus");
				}else if(watchModel==96){
					PreferenceManager.saveString("save_de_model","t1ssport");
				}else{
					PreferenceManager.saveString("save_de_model","");
					Log.d("--->清除MODEl");
				}
				
				PreferenceManager.saveInt("save_de_info", support);
				PreferenceManager.saveInt("save_de_version", versionCode);
				context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_WATCH_INFO"));
				
				// The update service is started each time a device info packet arrives, after the
				// version above has been saved.
				context.startService(new Intent(context,FirmwareUpdateService.class));//开启升级服务
			}else if(b0 == 0xF5){//闹铃设置
				// Alarm packet: hour in b4, minute in b8. An hour of 25 switches the alarm off and
				// leaves the stored time untouched.
				int hour1 = b4;
				int minute1 = b8;
				if(hour1==25){
					PreferenceManager.saveBoolean("watch_alarm_switch_1", false);
				}else{
					PreferenceManager.saveBoolean("watch_alarm_switch_1", true);
					PreferenceManager.saveInt("watch_alarm_hour_1", hour1);
					PreferenceManager.saveInt("watch_alarm_minute_1", minute1);
				}
				context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_ALARM"));
			}else if(b0 == 0xF3){//额外功能获取
				// The code in b8 picks one request from the watch: 1, 2 and 4 each send their own
				// broadcast, and any other value is ignored.
				int notification = b8;
				if(notification==1){
					//FindPhone
					context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_FIND_PHONE"));
				}
				if(notification==2){
					//拍照
					context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_TAKE_PHOTO"));
				}
				if(notification==4){
					//结束拨打电话
					context.sendBroadcast(new Intent("com.brinoto.jyou.action.ACTION_END_CALL"));
				}
				
			}else if(b0 == 0xF2){//历史计步数量
				// Big-endian 32-bit count in b5 to b8, passed on so a receiver can request that
				// many history entries.
				int count = (b5<<24)+(b6<<16)+(b7<<8)+b8;
				Intent intent = new Intent("com.brinoto.jyou.ACTION_READ_HISTORY_STEP");
				intent.putExtra("count", count);
				Log.d("---> The step history count is :"+count);
				context.sendBroadcast(intent);
			}else if(b0 == 0xED){//历史睡眠
				int count = (b5<<24)+(b6<<16)+(b7<<8)+b8;
				Intent intent = new Intent("com.brinoto.jyou.ACTION_READ_HISTORY_SLEEP");
				intent.putExtra("count", count);
				Log.d("---> The sleep history count is :"+count);
				context.sendBroadcast(intent);
			}else if(b0 == 0xEC){//获取mac
				byte[] bytes = characteristic.getValue();
				// Adding 256 to a negative signed byte gives its unsigned value, so 0xBC read as
				// -68 becomes 188.
				long b1t = bytes[1]<0?256+bytes[1]:bytes[1];
				long b2t = bytes[2]<0?256+bytes[2]:bytes[2];
				long b3t = bytes[3]<0?256+bytes[3]:bytes[3];
				long b4t = bytes[4]<0?256+bytes[4]:bytes[4];
				long b5t = bytes[5]<0?256+bytes[5]:bytes[5];
				long b6t = bytes[6]<0?256+bytes[6]:bytes[6];
				// Bytes 1 to 6 form a 48-bit value with byte 1 most significant. For example, 12
				// 34 56 78 9A BC gives 0x123456789ABC.
				long mac = (b1t<<40)+(b2t<<32)+(b3t<<24)+(b4t<<16)+(b5t<<8)+(b6t<<0);
				PreferenceManager.saveLong("wechat_watch_mac", mac);
				char[] buf = new char[12];
				// Takes the twelve 4-bit digits from the top (shift 44) down. It adds 0x30 for 0–9
				// to get '0'–'9', and 0x37 for 10–15 to get 'A'–'F'; for instance, 11 + 0x37 =
				// 0x42, which is 'B'. The result is uppercase with no separators, such as
				// "123456789ABC".
				for(int i=0;i<12;i++){
					buf[i] = (char) ((mac >> (44 - i * 4)) & 0xF);
					buf[i] += (buf[i] < 10) ? 0x30 : 0x37;
				}
				String deviceMac = new String(buf);
				PreferenceManager.saveString("wechat_watch_mac_hex", deviceMac);
				Log.d("The connected device mac:"+mac +" , device mac_hex:"+deviceMac);
				context.sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_RECEIVE_MAC"));
			}else if(b0 == 0xEA){//心率历史记录
				int seconds = (b1<<24)+(b2<<16)+(b3<<8)+b4;
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(Utils.convertToDate("1970-01-01 00:00:00"));
				int timeOffSet = 0;
				if ( TimeZone.getDefault().useDaylightTime())
				{
					timeOffSet =  TimeZone.getDefault().getOffset(((long) seconds)*1000L - TimeZone.getDefault().getRawOffset());
				}
				else 
				{
					timeOffSet =  TimeZone.getDefault().getRawOffset();
				}
				long timeMill = ((long) seconds)*1000L - timeOffSet;
				calendar.setTimeInMillis(timeMill);
				
				// A 16-bit record number from b5 and b6 groups packets into one record. Each
				// packet adds twelve readings, b7 to b18, each followed by a dash.
				int recordNumber = (b5<<8)+b6;
				// The first packet after a reset starts a new buffer under its record number.
				if(prevHeartNumber==-1){
					prevHeartNumber = recordNumber;
					
					dateString = Utils.convertToDateString(calendar.getTime());
					Log.d("---> The heart record time:"+dateString);
					
					sb.append(b7).append("-").append(b8)
						.append("-").append(b9)
						.append("-").append(b10)
						.append("-").append(b11)
						.append("-").append(b12)
						.append("-").append(b13)
						.append("-").append(b14)
						.append("-").append(b15)
						.append("-").append(b16)
						.append("-").append(b17)
						.append("-").append(b18).append("-");
					Log.d("--->number:"+recordNumber+", first record:"+sb.toString());
					
				}else if(prevHeartNumber==recordNumber){
					prevHeartNumber = recordNumber;
					
					dateString = Utils.convertToDateString(calendar.getTime());
					Log.d("---> The heart record time:"+dateString);
					
					sb.append(b7).append("-").append(b8)
						.append("-").append(b9)
						.append("-").append(b10)
						.append("-").append(b11)
						.append("-").append(b12)
						.append("-").append(b13)
						.append("-").append(b14)
						.append("-").append(b15)
						.append("-").append(b16)
						.append("-").append(b17)
						.append("-").append(b18).append("-");
					Log.d("--->number:"+recordNumber+", append record after:"+sb.toString());
					
				}else if(prevHeartNumber!=recordNumber){
					String record = sb.toString();
					record = record.substring(0, record.length()-1);
					
					new HeartDateSaveThread(record,new String(dateString)).start();
					sb.setLength(0);
					prevHeartNumber = recordNumber;
					Log.d("--->number:"+recordNumber+", save record:"+sb.toString());

					dateString = Utils.convertToDateString(calendar.getTime());
					Log.d("---> The heart record time:"+dateString);
					
					sb.append(b7).append("-").append(b8)
						.append("-").append(b9)
						.append("-").append(b10)
						.append("-").append(b11)
						.append("-").append(b12)
						.append("-").append(b13)
						.append("-").append(b14)
						.append("-").append(b15)
						.append("-").append(b16)
						.append("-").append(b17)
						.append("-").append(b18).append("-");
				}
			}else if(b0 == 0xE9){//手环数据存储完 保存当前记录
				// The end packet saves whatever is pending and resets prevHeartNumber to -1, so
				// the next heart packet starts a fresh record. With an empty buffer it does
				// nothing.
				if(sb.length()>0){
					Log.d("--->no number save record:"+sb.toString());
					String record = sb.toString();
					record = record.substring(0, record.length()-1);
					new HeartDateSaveThread(record,dateString).start();
					prevHeartNumber = -1;
					sb.setLength(0);
				}
			}else if(b0 == 0xE8){//血压、血氧,疲劳（Fatigue）测量结果
					// Measurement result: heart rate, high and low pressure, oxygen and fatigue
					// come from b1 to b5 and are sent as int extras.
					Intent intent = new Intent("com.brinoto.jyou.ACTION_UPDATE_BLOOD_PRESSURE");
					intent.putExtra("heart_rate",b1);
					intent.putExtra("blood_pressure_high",b2);
					intent.putExtra("blood_pressure_low",b3);
					intent.putExtra("blood_oxygen",b4);
					intent.putExtra("fatigue",b5);
					context.sendBroadcast(intent);
			}
			
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,int status) {

		}
		// The only descriptor written here is the client configuration, by onServicesDiscovered or
		// enableNotification. Success completes the connect sequence. Failure runs discovery
		// again, which writes the descriptor again, until the retry limit in openNotificationTime
		// is reached.
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,BluetoothGattDescriptor descriptor, int status) {
			Log.d("---> onDescriptorWrite status :"+status);
			if(status!=BluetoothGatt.GATT_SUCCESS){
				if(openNotificationTime>=4){
					Log.d("---> 5次没有打开通知，:"+status);
					context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_CONNECTE_FAILED"));
					// Failure is broadcast before close clears the flag and releases the link.
					// mBluetoothGatt is then null, so writes return false until the next connect.
					close();
				}else{
					Log.d("---> 打开通知失败，重新扫描服务并尝试打开通知，当前重试次数:"+openNotificationTime);
					gatt.discoverServices();
					openNotificationTime = openNotificationTime+1;
				}
			}else{
				connectedFlag = true;
				context.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_STATE_CONNECTED"));
			}
			
		}
	};

	/**
	 * Locks on the instance like connect and tryConnect, so closing cannot interleave with opening
	 * a new link. An exception from the platform close is logged, and the reference is still
	 * cleared.
	 */
	public void close() {
		synchronized (this) {
			connectedFlag = false;
			Log.d("----> Close gatt :"+mBluetoothGatt);
			if (mBluetoothGatt != null)
			{
				try {
					mBluetoothGatt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e(ex.getMessage());
				}
				mBluetoothGatt = null;
			}
		}
	}

	/**
	 * Waits up to five seconds for the write permit, then tries the write up to five times with
	 * 500 ms pauses. True means the stack accepted the write, and its permit will come back in
	 * onCharacteristicWrite. False means the adapter or link was missing, every attempt was
	 * refused, or an exception occurred.
	 */
	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {

		boolean rst = false;
		if (mBluetoothAdapter == null || mBluetoothGatt == null){
			Log.e("BluetoothAdapter not initialized");
			return rst;
		}

		try {
			semaphore.tryAcquire(5000, TimeUnit.MILLISECONDS);
			int wcount = 0;
			do {

				// The link can be closed from another thread between attempts. The permit is
				// returned here because no write callback will follow.
				if(mBluetoothGatt==null){
					semaphore.release();
					return false;
				}
				rst = mBluetoothGatt.writeCharacteristic(characteristic);
				if (!rst) {
					Log.d("----> Write characteristic failed !");
					try {
						Thread.sleep(500);
					} catch (Exception ex) {
						
					}
					wcount++;
					// After the fifth refusal the loop ends with rst false and the permit given
					// back, because no write callback will follow.
					if (wcount >= 5) {
						semaphore.release();
						Log.d("----> Write characteristic init failed over !");
					}
				}

			} while (!rst && wcount < 5);

		} catch (Exception ex) {
			// Exceptions here come from the wait or a write call. The permit is returned so later
			// writes are not left waiting on it.
			ex.printStackTrace();
			Log.d("----> exception:"+ex.getMessage());
			semaphore.release();
		}
		return rst;
	}

	
	/**
	 * Returns null with no open link; otherwise returns the services the stack currently reports
	 * for it.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null)
			return null;

		return mBluetoothGatt.getServices();
	}
	
	
	/**
	 * Repeats the subscription steps of onServicesDiscovered. It requires a discovered service and
	 * an open link, since both fields are used without null checks. The outcome reaches
	 * onDescriptorWrite like the first attempt.
	 */
	public void enableNotification(){
		BluetoothGattCharacteristic characteristic = mBluetoothGattService.getCharacteristic(Constants.SAMPLE128_UUID_CHARACTERISTIC_RECIVE);
		if(characteristic!=null){
			boolean flag = mBluetoothGatt.setCharacteristicNotification(characteristic, true);
			Log.d("setCharacteristicNotification result:"+flag);
			BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(Constants.CLIENT_CHARACTERISTIC_CONFIG));
			if(clientConfig != null){  
				clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				boolean descflag = mBluetoothGatt.writeDescriptor(clientConfig);
				Log.d("writeDescriptor notification result : "+descflag);
			}else{
				Log.d("descriptor is null");
			}
		}else{
			Log.d("characteristic is null");
		}
	}
	/**
	 * Synchronized on the instance, so a caller also holds out connect and close for as long as
	 * writeCharacteristic waits, up to about seven and a half seconds. The default write type asks
	 * for an acknowledged write, whose callback returns the permit. It returns false when the
	 * service or write characteristic is missing.
	 */
	public synchronized boolean writeCharacteristicByte(byte[] myByte){
		if(getmBluetoothGattService()!=null){
			BluetoothGattCharacteristic characteristic;
			characteristic = getmBluetoothGattService().getCharacteristic(Constants.SAMPLE128_UUID_CHARACTERISTIC_WRITE);
			if(characteristic != null)
			{
				characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				characteristic.setValue(myByte);
				return writeCharacteristic(characteristic);
			}
		}
		return false;
	}
	/**
	 * True from a successful descriptor write until a disconnect or close. Because the flag is
	 * static, this reflects the last instance to change it.
	 */
	public static boolean isConnected(){
		return connectedFlag;
	}

}
