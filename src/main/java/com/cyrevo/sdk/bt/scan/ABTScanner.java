/*
 * Base for scanners chained into a linked sequence, where each scanner runs one short window and
 * then hands control to its successor through nextScan. Chain-wide state is reached by walking
 * prevScanner up to the root and then recursing down nextScanner. resetAllScanState gives every
 * member a fresh deadline and clears its stop flag, and setAllStopScanTaskFlag sets every flag. A
 * device accepted by the filter is stored, flags the whole chain to stop and ends the current
 * window.
 */
package com.cyrevo.sdk.bt.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cyrevo.sdk.bt.BluetoothAdapterGetter;
import com.cyrevo.sdk.bt.IDeviceFilter;
import com.cyrevo.sdk.bt.InnerScanListener;

/**
 * @ClassName: ABTScanner
 * @Description: Bluetooth Scanner abstract class
 */
public abstract class ABTScanner {

	private static final String TAG = "ABTScanner";
	protected static final int SCAN_DURATION_ONE_TIME = 2000;
	protected static final int SCAN_DURATION_DEFAULT = 10000;

	protected BluetoothAdapter adapter;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the instance.
	 */
	protected Handler handler=new Handler();
	private IDeviceFilter filter;
	private int scan_duration;
	private long endScanTime;

	protected boolean isScanning;
	protected Context context;
	protected InnerScanListener listener;

	protected ABTScanner nextScanner;
	protected ABTScanner prevScanner;

	/**
	 * The head must be initialised before its successors: a successor reads prevScanner here, and
	 * that link is only set by the head's own init. A duration of 0 or less becomes 10000 ms.
	 */
	protected void init(int scan_duration,Context context,ABTScanner nextScanner,IDeviceFilter filter, InnerScanListener listener) {
		this.nextScanner=nextScanner;
		if(nextScanner!=null){
			nextScanner.prevScanner=this;
		}
		if(scan_duration<=0){
			this.scan_duration=SCAN_DURATION_DEFAULT;
		}else{
			this.scan_duration = scan_duration;
		}
		// A lone scanner uses its whole duration as one window, while a chained one scans in 2000
		// ms slices.
		if(nextScanner==null&&prevScanner==null){
			this.scan_duration_once=this.scan_duration;
		}else{
			this.scan_duration_once=SCAN_DURATION_ONE_TIME;
		}
		Log.i(TAG, String.format("[%s]scan_duration:%s,scan_duration_one:%s", getClass().getSimpleName(),this.scan_duration,this.scan_duration_once));
		this.context = context.getApplicationContext();
		this.filter = filter;
		this.listener = listener;
		this.adapter = BluetoothAdapterGetter.getAdapter(context);
	}
	private void setStopScanTaskFlag(){
		this.isStopScanTask=true;
		if(nextScanner!=null){
			nextScanner.setStopScanTaskFlag();
		}
	}
	protected void setAllStopScanTaskFlag(){
		ABTScanner rootScanner=getRootScanner();
		rootScanner.setStopScanTaskFlag();
	}
	private ABTScanner getRootScanner(){
		return prevScanner!=null?prevScanner.getRootScanner():this;
	}
	protected void resetAllScanState(){
		ABTScanner rootScanner=getRootScanner();
		rootScanner.resetScanState();
	}
	private void  resetScanState(){
		// Each member's deadline is counted from this call, so a scan_duration of 10000 sets it 10
		// s ahead.
		this.endScanTime=System.currentTimeMillis()+scan_duration;
		this.isStopScanTask=false;
		if(nextScanner!=null){
			nextScanner.resetScanState();
		}
	}
	protected boolean isCanEndScan(){
		return endScanTime<System.currentTimeMillis();
	}
	protected void nextScan(){
		if(null!=nextScanner){
			nextScanner.startScan();
		}
	}
	protected void startRootScan(){
		if(prevScanner!=null){
			prevScanner.startRootScan();
		}else{
			startScan();
		}
	}
	protected boolean isInScanning() {
		return isScanning||(nextScanner!=null&&nextScanner.isInScanning());
	}
	protected void filterDevice(BluetoothDevice device,String tag) {
		// Every sighting reaches the listener. Only a filter match stops the chain early, and with
		// a null filter nothing does.
		Log.i(TAG, String.format("扫描到设备[%s]:[%s][%s]",tag,device.getName(),device.getAddress()));
		listener.scanDevice(device);
		if (filter != null && this.filter.filter(device)) {
			BTCanUseDeviceStore.getInstance().setDevice(device);
			setAllStopScanTaskFlag();
			stopScan();
		}
	}

	protected abstract void startScan();
	protected abstract void stopScan();
	/**
	 * Once set, a scanner skips or cuts short its next window, so the chain winds down quickly.
	 */
	protected boolean isStopScanTask=false;

	protected int scan_duration_once;

}
