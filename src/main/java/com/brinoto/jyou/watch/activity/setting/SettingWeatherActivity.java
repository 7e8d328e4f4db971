/*
 * Lets the user search cities by name and pick one for weather. onClick fills cityList from
 * CityManager and shows each city's description in the list view. Tapping a row saves that city's
 * id and description to preferences, updates the city label and broadcasts a weather request
 * action. onResume rebuilds the view wiring each time, and the back key and the back button both
 * finish the activity.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.weather.City;
import com.brinoto.weather.CityManager;

import java.util.ArrayList;
import java.util.List;

public class SettingWeatherActivity extends BaseActivity implements MyActionBar.OnActionBarListener {
	private MyActionBar mActionBar;
	private int title;
	private ListView listView;
	private ArrayAdapter arrayAdapter;
	/**
	 * Holds the last search result. List view row positions index into it, so it is replaced
	 * together with the adapter.
	 */
	List<City> cityList = new ArrayList<City>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_weather_activity);
		title = this.getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the label is reloaded from the saved city name and the item
		// listener is set again.
		initView();
	}

	private void initView() {
		boolean english = PreferenceManager.getBoolean("english_unit_switch");
		listView = (ListView) findViewById(R.id.city_list);
		String cityName = PreferenceManager.getString("weather_city_name");
		TextView cityText = (TextView)findViewById(R.id.weather_city);
		cityText.setText(cityName);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Ignores a position past the current results; position 3 needs at least 4 cities.
				if(cityList.size() >= (position + 1)){
					City city = cityList.get(position);
					TextView cityText = (TextView)SettingWeatherActivity.this.findViewById(R.id.weather_city);
					cityText.setText(city.getDesc());
					PreferenceManager.saveString("weather_city_id", city.getId());
					PreferenceManager.saveString("weather_city_name", city.getDesc());
					Intent requestWeather = new Intent("com.brinoto.jyou.action.ACTION_REQUEST_WEATHER");
					SettingWeatherActivity.this.sendBroadcast(requestWeather);
				}
			}
		});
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
	 * Takes a View, the signature a layout onClick attribute requires. An empty query keeps the
	 * previous results. Otherwise cityList and the adapter are rebuilt from the same query, in the
	 * same order, so row i shows cityList.get(i).
	 */
	public void onClick(View v){
		EditText queryText = (EditText) findViewById(R.id.weather_query_text);
		if(!TextUtils.isEmpty(queryText.getText().toString())){
			cityList = CityManager.queryByName(SettingWeatherActivity.this, queryText.getText().toString());
			List<String> cityNames = new ArrayList<String>();
			for (City city : cityList) {
				cityNames.add(city.getDesc());
			}
			arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_expandable_list_item_1, cityNames);
			listView.setAdapter(arrayAdapter);
		}
	}

}
