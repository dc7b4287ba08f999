/*
 * Scans for BLE devices through the shared RestOnHelper, lists them and returns the one the user
 * taps. Scan callbacks post each device to the handler, which adds it to the adapter unless an
 * entry with the same address is already there. When the scan finishes, the title says whether any
 * device was found. A tap stops the scan and finishes with result 10072, with the device under the
 * "device" extra.
 */
package com.dorvedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renledex.restonsdk.RestOnHelper;
import com.renledex.restonsdk.domain.BleDevice;
import com.dorvedex.R;
import com.dorvedex.res.Resource;

import java.util.ArrayList;

public class SleepBeltDeviceListActivity extends Activity {
	private RestOnHelper bleHelper;
	
	private ListView listView;
	private LayoutInflater inflater;
	private DeviceAdapter deviceAdapter;
	
	private static final int MSG_DEVICE_FOUND = 0;
	
	/**
	 * Found devices go through this handler, which is bound to the thread that created the
	 * activity, so adapter changes and notifyDataSetChanged run there.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DEVICE_FOUND:
					BleDevice device = (BleDevice) msg.obj;
					deviceAdapter.addItem(device);
				break;
			default:
				break;
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.sleep_belt_device_list);
        inflater = getLayoutInflater();
        // Resource.restonHelper must already be set (see initSleepace), because scanning starts at
        // the end of onCreate.
        bleHelper = Resource.restonHelper;
        deviceAdapter = new DeviceAdapter();
        listView = (ListView) findViewById(R.id.list_devices);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(mDeviceClickListener);
        
        setTitle("正在扫描新设备");
        setProgressBarIndeterminateVisibility(true);

        bleHelper.scanBleDevice(bleScanListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            bleHelper.stopScan();//选择完设备后，停止蓝牙扫描
            
        	BleDevice device = deviceAdapter.getItem(position);
        	Intent data = new Intent();
        	data.putExtra("device", device);
        	// The caller receives result 10072 and reads the device from the "device" extra.
        	setResult(10072, data);
        	finish();
        }
    };

    private RestOnHelper.BleScanListener bleScanListener = new RestOnHelper.BleScanListener() {
        @Override
        public void onBleScan(BleDevice device){
            Message msg = handler.obtainMessage(MSG_DEVICE_FOUND);
            msg.obj = device;
            handler.sendMessage(msg);
        }

        @Override
        public void onBleScanFinish(){
            setProgressBarIndeterminateVisibility(false);
            // The count includes only distinct addresses, since addItem skips repeats.
            if (deviceAdapter.getCount()>0) {
            	setTitle("请选择要连接的设备");
			}else {
				setTitle("未发现可用的设备，请重试");
			}
        }
    };
    
    private class DeviceAdapter extends BaseAdapter
    {
        private ArrayList<BleDevice> data = new ArrayList<BleDevice>();

        public int getCount() {
            return data.size();
        }

        public BleDevice getItem(final int position) {
            return data.get(position);
        }

        public long getItemId(final int position) {
            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        public View getView(final int position, View view, final ViewGroup parent) {
            final ViewHolder holder;
            if (null == view) 
            {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.sleep_belt_device_name, null);
                holder.tvName = (TextView) view;
                view.setTag(holder);
            } 
            else 
            {
                holder = (ViewHolder) view.getTag();
            }

            BleDevice device = getItem(position);
            // The int is added before the string joins, so position 0 with device id X1 shows "1
            // Sleepace Z   X1".
            holder.tvName.setText(position+1+"  "+"Sleepace Z   "+device.deviceId);
            // The row height is set in pixels on every bind, recycled rows included.
            holder.tvName.setHeight(150);

            return view;
        }
       
        public void addItem(BleDevice device){
        	// Devices are compared by address with a linear search, so a device reported again is
        	// ignored and no refresh is triggered.
        	boolean hadAdd = false;
        	for (BleDevice dev : data) {
        		if ( dev.address.equals(device.address)) {
			     hadAdd = true;
			     break;
				}
			}
        	
            if (hadAdd==false) {
            	data.add(device);
            	notifyDataSetChanged();
			}
        }

        class ViewHolder {
            TextView tvName;
        }
    }
}
