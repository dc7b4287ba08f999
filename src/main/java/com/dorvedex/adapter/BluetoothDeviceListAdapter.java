/*
 * Lists Bluetooth devices by name and address. The list starts with either a single device or a
 * caller-supplied list. addData then appends devices one at a time, skips devices already present,
 * and refreshes the view after every call.
 */
package com.dorvedex.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceListAdapter extends AdapterBase {
	
	private Context context;
	private List<BluetoothDevice> deviceList = null;

	/**
	 * Starts a new list that holds only the given device.
	 */
	public BluetoothDeviceListAdapter(Context context,BluetoothDevice device){
		this.context = context;
		if(deviceList == null){
			deviceList = new ArrayList<BluetoothDevice>();
			deviceList.add(device);
		}else{
			deviceList.add(device);
		}
	}
	
	/**
	 * Uses the caller's list directly, so later addData calls append to that same list.
	 */
	public BluetoothDeviceListAdapter(Context context,List<BluetoothDevice> deviceList){
		this.context = context;
		this.deviceList = deviceList;
	}
	
	/**
	 * Duplicates are detected with List.contains, which relies on BluetoothDevice.equals. An empty
	 * list accepts the device without checking, and a null list is created on first use. The view
	 * is notified even when a duplicate was skipped.
	 */
	public void addData(BluetoothDevice bluetoothDevice){
		if(deviceList != null && deviceList.size() > 0){
			if(!deviceList.contains(bluetoothDevice)){
				deviceList.add(bluetoothDevice);
			}
		}else if(deviceList == null){
			deviceList = new ArrayList<BluetoothDevice>();
			deviceList.add(bluetoothDevice);
		}else {
			deviceList.add(bluetoothDevice);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return deviceList == null? 0:deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList == null? null:deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.bluetooth_device_list_item, null);
			itemView = new ItemView();
			itemView.setTxtname((TextView) convertView.findViewById(R.id.txtname));
			itemView.setTxtaddress((TextView) convertView.findViewById(R.id.txtaddress));
			convertView.setTag(itemView);
		}else{
			itemView = (ItemView) convertView.getTag();
		}
		// getName can return null for a device whose name is not yet known, and the name line then
		// shows empty.
		BluetoothDevice device = deviceList.get(position);
		itemView.getTxtname().setText(device.getName());
		itemView.getTxtaddress().setText(device.getAddress());
		return convertView;
	}
	
	/**
	 * Caches a row's two text views for reuse by getView.
	 */
	class ItemView{
		
		private TextView txtname;
		private TextView txtaddress;
		public TextView getTxtname() {
			return txtname;
		}
		public void setTxtname(TextView txtname) {
			this.txtname = txtname;
		}
		public TextView getTxtaddress() {
			return txtaddress;
		}
		public void setTxtaddress(TextView txtaddress) {
			this.txtaddress = txtaddress;
		}
		
		
	}
}
