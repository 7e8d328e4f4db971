/*
 * Runs the app's main screen: a five-tab bottom grid and a ViewPager of five fragments that are
 * kept in step, plus an action bar whose right-hand button changes with the selected tab. A grid
 * tap moves the pager and refreshes that tab's fragment. A page change then flows through
 * onPageSelected into changeGridView, which swaps icons and colours in the shared controlList,
 * records currentGridPosition and picks the action-bar button. onActionBarCommitClicked reads
 * currentGridPosition to decide what that button opens. Every resume rechecks Bluetooth support
 * and starts the watch service, and Back sends the app to the home screen instead of finishing it.
 */
package com.brinoto.jyou.watch.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.gps.GPSMainActivity;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.adapter.GridAdapter;
import com.brinoto.jyou.watch.adapter.MyPageAdapter;
import com.brinoto.jyou.watch.fragment.DataCountFragmentActivity;
import com.brinoto.jyou.watch.fragment.MyStateFragmentActivity;
import com.brinoto.jyou.watch.fragment.SettingFragmentActivity;
import com.brinoto.jyou.watch.fragment.SleepFragmentActivity;
import com.brinoto.jyou.watch.fragment.SportFragmentActivity;
import com.brinoto.jyou.watch.service.androidService.JYouNormalDataSyncService;
import com.brinoto.jyou.watch.thread.netThread.UploadStepOfToday;
import com.brinoto.jyou.watch.thread.netThread.VisitRecordThread;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.NetConnection;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.rank.MainRankActivity;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener, MyActionBar.OnActionBarListener {
	private SleepFragmentActivity sleepFragment;
	private MyStateFragmentActivity stateFragment;
	private SportFragmentActivity sportFragment;
	private SettingFragmentActivity settingFragment;
	private Fragment dataCountFragment;
	private ViewPager viewPager;

	private GridView gridView;
	private int currentGridPosition = 0;
	private List<Fragment> fragmentList;
	private MyPageAdapter myPagerAdapter;
	
	/**
	 * Static and rebuilt on every onCreate. Each entry maps controlName, controlIcon and
	 * controlTextColor to resource ids, and changeGridView edits the entries in place.
	 */
	static ArrayList<HashMap<String, Object>> controlList ;
	private GridAdapter gridAdapter;
	private MyActionBar mActionBar;
	/**
	 * The three arrays run in parallel, indexed by tab position 0 to 4 in the same order that
	 * initViewPager adds the fragments. controlIconOns holds the highlighted icon for the selected
	 * tab.
	 */
	private static final int[] controlNames = { R.string.mystate,
			R.string.sleep, R.string.sport, R.string.record, R.string.setting };
	private static final int[] controlIcons = { R.drawable.my_state_button,
			R.drawable.sleep_button, R.drawable.sport_button,
			R.drawable.statistics_button, R.drawable.setting_button };

	private static final int[] controlIconOns = { R.drawable.my_state_button_on,
			R.drawable.sleep_button_on, R.drawable.sport_button_on,
			R.drawable.statistics_button_on, R.drawable.setting_button_on };

	private PendingIntent startServicePending;
	private AlarmManager alarmManager;
	
	/**
	 * Points at the most recently created instance, assigned in onCreate.
	 */
	public static MainActivity mainActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        
        // Builds a broadcast PendingIntent for the start-service action and keeps it in
        // startServicePending, next to the AlarmManager fetched just above.
        Intent startService = new Intent("com.brinoto.jyou.action.START_SERVICE");
        startServicePending = PendingIntent.getBroadcast(this, 0, startService,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        
		setContentView(R.layout.activity_main);
		
		mainActivity = this;
		initGridView();
		initViewPager();
		setActionBar();
		
		// Push registration here is paired with unregisterPush in onDestroy.
		XGPushManager.registerPush(getApplicationContext());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only on creation, so the Bluetooth checks and the service
		// start repeat each time the screen returns.
		startBleService();
		VisitRecordThread visitRecord = new VisitRecordThread();
		// A new thread is started per resume, and as a daemon it does not keep the JVM alive.
		visitRecord.setDaemon(true);
		visitRecord.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/*
	 * 设置actionBar
	 */
	private void setActionBar() {
		mActionBar = (MyActionBar) findViewById(R.id.main_titlebar);
		// The screen starts on tab 0 with the help button, which matches currentGridPosition being
		// 0 and the grid's initial highlight.
		mActionBar.setTitle(controlNames[0]);
		mActionBar.showBatteryOrBackView(true);
		mActionBar.showCommitView(R.drawable.help);
		mActionBar.setOnActionBarListener(this);
	}

	/*
	 * 初始化GridView
	 */
	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridView);
		controlList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < controlNames.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("controlName", controlNames[i]);
			// Only the first tab starts highlighted, in step with the pager's starting page.
			if (i == 0) {
				item.put("controlIcon", controlIconOns[i]);
				item.put("controlTextColor", R.color.grid_text_color_2);
			} else {
				item.put("controlIcon", controlIcons[i]);
				item.put("controlTextColor", R.color.grid_text_color_1);
			}
			controlList.add(item);
		}
		gridAdapter = new GridAdapter(this, controlList);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		// A ColorDrawable with colour 0 is fully transparent, so the default press highlight is
		// hidden and selection shows only through the icon and colour swaps.
		gridView.setSelector(new ColorDrawable(0));
	}

	/*
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		Log.d("--->MainActivity initViewPager");
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		fragmentList = new ArrayList<Fragment>();
		stateFragment = new MyStateFragmentActivity();
		sleepFragment = new SleepFragmentActivity();
		sportFragment = new SportFragmentActivity();
		dataCountFragment = new DataCountFragmentActivity();
		settingFragment = new SettingFragmentActivity();

		fragmentList.add(stateFragment);
		fragmentList.add(sleepFragment);
		fragmentList.add(sportFragment);
		fragmentList.add(dataCountFragment);
		fragmentList.add(settingFragment);

		// With a limit of five and five pages, every fragment stays retained off screen, so the
		// fragment fields used by onItemClick keep referring to live pages.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setCurrentItem(0);
		myPagerAdapter = new MyPageAdapter(getSupportFragmentManager(),
				fragmentList);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Changing the page fires onPageSelected only when the page actually differs, and that
		// callback updates the grid and title. The calls below refresh the chosen tab's data even
		// when it was already shown, and tab 3 gets no refresh.
		viewPager.setCurrentItem(position);

		if (position == 0) {
			stateFragment.initData();
		}
		if (position == 1) {
			sleepFragment.initData();
		}
		if (position == 2) {
			sportFragment.initData();
		}
		if (position ==4) {
			settingFragment.flushMac();
		}
	}

	//切换gridview的选中项
	private void changeGridView(int position) {
		// The new tab is highlighted first and the old one is restored second. For example, moving
		// from tab 0 to tab 3 sets entry 3 to controlIconOns[3] with colour 2, then sets entry 0
		// back to controlIcons[0] with colour 1.
		HashMap<String, Object> nextGrid = controlList.get(position);

		nextGrid.put("controlIcon", controlIconOns[position]);
		nextGrid.put("controlTextColor", R.color.grid_text_color_2);
		HashMap<String, Object> currentGrid = controlList
				.get(currentGridPosition);
		currentGrid.put("controlIcon", controlIcons[currentGridPosition]);
		currentGrid.put("controlTextColor", R.color.grid_text_color_1);

		currentGridPosition = position;

		// The maps were changed in place, so the adapter must be told to redraw.
		gridAdapter.notifyDataSetChanged();
		mActionBar.setTitle(controlNames[position]);
		// Tab 0 shows help. Tabs 1 and 2 show the track icon only when show_gps_setting is on. Tab
		// 3 shows the leaderboard icon only when show_rank_setting is on. Tab 4 shows the upload
		// icon only when Utils.isShowHelp allows it. These choices line up with the branches of
		// onActionBarCommitClicked.
		if (position == 0) {
			mActionBar.showCommitView(R.drawable.help);
		} else if (position == 1) {
			if (PreferenceManager.getBoolean("show_gps_setting")){
				mActionBar.showCommitView(R.drawable.sport_track_icon);	
			}else{
				mActionBar.hideCommitView();
			}	
		} else if (position == 2) {
			if (PreferenceManager.getBoolean("show_gps_setting")){
				mActionBar.showCommitView(R.drawable.sport_track_icon);
			}else{
				mActionBar.hideCommitView();
			}
		} else if (position == 3 ){
			if (PreferenceManager.getBoolean("show_rank_setting")){
				mActionBar.showCommitView(R.drawable.leaderboard_icon);
			}else{
				mActionBar.hideCommitView();
			}
		} else if (position == 4 ){
			if (Utils.isShowHelp(this)) {
				mActionBar.showCommitView(R.drawable.my_state_information_upload_icon);
			}else {
				mActionBar.hideCommitView();
			}
		}else {
			mActionBar.hideCommitView();
		}
		// Drops any focus the grid holds on a child so that no item stays focused after the
		// switch.
		gridView.clearChildFocus(gridView.getFocusedChild());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	//滑动viewpager时
	@Override
	public void onPageSelected(int position) {
		changeGridView(position);
		mActionBar.setTitle(controlNames[position]);
	}

	@Override
	public void onActionBarCommitClicked() {
		// On tab 4, a broadcast first asks for the sleep history count. The upload then starts
		// only when a network is available and a user net id is stored. An empty id opens
		// LoginActivity instead.
		if (currentGridPosition == 4){
			sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_READ_HISTORY_SLEEP_COUNT"));
			boolean connected = NetConnection.isConnectionAvailable(getApplicationContext());
			if (connected) {
				if (!PreferenceManager.getUserNetId().equals("")) {
					Toast.makeText(this, R.string.upload_data_to_net, Toast.LENGTH_SHORT).show();
					getApplication().startService(new Intent(this,JYouNormalDataSyncService.class));
				} else {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					Toast.makeText(this, R.string.check_login, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.net_not_conn, Toast.LENGTH_SHORT).show();
			}
		}
		// Tabs 1 and 2 both log the gps_button event and open GPSMainActivity.
		if (currentGridPosition == 1) {
				MobclickAgent.onEvent(this, "gps_button");
				Intent intent = new Intent(getApplicationContext(),
						GPSMainActivity.class);
				startActivity(intent);
		}
		if (currentGridPosition == 2) {
				MobclickAgent.onEvent(this, "gps_button");
				Intent intent = new Intent(getApplicationContext(),
						GPSMainActivity.class);
				startActivity(intent);
		}
		if (currentGridPosition == 3) {
				MobclickAgent.onEvent(this, "rank_button");
				Intent intent = new Intent(getApplicationContext(),
						MainRankActivity.class);
				startActivity(intent);
		}
		// On tab 0, the Constants.HELP address opens through ACTION_VIEW in whatever app handles
		// it.
		if (currentGridPosition == 0) {
			Uri uri = Uri.parse(Constants.HELP);  
			Intent help = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(help);
		}
	}
	
	@Override
	public void onActionBarBackClicked() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		XGPushManager.unregisterPush(getApplicationContext());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true stops the default Back handling, so the activity is not finished and
		// stays in its task.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// An ACTION_MAIN intent with CATEGORY_HOME brings up the launcher, which moves this app to
		// the background without destroying the screen.
		Intent intent=new Intent(Intent.ACTION_MAIN);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);  
		startActivity(intent); 
	}
	/*
	 * 开启service
	 */
	public void startBleService(){
		// The checks run in order: the Bluetooth feature flag first, then the adapter. Either
		// failure shows a toast and finishes the activity, so Utils.startWatchService is reached
		// only when both pass.
		if (!getPackageManager().hasSystemFeature( PackageManager.FEATURE_BLUETOOTH)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		BluetoothAdapter mBluetoothAdapter = MyBluetoothManager.getBluetoothAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Utils.startWatchService(this);
	}
	
	/*
	 * 打开rank分享页面
	 */
	public void startRank(View v){
		// Does nothing unless show_rank_setting is true. When it is, an UploadStepOfToday thread
		// starts and the ranking screen opens while that thread runs.
		if (PreferenceManager.getBoolean("show_rank_setting")){
			new UploadStepOfToday().start();
			MobclickAgent.onEvent(this, "rank_button");
			Intent intent = new Intent(getApplicationContext(),
					MainRankActivity.class);
			startActivity(intent);
		}
	}
	
	/*
	 * 打开track目录
	 */
	public void startTrack(View v){
		// Opens the GPS screen only when show_gps_setting is true, logging the same gps_button
		// event as the action-bar path.
		if (PreferenceManager.getBoolean("show_gps_setting")){
			MobclickAgent.onEvent(this, "gps_button");
			Intent intent = new Intent(getApplicationContext(),
					GPSMainActivity.class);
			startActivity(intent);
		}
	}
}
