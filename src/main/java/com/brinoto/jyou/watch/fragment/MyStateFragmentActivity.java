/*
 * Shows today's activity dashboard as eight panels (steps, sleep, distance, noon sleep, calories,
 * break sleep, heart, and blood pressure/oxygen), one visible at a time and chosen by a row of
 * icons. onCreate registers a broadcast receiver on the host activity. onCreateView binds the
 * views and fills the first figures from preferences and the SQLite helpers. The receiver then
 * keeps the text figures current as broadcasts arrive. Sleep durations are read in seconds,
 * capped, and shown as hours with two decimals, while onResume enables or dims the heart and
 * blood-pressure icons from preferences.
 */
package com.brinoto.jyou.watch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.common.CommonUtil;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.db.GetDataFromSQLite;
import com.brinoto.jyou.watch.db.SleepManager;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.MyStateCalView;
import com.brinoto.jyou.watch.view.MyStateDistanceView;
import com.brinoto.jyou.watch.view.MyStateHeartView;
import com.brinoto.jyou.watch.view.MyStateNapSleepView;
import com.brinoto.jyou.watch.view.MyStateSiestaSleepView;
import com.brinoto.jyou.watch.view.MyStateSleepView;
import com.brinoto.jyou.watch.view.MyStateStepView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that owns every panel and icon of the dashboard and also acts as their click listener;
 * the action-bar callbacks it implements do nothing here.
 */
public class MyStateFragmentActivity extends Fragment implements View.OnClickListener,MyActionBar.OnActionBarListener{
	private View view;

	/**
	 * Eight tab icons; each click handler swaps their backgrounds so only the chosen icon shows
	 * its highlighted drawable.
	 */
	private ImageView stepImage;
	private ImageView sleepImage;
	private ImageView distanceImage;
	private ImageView noonImage;
	private ImageView calImage;
	private ImageView breakImage;
	private ImageView heartImage;
	private ImageView assessImage;

	/**
	 * Panel views toggled by the tab methods; together with mLayoutHeartO2 and mLayoutHeart they
	 * make up the eight switchable panels.
	 */
	private MyStateStepView stepView;
	private MyStateSleepView sleepView;
	private MyStateDistanceView distanceView;
	private MyStateSiestaSleepView noonSleepView;
	private MyStateCalView calView;
	private MyStateNapSleepView breakSleepView;
	private MyStateHeartView heartView;

	/**
	 * Main-thread handler, used once in onCreateView to defer the initial step broadcast until
	 * after the view is returned.
	 */
	private Handler handler = new Handler();

	/**
	 * Today's sleep records as returned by SleepManager, replaced on each sleep refresh and handed
	 * to sleepView.update.
	 */
	private List<Sleep> sleepList = new ArrayList<Sleep>();
	private TextView distanceText;

	private TextView calText;

	private TextView stepText;

	private TextView dateText;
	/**
	 * User id read once in onCreate; onCreateView relies on it, while the receiver and initData
	 * read a fresh copy from preferences instead.
	 */
	private String netUserId;
	private TextView sleepText;
	private TextView noonSleepText;
	private TextView breakText;

	private TextView heartText;
	
	private TextView assessText;


	/**
	 * Registers the receiver here rather than in onCreateView so it already listens when the
	 * deferred step broadcast from onCreateView is sent; it stays registered until onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("---> MyStateFragmentActivity onCreate");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA");
		intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_BLOOD_PRESSURE");
		// The system sends ACTION_TIME_TICK once a minute, and the receiver uses it to roll the
		// date title over at midnight.
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		getActivity().registerReceiver(receiver, intentFilter);

		netUserId = PreferenceManager.getUserNetId();
	}

	/**
	 * Writes today's date as year-month-day into dateText, so it must run after dateText is bound
	 * in onCreateView.
	 */
	private void refreshDateTitle() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		dateText.setText(sdf.format(new Date()));
	}

	/**
	 * Formats with at least one integer digit and exactly two decimals, e.g. 5400 s / 3600f = 1.5
	 * hours becomes "1.50".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("---> MyStateFragmentActivity onCreateView");
		view = inflater.inflate(R.layout.mystate_fragment, container, false);

		dateText = (TextView) view.findViewById(R.id.fragment_date);

		stepImage = (ImageView) view.findViewById(R.id.step_image);
		sleepImage = (ImageView) view.findViewById(R.id.sleep_image);
		distanceImage = (ImageView) view.findViewById(R.id.distance_image);
		noonImage = (ImageView) view.findViewById(R.id.noon_sleep_image);
		calImage = (ImageView) view.findViewById(R.id.calorice_image);
		breakImage = (ImageView) view.findViewById(R.id.break_image);
		heartImage = (ImageView) view.findViewById(R.id.heart_image);
		assessImage = (ImageView) view.findViewById(R.id.assess_image);

		// The step tab starts selected, matching stepView being made visible further down.
		stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon_on);
		
		assessText = (TextView) view.findViewById(R.id.assess_text);
		
		stepView = (MyStateStepView) view.findViewById(R.id.state_step);
		sleepView = (MyStateSleepView) view.findViewById(R.id.state_sleep);
		distanceView = (MyStateDistanceView) view.findViewById(R.id.state_distance);
		breakSleepView = (MyStateNapSleepView) view.findViewById(R.id.state_break_sleep);
		calView = (MyStateCalView) view.findViewById(R.id.state_cal);
		heartView = (MyStateHeartView) view.findViewById(R.id.state_heart);
		mLayoutHeart = (RelativeLayout) view.findViewById(R.id.layout_heart);

		view.findViewById(R.id.state_heart_switch_close).setOnClickListener(this);
		view.findViewById(R.id.state_heart_switch_open).setOnClickListener(this);

		noonSleepView = (MyStateSiestaSleepView) view.findViewById(R.id.state_noon_sleep);
		mLayoutHeartO2 = (LinearLayout) view.findViewById(R.id.layout_hear_o2);
		mLayoutHeartRate = (RelativeLayout) view.findViewById(R.id.layout_heart_rate);
		mLayoutHeartPressure = (RelativeLayout) view.findViewById(R.id.layout_heart_pressure);

		mFatigue = (TextView) view.findViewById(R.id.heart_o2_fatigue_value);
		mBloodOxygen = (TextView) view.findViewById(R.id.heart_o2_blood_oxygen_value);
		mHeartRate = (TextView) view.findViewById(R.id.heart_o2_heart_rate_value);
		mBloodPressure = (TextView) view.findViewById(R.id.heart_o2_blood_pressure_value);
		refreshDateTitle();

		stepText = (TextView) view.findViewById(R.id.step_text);
		stepText.setText(0+getResources().getString(R.string.step_date));
		distanceText = (TextView) view.findViewById(R.id.distance_text);
		// With the imperial switch on, distance reads "0.0miles"; otherwise the zero is followed
		// by the distance unit string.
		if(PreferenceManager.getBoolean("english_unit_switch")){
			distanceText.setText(0.0+"miles");
			}else{
				distanceText.setText( 0.0+getResources().getString(R.string.distance_date));
				}
		
		calText = (TextView) view.findViewById(R.id.cal_text);
		calText.setText(0+getResources().getString(R.string.cal_date));
		heartText = (TextView) view.findViewById(R.id.heart_text);
		heartText.setText("--"+getResources().getString(R.string.heart_date));

		// The sleep chart is filled from SleepManager whether or not a user id exists; only the
		// text figure depends on the id.
		sleepList = SleepManager.findSleepTimeOfToday();
		sleepView.update(sleepList);
		sleepText = (TextView) view.findViewById(R.id.text_sleep);
		// Sleep seconds are capped at 39600, i.e. 11 hours, before conversion; for example 43200 s
		// is shown as 39600 / 3600 = 11.00.
		if (!netUserId.equals("")) {
			int sleepTime = GetDataFromSQLite.getSleepTimeOfToday(netUserId);
			// 这里是写死的内容
			if (sleepTime > 39600) {
				sleepTime = 39600;
			}
			sleepText.setText(df.format(sleepTime / 3600f)+getResources().getString(R.string.noon_date));
		} else {
			sleepText.setText(0.0+getResources().getString(R.string.sleep_date));
		}

		noonSleepText = (TextView) view.findViewById(R.id.noon_text);
		if (!netUserId.equals("")) {
			// Noon sleep is capped at 7200 s, i.e. 2 hours, and the same capped value feeds both
			// the chart and the text.
			int noonSleep = GetDataFromSQLite.getNoonTimeOfToday(netUserId);
			// 这里是写死的内容
			if (noonSleep > 7200) {
				noonSleep = 7200;
			}
			noonSleepView.update(noonSleep);
			noonSleepText.setText(df.format(noonSleep / 3600f)
					+getResources().getString(R.string.noon_date));
		} else {
			noonSleepView.update(0);
			noonSleepText.setText(0.0+getResources().getString(R.string.noon_date));
		}

		breakText = (TextView) view.findViewById(R.id.break_text);
		if (!netUserId.equals("")) {
			// Break sleep is capped at 10800 s, i.e. 3 hours; for example 5400 s shows "1.50"
			// followed by the unit string.
			int breakSleep = GetDataFromSQLite.getBreakTimeOfToday(netUserId);
			// 这里是写死的内容
			if (breakSleep > 10800) {
				breakSleep = 10800;
			}
			breakSleepView.update(breakSleep);
			breakText.setText(df.format(breakSleep / 3600f) + getResources().getString(R.string.noon_date));
		} else {
			breakSleepView.update(0);
			breakText.setText(0.0+getResources().getString(R.string.sleep_date));
		}

		stepView.setVisibility(View.VISIBLE);

		stepImage.setOnClickListener(this);
		sleepImage.setOnClickListener(this);
		distanceImage.setOnClickListener(this);
		noonImage.setOnClickListener(this);
		calImage.setOnClickListener(this);
		breakImage.setOnClickListener(this);
		heartImage.setOnClickListener(this);
		assessImage.setOnClickListener(this);
		// heartView clicks have no case of their own in onClick and fall through to the default
		// branch.
		heartView.setOnClickListener(this);

		// Posts a step-update broadcast carrying the saved current_step value; this fragment's own
		// receiver picks it up and fills the step, distance and calorie texts, so they show the
		// last known count rather than zero.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
				intent.putExtra("data_value", PreferenceManager.getInt("current_step"));
				getActivity().sendBroadcast(intent);
			}
		});

		//根据pre配置是否显示gps,排名
		if (PreferenceManager.getBoolean("show_gps_setting")){
			view.findViewById(R.id.my_gps).setVisibility(View.VISIBLE);
		}
		if (PreferenceManager.getBoolean("show_rank_setting")){
			view.findViewById(R.id.my_rank).setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("---> MyStateFragmentActivity onResume");
		// A hidden heart rate disables the heart icon and dims it to 40% opacity; the heart-rate
		// row is hidden further down based on the same preference.
		if (PreferenceManager.isHeartHidden()) {
			heartImage.setEnabled(false);
			heartImage.setAlpha(0.4f);
		}else {
			heartImage.setEnabled(true);
			heartImage.setAlpha(1f);
		}
		
		// The blood-pressure preference both enables the assess icon and shows or hides the
		// pressure row inside the oxygen panel.
		boolean showBloodPressure = PreferenceManager.getBoolean("show_blood_pressure");
		if (showBloodPressure) {
			assessImage.setEnabled(true);
			assessImage.setAlpha(1f);
			mLayoutHeartPressure.setVisibility(View.VISIBLE);
		}else{
			assessImage.setEnabled(false);
			assessImage.setAlpha(0.4f);
			mLayoutHeartPressure.setVisibility(View.GONE);
		}
		
		boolean hiddenHeartRate = PreferenceManager.isHeartHidden();
		if(!hiddenHeartRate) {
			mLayoutHeartRate.setVisibility(View.VISIBLE);
		}else {
			mLayoutHeartRate.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("---> MyStateFragmentActivity onDestroy");
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		// The sleep, noon and break tabs also call initData after switching, so their figures are
		// reloaded from the database each time they are shown. The other tabs only switch panels.
		switch (v.getId()) {
		case R.id.step_image:
			stepImageView();
			break;
		case R.id.sleep_image:
			sleepImageView();
			initData();
			break;
		case R.id.distance_image:
			distanceImageView();
			break;
		case R.id.noon_sleep_image:
			noonImageView();
			initData();
			break;
		case R.id.calorice_image:
			calImageView();
			break;
		case R.id.break_image:
			breakImageView();
			initData();
			break;
		case R.id.heart_image:
			heartImageView();
			break;
			case R.id.assess_image:
			heartO2();
			break;
		// The two heart switches only broadcast a close or open request; nothing in this fragment
		// changes on screen until another broadcast arrives.
		case R.id.state_heart_switch_close:
			Intent closeIntent = new Intent("com.brinoto.jyou.ACTION_CLOSE_HEART");
			getActivity().sendBroadcast(closeIntent);
			break;
		case R.id.state_heart_switch_open:
			Intent openIntent = new Intent("com.brinoto.jyou.ACTION_OPEN_HEART");
			getActivity().sendBroadcast(openIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Blood-pressure/oxygen panel, shown only by heartO2.
	 */
	LinearLayout mLayoutHeartO2;

	///////////////血压/血氧////////////////////////////////////////////////
	private TextView mBloodOxygen;
	/**
	 * Value fields of the oxygen panel, written only by the blood-pressure broadcast.
	 */
	private TextView mFatigue;
	private TextView mHeartRate;
	private TextView mBloodPressure;


	/**
	 * Heart panel plus the two rows of the oxygen panel whose visibility onResume sets from
	 * preferences.
	 */
	RelativeLayout mLayoutHeart;
	RelativeLayout mLayoutHeartRate;
	RelativeLayout mLayoutHeartPressure;

	//////////////////////////////////////////////////////////////////////

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA")) {

				// A missing extra yields 0 steps; distance and calories are derived from the step
				// count by CommonUtil and formatted with df, with the imperial switch converting
				// the distance to miles first.
				int currentStep = intent.getIntExtra("data_value", 0);
				stepText.setText(currentStep + getResources().getString(R.string.step_date));
				if(PreferenceManager.getBoolean("english_unit_switch")){
					distanceText.setText(df.format(CommonUtil.getMile(CommonUtil.StepToDistance(currentStep))) + "miles");
					}else{
						distanceText.setText(df.format(CommonUtil.StepToDistance(currentStep)) + getResources().getString(R.string.distance_date));
						}
				calText.setText(df.format(CommonUtil.StepToKCalo(currentStep)) + getResources().getString(R.string.cal_date));
			}

			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART")) {

				// A value of 0 or less, including a missing extra, is shown as "--" instead of a
				// number.
				int heartValue = intent.getIntExtra("extra_current_heart", 0);
				if (heartValue > 0) {
					heartText.setText(heartValue + getResources().getString(R.string.heart_date));
				} else {
					heartText.setText("--" + getResources().getString(R.string.heart_date));
				}
			}

			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA")) {

				// Reloads the sleep chart and all three sleep figures, using the same caps as
				// onCreateView (11 h, 3 h, 2 h).
				sleepList = SleepManager.findSleepTimeOfToday();

				sleepView.update(sleepList);

				// Reads the id from preferences again, so an id stored after onCreate is picked up
				// here; this local copy hides the field.
				String netUserId = PreferenceManager.getUserNetId();
				if (!netUserId.equals("")) {
					int sleepTime = GetDataFromSQLite.getSleepTimeOfToday(netUserId);
					// 这里是写死的内容
					if (sleepTime > 39600) {
						sleepTime = 39600;
					}
					sleepText.setText(df.format(sleepTime / 3600f)+getResources().getString(R.string.sleep_date));
				} else {
					sleepText.setText(0.0+getResources().getString(R.string.sleep_date));
				}
				if (!netUserId.equals("")) {
					int breakSleep = GetDataFromSQLite.getBreakTimeOfToday(netUserId);
					// 这里是写死的内容
					if (breakSleep > 10800) {
						breakSleep = 10800;
					}
					breakSleepView.update(breakSleep);
					breakText.setText(df.format(breakSleep / 3600f)+getResources().getString(R.string.noon_date));
				} else {
					breakSleepView.update(0);
					breakText.setText(0.0+getResources().getString(R.string.sleep_date));
				}

				if (!netUserId.equals("")) {
					int noonSleep = GetDataFromSQLite.getNoonTimeOfToday(netUserId);
					// 这里是写死的内容
					if (noonSleep > 7200) {
						noonSleep = 7200;
					}
					noonSleepView.update(noonSleep);
					noonSleepText.setText(df.format(noonSleep / 3600f)
							+getResources().getString(R.string.noon_date));
				} else {
					noonSleepView.update(0);
					noonSleepText.setText(0.0+getResources().getString(R.string.noon_date));
				}

			}
			// On disconnect, steps, distance, calories and heart rate go back to their
			// placeholders; the sleep and blood-pressure figures keep their last values.
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
				stepText.setText(0+getResources().getString(R.string.step_date));
				if(PreferenceManager.getBoolean("english_unit_switch")){
					distanceText.setText(0.0+"miles");
					}else{
						distanceText.setText(0.0+getResources().getString(R.string.distance_date));
						}
				calText.setText(0.0+getResources().getString(R.string.cal_date));
				heartText.setText("--" + getResources().getString(R.string.heart_date));
			}

			if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
				// Only the tick at exactly 00:00 refreshes the date, so the title changes once per
				// day; the hour and minute come from the device's default time zone.
				Calendar cal = Calendar.getInstance(Locale.US);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int min = cal.get(Calendar.MINUTE);
				if(hour == 0 && min == 0){
					refreshDateTitle();
				}
			}

			//            更新血压信息
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_BLOOD_PRESSURE")){

				// Missing extras read as 0; pressure is shown as high over low, e.g. 120 and 80
				// become "120/80".
				int bloodPressureLow = intent.getIntExtra("blood_pressure_low", 0);
				int bloodPressureHigh = intent.getIntExtra("blood_pressure_high", 0);
				int bloodOxygen = intent.getIntExtra("blood_oxygen", 0);
				int heartRate = intent.getIntExtra("heart_rate", 0);
				int fatigue = intent.getIntExtra("fatigue", 0);

				mFatigue.setText(fatigue+"%");
				mBloodOxygen.setText(bloodOxygen+"%");
				mHeartRate.setText(heartRate+"");
				mBloodPressure.setText(bloodPressureHigh+"/"+bloodPressureLow);
			}

		}
	};

	@Override
	public void onActionBarCommitClicked() {
	}

	@Override
	public void onActionBarBackClicked() {
	}

	public void startAnimation(ImageView icon){
		// Loads the rotate animation each time; fillAfter keeps the icon in its final transformed
		// pose after the animation ends.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.my_icon_rotate);
		animation.setFillAfter(true);
		// RESTART only matters if the animation resource sets a repeat count.
		animation.setRepeatMode(Animation.RESTART);
		icon.startAnimation(animation);


	}

	/**
	 * Clears any running rotation on all eight icons so that only the icon started next animates.
	 */
	public void stopAnimation(){
		stepImage.clearAnimation();
		sleepImage.clearAnimation();
		distanceImage.clearAnimation();
		noonImage.clearAnimation();
		calImage.clearAnimation();
		breakImage.clearAnimation();
		heartImage.clearAnimation();
		assessImage.clearAnimation();
	}

	/**
	 * Each tab method shows its own panel, hides the other seven, and swaps the icon backgrounds;
	 * the selected icon takes its highlighted drawable and the rest take their plain ones. This
	 * one selects steps.
	 */
	public void stepImageView(){
		stepView.setVisibility(View.VISIBLE);
		sleepView.setVisibility(View.GONE);
		distanceView.setVisibility(View.GONE);
		noonSleepView.setVisibility(View.GONE);
		calView.setVisibility(View.GONE);
		breakSleepView.setVisibility(View.GONE);
		mLayoutHeartO2.setVisibility(View.GONE);
		mLayoutHeart.setVisibility(View.GONE);
		stopAnimation();
		startAnimation(stepImage);
		stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon_on); 
		sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
		distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
		noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
		calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
		breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
		heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
		assessImage.setBackgroundResource(R.drawable.heart_o2);
		
	}

	/**
	 * Selects the night-sleep panel; onClick then calls initData to reload its figures.
	 */
	public void sleepImageView(){
		stepView.setVisibility(View.GONE);
		sleepView.setVisibility(View.VISIBLE);
		distanceView.setVisibility(View.GONE);
		noonSleepView.setVisibility(View.GONE);
		calView.setVisibility(View.GONE);
		breakSleepView.setVisibility(View.GONE);
		mLayoutHeartO2.setVisibility(View.GONE);
		mLayoutHeart.setVisibility(View.GONE);
		stopAnimation();
		startAnimation(sleepImage);
		stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
		sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon_on);
		distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
		noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
		calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
		breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
		heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
		assessImage.setBackgroundResource(R.drawable.heart_o2);
	}

	/**
	 * Selects the distance panel; its text is kept current by step broadcasts, not reloaded here.
	 */
	public void distanceImageView(){
		stepView.setVisibility(View.GONE);
		sleepView.setVisibility(View.GONE);
		distanceView.setVisibility(View.VISIBLE);
		noonSleepView.setVisibility(View.GONE);
		calView.setVisibility(View.GONE);
		breakSleepView.setVisibility(View.GONE);
		mLayoutHeartO2.setVisibility(View.GONE);
		mLayoutHeart.setVisibility(View.GONE);
		stopAnimation();
		startAnimation(distanceImage);
		stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
		sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
		distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon_on);
		noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
		calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
		breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
		heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
		assessImage.setBackgroundResource(R.drawable.heart_o2);
	}

	/**
	 * Selects the noon-sleep panel; onClick follows it with initData.
	 */
	public void noonImageView(){
		stepView.setVisibility(View.GONE);
		sleepView.setVisibility(View.GONE);
		distanceView.setVisibility(View.GONE);
		noonSleepView.setVisibility(View.VISIBLE);
		calView.setVisibility(View.GONE);
		breakSleepView.setVisibility(View.GONE);
		mLayoutHeartO2.setVisibility(View.GONE);
		mLayoutHeart.setVisibility(View.GONE);
		stopAnimation();
		startAnimation(noonImage);
		stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
		sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
		distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
		noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon_on);
		calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
		breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
		heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
		assessImage.setBackgroundResource(R.drawable.heart_o2);
	}

	/**
	 * Selects the calorie panel.
	 */
	public void calImageView(){
		stepView.setVisibility(View.GONE);
		sleepView.setVisibility(View.GONE);
		distanceView.setVisibility(View.GONE);
		noonSleepView.setVisibility(View.GONE);
		calView.setVisibility(View.VISIBLE);
		breakSleepView.setVisibility(View.GONE);
		mLayoutHeartO2.setVisibility(View.GONE);
		mLayoutHeart.setVisibility(View.GONE);
		stopAnimation();
		startAnimation(calImage);
		stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
		sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
		distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
		noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
		calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon_on);
		breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
		heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
		assessImage.setBackgroundResource(R.drawable.heart_o2);
	}

	/**
	 * Selects the break-sleep panel; onClick follows it with initData.
	 */
	public void breakImageView(){
		stepView.setVisibility(View.GONE);
		sleepView.setVisibility(View.GONE);
		distanceView.setVisibility(View.GONE);
		noonSleepView.setVisibility(View.GONE);
		calView.setVisibility(View.GONE);
		breakSleepView.setVisibility(View.VISIBLE);
		mLayoutHeartO2.setVisibility(View.GONE);
		mLayoutHeart.setVisibility(View.GONE);
		stopAnimation();
		startAnimation(breakImage);
		stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
		sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
		distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
		noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
		calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
		breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon_on);
		heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
		assessImage.setBackgroundResource(R.drawable.heart_o2);
	}
	
	/**
	 * Selects the blood-pressure/oxygen panel; the assess icon uses heart_o2_down as its selected
	 * drawable in place of an _on variant.
	 */
	public void heartO2(){
		stepView.setVisibility(View.GONE);
		sleepView.setVisibility(View.GONE);
		distanceView.setVisibility(View.GONE);
		noonSleepView.setVisibility(View.GONE);
		calView.setVisibility(View.GONE);
		breakSleepView.setVisibility(View.GONE);
		mLayoutHeartO2.setVisibility(View.VISIBLE);
		mLayoutHeart.setVisibility(View.GONE);
		stopAnimation();
		startAnimation(assessImage);
		stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
		sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
		distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
		noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
		calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
		breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
		heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
		assessImage.setBackgroundResource(R.drawable.heart_o2_down);
	}

	/**
	 * Selects the heart panel, whose switch buttons send the open and close heart broadcasts.
	 */
	public void heartImageView(){
		stepView.setVisibility(View.GONE);
		sleepView.setVisibility(View.GONE);
		distanceView.setVisibility(View.GONE);
		noonSleepView.setVisibility(View.GONE);
		calView.setVisibility(View.GONE);
		breakSleepView.setVisibility(View.GONE);
		mLayoutHeartO2.setVisibility(View.GONE);
		mLayoutHeart.setVisibility(View.VISIBLE);
		stopAnimation();
		startAnimation(heartImage);
		stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
		sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
		distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
		noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
		calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
		breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
		heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon_on);
		assessImage.setBackgroundResource(R.drawable.heart_o2);
	}

	/**
	 * Reloads the three sleep figures from the database with the same caps used elsewhere; any
	 * exception is printed and swallowed, so figures already updated before it keep their new
	 * values.
	 */
	public void initData()
	{
		try{
			String startTime =PreferenceManager.getString("sleep_night");
			String endTime =PreferenceManager.getString("sleep_night_over");

			String netUserId = PreferenceManager.getUserNetId();
			// The night-sleep chart and text refresh only when both sleep-time preferences and the
			// user id are non-empty; there is no else branch, so otherwise they keep whatever they
			// last showed.
			if (!startTime.equals("") && !endTime.equals("") && !netUserId.equals("")) {
				int sleepTime = GetDataFromSQLite.getSleepTimeOfToday(netUserId);
				// 这里是写死的内容
				if(sleepTime>39600){
					sleepTime = 39600;
				}
				sleepList = SleepManager.findSleepTimeOfToday();
				sleepView.update(sleepList);
				sleepText.setText(df.format(sleepTime/3600f)+ getResources().getString(R.string.sleep_date));
			}

			// Break and noon sleep depend only on the user id, not on the sleep-time preferences.
			if (!netUserId.equals("")) {
				int breakSleep = GetDataFromSQLite.getBreakTimeOfToday(netUserId);
				// 这里是写死的内容
				if (breakSleep > 10800) {
					breakSleep = 10800;
				}
				breakSleepView.update(breakSleep);
				breakText.setText(df.format(breakSleep / 3600f)+getResources().getString(R.string.noon_date));
			} else {
				breakSleepView.update(0);
				breakText.setText(0.0+getResources().getString(R.string.sleep_date));
			}


			if (!netUserId.equals("")) {
				int noonSleep = GetDataFromSQLite.getNoonTimeOfToday(netUserId);
				// 这里是写死的内容
				if (noonSleep > 7200) {
					noonSleep = 7200;
				}
				noonSleepView.update(noonSleep);
				noonSleepText.setText(df.format(noonSleep / 3600f)
						+getResources().getString(R.string.noon_date));
			} else {
				noonSleepView.update(0);
				noonSleepText.setText(0.0+getResources().getString(R.string.noon_date));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}

}
