/*
 * Shows a map and a day-by-day list of recorded walks, draws a chosen walk's route on the map and
 * lets the user share a picture of it. On start a full-screen overlay shows a loading bar and, if
 * a preference allows, a splash ad. A one-permit semaphore and the canJump flag together decide
 * when that overlay is hidden. Walk records are read and parsed off the main thread by
 * DataLoadAsyncTask and handed to RecordAdapter, which onItemClick reads back to draw the route. A
 * one-shot location request centres the map on the user until a walk is picked.
 */
package com.brinoto.gps;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.brinoto.common.CommonConstants;
import com.brinoto.common.CommonUtil;
import com.brinoto.common.Log;
import com.brinoto.common.PreferenceManager;
import com.brinoto.db.StepLocationManager;
import com.brinoto.db.mode.DBStepLocation;
import com.brinoto.gps.mode.StepLocation;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class GPSMainActivity extends Activity implements AdapterView.OnItemClickListener, SplashADListener, View.OnClickListener {

    private MapView mMapView;
    private ImageView mMapViewMask;
    private ListView gpsRecordList;
    private TextView sportRecordTime;
    private RecordAdapter recordAdapter;
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();

    /**
     * Two decimals with at least one integer digit, so 12.3456 kcal shows as 12.35 and 0.5 as
     * 0.50.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Set by onResume, cleared by onPause and read by next(); the overlay is hidden only when
     * next() finds it already true.
     */
    public boolean canJump = false;

    public static final String APPID = "1103489656";
    public static final String GpsSplashPosID = "5040022327921174";

    private SplashAD splashAD;
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;

    private Handler handler = new Handler();

    /**
     * Counts loading ticks; only even values 0 to 8 change the tip text.
     */
    private int progress = 0;

    private ProgressBar progressBar;
    private TextView progressTips;

    /**
     * Last remaining time reported by the ad countdown, used when the ad is dismissed.
     */
    private long millisUntilFinished = 0;

    /**
     * Its single permit is held by fetchSplashAD until an ad callback gives it back, and the
     * loading runnable waits for it.
     */
    private Semaphore semaphore = new Semaphore(1, true);

    /**
     * Records with fewer points than this are left out of the list.
     */
    private int MIN_STEP = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_gpsmain);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapViewMask = (ImageView) findViewById(R.id.bmapViewMask);
        gpsRecordList = (ListView) findViewById(R.id.gpsRecordList);
        sportRecordTime = (TextView) findViewById(R.id.sport_record_time);
        recordAdapter = new RecordAdapter(this);
        sportRecordTime.setText(CommonUtil.getThisYearOfToDay());
        // The list starts on today, so moving forward is blocked until the user steps back a day.
        findViewById(R.id.arrow_next).setEnabled(false);
        findViewById(R.id.iv_gps_share).setOnClickListener(this);
        ((Button) findViewById(R.id.arrow_next)).setTextColor(Color.GRAY);
        gpsRecordList.setOnItemClickListener(this);
        gpsRecordList.setEmptyView(findViewById(R.id.empty_text));
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        //显示定位层并且可以触发定位,默认是没有定位的
        mMapView.getMap().setMyLocationEnabled(true);
        //初始化定位参数
        initLocation();

        container = (ViewGroup) this.findViewById(R.id.splash_container);
        /**
         * 自定义的跳过按钮
         */
        skipView = (TextView) findViewById(R.id.skip_view);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The runnable ticks up to 13, but a ProgressBar clamps to its max, so the bar simply
        // stays full after 10.
        progressBar.setMax(10);
        progressTips = (TextView) findViewById(R.id.progress_tips);

        // With ads off, fetchSplashAD never takes the permit, so the first tryAcquire below
        // succeeds at once.
        if (PreferenceManager.getInstance().getBoolean(CommonConstants.SHOW_GDT_ADVERTISEMENT)) {
            this.fetchSplashAD(this, container, skipView, APPID, GpsSplashPosID, this, 0);
        }
        progress = 0;
        // Ticks every 500 ms; the tick that raises progress to 11 runs at about 5.5 s and first
        // tries for the permit. Unavailable, it retries at 6.0 s and 6.5 s, and the tick at 6.5 s
        // calls next() whether or not the permit was taken.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tips are checked before the increment, so the text changes on ticks 1, 3, 5, 7
                // and 9.
                if (progress == 0) {
                    progressTips.setText(R.string.gps_load_text_0);
                }
                if (progress == 2) {
                    progressTips.setText(R.string.gps_load_text_2);
                }
                if (progress == 4) {
                    progressTips.setText(R.string.gps_load_text_4);
                }
                if (progress == 6) {
                    progressTips.setText(R.string.gps_load_text_6);
                }
                if (progress == 8) {
                    progressTips.setText(R.string.gps_load_text_8);
                }
                progress++;
                progressBar.setProgress(progress);
                if (progress <= 10) {
                    handler.postDelayed(this, 500);
                } else {
                    // The ad's callbacks that give the permit back run on this thread, so it is
                    // checked again every 500 ms, not waited for. next() runs once the permit is
                    // taken or one second has passed, and release() follows only a taken permit.
                    boolean acquired = semaphore.tryAcquire();
                    if (!acquired && progress <= 12) {
                        handler.postDelayed(this, 500);
                        return;
                    }
                    Log.d("---> Runnable finish !");
                    next();
                    if (acquired) {
                        semaphore.release();
                    }
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭定位图层
        mMapView.getMap().setMyLocationEnabled(false);
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // No fix may have come to stop the client that onResume started.
        mLocationClient.stop();
    }

    @Override
    protected void onResume() {
        // Each resume reloads the list for the day on screen and starts a new one-shot location
        // request.
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        //加载列表
        new DataLoadAsyncTask().execute(sportRecordTime.getText().toString());
        // 启动定位
        mLocationClient.start();
        // If the loading runnable finished while paused, its next() only set canJump; finding it
        // true here, next() now hides the overlay. On a first resume canJump is false, so nothing
        // is hidden and the runnable's next() does it later.
        if (canJump) {
            next();
        }
        canJump = true;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        // While paused, a next() from the runnable only sets canJump, leaving the overlay up until
        // the next resume.
        canJump = false;
        MobclickAgent.onPause(this);
    }

    /**
     * Only applies on API 21 or later; older devices keep their default status bar.
     */
    private void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue_light));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stepping back always makes a later day reachable, so the next arrow is re-enabled here.
     */
    public void getPreviousDay(View v) {
        String preDay = CommonUtil.getPreviousDayByDate(sportRecordTime.getText().toString());
        findViewById(R.id.arrow_next).setEnabled(true);
        ((Button) findViewById(R.id.arrow_next)).setTextColor(Color.WHITE);
        sportRecordTime.setText(preDay);
        //更新列表数据
        new DataLoadAsyncTask().execute(preDay);
    }

    /**
     * On reaching today the next arrow is disabled, so the shown date never passes today.
     */
    public void getNextDay(View v) {
        String nextDay = CommonUtil.getNextDayByDate(sportRecordTime.getText().toString());
        if (nextDay.equals(CommonUtil.getThisYearOfToDay())) {
            findViewById(R.id.arrow_next).setEnabled(false);
            ((Button) findViewById(R.id.arrow_next)).setTextColor(Color.GRAY);
        }
        sportRecordTime.setText(nextDay);
        //更新列表数据
        new DataLoadAsyncTask().execute(nextDay);
    }

    public void onExit(View view) {
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns off the current-position layer so only the walk's route and markers are drawn;
        // clear() below removes the previous walk's overlays before drawing. Reads the adapter's
        // current data, so the position must match the list the adapter last got.
        mMapView.getMap().setMyLocationEnabled(false);
        List<StepLocation> list = recordAdapter.getData();
        StepLocation stepLocation = list.get(position);
        //绘制地图
        List<LatLng> pts = new ArrayList<LatLng>();
        for (StepLocation.Location l : stepLocation.getList()) {
            pts.add(new LatLng(l.lat, l.lng));
        }
//构造折线点坐标
        OverlayOptions polylineOptions = new PolylineOptions().points(pts).width(5).color(0xFF33B5E5);
//在地图上绘制折线
        mMapView.getMap().clear();
        mMapView.getMap().addOverlay(polylineOptions);

        //显示卡路里
        //构建TextOptions对象
        LatLng llText = new LatLng(stepLocation.getList().get(0).lat, stepLocation.getList().get(0).lng);
        // The calorie label, start marker and map centre all use the first point; the end marker
        // uses the last.
        OverlayOptions textOption = new TextOptions()
                .bgColor(0xAAFFFF00)
                .fontSize(24)
                .fontColor(0xFFFF00FF)
                .text(getString(R.string.gps_calories_text) + df.format(stepLocation.getKCalories()))
                .rotate(0)
                .position(llText);

        //在地图上显示文字
        mMapView.getMap().addOverlay(textOption);
        //显示图标
        LatLng pointStart = new LatLng(stepLocation.getList().get(0).lat, stepLocation.getList().get(0).lng);
        BitmapDescriptor bitmapStart = BitmapDescriptorFactory
                .fromResource(R.drawable.start);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions optionStart = new MarkerOptions()
                .position(pointStart)
                .icon(bitmapStart);

        //在地图上添加Marker，并显示
        mMapView.getMap().addOverlay(optionStart);

        LatLng pointEnd = new LatLng(stepLocation.getList().get(stepLocation.getList().size() - 1).lat, stepLocation.getList().get(stepLocation.getList().size() - 1).lng);
        BitmapDescriptor bitmapEnd = BitmapDescriptorFactory.fromResource(
                R.drawable.end);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions optionEnd = new MarkerOptions()
                .position(pointEnd)
                .icon(bitmapEnd);

        //在地图上添加Marker，并显示
        mMapView.getMap().addOverlay(optionEnd);

        // Centres on the start point at zoom 18, the same zoom the location listener uses.
        LatLng ll = new LatLng(stepLocation.getList().get(0).lat, stepLocation.getList().get(0).lng);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(18.0f);
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Receives location fixes for the client started in onResume.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops the client on the first fix, so the map is centred once per start.
            mLocationClient.stop();
            Log.d("--->getRadius :" + location.getRadius());
            // Accuracy and direction are fixed values; the fix's radius is only logged, not drawn.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(30)
                            // 方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mMapView.getMap().setMyLocationData(locData);
            BitmapDescriptor currentMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.current);
            // NORMAL mode with the custom icon, so the map does not follow the user as they move.
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, currentMarker);
            mMapView.getMap().setMyLocationConfigeration(config);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * 配置定位SDK参数
     */
    private void initLocation() {
        // Called once from onCreate; the options apply to every later start() of the client.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Battery_Saving);//设置定位模式：低功耗
        //设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        option.setScanSpan(0);//0即仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        //使用gps
        option.setOpenGps(true);
        //不按照1S1次频率输出GPS结果
        option.setLocationNotify(false);
        //不需要位置语义化结果
        option.setIsNeedLocationDescribe(false);
        //不需要POI结果
        option.setIsNeedLocationPoiList(false);
        //stop的时候杀死定位进程
        option.setIgnoreKillProcess(false);
        //收集CRASH信息
        option.SetIgnoreCacheException(false);
        //过滤GPS仿真结果
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }


    /**
     * 广告关闭
     */
    @Override
    public void onADDismissed() {
        // Giving the permit back lets the loading runnable finish on its next tick.
        Log.d("---> onADDismissed Load Splash AD finish!");
        semaphore.release();
        // Shows the placeholder image again only when more than one second of the countdown was
        // left.
        if (millisUntilFinished > 1000) {
            splashHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoAD(int errorCode) {
        Log.d("---> onNoAD Load Splash AD Fail, eCode=" + errorCode);
        // With no ad, the permit is still returned so loading ends normally.
        semaphore.release();
    }

    @Override
    public void onADPresent() {
        Log.d("---> onADPresent");
        MobclickAgent.onEvent(this, "gps_success");
        // Hides the placeholder so the ad is visible.
        this.splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.d("---> onADClicked");
    }


    /**
     * 广告倒计时回调，记录剩余时间
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.d("--->onADTick SplashADTick " + millisUntilFinished + "ms");
        // Kept for onADDismissed to judge whether the ad closed early.
        this.millisUntilFinished = millisUntilFinished;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows every key, back included, while the splash and loading overlay is showing.
        if (findViewById(R.id.app_gdt).getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns stored walk records for one day into StepLocation items for the list.
     */
    class DataLoadAsyncTask extends AsyncTask<String, Void, List<StepLocation>> {
        @Override
        protected List<StepLocation> doInBackground(String... days) {
            List<StepLocation> stepLocations = new ArrayList<>();
            String netUserId = PreferenceManager.getInstance().getUserNetId();
            // With no user id, an empty list is returned and the list shows its empty view.
            if (!TextUtils.isEmpty(netUserId)) {
                // The day text is widened to a whole-day range from midnight to the last second.
                String fromDate = days[0] + " 00:00:00";
                String toDate = days[0] + " 23:59:59";
                List<DBStepLocation> list = StepLocationManager.findStepLocationByDate(netUserId, fromDate, toDate);
                for (DBStepLocation dsl : list) {
                    StepLocation stepLocation = new StepLocation();
                    String data = dsl.data;
                    List<StepLocation.Location> locationList = new ArrayList<>();
                    StepLocation.Location firstLocation = null;
                    StepLocation.Location lastLocation = null;

                    // Each point is a "-"-separated entry of "time,step,lng,lat". Longitude comes
                    // before latitude. Only a "-" before a point's 14-digit time separates, so a
                    // coordinate's minus sign stays with it.
                    String[] records = data.split("-(?=\\d{14},)");
                    // A record with 9 points is skipped; one with 10 or more is parsed.
                    if (records.length >= MIN_STEP) {
                        try {
                            for (int i = 0; i < records.length; i++) {
                                String[] recordsItem = records[i].split(",");
                                String dataTime = recordsItem[0];
                                // Any bad number drops the whole record through the catch below,
                                // not just that point.
                                int step = Integer.parseInt(recordsItem[1]);
                                double lng = Double.parseDouble(recordsItem[2]);
                                double lat = Double.parseDouble(recordsItem[3]);

                                StepLocation.Location location = new StepLocation.Location();
                                location.time = dataTime;
                                location.step = step;
                                location.lng = lng;
                                location.lat = lat;
                                locationList.add(location);

                                if (i == 0) {
                                    firstLocation = location;
                                }
                                if (i == records.length - 1) {
                                    lastLocation = location;
                                }
                            }

                            if (firstLocation == null || lastLocation == null) {
                                continue;
                            }
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        // The time interval is in milliseconds: a first point at 20:00:00 and a
                        // last at 20:30:00 give 1,800,000.
                        long last = CommonUtil.convertToDateOfYMDHMS(lastLocation.time).getTime();
                        long first = CommonUtil.convertToDateOfYMDHMS(firstLocation.time).getTime();
                        stepLocation.setTimeInterval(last - first);
                        // The step field is treated as a running count, so a first value of 1200
                        // and a last of 1850 give 650 steps.
                        stepLocation.setStep(lastLocation.step - firstLocation.step);
                        stepLocation.setList(locationList);
                        stepLocations.add(stepLocation);
                    }
                }
            }
            return stepLocations;
        }

        @Override
        protected void onPostExecute(List<StepLocation> stepLocations) {
            // Runs on the main thread; the adapter is set again each time so the list shows the
            // new day's records.
            recordAdapter.setData(stepLocations);
            gpsRecordList.setAdapter(recordAdapter);
        }
    }

    /**
     * Takes the permit before building the ad, so the loading runnable cannot take it until
     * onADDismissed or onNoAD gives it back. The result of tryAcquire is not checked; an interrupt
     * is only logged.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        try {
            semaphore.tryAcquire(1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.d("---> InterruptedException :" + e.getMessage());
        }
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * Removes the splash and loading overlay and then colours the status bar.
     */
    private void doJump() {
        this.findViewById(R.id.app_gdt).setVisibility(View.GONE);
        setStatusBarColor();
    }

    /**
     * Needs two calls, or a call after onResume, before it hides the overlay; the first call in a
     * paused state only sets canJump.
     */
    private void next() {
        if (this.canJump) {
            this.doJump();
        } else {
            this.canJump = true;
        }
    }

    /**
     * The map snapshot is produced asynchronously; sharing starts only once the bitmap is ready.
     */
    @Override
    public void onClick(View v) {
        /**
         * 截取地图截图，用以分享
         */
        mMapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // The snapshot goes into the mask image over the map before the window is captured
                // in shareText.
                mMapViewMask.setVisibility(View.VISIBLE);
                mMapViewMask.setImageBitmap(bitmap);
                Log.d("--->snapshot~");
                shareText();
            }
        });

    }

    private void shareText() {
        // Captures the whole window, which at this point shows the mask with the map snapshot.
        Bitmap bitmap = CommonUtil.getShareBitmap(getWindow().getDecorView());
        UMImage umImage = new UMImage(this, bitmap);
        new ShareAction(GPSMainActivity.this).withText(getString(R.string.gps_title))
                .withMedia(umImage)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Each share callback hides the mask again so the live map shows once
                        // sharing starts, ends, fails or is cancelled.
                        mMapViewMask.setVisibility(View.GONE);
                        Log.d("---> onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.d("---> onResult");
                        mMapViewMask.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.d("---> onError,error:" + throwable.getMessage());
                        mMapViewMask.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        mMapViewMask.setVisibility(View.GONE);
                        Log.d("---> onCancel");
                    }
                })
                .open();
    }

}
