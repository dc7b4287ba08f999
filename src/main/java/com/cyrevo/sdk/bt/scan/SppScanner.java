/*
 * Classic-discovery member and last link of the scanner chain, kept as a process-wide singleton.
 * It registers a broadcast receiver for found devices and for the end of discovery, and runs
 * discovery windows that stopScanRunnable cuts off. At each discovery end it either restarts the
 * chain from its root or, once the deadline has passed or a stop was requested, unregisters and
 * reports the stored device.
 */
package com.cyrevo.sdk.bt.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * @ClassName: SppScanner
 * @Description: Bluetooth Scanner
 */
public class SppScanner extends ABTScanner {
	private static final String TAG = "SppScanner";
	private static final SppScanner instance = new SppScanner();

	private SppScanner() {
	}

	public static SppScanner getInstance() {
		return instance;
	}

	private boolean isRegisterReceivers = false;

	@Override
	protected void startScan() {
		Log.i(TAG, String.format("**startSppScan:isScanning:%s",isScanning));
		if (isScanning) {
			// If discovery is already running while the chain stops, it is cut off after 50 ms.
			if(this.isStopScanTask){
				handler.postDelayed(stopScanRunnable, 50);
			}
		} else {
			isScanning = true;
			if (!isRegisterReceivers) {
				IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
				context.registerReceiver(mReceiver, filter);
				filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				context.registerReceiver(mReceiver, filter);
				isRegisterReceivers=true;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.startDiscovery();
				}
			});
			// A stopping chain still starts discovery but ends it after 50 ms, so the
			// discovery-finished branch below runs and reports the result.
			if(this.isStopScanTask){
				handler.postDelayed(stopScanRunnable, 50);
			}else{
				handler.postDelayed(stopScanRunnable, this.scan_duration_once);
			}
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				filterDevice(device, "SPP");
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				Log.i(TAG, "####SPP蓝牙扫描结束####");
				isScanning=false;
				if(isStopScanTask){
					scanFinish();
				}else if (!isCanEndScan()) {
					startRootScan();
				}else{
					scanFinish();
				}
			}
		}
	};

	@Override
	protected void stopScan() {
		Log.i(TAG, String.format("**stopSppScan:isScanning:%s",isScanning));
		adapter.cancelDiscovery();
		// isScanning stays set here and is cleared only when the discovery-finished broadcast
		// arrives.
		handler.removeCallbacks(stopScanRunnable);
	}
	private Runnable stopScanRunnable = new Runnable() {

		@Override
		public void run() {
			stopScan();
		}

	};
	private void scanFinish() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					context.unregisterReceiver(mReceiver);
				}catch(IllegalArgumentException iae){
					iae.printStackTrace();
				}
				isRegisterReceivers = false;
				// Reports the stored device, which is null without a filter match, then clears it
				// for the next session.
				listener.scanFinished(BTCanUseDeviceStore.getInstance().getDevice());
				BTCanUseDeviceStore.getInstance().setDevice(null);
			}
		});
	}
}
