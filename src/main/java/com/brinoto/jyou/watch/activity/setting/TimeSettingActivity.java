/*
 * Shows and stores the 12-hour clock setting and lets the user trigger a time sync. onResume loads
 * the stored flag into the switch and shows or hides the switch row according to a second stored
 * flag. Each switch change saves the flag and broadcasts a 12-hour switch action, and syncTime
 * broadcasts a send-time action. The back key and the action bar buttons finish the activity.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class TimeSettingActivity extends BaseActivity implements MyActionBar.OnActionBarListener,
        CompoundButton.OnCheckedChangeListener {
	private MyActionBar mActionBar;
	private int title;
	private SwitchButton hourTypeSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_setting);
		// The title string resource id comes from the "ring_remind" extra, or 0 if the extra is
		// absent.
		title = this.getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}
	
	private void initView(){
		hourTypeSwitch = (SwitchButton) findViewById(R.id.hour_type_switch);
		hourTypeSwitch.setOnCheckedChangeListener(this);
		
		boolean hour12 = PreferenceManager.getBoolean("hour12_switch");
		hourTypeSwitch.setChecked(hour12);
		
		boolean show = PreferenceManager.getBoolean("show_12hour_switch");
        // INVISIBLE rather than GONE keeps the row's space in the layout, so the rows below it
        // stay in place when it is hidden.
        if(show){
            findViewById(R.id.hour_type_switch_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.hour_type_switch_layout_line).setVisibility(View.VISIBLE);
        }else{
        	findViewById(R.id.hour_type_switch_layout).setVisibility(View.INVISIBLE);
        	findViewById(R.id.hour_type_switch_layout_line).setVisibility(View.INVISIBLE);
        }
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d("---> isChecked:"+isChecked);
		PreferenceManager.saveBoolean("hour12_switch",isChecked);
		Intent intent = new Intent("com.brinoto.jyou.action.SWITCH_12HOUR");
		sendBroadcast(intent);
	}
	
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.hideCommitView();
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		onActionBarCommitClicked();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onActionBarBackClicked();
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Takes a View, as a layout onClick handler must. It only broadcasts the action; whatever
	 * receives the broadcast does the sending.
	 */
	public void syncTime(View view){
		Intent intent = new Intent("com.brinoto.jyou.ACTION_SEND_TIME_TO_WATCH");
		sendBroadcast(intent);
	}

}
