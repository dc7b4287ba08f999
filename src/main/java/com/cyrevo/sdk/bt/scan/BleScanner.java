/*
 * BLE member of the scanner chain, kept as a process-wide singleton. Each startScan opens one LE
 * scan window of scan_duration_once ms on the handler and forwards every result to filterDevice.
 * On stop it passes control to the next scanner.
 */
package com.cyrevo.sdk.bt.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

/**
 * @ClassName: BleScanner
 * @Description: Bluetooth Scanner
 */
@SuppressLint("NewApi")
public class BleScanner extends ABTScanner {
	private static final String TAG = "BleScanner";
	private static final BleScanner instance = new BleScanner();
	
	private BleScanner(){
	}
	
	public static BleScanner getInstance(){
		return instance;
	}
	
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			filterDevice(device, "BLE");
		}
	};

	@Override
	protected void startScan() {
		Log.i(TAG, String.format("**startBleScan:isScanning:%s",isScanning));
		if(!isScanning){
			// While the chain is stopping, the window is skipped, but nextScan still runs so the
			// successor can close the session.
			if(this.isStopScanTask){
				nextScan();
				return;
			}
			isScanning = true;
			handler.post(new Runnable(){
				@Override
				public void run() {
					adapter.startLeScan(leScanCallback);
				}
			});
			handler.postDelayed(stopScanRunnable, this.scan_duration_once);
		}
	}

	@Override
	protected void stopScan() {
		Log.i(TAG, String.format("**stopBleScan:isScanning:%s",isScanning));
		adapter.stopLeScan(leScanCallback);
		// Removing the pending timeout stops a filter-triggered stop from running stopScan and
		// nextScan a second time.
		handler.removeCallbacks(stopScanRunnable);
		isScanning=false;
		nextScan();
	}
	private Runnable stopScanRunnable=new Runnable(){

		@Override
		public void run() {
			stopScan();
		}

	};
}
