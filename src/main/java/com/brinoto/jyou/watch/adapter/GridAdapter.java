/*
 * Each item map must hold Integer resource ids under the keys controlIcon, controlName and
 * controlTextColor. getView unboxes each value, so a missing key or a non-Integer value throws
 * when the cell is drawn.
 */
package com.brinoto.jyou.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.brinoto.jyou.R;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen's tab cells: each shows its controlName (a string id) and controlIcon (a
 * drawable id) in controlTextColor (a colour resource id).
 */
public class GridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public GridAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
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
		// A recycled cell is reused, and all three values are set again each time so no old tab's
		// values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_main_grid_item, parent, false);
		}
		HashMap<String, Object> item = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.grid_icon);
		TextView name = (TextView) convertView.findViewById(R.id.grid_name);
		icon.setImageResource((Integer) item.get("controlIcon"));
		name.setText((Integer) item.get("controlName"));
		// getColor turns the colour resource id into the actual colour value that setTextColor
		// needs.
		name.setTextColor(context.getResources().getColor((Integer) item.get("controlTextColor")));
		return convertView;
	}
}
