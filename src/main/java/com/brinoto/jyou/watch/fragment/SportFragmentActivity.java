package com.brinoto.jyou.watch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.db.GetDataFromSQLite;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.util.Date;

/**
 * Sport tab: today's stored steps, step goal and calories, and today's heart records (time and
 * readings) in a list. Reloaded when the tab is chosen and when the watch sends a step count.
 */
public class SportFragmentActivity extends Fragment {

	private TextView stepText;
	private TextView targetText;
	private TextView calText;
	private ListView heartList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sport_fragment, container, false);
		stepText = (TextView) view.findViewById(R.id.sport_step_text);
		targetText = (TextView) view.findViewById(R.id.sport_target_text);
		calText = (TextView) view.findViewById(R.id.sport_cal_text);
		heartList = (ListView) view.findViewById(R.id.sport_heart_list);
		initData();
		// Registered while the views exist, so the receiver never finds them missing.
		getActivity().registerReceiver(receiver, new IntentFilter("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA"));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Reads today's figures of the logged-in user (of nobody when no user is logged in, which
	 * gives zeros and an empty list).
	 */
	public void initData() {
		GetDataFromSQLite data = new GetDataFromSQLite(PreferenceManager.getUserNetId());
		int[] sportData = data.getSportData(new Date());
		stepText.setText(sportData[0] + getResources().getString(R.string.step_date));
		targetText.setText(sportData[1] + getResources().getString(R.string.step_date));
		calText.setText(sportData[2] + getResources().getString(R.string.cal_date));
		heartList.setAdapter(new SimpleAdapter(getActivity(), data.getSportHeartData(new Date()),
				android.R.layout.simple_list_item_2, new String[] { "create_time", "heart_data" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};
}
