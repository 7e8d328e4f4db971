/*
 * Edits one reminder: an on/off switch, a time, a ring and/or vibrate mode, a set of weekdays, and
 * a link to a detail-text editor. onResume loads every value from PreferenceManager into the
 * widgets and into fields: remindOn, ringMode, vibrateMode and the seven day flags. Clicks and
 * toggles change only those fields and images. Nothing is written until the action-bar commit runs
 * saveStateOne, sends a "work_remind" broadcast and finishes; back finishes without saving.
 * Because onResume reloads on every return, including from SettingEditDetail, opening that editor
 * first saves the notification mode so the choice survives the reload.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingRemindSettingActivity extends BaseActivity implements 
			MyActionBar.OnActionBarListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private MyActionBar mActionBar;
	private int title;
	
	/**
	 * Mirrors the switch; saveStateOne saves it as "remind_switch_status".
	 */
	private boolean remindOn= false;
	
	private TimePicker timePicker;

	private ImageView ringImage;
	private ImageView shockImage;
	private ImageView ringRemindImage;
	private ImageView shockRemindImage;
	private SwitchButton remindSwitch;
	
	private TextView sundayImage;
	private TextView mondayImage;
	private TextView tuesdayImage;
	private TextView wednesdayImage;
	private TextView thursdayImage;
	private TextView fridayImage;
	private TextView saturdayImage;
	
	/**
	 * Together these encode the stored notification mode: vibrate only is 1, ring only is 2, both
	 * is 3 and neither is 0 (see saveNotifyMode and initNotifyData).
	 */
	private boolean ringMode = false;
	private boolean vibrateMode = false;
	private RelativeLayout detailText;
	private TextView textAll;
	private RelativeLayout ringLayout;
	private RelativeLayout vibrateLayout;
	/**
	 * Each day flag is 0 when the day is unselected and otherwise the day's number, counting
	 * Sunday as 1 and Saturday as 7. saveStateOne joins them Sunday first, so Sunday plus
	 * Wednesday gives "1,0,0,4,0,0,0".
	 */
	private int sunFlag = 0;
	private int monFlag = 0;
	private int tueFlag = 0;
	private int wedFlag = 0;
	private int thuFlag = 0;
	private int friFlag = 0;
	private int satFlag = 0;
	
	/**
	 * Which mode rows the screen offers, read from "save_de_info" in initNotifyMode.
	 */
	private int supportedModes = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_remind_value);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The switch is set before initNotifyData. If setting it runs onCheckedChanged, which
		// forces vibrate on, the stored mode loaded afterwards still wins.
		boolean switchStatus = PreferenceManager.getBoolean("remind_switch_status");  
		remindSwitch.setChecked(switchStatus);
		initTime();
		initNotifyMode();
		initNotifyData();
		String  detail = PreferenceManager.getString("detail_text_first");
		textAll.setText(detail);
		getRemindDay();
	}
	
	private void initView() {
		timePicker = (TimePicker) findViewById(R.id.remind_time);
		timePicker.setIs24HourView(true);
		// The listener only logs; saveStateOne reads the chosen time straight from the picker.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {  
			 @Override  
			 public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {  
			  Log.d("xuehua", "---> hourofDay:" + hourOfDay + " minute:" + minute);  
			 }  
			});
		ringImage = (ImageView)findViewById(R.id.check_ring_remind);
		shockImage = (ImageView)findViewById(R.id.check_shock_remind);
		ringRemindImage = (ImageView)findViewById(R.id.ring_remind_image);
		shockRemindImage = (ImageView)findViewById(R.id.shock_remind_image);
		ringRemindImage.setOnClickListener(this);
		shockRemindImage.setOnClickListener(this);
		remindSwitch = (SwitchButton)findViewById(R.id.swith_btn_remind1);
		// Reset before the listener is attached, so this does not reach onCheckedChanged; onResume
		// then sets the stored state.
		remindSwitch.setChecked(false);
		remindSwitch.setOnCheckedChangeListener(this);
		
		ringLayout = (RelativeLayout)findViewById(R.id.ring_layout);
		vibrateLayout = (RelativeLayout)findViewById(R.id.shock_layout);
		detailText = (RelativeLayout) findViewById(R.id.detail_text);
		detailText.setOnClickListener(this);
		textAll = (TextView)findViewById(R.id.text_all);
		
		sundayImage = (TextView)findViewById(R.id.sunday);
		mondayImage = (TextView)findViewById(R.id.monday);
		tuesdayImage = (TextView)findViewById(R.id.tuesday);
		wednesdayImage = (TextView)findViewById(R.id.wednesday);
		thursdayImage = (TextView)findViewById(R.id.thursday);
		fridayImage = (TextView)findViewById(R.id.friday);
		saturdayImage = (TextView)findViewById(R.id.Saturday);
		
		sundayImage.setOnClickListener(this);
		mondayImage.setOnClickListener(this);
		tuesdayImage.setOnClickListener(this);
		wednesdayImage.setOnClickListener(this);
		thursdayImage.setOnClickListener(this);
		fridayImage.setOnClickListener(this);
		saturdayImage.setOnClickListener(this);
	}
	
	public void initNotifyMode(){
		// Defaults to 3 when nothing is stored. A value of 1 shows only the vibrate row and 2
		// shows only the ring row, each also hiding linear_imageView; 3 shows both rows. Any other
		// value leaves visibility as the layout set it.
		supportedModes = PreferenceManager.getInt("save_de_info", 3);
		if(supportedModes == 1){
			ringLayout.setVisibility(View.GONE);
			findViewById(R.id.linear_imageView).setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.VISIBLE);
		}else if(supportedModes == 2){
			ringLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.linear_imageView).setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
		}else if(supportedModes == 3){
			ringLayout.setVisibility(View.VISIBLE);
			vibrateLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		// The commit icon is the only path that saves; back discards.
		mActionBar.showCommitView(R.drawable.setting_done_icon);
    	mActionBar.setOnActionBarListener(this);
		
	}
	
	@Override
	public void onActionBarCommitClicked() {
		// Clearing the picker's focus makes it apply any value still being edited before
		// saveStateOne reads the hour and minute.
		Utils.hideInput(this, getWindow().getDecorView());
		this.timePicker.clearFocus();
		saveStateOne();	
		// Broadcast with the action "work_remind" after the preferences are written, so receivers
		// see the new values.
		Intent intent = new Intent("work_remind");
		this.sendBroadcast(intent);
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		// Leaves without saving, so edits made since the last resume are dropped.
		Utils.hideInput(getApplicationContext(), getWindow().getDecorView());
		finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
		// All clicks share this handler: the switch on id picks the action, then selectRemindDay
		// handles the weekday views and matches nothing for other ids.
		timePicker.clearFocus();
		switch (v.getId()) {
		case R.id.detail_text:
			// Saves ring/vibrate now because onResume, which runs on return from
			// SettingEditDetail, reloads the mode from preferences.
			saveNotifyMode();
			Intent intent= new Intent();
			intent.setClass(this, SettingEditDetail.class);
			intent.putExtra("ring_remind", R.string.remind_all);
			intent.putExtra("detail", "detail_one");
			startActivity(intent);
			break;
		case R.id.ring_remind_image:
			// Turning ring off while vibrate is off forces vibrate on with a toast, so at least
			// one mode stays selected.
			if(ringMode == false){
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				ringMode = true;
			}else{
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				ringMode = false;
				if(ringMode == false && vibrateMode == false){
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(), R.string.choose_reminder_way_shock, Toast.LENGTH_SHORT).show();
					vibrateMode = true;
				}
			}
			break;
		case R.id.shock_remind_image:
			if(vibrateMode == false){
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				vibrateMode = true;
			}else{
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				vibrateMode = false;
				// Turning vibrate off while ring is off switches it straight back on with the same
				// toast, so vibrate can only be cleared while ring is on.
				if(ringMode == false && vibrateMode == false){
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(), R.string.choose_reminder_way_shock, Toast.LENGTH_SHORT).show();
					vibrateMode = true;
				}
			}
			
			break;
		}
		selectRemindDay(v.getId());
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.swith_btn_remind1:				//通知single swithButton的单独处理方式
			// Switching on also selects vibrate and leaves ring as it is; switching off leaves
			// both modes unchanged.
			if(isChecked){
				remindOn = true; 
				vibrateMode = true;
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			}else{ 
				remindOn = false; 
			}
			break;
		}
	}
	public void initNotifyData(){
		// Defaults to 0. Modes 1 to 3 set both the images and the flags. Mode 0 only clears the
		// two images and leaves ringMode and vibrateMode as they were. Any other value changes
		// nothing.
		int mode = PreferenceManager.getInt("remind_notify_mode", 0);
		if(mode == 1){
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			ringMode = false;
			vibrateMode = true;
		}else if(mode == 2){
			ringImage.setBackgroundResource(R.drawable.setting_choose_on);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
			ringMode = true;
			vibrateMode = false;
		}else if(mode == 3){
			ringImage.setBackgroundResource(R.drawable.setting_choose_on);
			shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			ringMode = true;
			vibrateMode = true;
		}else if(mode == 0){
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
		}
	}
	
	public void saveNotifyMode(){
		// The four branches cover every combination of the two flags, so exactly one value is
		// saved on each call.
		if(ringMode == false && vibrateMode == true){
			PreferenceManager.saveInt("remind_notify_mode", 1);
		}else if(ringMode == true && vibrateMode == false){
			PreferenceManager.saveInt("remind_notify_mode", 2);
		}else if(ringMode == true && vibrateMode == true){
			PreferenceManager.saveInt("remind_notify_mode", 3);
		}else if(ringMode == false && vibrateMode == false){
			PreferenceManager.saveInt("remind_notify_mode", 0);
		}
	}
	
	public void initTime(){
		// These keys must match the ones saveStateOne writes.
		int hour = PreferenceManager.getInt("remind_time_hour");
		int minutes = PreferenceManager.getInt("remind_time_mintues");
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minutes);
	}
	
	public void getRemindDay(){
		// An empty string leaves the flags and day backgrounds untouched. Otherwise the value
		// needs at least seven comma-separated fields, or indexing throws. A field counts as
		// selected only when it equals that day's number; for example, "0,2,0,0,0,0,7" selects
		// Monday and Saturday.
		String day = PreferenceManager.getString("remind_day");
		if(!"".equals(day)){
			String[] dayArray = day.split(",");
			if(dayArray[0].equals("1")){
				sundayImage.setBackgroundResource(R.drawable.setting_remind_select_sun_button_on);
				sunFlag = 1;
			}else{
				sunFlag = 0;
				sundayImage.setBackgroundResource(R.drawable.setting_remind_select_sun_button);
			}
			if(dayArray[1].equals("2")){
				monFlag = 2;
				mondayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				monFlag = 0;
				mondayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
			if(dayArray[2].equals("3")){
				tueFlag = 3;
				tuesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				tueFlag = 0;
				tuesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
			if(dayArray[3].equals("4")){
				wedFlag = 4;
				wednesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				wedFlag = 0;
				wednesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
			if(dayArray[4].equals("5")){
				thuFlag = 5;
				thursdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				thuFlag = 0;
				thursdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
			if(dayArray[5].equals("6")){
				friFlag = 6;
				fridayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				friFlag = 0;
				fridayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
			if(dayArray[6].equals("7")){
				satFlag = 7;
				saturdayImage.setBackgroundResource(R.drawable.setting_remind_select_sat_button_on);
			}else{
				satFlag = 0;
				saturdayImage.setBackgroundResource(R.drawable.setting_remind_select_sat_button);
			}
		}
	}
	
	/**
	 * Toggles one day: an unselected day gets its number (Sunday 1 to Saturday 7), a selected one
	 * goes back to 0, and its background follows. Ids that are not weekday views change nothing.
	 */
	public void selectRemindDay(int viewId){
		if(viewId == R.id.sunday){
			if(sunFlag == 0){
				sunFlag = 1;
				sundayImage.setBackgroundResource(R.drawable.setting_remind_select_sun_button_on);
			}else{
				sunFlag = 0;
				sundayImage.setBackgroundResource(R.drawable.setting_remind_select_sun_button);
			}
		}
		if(viewId == R.id.monday){
			if(monFlag == 0){
				monFlag = 2;
				mondayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				monFlag = 0;
				mondayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		if(viewId == R.id.tuesday){
			if(tueFlag == 0){
				tueFlag = 3;
				tuesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				tueFlag = 0;
				tuesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		if(viewId == R.id.wednesday){
			if(wedFlag == 0){
				wedFlag = 4;
				wednesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				wedFlag = 0;
				wednesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		if(viewId == R.id.thursday){
			if(thuFlag == 0){
				thuFlag = 5;
				thursdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				thuFlag = 0;
				thursdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		if(viewId == R.id.friday){
			if(friFlag == 0){
				friFlag = 6;
				fridayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				friFlag = 0;
				fridayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		if(viewId == R.id.Saturday){
			if(satFlag == 0){
				satFlag = 7;
				saturdayImage.setBackgroundResource(R.drawable.setting_remind_select_sat_button_on);
			}else{
				satFlag = 0;
				saturdayImage.setBackgroundResource(R.drawable.setting_remind_select_sat_button);
			}
		}
	}
	public void saveStateOne(){
		// Writes the switch, mode, time and days. The day string has seven fields in
		// Sunday-to-Saturday order, the same layout getRemindDay parses.
		PreferenceManager.saveBoolean("remind_switch_status", remindOn);  
		saveNotifyMode();
		int hour = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		PreferenceManager.saveInt("remind_time_hour", hour);
		PreferenceManager.saveInt("remind_time_mintues", minute);
		String days = sunFlag+","+monFlag+","+tueFlag+","+wedFlag+","+thuFlag+","+friFlag+","+satFlag;
		PreferenceManager.saveString("remind_day", days);
	}
}
