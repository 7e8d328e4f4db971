/*
 * Lists recorded walks, one row per StepLocation, showing duration, steps, distance, calories and
 * speed with two decimals and a unit string from resources. Distance and speed labels follow the
 * English-unit preference, which StepLocation also uses to convert the values.
 */
package com.brinoto.gps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.common.PreferenceManager;
import com.brinoto.gps.mode.StepLocation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	/**
	 * getData returns this list itself, not a copy.
	 */
	private List<StepLocation> list = new ArrayList<StepLocation>();
	/**
	 * Always two decimals: 1.5 becomes "1.50", 0.456 becomes "0.46".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private Context mContext;
	
	public RecordAdapter(Context context){
		layoutInflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	/**
	 * The given list is copied in after clearing, so passing the list from getData empties it; the
	 * view refreshes only after notifyDataSetChanged.
	 */
	public void setData(List<StepLocation> list){
		this.list.clear();
		this.list.addAll(list);
	}
	
	public List<StepLocation> getData(){
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so lookups run only for new rows.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.record_item, parent, false);
			holder.time = (TextView) convertView.findViewById(R.id.step_location_time);
			holder.step = (TextView) convertView.findViewById(R.id.step_location_step);
			holder.distance = (TextView) convertView.findViewById(R.id.step_location_distance);
			holder.calories = (TextView) convertView.findViewById(R.id.step_location_calories);
			holder.speed = (TextView) convertView.findViewById(R.id.step_location_speed);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		StepLocation stepLocation = list.get(position);
		// Duration in hours, e.g. 5400 s shows as "1.50".
		holder.time.setText(df.format(stepLocation.getTimeInterval()) + mContext.getString(R.string.gps_hour_unit));
		holder.step.setText(String.valueOf(stepLocation.getStep()) + mContext.getString(R.string.gps_step_unit));
		// getDistance has already converted to miles under the same preference; only the label is
		// chosen here.
		if(PreferenceManager.getInstance().isEnglishUnit()){
			holder.distance.setText(df.format(stepLocation.getDistance()) +  mContext.getString(R.string.gps_distance_en_unit));
		}else{
			holder.distance.setText(df.format(stepLocation.getDistance()) + mContext.getString(R.string.gps_distance_ch_unit));
		}
		holder.calories.setText(df.format(stepLocation.getKCalories()) + mContext.getString(R.string.gps_calories_unit));
		if(PreferenceManager.getInstance().isEnglishUnit()){
			holder.speed.setText(df.format(stepLocation.getSpeed()) + mContext.getString(R.string.gps_speed_en_unit));
		}else{
			holder.speed.setText(df.format(stepLocation.getSpeed()) + mContext.getString(R.string.gps_speed_ch_unit));
		}
		
		return convertView;
	}
	
	
	class ViewHolder{
		TextView time;
		TextView step;
		TextView distance;
		TextView calories;
		TextView speed;
	}

}
