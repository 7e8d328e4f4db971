/*
 * The adapter keeps its own list, filled through addDevice and emptied by clear. A row's position
 * indexes that list, so getDevice(position) returns the device shown in that row.
 */
package com.brinoto.jyou.watch.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.brinoto.jyou.R;
import java.util.ArrayList;

/** The watches a scan found, each once, with its name and address. */
public class LeDeviceListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	public LeDeviceListAdapter(Context context) {
		this.context = context;
	}

	public void addDevice(BluetoothDevice device) {
		// contains compares with equals, so a device reported again by a scan keeps its first row
		// instead of adding a second.
		if (!devices.contains(device)) {
			devices.add(device);
		}
	}

	public BluetoothDevice getDevice(int position) {
		return devices.get(position);
	}

	public void clear() {
		devices.clear();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_device, parent, false);
		}
		// Each row shows the device's name and address, read afresh from the device on every draw.
		BluetoothDevice device = devices.get(position);
		((TextView) convertView.findViewById(R.id.device_name)).setText(device.getName());
		((TextView) convertView.findViewById(R.id.device_address)).setText(device.getAddress());
		return convertView;
	}
}
