/*
 * Singleton front end that builds the scanner chain and starts or stops it from its head. On API
 * 18 and above the chain is BLE followed by SPP, and below that it is SPP alone. init must run
 * before startScan or stopScan. Seen devices and the final result reach the caller through the
 * InnerScanListener passed to init.
 */
package com.cyrevo.sdk.bt.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cyrevo.sdk.bt.IDeviceFilter;
import com.cyrevo.sdk.bt.InnerScanListener;

/**
 * @ClassName: BluetoothScanService
 * @Description: 蓝牙扫描服务
 */
@SuppressLint("NewApi")
public class BluetoothScanService {
	private static final BluetoothScanService instance=new BluetoothScanService();
	
	private static final String TAG = "BluetoothScanService";

	private SppScanner sppScanner;
	private BleScanner bleScanner;
	private InnerScanListener listener;

	private BluetoothScanService() {}
	public static BluetoothScanService getInstance(){
		return instance;
	}
	
	public void init(Context context, int scan_duration, IDeviceFilter filter, InnerScanListener listener) {
		if (isCanLeScan()) {
			bleScanner=BleScanner.getInstance();
			sppScanner=SppScanner.getInstance();
			// BLE is initialised first, so when sppScanner.init runs it already has a predecessor
			// and takes 2000 ms windows.
			bleScanner.init(scan_duration, context, sppScanner, filter, listener);
			sppScanner.init(scan_duration, context, null, filter, listener);
		}else{
			bleScanner=null;
			sppScanner=SppScanner.getInstance();
			sppScanner.init(scan_duration, context, null, filter, listener);
		}
		this.listener = listener;
	}

	private boolean isCanLeScan() {
		return Build.VERSION.SDK_INT >= 18;
	}

	public void startScan() {
		BTCanUseDeviceStore.getInstance().setDevice(null);
		Log.i(TAG, "*startScan");
		if(bleScanner!=null){
			// A second start while any member is still scanning is ignored, and scanStart is then
			// not reported.
			if(bleScanner.isInScanning())return;
			bleScanner.resetAllScanState();
			bleScanner.startScan();
		}else{
			if(sppScanner.isInScanning())return;
			sppScanner.resetAllScanState();
			sppScanner.startScan();
		}
		listener.scanStart();
	}
	//手动停止
	public void stopScan(){
		if(bleScanner!=null){
			if(bleScanner.isInScanning()){
				Log.i(TAG, "*stopBleScanQueue");
				// Every member is flagged before the head is stopped. BLE's handoff then gives SPP
				// only a brief closing window, which ends the session and delivers scanFinished.
				bleScanner.setAllStopScanTaskFlag();
				bleScanner.stopScan();
			}
		}else{
			if(sppScanner.isInScanning()){
				Log.i(TAG, "*stopSppScanQueue");
				sppScanner.setAllStopScanTaskFlag();
				sppScanner.stopScan();
			}
		}
	}
}
