/*
 * Records walking tracks in the background by tying step counts to location fixes. When a
 * step-count broadcast carries a nonzero multiple of STEP_INTERVAL, the receiver stores it in
 * currentStep and starts the Baidu location client or asks it for a new fix. The listener then
 * appends "time,step,lng,lat" for that fix to a track string kept in preferences and inserts or
 * updates one database row per continuous walk. After each save a stop runnable is rescheduled, so
 * the client stops once no fix has been saved for timeInterval. Other broadcasts start, stop or
 * request location directly.
 */
package com.brinoto.gps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brinoto.common.CommonUtil;
import com.brinoto.common.Log;
import com.brinoto.common.PreferenceManager;
import com.brinoto.db.StepLocationManager;
import com.brinoto.db.mode.DBStepLocation;

import java.util.Calendar;

public class GPSService extends Service{
	
	/**
	 * Created in onCreate; the receiver, listener and stop runnable all dereference it.
	 */
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
	/**
	 * Written by the receiver and read by the listener; it holds the last step count that passed
	 * the STEP_INTERVAL check.
	 */
	private int currentStep = 0;
	/**
	 * Step count of the last fix the listener handled, so a second fix at the same count saves
	 * nothing.
	 */
	private int preStep = 0;
	/**
	 * Preference keys for the last saved step, the track string, the database row id and the last
	 * user id; these survive service restarts.
	 */
	private String KEY_STEP = "key_track_step";
	private String KEY_DATA = "key_track_data";
	private String KEY_DB_ID = "key_db_id";
	private String KEY_PRE_USER_ID = "key_pre_user_id";
	/**
	 * Wall-clock milliseconds of the last handled fix, kept only in memory: after the service is
	 * recreated it is 0, so the first fix always starts a new row.
	 */
	private long lastTime = 0;
	private Handler handler = new Handler();
	private GPSStopRunnable stopRunnable = new GPSStopRunnable();
	/**
	 * Used both as the longest gap that still continues a row and as the delay before the client
	 * is stopped.
	 */
	private long timeInterval = 30 * 1000;//30s
	/**
	 * Fixes are requested and saved only at step counts divisible by this, e.g. 10, 20, 30.
	 */
	private long STEP_INTERVAL = 10;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("---> onCreate");
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		
		// The client is created and configured above before the receiver is registered, because
		// every action handler uses mLocationClient.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
		intentFilter.addAction("com.brinoto.jyou.ACTION_LOCATION_CLIENT_START");
		intentFilter.addAction("com.brinoto.jyou.ACTION_LOCATION_CLIENT_STOP");
		intentFilter.addAction("com.brinoto.jyou.ACTION_LOCATION_REQUEST");
		// Only senders holding the app's signature permission, the app's own among them, reach it.
		registerReceiver(receiver, intentFilter, "com.brinoto.jyou.permission.INTERNAL_BROADCAST", null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("---> onDestroy");
		// Unregistering first keeps a late broadcast from restarting the client after it is
		// stopped below.
		unregisterReceiver(receiver);
		handler.removeCallbacks(stopRunnable);
		mLocationClient.stop();
	}
	
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Fixes come in Baidu's bd09ll latitude/longitude, so the stored lng and lat are in that
		// system.
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(false);
		option.setIsNeedLocationDescribe(false);
		option.setIsNeedLocationPoiList(false);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("---> onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("---> onBind");
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d("---> onLowMemory");
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.d("---> onLowMemory,level:" + level);
	}
	
	class GPSStopRunnable implements Runnable{

		@Override
		public void run() {
			// Posted by the listener; it only stops a client that is still running.
			if(mLocationClient.isStarted()){
				mLocationClient.stop();
				Log.d("---> stop runnable try to stop gps location client");
			}
		}
		
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The actions are checked one after another, not as an else chain.
			String action = intent.getAction();
			if("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA".equals(action)){
				int step = intent.getIntExtra("data_value", 0);
				// A missing extra gives 0 and is ignored; 25 steps requests nothing, 30 does.
				if(step != 0 && step%STEP_INTERVAL == 0){
					Log.d("---> request location , step" + step);
					currentStep = step;
					// Starting the client produces its first fix; a running client is asked for
					// another.
					if(!mLocationClient.isStarted()){
						Log.d("---> start location");
						mLocationClient.start();
					}else{
						mLocationClient.requestLocation();
					}
				}
			}
			
			// Leaves currentStep unchanged, so the resulting fix is saved only if no fix has yet
			// been handled for that step.
			if("com.brinoto.jyou.ACTION_LOCATION_REQUEST".equals(action)){
				if(mLocationClient.isStarted()){
					Log.d("---> start location");
					mLocationClient.requestLocation();
				}else{
					mLocationClient.start();
				}
			}
			
			if("com.brinoto.jyou.ACTION_LOCATION_CLIENT_START".equals(action) && !mLocationClient.isStarted()){
				Log.d("---> start location");
				mLocationClient.start();
			}
			
			if("com.brinoto.jyou.ACTION_LOCATION_CLIENT_STOP".equals(action)){
				Log.d("---> stop location");
				if(mLocationClient.isStarted()){
					mLocationClient.stop();
				}
			}
			
		}
		
	}
	
	public class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d("--->getRadius :" + location.getRadius()+", currentStep:" + currentStep);
			
			// preStep is updated before the user check, so a step count with no user id is not
			// retried.
			if(currentStep > 0 && currentStep % STEP_INTERVAL== 0 && currentStep != preStep){
				preStep = currentStep;
				
				String userId = PreferenceManager.getInstance().getUserNetId();
				if(!TextUtils.isEmpty(userId)){
					// Values from the last save, used to decide whether this fix continues that
					// row.
					int preSaveStep =  PreferenceManager.getInstance().getInt(KEY_STEP);
					String preData = PreferenceManager.getInstance().getString(KEY_DATA);
					long preID = PreferenceManager.getInstance().getLong(KEY_DB_ID);//记录上次存储的id
					String preUserID = PreferenceManager.getInstance().getString(KEY_PRE_USER_ID);
					String dataTime = CommonUtil.getDateTimeOfNow();
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					StringBuilder sb = new StringBuilder();
					// A different user starts a new row, without the previous walk's points, and
					// becomes the user later fixes are compared with.
					if(!userId.equals(preUserID)){
						preID = 0;//为不同ID的情况
						preSaveStep = 0;
						PreferenceManager.getInstance().saveString(KEY_PRE_USER_ID, userId);
					}
					
					// A step count lower than the last saved one starts a new row, without the
					// previous walk's points.
					if(currentStep < preSaveStep){
						preID = 0;
						preSaveStep = 0;
					}
					
					// Example: saved at 12:00:00, next fix at 12:00:40 gives 40000 ms, above
					// 30000, so a new row starts.
					long sinceLastSave = Calendar.getInstance().getTime().getTime() - lastTime;
					if(sinceLastSave > timeInterval){//距离上一次时间大于timeInterval，相当于从零开始记录
						preID = 0;
						preSaveStep = 0;
					}
					// Updated on every handled fix, including those that start a new row.
					lastTime = Calendar.getInstance().getTime().getTime();
					
					// Points are "time,step,lng,lat" joined by "-", e.g. two points give
					// "T1,10,lng1,lat1-T2,20,lng2,lat2".
					if(preSaveStep == 0){
						sb.append(dataTime).append(",");
						sb.append(currentStep).append(",");
						sb.append(lng).append(",");
						sb.append(lat);
						PreferenceManager.getInstance().saveInt(KEY_STEP, currentStep);
						PreferenceManager.getInstance().saveString(KEY_DATA, sb.toString());
					}else{//接续上次的数据
						sb.append(preData).append("-");
						sb.append(dataTime).append(",");
						sb.append(currentStep).append(",");
						sb.append(lng).append(",");
						sb.append(lat);
						PreferenceManager.getInstance().saveInt(KEY_STEP, currentStep);
						PreferenceManager.getInstance().saveString(KEY_DATA, sb.toString());
					}
					
					if(preID == 0){//没有就新增
						DBStepLocation dbStepLocation = new DBStepLocation();
						dbStepLocation.data = sb.toString();
						dbStepLocation.create_time = CommonUtil.getDateTimeByNow();
						dbStepLocation.net_user_id = userId;
						// The new row id is stored so later fixes in the same walk update this
						// row.
						long id = StepLocationManager.saveStepLocation(dbStepLocation);
						dbStepLocation._id = id;
						PreferenceManager.getInstance().saveLong(KEY_DB_ID, id);
						Log.d("--->save DBStepLocation :"+dbStepLocation.toString());
					}else{//有就更新
						StepLocationManager.updateStepLocation(preID, CommonUtil.getDateTimeByNow(), sb.toString());
						Log.d("--->update DBStepLocation:_id:"+preID+", dataTime:" + CommonUtil.getDateTimeByNow() + ", data:"+sb.toString());
					}
					
					//每次都记录数据，但如果timeInterval内都没有记录，则会执行停止操作。
					handler.removeCallbacks(stopRunnable);
					handler.postDelayed(stopRunnable, timeInterval);
				}
			}
			
		}
	}

}
