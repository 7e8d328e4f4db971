package com.brinoto.jyou.watch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.AuthActivity;
import com.brinoto.jyou.watch.activity.SerchBLEActivity;
import com.brinoto.jyou.watch.activity.setting.SettingMessageActivity;
import com.brinoto.jyou.watch.activity.setting.SettingRemindSettingActivity;
import com.brinoto.jyou.watch.activity.setting.SettingSedentaryRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingTargetSetpActivity;
import com.brinoto.jyou.watch.activity.setting.SettingUnitActivity;
import com.brinoto.jyou.watch.activity.setting.SettingUserInfoActivity;
import com.brinoto.jyou.watch.activity.setting.SettingWeatherActivity;
import com.brinoto.jyou.watch.activity.setting.TimeSettingActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.upgrade.UpgradeActivity;

/**
 * The setting tab: the bound watch on top, which opens the bind screen, then one entry for each
 * setting screen. The setting screens take their title, a string id, from the extra "ring_remind".
 * WeChat authorisation, units and weather show only when the watch's device info says it has them.
 */
public class SettingFragmentActivity extends Fragment implements View.OnClickListener {

	private static final int[] ENTRIES = { R.id.setting_bind, R.id.setting_user_info, R.id.setting_message,
			R.id.setting_remind, R.id.setting_sedentary, R.id.setting_target, R.id.setting_unit,
			R.id.setting_time, R.id.setting_weather, R.id.setting_wechat, R.id.setting_upgrade };

	private View view;
	private TextView watchName;
	private TextView watchMac;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setting_fragment, container, false);
		watchName = (TextView) view.findViewById(R.id.setting_watch_name);
		watchMac = (TextView) view.findViewById(R.id.setting_watch_mac);
		for (int id : ENTRIES) {
			view.findViewById(id).setOnClickListener(this);
		}
		flushMac();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// back from the bind screen, or after the watch sent its device info
		flushMac();
	}

	/** Shows the bound watch's name and MAC, and the entries its device info allows. */
	public void flushMac() {
		if (view == null) {
			return;
		}
		String mac = PreferenceManager.getString("watch_mac");
		if (TextUtils.isEmpty(mac)) {
			watchName.setText(R.string.assess_date);
			watchMac.setText("");
		} else {
			watchName.setText(PreferenceManager.getString("watch_name"));
			watchMac.setText(mac);
		}
		showIf(R.id.setting_wechat, "save_de_have_wechat");
		showIf(R.id.setting_unit, "show_english_unit_switch_setting");
		showIf(R.id.setting_weather, "show_weather_setting");
	}

	private void showIf(int entry, String key) {
		view.findViewById(entry).setVisibility(PreferenceManager.getBoolean(key) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_bind:
			open(SerchBLEActivity.class, 0);
			break;
		case R.id.setting_user_info:
			open(SettingUserInfoActivity.class, R.string.user_info);
			break;
		case R.id.setting_message:
			open(SettingMessageActivity.class, R.string.msg_title);
			break;
		case R.id.setting_remind:
			open(SettingRemindSettingActivity.class, R.string.remind_all);
			break;
		case R.id.setting_sedentary:
			open(SettingSedentaryRemindActivity.class, R.string.sedentary_remind);
			break;
		case R.id.setting_target:
			open(SettingTargetSetpActivity.class, R.string.target_step);
			break;
		case R.id.setting_unit:
			open(SettingUnitActivity.class, R.string.unit_settting_header);
			break;
		case R.id.setting_time:
			open(TimeSettingActivity.class, R.string.sync_time);
			break;
		case R.id.setting_weather:
			open(SettingWeatherActivity.class, R.string.weather_settting_header);
			break;
		case R.id.setting_wechat:
			open(AuthActivity.class, 0);
			break;
		case R.id.setting_upgrade:
			open(UpgradeActivity.class, 0);
			break;
		}
	}

	/** title 0: a screen that sets its own title. */
	private void open(Class<?> screen, int title) {
		Intent intent = new Intent(getActivity(), screen);
		if (title != 0) {
			intent.putExtra("ring_remind", title);
		}
		startActivity(intent);
	}
}
