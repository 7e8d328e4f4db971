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
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.db.GetDataFromSQLite;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.SleepView;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * Sleep tab: today's night, noon and break sleep as SleepView's bars, and below them today's
 * night-sleep stretches summed by length as light, deep and awake time. Reloaded when the tab is
 * chosen and when new sleep data is stored.
 */
public class SleepFragmentActivity extends Fragment {

	private SleepView sleepView;
	private TextView lightText;
	private TextView fullText;
	private TextView awakeText;
	private DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sleep_fragment, container, false);
		sleepView = (SleepView) view.findViewById(R.id.sleep_view);
		lightText = (TextView) view.findViewById(R.id.sleep_light_text);
		fullText = (TextView) view.findViewById(R.id.sleep_full_text);
		awakeText = (TextView) view.findViewById(R.id.sleep_awake_text);
		initData();
		// Registered while the views exist, so the receiver never finds them missing.
		getActivity().registerReceiver(receiver, new IntentFilter("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA"));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Reads today's figures of the logged-in user (of nobody when no user is logged in, which
	 * gives zeros). The three times are in seconds and shown in hours, 5400 as "1.50h".
	 */
	public void initData() {
		GetDataFromSQLite data = new GetDataFromSQLite(PreferenceManager.getUserNetId());
		long[] sleepData = data.getSleepData(new Date());
		sleepView.setData(sleepData[0], sleepData[1], sleepData[2]);
		lightText.setText(hours(data.getLightSleepCount()));
		fullText.setText(hours(data.getFullSleepCount()));
		awakeText.setText(hours(data.getAwakeSleepCount()));
	}

	private String hours(int seconds) {
		return df.format(seconds / 3600f) + getResources().getString(R.string.sleep_date);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};
}
