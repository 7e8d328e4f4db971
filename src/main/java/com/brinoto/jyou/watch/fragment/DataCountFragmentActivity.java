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

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.db.GetDataFromSQLite;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Data-count tab: the step and sleep sums of the last twelve weeks and of the last twelve months,
 * newest first, one list each. Reloaded when new step or sleep data is stored.
 */
public class DataCountFragmentActivity extends Fragment {

	private ListView weekList;
	private ListView monthList;
	private DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.datacount_fragment, container, false);
		weekList = (ListView) view.findViewById(R.id.datacount_week_list);
		monthList = (ListView) view.findViewById(R.id.datacount_month_list);
		initData();
		// Registered while the views exist, so the receiver never finds them missing.
		IntentFilter filter = new IntentFilter("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA");
		filter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}

	private void initData() {
		// Steps by week, steps by month, sleep by week, sleep by month, as getDataCountList gives
		// them.
		List<ArrayList<HashMap<String, Object>>> lists = new GetDataFromSQLite(PreferenceManager.getUserNetId())
				.getDataCountList(new Date());
		weekList.setAdapter(adapter(lists.get(0), lists.get(2)));
		monthList.setAdapter(adapter(lists.get(1), lists.get(3)));
	}

	/**
	 * One row a period: its label, then its steps and its sleep in hours, e.g. "4321steps
	 * 5.50h".
	 */
	private SimpleAdapter adapter(List<HashMap<String, Object>> steps, List<HashMap<String, Object>> sleeps) {
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < steps.size(); i++) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("time", steps.get(i).get("time"));
			row.put("data", steps.get(i).get("data") + getResources().getString(R.string.step_date) + "   "
					+ df.format((Long) sleeps.get(i).get("data") / 3600f) + getResources().getString(R.string.sleep_date));
			rows.add(row);
		}
		return new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "time", "data" }, new int[] { android.R.id.text1, android.R.id.text2 });
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};
}
