/*
 * Bound service that scans for the saved band, connects over GATT, and reads and writes its alarm
 * clock characteristic, reporting through broadcasts. initialize stores the alarm arguments, gets
 * the adapter and starts a scan with a ten-second timeout. A matching scan result stops the scan
 * and connects. After service discovery, the current alarm data is read automatically and
 * broadcast on a read action. setAlarmClock then writes an AlarmClockModel, choosing the byte
 * layout from the saved band version string. Scan state, the gatt and the timeout runnable are
 * shared fields, released in onUnbind.
 */
package com.dorvedex.service;

import java.util.UUID;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.dorvedex.log.Log;
import com.dorvedex.model_date.AlarmClockModel;
import com.dorvedex.pedometer.PackageData;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.utils.AccessTokenKeeper;

/**
 * 4.3 设置闹钟
 */
@SuppressLint("NewApi")
@TargetApi(18)
public class Android4_3AlarmClockSyncService extends Service{
	
	/**
	 * Results go to "com.dorvedex.action.service_alarm_clock_sync_state" as alarm_clock_state: 1
	 * write succeeded, 2 write failed, 3 disconnected, 4 no matching band within the scan timeout.
	 * Read data goes to a separate action.
	 */
	private static final String TAG = Android4_3AlarmClockSyncService.class.getSimpleName();

	/**
	 * Holds at most one connection: connect closes the old gatt before assigning a new one, and
	 * close nulls it.
	 */
	private BluetoothGatt mBluetoothGatt;
	
	private BluetoothManager mBluetoothManager = null;
	private BluetoothAdapter mBtAdapter = null;
	
	/**
	 * Guards startScan against a second concurrent scan and timeout; stopScan resets it.
	 */
	private boolean scaning = false;
	private static final int SEARCH_TIME_OUT = 60*1000;//蓝牙扫描的超时时间
	/**
	 * The delay startScan posts; when it elapses the scan stops and state 4 is broadcast.
	 */
	private static final int CLOCK_SEARCH_TIME_OUT = 10*1000;//10秒超时就行了
	/**
	 * Starts empty, so no scan result can match until initialize has loaded the saved address.
	 */
	private String  beforeConnectionAddress = "";
	
	private Handler timeOutHandler = null;//扫描设备超时线程
	private Runnable timeOutRunnable = null;//扫描设备超时线程
	
	private int []alarmConf = new int[7];
	private int alarmHour =0;
	private int alarmMinute = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	/**
	 * 取消绑定时停止扫描并关闭连接
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(TAG, "onUnbind");
		// The timeout is cancelled before scanning stops, so a state 4 broadcast cannot arrive
		// after unbind.
		if (timeOutHandler != null && timeOutRunnable != null) {
			Log.v(TAG, "remove timeOutRunnable Callbacks");
			timeOutHandler.removeCallbacks(timeOutRunnable);
		}
		stopScan();
		this.close();
		return super.onUnbind(intent);
	}
	
	private final IBinder mBinder = new LocalBinder();
	public class LocalBinder extends Binder {
		public Android4_3AlarmClockSyncService getService() {
			return Android4_3AlarmClockSyncService.this;
		}
	}
	
	 /**
     * 连接到GATT Server
     */
    public boolean connect(final String address) {
        // Fails when initialize has not yet obtained an adapter or when no address is given.
        if (mBtAdapter == null || address == null) {
        	Log.v(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        final BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        // 我们要想直接连结到设备上，我们要用callback命令来实现
        Log.v(TAG, "connectGatt");
        // Closes any earlier gatt so two connections are never held at once.
        close();
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);//参数解析：参数2表示是否自动连接，参数3是个CallBack对象。
        // True means only that the attempt began; the outcome comes to onConnectionStateChange.
        return true;
    }
	

	/**
	 * GATT回调
	 */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
    	
	    	@Override
	        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
	    		Log.v(TAG, "onConnectionStateChange");
	    		try {
	    			Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	            // Connected starts discovery, whose result comes to onServicesDiscovered;
	            // disconnected broadcasts state 3; other states are ignored.
	            if (newState == BluetoothGatt.STATE_CONNECTED) {
	            	gatt.discoverServices();
	            }else if(newState == BluetoothGatt.STATE_DISCONNECTED){
	            	Intent setAlarmClockIntent = new Intent("com.dorvedex.action.service_alarm_clock_sync_state");
	                setAlarmClockIntent.putExtra("alarm_clock_state", 3);
	                sendBroadcast(setAlarmClockIntent);
	            }
	    	}
	    	
	    	@Override
	        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
	    		Log.v(TAG, "onServicesDiscovered,status="+status);
	    		// On success the current alarm is read from the band; a failed discovery leads to
	    		// no read and no broadcast.
	    		if (status == BluetoothGatt.GATT_SUCCESS) {
					readPedometerAlarmData(); 
				}
	    		
	    	}
	    	
	    	/**
	    	 * 向BLE设备写入数据时回调
	    	 */
	    	@Override
	    	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	    		Log.v(TAG, "onCharacteristicWrite");
	    		UUID uuid = characteristic.getUuid();
	    		// Only writes to the alarm characteristic are reported; the broadcast carries the
	    		// written bytes plus state 1 or 2.
	    		if (PedoMeterConstants.ALARM_CLOCK.equals(uuid)) {
	    			Intent setAlarmClockIntent = new Intent("com.dorvedex.action.service_alarm_clock_sync_state");
	    			setAlarmClockIntent.putExtra("values", characteristic.getValue());
	    			if (status == BluetoothGatt.GATT_SUCCESS) {
	    				setAlarmClockIntent.putExtra("alarm_clock_state", 1);
					}else{
						setAlarmClockIntent.putExtra("alarm_clock_state", 2);
					}
	    			sendBroadcast(setAlarmClockIntent);
				} 
	    	}
	    	
	    	
	    	/**
	    	 * 从BLE设备读取数据时回调
	    	 */
	    	@Override
	    	public void onCharacteristicRead(BluetoothGatt gatt,
	    			BluetoothGattCharacteristic characteristic, int status) {
	    		Log.v(TAG, "onCharacteristicRead");
	    		// Read data goes to its own action, separate from the state broadcasts, and is
	    		// sent whatever the status.
	    		Intent intent = new Intent("com.dorvedex.action.alarm_clock_data_read");
				intent.putExtra("values", characteristic.getValue());
				sendBroadcast(intent);
	    	}
    	
    	
    	};
    
    /**
     * Stores the alarm arguments and starts the scan. Returns false with a toast when Bluetooth is
     * unavailable, and false also when a scan is already running.
     */
    public boolean initialize(int[] alarmConf, int hour, int minute) {
    	boolean flag = true;
    	// Trimmed before use because scan results are compared to it with exact string equality.
    	beforeConnectionAddress = AccessTokenKeeper.getBluetoothAddress(getApplicationContext()).trim();
    	Log.v(TAG, "bluetooth address="+beforeConnectionAddress);
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				flag = false;
				Toast.makeText(getApplicationContext(), "蓝牙管理器不可用", Toast.LENGTH_LONG).show();
			}
		}
		
		if(flag){
			mBtAdapter = mBluetoothManager.getAdapter();
			if(mBtAdapter == null){
				flag = false;
				Toast.makeText(getApplicationContext(), "蓝牙模块不可用", Toast.LENGTH_LONG).show();
			}else{
				this.alarmConf = alarmConf; 
				this.alarmHour = hour;
				this.alarmMinute = minute;
				flag = this.startScan(); 
		}
	}
		return flag;
	}
    
    /**
     * The Handler binds to the calling thread's looper, so this must run on a thread that has one,
     * normally the main thread.
     */
    private boolean startScan(){
		boolean flag = false;
		if (mBtAdapter != null && !scaning) {
			Log.v(TAG, "startScan");
			timeOutHandler = new Handler();//超时扫描线程
			timeOutHandler.postDelayed(timeOutRunnable = new Runnable() {//终止扫描，如果10s没有搜索到设备就自动终止
			@Override
				public void run() {
					Log.v(TAG, "postDelayed timeOutRunnable");
					stopScan();
					Intent setAlarmClockIntent = new Intent("com.dorvedex.action.service_alarm_clock_sync_state");
					setAlarmClockIntent.putExtra("alarm_clock_state", 4);
					sendBroadcast(setAlarmClockIntent);
				}
			}, CLOCK_SEARCH_TIME_OUT);
			// Set before startLeScan, so a result that arrives immediately can still stop the
			// scan.
			scaning = true;
			flag = mBtAdapter.startLeScan(mLeScanCallback);
		}
		
		return flag;
	}
	
	/**
	 * Does nothing when idle, so both the match path and the timeout path can call it safely.
	 */
	private void stopScan(){
		if (mBtAdapter != null && scaning) {
			Log.v(TAG, "stopScan");
			mBtAdapter.stopLeScan(mLeScanCallback);
			scaning = false;
		}
	}
	
	private LeScanCallback mLeScanCallback = new LeScanCallback() {
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Each result is checked on a new thread. Devices with other addresses are ignored,
			// and the scan runs on until the timeout broadcasts state 4.
			Thread t = new Thread(new Runnable() {
				public void run() {
					Log.v(TAG, "onLeScan,device="+device.getName());
					if (beforeConnectionAddress != null && !"".equals(beforeConnectionAddress) 
							&& beforeConnectionAddress.equals(device.getAddress())) {
							//把timeOutRunnable从消息队列中移除
							if (timeOutHandler != null && timeOutRunnable != null) {
								Log.v(TAG, "remove timeOutRunnable Callbacks");
								timeOutHandler.removeCallbacks(timeOutRunnable);
							}
							stopScan();
							if (device != null) {
								connect(device.getAddress());
							}
					}
				}
			});
			t.start();
		}
	};
	
	/**
	 * 关闭GATT连接
	 */
	private void close(){
		// After this, setAlarmClock and readPedometerAlarmData log and return false until a new
		// connection is made.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}
	
	
	/**
	 * Takes every alarm value from the model. Returns true only when the write was issued; the
	 * outcome arrives in onCharacteristicWrite as state 1 or 2.
	 */
	public boolean setAlarmClock(AlarmClockModel model){
		boolean flag = false;
		int[] alarmConf = model.getWeekDay();
		int alarmHour = model.getHour();
		int alarmMinute = model.getMin();
		int isSmart = model.getIsSmart();
		int index = model.getIndex();
		Log.v(TAG, "setAlarmClock");
		if (mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService mHRP = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);//首先得到主UUID
			if (mHRP == null) {
				Log.v(TAG, "找不到手环蓝牙主服务");
			} else {
				BluetoothGattCharacteristic mHRCPcharac = mHRP.getCharacteristic(PedoMeterConstants.ALARM_CLOCK);//得到主UUID对应的Characteristic
				if (mHRCPcharac == null) {
					Log.v(TAG, "找不到闹钟设置的蓝牙Characteristic");
				} else {
					mHRCPcharac.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);//写入类型
					
					String pedometerVersion = AccessTokenKeeper.getPedometerVersion(getApplicationContext());
					byte[] sendBuff;
					// A version containing "2.3" anywhere, such as "V2.3", selects the layout that
					// also carries isSmart and index. Any other version, or null, uses the older
					// weekday, hour and minute layout.
					if(pedometerVersion != null && pedometerVersion.indexOf("2.3")!=-1){
						sendBuff = PackageData.getV23AlarmClockBytes(alarmConf, alarmHour, alarmMinute, isSmart, index);
					}else{
						sendBuff = PackageData.getAlarmClockBytes(alarmConf, alarmHour, alarmMinute);
					}
					
					mHRCPcharac.setValue(sendBuff);
					flag = mBluetoothGatt.writeCharacteristic(mHRCPcharac);
				}
			}
		}
		return flag;
	}
	
	
	/**
	 * Called automatically after successful discovery and also callable by clients. The value is
	 * broadcast from onCharacteristicRead.
	 */
	public boolean readPedometerAlarmData() {
		boolean flag = false;
		Log.v(TAG, "readPedometerAlarmData");
		if (mBluetoothGatt == null) {
			Log.v(TAG, "mBluetooth is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if (service == null) {
				Log.v(TAG, "找不到手环蓝牙主服务");
			} else {
				BluetoothGattCharacteristic mHRCPcharac = service.getCharacteristic(PedoMeterConstants.ALARM_CLOCK);
				if (mHRCPcharac == null) {
					Log.v(TAG, "找不到闹钟设置的蓝牙Characteristic");
				} else {
					flag = mBluetoothGatt.readCharacteristic(mHRCPcharac);
				}
			}
		}
		return flag;
	}
}
