/*
 * Shows one switch per notification source, each tied to a boolean preference key. Each key is
 * read when the screen is built and written back on every toggle. On each resume the screen checks
 * whether the app has the system access it needs on this Android version: accessibility on API 18,
 * notification listener above that. If that access is missing, a dialog leads into the matching
 * system settings page. The phone and message rows open this app's details page in system
 * settings. Back, the action-bar back button and the action-bar commit all just finish the
 * activity, because every toggle has already been saved.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingMessageActivity extends BaseActivity implements MyActionBar.OnActionBarListener,CompoundButton.OnCheckedChangeListener{

	private MyActionBar mActionBar;
	private int title;
	private SwitchButton message_phone_btn;
	private SwitchButton message_msg_btn;
	private SwitchButton message_facebook_btn;
	private SwitchButton message_line_btn;
	private SwitchButton message_qq_btn;
	private SwitchButton message_wechat_btn;
	private SwitchButton message_skype_btn;
	private SwitchButton message_twitter_btn;
	private SwitchButton message_whatsapp_btn;
	private SwitchButton message_kakao_talk_btn;
	Handler handler = new Handler();
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_message);
		// The title is a string resource id that the caller passes under the extra "ring_remind";
		// 0 is the fallback when the extra is absent.
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();		
	}
	/**
	 * Builds a new prompt for missing notification access on every call, so onResume shows it
	 * again each time the user comes back without granting access.
	 */
	protected void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingMessageActivity.this);
		builder.setTitle(R.string.message_accessibility_tip);
		builder.setMessage(R.string.message_accessibility_tip_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// API 18 gets the accessibility settings page and later versions get the
				// notification listener settings page, matching the checks in onResume; below 18,
				// OK only closes the dialog.
				if(Build.VERSION.SDK_INT == 18){
					SettingMessageActivity.this.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
				}
				if(Build.VERSION.SDK_INT > 18){
					SettingMessageActivity.this.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the settings page the dialog opened, so
		// granting access there stops the prompt; below API 18 neither check applies and no dialog
		// appears.
		if(Build.VERSION.SDK_INT == 18 && !Utils.isAccessibilitySettingsOn(getApplicationContext())){
			createDialog();
		}
		if(Build.VERSION.SDK_INT > 18 && !Utils.isNotificationEnabled(getApplicationContext())){
			createDialog();
		}
	}
	
	private void initView() {
		message_phone_btn = (SwitchButton) findViewById(R.id.message_phone_btn);
		message_msg_btn = (SwitchButton) findViewById(R.id.message_msg_btn);
		message_facebook_btn = (SwitchButton) findViewById(R.id.message_facebook_btn);
		message_line_btn = (SwitchButton) findViewById(R.id.message_line_btn);
		message_qq_btn = (SwitchButton) findViewById(R.id.message_qq_btn);
		message_wechat_btn = (SwitchButton) findViewById(R.id.message_wechat_btn);
		message_skype_btn = (SwitchButton) findViewById(R.id.message_skype_btn);
		message_twitter_btn = (SwitchButton) findViewById(R.id.message_twitter_btn);
		message_whatsapp_btn = (SwitchButton) findViewById(R.id.message_whatsapp_btn);
		message_kakao_talk_btn = (SwitchButton)findViewById(R.id.message_kakao_talk_btn);
		
		// States are restored before the listeners are attached below, so loading the stored
		// values does not run onCheckedChanged and write them back; these keys must match the ones
		// written there.
		message_phone_btn.setChecked(PreferenceManager.getBoolean("phone_remind"));
		message_msg_btn.setChecked(PreferenceManager.getBoolean("message_remind"));
		message_facebook_btn.setChecked(PreferenceManager.getBoolean("message_facebook"));
		message_line_btn.setChecked(PreferenceManager.getBoolean("message_line"));
		message_qq_btn.setChecked(PreferenceManager.getBoolean("message_qq"));
		message_wechat_btn.setChecked(PreferenceManager.getBoolean("message_wechat"));
		message_skype_btn.setChecked(PreferenceManager.getBoolean("message_skype"));
		message_twitter_btn.setChecked(PreferenceManager.getBoolean("message_twitter"));
		message_whatsapp_btn.setChecked(PreferenceManager.getBoolean("message_whatsapp"));
		message_kakao_talk_btn.setChecked(PreferenceManager.getBoolean("message_kakao_talk"));
		
		message_phone_btn.setOnCheckedChangeListener(this);
		message_msg_btn.setOnCheckedChangeListener(this);
		message_facebook_btn.setOnCheckedChangeListener(this);
		message_line_btn.setOnCheckedChangeListener(this);
		message_qq_btn.setOnCheckedChangeListener(this);
		message_wechat_btn.setOnCheckedChangeListener(this);
		message_skype_btn.setOnCheckedChangeListener(this);
		message_twitter_btn.setOnCheckedChangeListener(this);
		message_whatsapp_btn.setOnCheckedChangeListener(this);
		// The phone and message rows, rather than their switches, open the app's system details
		// page through listener.
		findViewById(R.id.message_msg).setOnClickListener(listener);
		findViewById(R.id.message_phone).setOnClickListener(listener);
		message_kakao_talk_btn.setOnCheckedChangeListener(this);
	}
	
    private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		// The commit button is hidden because toggles save at once; commit and back both only
		// finish the activity.
		mActionBar.hideCommitView();
    	mActionBar.setOnActionBarListener(this);
		
	}

	@Override
	public void onActionBarCommitClicked() {
		this.finish();
	}

	@Override
	public void onActionBarBackClicked() {
		onActionBarCommitClicked();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key-up and consumed by returning true, so the default handling does
		// not also run; it finishes like the action-bar buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            onActionBarCommitClicked();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch writes its own preference key the moment it changes, and ids not listed are
		// ignored. The phone and message switches use "phone_remind" and "message_remind"; the
		// rest use "message_" plus the source name.
		switch (buttonView.getId()) {
		case R.id.message_phone_btn:
			PreferenceManager.saveBoolean("phone_remind", isChecked);
			break;
		case R.id.message_msg_btn:
			PreferenceManager.saveBoolean("message_remind", isChecked);
			break;
		case R.id.message_facebook_btn:
			PreferenceManager.saveBoolean("message_facebook", isChecked);
			break;
		case R.id.message_line_btn:
			PreferenceManager.saveBoolean("message_line", isChecked);
			break;
		case R.id.message_qq_btn:
			PreferenceManager.saveBoolean("message_qq", isChecked);
			break;
		case R.id.message_wechat_btn:
			PreferenceManager.saveBoolean("message_wechat", isChecked);
			break;
		case R.id.message_skype_btn:
			PreferenceManager.saveBoolean("message_skype", isChecked);
			break;
		case R.id.message_twitter_btn:
			PreferenceManager.saveBoolean("message_twitter", isChecked);
			break;
		case R.id.message_whatsapp_btn:
			PreferenceManager.saveBoolean("message_whatsapp", isChecked);
			break;
		case R.id.message_kakao_talk_btn:
			PreferenceManager.saveBoolean("message_kakao_talk", isChecked);
		}
	}

	/**
	 * 打开本应用在系统设置中的详情页
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// API 9 and later use the application-details settings action with a package URI
			// naming this app. Older versions target the settings app's installed-app screen by
			// class name and pass the package as an extra. NEW_TASK is added in both cases.
			if (Build.VERSION.SDK_INT >= 9) {
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", getPackageName(), null));
			}
			else if (Build.VERSION.SDK_INT <= 8) {
				intent.setAction("android.intent.action.VIEW");
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
			}
			startActivity(intent);
		}
	};
	/**
	 * The (View) parameter gives this the signature a layout's android:onClick attribute needs; it
	 * opens accessibility settings on any API level.
	 */
	public void goToAccessibility(View v){
		startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
	}
	/**
	 * Does nothing on API 18 or lower.
	 */
	public void goToNotification(View v){
		if (Build.VERSION.SDK_INT > 18) {
			startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
		}
	}
}
