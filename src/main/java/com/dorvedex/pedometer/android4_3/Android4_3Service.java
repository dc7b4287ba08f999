/*
 * Runs as a bound Android service that holds one BLE GATT connection to a pedometer band and turns
 * each device operation into a GATT read, write or notification request. A client binds, calls
 * getService on the returned LocalBinder, calls initialize, then connect with a device address.
 * The callback broadcasts the connection state and starts service discovery once the link is up,
 * and operations should wait for the services-discovered broadcast. Each operation method returns
 * only whether the request was queued. The actual result arrives later in mGattCallback, which
 * repackages it as a broadcast Intent carrying status, uuid, decoded fields and raw bytes.
 * mBluetoothGatt is the shared state: connect replaces it, and close releases it, including when
 * the client unbinds.
 */
package com.dorvedex.pedometer.android4_3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.dorvedex.log.Log;
import com.dorvedex.pedometer.PackageData;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 手环绑定服务
 * android4.3以上支持蓝牙核心协议
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Android4_3Service extends Service {
	
	/**
	 * Log tag taken from the simple class name.
	 */
	private final static String TAG = Android4_3Service.class.getSimpleName();
	
	/**
	 * Fetched lazily by initialize and then reused across later initialize calls.
	 */
	private BluetoothManager mBluetoothManager;
	/**
	 * Re-read from the manager on every initialize; connect refuses to run while this is null.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * The single live connection. Every operation checks it for null first, connect replaces it,
	 * and close releases it and sets it back to null.
	 */
	private BluetoothGatt mBluetoothGatt;
    
	/**
	 * Handed out by every onBind so the binding client can cast it and reach the service instance.
	 */
	private final IBinder mBinder = new LocalBinder();
	
	/**
     * Binder类
     * 继承Binder实现IBinder接口
     *  用于向Activity返回Service对象
     */
    public class LocalBinder extends Binder {
    	/**
    	 * 获取当前Service的实例
    	 */
        public Android4_3Service getService() {
        	// Returns the enclosing service itself, so a client in the same process calls its
        	// public methods directly instead of going through IPC.
        	return Android4_3Service.this;
        }
    }
    
	
	/**
	 * 重写IBinder解绑定方法
	 */
	@Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.  In this particular example, close() is
        // invoked when the UI is disconnected from the Service.
        close();
        // Closing before delegating keeps the GATT connection from outliving the binding; the
        // superclass return value is passed through unchanged.
        return super.onUnbind(intent);
    }
	

	@Override
	public IBinder onBind(Intent intent) {
		// Always the same binder instance, whatever the incoming intent.
		return mBinder;
	}
	
	//Implements callback methods for GATT events that the app cares about.  For example,
    //connection change.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        	// Broadcasts the new connection state, pauses briefly, and on a connect starts
        	// discovery, whose result comes back in onServicesDiscovered.
        	Log.v(TAG, "onConnectionStateChange");
        	Intent broadIntent = new Intent("com.dorvedex.action.android_4_3_ble_connection_state_change");
        	// The extra named "status" carries newState (for example
        	// BluetoothProfile.STATE_CONNECTED), not the status argument of the callback.
        	broadIntent.putExtra("status", newState);
        	broadIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, gatt.getDevice());
        	sendBroadcast(broadIntent);
        	
        	//等待30毫秒
        	try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        	// Discovery must complete before getService in the operation methods can find the
        	// band's services; until then each operation logs and returns false.
        	if (newState == BluetoothProfile.STATE_CONNECTED) {
        		//连接成功，发现服务
        		gatt.discoverServices();
            }
        }

        // New services discovered
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        	// The status code is the only payload, so receivers learn only whether discovery
        	// succeeded.
        	Log.v(TAG, "onServicesDiscovered,status=" + status);
        	Intent broadIntent = new Intent("com.dorvedex.action.android_4_3_ble_services_discovered");
        	broadIntent.putExtra("status", status);
        	sendBroadcast(broadIntent);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
        	// Every read result goes out on one action with status and uuid. Decoded extras are
        	// added only for the UUIDs tested below, and the raw bytes are attached in every case.
        	Log.v(TAG, "onCharacteristicRead");
        	Intent broadIntent = new Intent("com.dorvedex.action.android_4_3_ble_characteristic_read");
        	broadIntent.putExtra("status", status);
        	broadIntent.putExtra("uuid", characteristic.getUuid().toString());
        	if(PedoMeterConstants.PEDOMETER_MEASUREMENT.equals(characteristic.getUuid())) {
        		// getIntValue reads little-endian, so steps is bytes 7–8 and distance is bytes
        		// 9–10; for example, byte 7 = 0x10 and byte 8 = 0x27 give 0x2710 = 10000 steps.
        		int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 7);
        		int distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 9);
        		
        		broadIntent.putExtra("steps", step);
            	broadIntent.putExtra("distance", distance);
        	} 
        	else if(PedoMeterConstants.PEDOMETER_BAROMETER_CHARACTERISTIC.equals(characteristic.getUuid())) {
        		// The UINT32 fields at offsets 0 and 4 are returned in a Java int, so a top byte
        		// of 0x80 or above produces a negative value.
        		int pressure = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0);
        		int altitude = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 4);
        		
        		broadIntent.putExtra("pressure", pressure);
            	broadIntent.putExtra("altitude", altitude);
        	}
        	else if(PedoMeterConstants.PEDOMETER_HARDWARE_VERSION.equals(characteristic.getUuid())){
        		// The version string is not put on the intent but persisted instead.
        		// readMeasurement later reads it back to pick a characteristic, so
        		// readHardwareVersion should finish before readMeasurement is called.
        		String hardVersion = characteristic.getStringValue(0);	//手环的版本号
        		AccessTokenKeeper.putPedometerVersion(Android4_3Service.this.getApplicationContext(), hardVersion);
        		Log.v(TAG, "******手环硬件版本号****"+hardVersion+"*****");
        	}
        	else if(PedoMeterConstants.PEDOMETER_CHANNEL.equals(characteristic.getUuid())) {
        		String channel = characteristic.getStringValue(0);	//手环的渠道号
        		broadIntent.putExtra("channel", channel);
        	}
        	// Attached for every read, so reads without a decoded branch, such as time or
        	// configuration, still deliver their payload here.
        	broadIntent.putExtra("values", characteristic.getValue());//可以自由转换
        	sendBroadcast(broadIntent);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        	// Notifications from the two measurement characteristics reuse the read action so that
        	// one receiver handles both paths; any other UUID goes out on the change action with
        	// raw bytes only.
        	Log.v(TAG, "onCharacteristicChanged");
        	if(PedoMeterConstants.PEDOMETER_MEASUREMENT_NEW.equals(characteristic.getUuid())) {
	        	Intent broadIntent = new Intent("com.dorvedex.action.android_4_3_ble_characteristic_read");
	        	broadIntent.putExtra("uuid", characteristic.getUuid().toString());
	        	// This layout is shifted by two bytes from the read path: index is bytes 0–1,
	        	// steps is bytes 9–10 and distance is bytes 11–12, all little-endian uint16.
	        	int index = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
	        	int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 9);
	        	int distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 11);
	            broadIntent.putExtra("steps", step);
	            broadIntent.putExtra("distance", distance);
	            broadIntent.putExtra("index", index);
	            
	        	broadIntent.putExtra("values", characteristic.getValue());//可以自由转换
	            
	        	sendBroadcast(broadIntent);
        	}
        	else if(PedoMeterConstants.PEDOMETER_EVERYDAY_STEPS.equals(characteristic.getUuid())) {
        		Intent broadIntent = new Intent("com.dorvedex.action.android_4_3_ble_characteristic_read");
	        	broadIntent.putExtra("uuid", characteristic.getUuid().toString());
	        	// The daily total is a little-endian uint32 at bytes 5–8, so a top byte of 0x80 or
	        	// above comes out negative.
	        	int steps = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 5);
	        	broadIntent.putExtra("steps", steps);
	            
	        	broadIntent.putExtra("values", characteristic.getValue());//可以自由转换
	            
	        	sendBroadcast(broadIntent);
        	}
        	else {
	        	// Fallback for every other notifying characteristic, such as the temperature one
	        	// enabled below; nothing is decoded here.
	        	Intent broadIntent = new Intent("com.dorvedex.action.android_4_3_ble_characteristic_change");
	        	broadIntent.putExtra("uuid", characteristic.getUuid().toString());
	        	broadIntent.putExtra("values", characteristic.getValue());//可以自由转换
	        	sendBroadcast(broadIntent);
        	}
        }
        
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
        	// Write completions report only uuid and status, so a receiver matches the
        	// acknowledgement to its request by uuid.
        	Log.v(TAG, "onCharacteristicWrite");
        	
        	Intent broadIntent = new Intent("com.dorvedex.action.android_4_3_ble_characteristic_write");
        	broadIntent.putExtra("uuid", characteristic.getUuid().toString());
        	broadIntent.putExtra("status", status);
        	sendBroadcast(broadIntent);
        }
    };

	/**
	 * Must succeed before connect, because connect returns false while the adapter is null.
	 * Returns false if the system has no Bluetooth manager or the manager has no adapter.
	 */
	public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }
	
	/**
	 * Safe to call repeatedly. Setting the field to null makes later operations log and return
	 * false instead of using a released handle.
	 */
	public void close() {
        if (mBluetoothGatt != null) {
        	mBluetoothGatt.close();
        	mBluetoothGatt = null;
        }
    }
	
	/**
	 * Returns true as soon as connectGatt has been issued, not when the link is up; the real
	 * outcome arrives as a connection-state broadcast.
	 */
	public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
        	Log.v(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
        	return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        close();
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return true;
    }
	
	public void disconnect(){
		// Leaves mBluetoothGatt in place, so a later close is still needed to release it; the
		// state change arrives through the callback.
		Log.v(TAG, "disconnect");
    	if (mBluetoothAdapter == null || mBluetoothGatt == null) {
    		return;
		}
    	mBluetoothGatt.disconnect();
    }
	
	/**
	 * 读取默认的蓝牙名称
	 */
	public boolean readDefaultBLEDeviceName() {
		// Uses the same guard chain as every operation below: it returns false if there is no
		// connection, the service is missing (for example, discovery has not finished) or the
		// characteristic is missing; otherwise it returns whether the request was queued. The
		// value arrives through onCharacteristicRead.
		Log.v(TAG, "readDefaultBLEDeviceName");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.BLUETOOTH_DEFAULT_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到默认蓝牙属性服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.BLUETOOTH_DEFAULT_CHARACTERISTIC);
				if(characteristic == null) {
					Log.v(TAG, "找不到默认蓝牙属性Characteristic！");
				} else {
					isSuccess = mBluetoothGatt.readCharacteristic(characteristic);
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 手环显示配对码
	 */
	public boolean showPairCode(){
		Log.v(TAG, "showPairCode");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环蓝牙主服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PAIR_SETTINGS);
				if(characteristic == null) {
					Log.v(TAG, "找不到显示配对码的蓝牙Characteristic！");
				} else {
					// A one-byte payload, 0x01, sent without asking the device for a response.
					byte[] values = new byte[]{0x01};
					characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		            characteristic.setValue(values);
					isSuccess = mBluetoothGatt.writeCharacteristic(characteristic);
				}
			}
		}
		
		return isSuccess;
		
	}
	
	/**
	 * 手环闹钟设置
	 * @param values 闹钟数据
	 * @param hour 小时
	 * @param minute 分钟
	 * @return 是否成功
	 */
	public boolean setAlarmClock(int[] values, int hour, int minute) {
		Log.v(TAG, "setAlarmClock");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环蓝牙主服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.ALARM_CLOCK);
				if(characteristic == null) {
					Log.v(TAG, "找不到闹钟设置的蓝牙Characteristic！");
				} else {
					characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		            // PackageData builds the payload from the alarm values and time, so the byte
		            // layout lives there.
		            characteristic.setValue(PackageData.getAlarmClockBytes(values, hour, minute));
		            isSuccess = mBluetoothGatt.writeCharacteristic(characteristic);
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 手环个人信息
	 */
	public boolean setConfiguration(int height, int weight, int female, int age, int goal){
		Log.v(TAG, "setConfiguration");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环蓝牙主服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_CONFIGURATION);
				if(characteristic == null) {
					Log.v(TAG, "找不到手环信息设置的蓝牙Characteristic！");
				} else {
					// No write type is set here, so this write uses whatever write type the
					// characteristic already has.
					characteristic.setValue(PackageData.getPedoMeterConfigurationBytes(height, weight, female, age, goal));
		            isSuccess = mBluetoothGatt.writeCharacteristic(characteristic);
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 读取手环个人信息设置
	 */
	public boolean readConfiguration(){
		Log.v(TAG, "readConfiguration");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环蓝牙主服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_CONFIGURATION);
				if(characteristic == null) {
					Log.v(TAG, "找不到手环信息设置的蓝牙Characteristic！");
				} else {
					// The reply arrives on the read action, with the configuration bytes in the
					// values extra.
					isSuccess = mBluetoothGatt.readCharacteristic(characteristic);
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 设置手环LED灯
	 */
	public boolean setLED(int enabled, int red, int green, int blue) {
		Log.v(TAG, "setLED");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环蓝牙主服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.LED_CONTROL);
				if(characteristic == null) {
					Log.v(TAG, "找不到手环LED灯光设置的蓝牙Characteristic！");
				} else {
					// PackageData packs the enable flag and the three colour components into the
					// payload.
					characteristic.setValue(PackageData.getLedSettingsBytes(enabled, red, green, blue));
		            isSuccess = mBluetoothGatt.writeCharacteristic(characteristic);
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 手环时间设置
	 */
	public boolean setTime(int year, int month, int day, int hour, int minute, int second) {
		Log.v(TAG, "setTime");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环蓝牙主服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.TIME_SETTINGS);
				if(characteristic == null) {
					Log.v(TAG, "找不到手环时间设置的蓝牙Characteristic！");
				} else {
					characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		            // PackageData packs the six time fields, so their order and ranges are set by
		            // that builder.
		            characteristic.setValue(PackageData.getTimeSettingsBytes(year, month, day, hour, minute, second));
		            isSuccess = mBluetoothGatt.writeCharacteristic(characteristic);
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 设置当前时间
	 */
	public boolean setNowTime(){
		Log.v(TAG, "setNowTime");
		// Seconds are always sent as 0, so the band's clock is set only to the current minute.
		return setTime(DateUtil.getIntYear(), DateUtil.getMonth(), DateUtil.getDay(), DateUtil.getHour(), DateUtil.getMinute(), 0);		
	}
	
	/**
	 * 读取时间，设置状态
	 */
	public boolean readTime() {
		Log.v(TAG, "readTime");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环蓝牙主服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.TIME_SETTINGS);
				if(characteristic == null) {
					Log.v(TAG, "找不到手环时间设置的蓝牙Characteristic！");
				} else {
					// Reads the same characteristic that setTime writes; the bytes come back raw
					// in the values extra.
					isSuccess = mBluetoothGatt.readCharacteristic(characteristic);
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 读取硬件版本号
	 */
	public boolean readHardwareVersion() {
		Log.v(TAG, "readHardwareVersion");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "BluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.BLUETOOTH_INFO_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到蓝牙主服务");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_HARDWARE_VERSION);
				if(characteristic == null) {
					Log.v(TAG, "找不到蓝牙设备的版本信息的Characteristic");
				} else {
					// The callback stores this string through AccessTokenKeeper rather than
					// broadcasting it; readMeasurement depends on that stored value.
					isSuccess = mBluetoothGatt.readCharacteristic(characteristic);
				}
			}
		}

		return isSuccess;
	}
	
	/**
	 * 获取计步数据，根据手环版本选用不同的蓝牙UUID
	 */
	public boolean readMeasurement(){
		Log.v(TAG, "readMeasurement");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环蓝牙主服务！");
			} else {
				// Any stored version that contains "2.3" as a substring, for example "V2.3.1" or
				// "12.3", takes the notify path. A null or different version falls back to a plain
				// read.
				String version = AccessTokenKeeper.getPedometerVersion(getApplicationContext());
				if(version != null && version.indexOf("2.3") != -1) {	//Notify测量数据
						BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_MEASUREMENT_NEW);
						if(characteristic == null) {
							Log.v(TAG, "找不到手环测量数据的蓝牙Characteristic！");
						} else {
							//有上次同步数据时间则发送该时间，否则开启通知
							String dateText = AccessTokenKeeper.getLastSyncDate(getApplicationContext());
							if(dateText == null || "".equals(dateText)) {
								// Two steps are needed: the local flag routes notifications into
								// onCharacteristicChanged, and the descriptor write below tells
								// the device to send them.
								mBluetoothGatt.setCharacteristicNotification(characteristic, true);
								
								BluetoothGattDescriptor descriptor = characteristic.getDescriptor(PedoMeterConstants.CLIENT_CHARACTERISTIC_CONFIG);
								descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								isSuccess = mBluetoothGatt.writeDescriptor(descriptor);
							} else {
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date lastSync = new Date();
								try {
									// If parsing fails, lastSync keeps its initial value, the
									// current time.
									lastSync = format.parse(dateText);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								Calendar cal = Calendar.getInstance();
								Log.v(TAG, "上次同步数据时间："+lastSync);
								cal.setTime(lastSync);
								int year = cal.get(Calendar.YEAR);
								// Calendar.MONTH counts from zero, so 1 is added to give 1–12.
								// Seconds are not sent.
								int month = cal.get(Calendar.MONTH) + 1;
								int day = cal.get(Calendar.DAY_OF_MONTH);
								int hour = cal.get(Calendar.HOUR_OF_DAY);
								int minutes = cal.get(Calendar.MINUTE);
								
								characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
					            characteristic.setValue(PackageData.getLastSyncDateBytes(year, month, day, hour, minutes));
					            // Writes the last-sync minute to the same characteristic that
					            // would otherwise be enabled for notifications.
					            isSuccess = mBluetoothGatt.writeCharacteristic(characteristic);
							}
			            
						}
				} else { //读取测量数据
					BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_MEASUREMENT);
					if(characteristic == null) {
						Log.v(TAG, "找不到手环测量数据的蓝牙Characteristic！");
					} else {
						isSuccess = mBluetoothGatt.readCharacteristic(characteristic);
					}
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * Notify测量数据
	 */
	public boolean readNewMeasurement(){
		// Enables measurement notifications regardless of the stored version or last-sync time.
		// Decoded packets arrive on the read action with steps, distance and index.
		Log.v(TAG, "readNewMeasurement");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环蓝牙主服务");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_MEASUREMENT_NEW);
				if(characteristic == null) {
					Log.v(TAG, "找不到手环测量数据的蓝牙Characteristic！");
				} else {
					mBluetoothGatt.setCharacteristicNotification(characteristic, true);
					BluetoothGattDescriptor descriptor = characteristic.getDescriptor(PedoMeterConstants.CLIENT_CHARACTERISTIC_CONFIG);
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					isSuccess = mBluetoothGatt.writeDescriptor(descriptor);
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 手环读取气压、海拔
	 */
	public boolean readBarometer() {
		// Pressure and altitude are decoded in onCharacteristicRead as UINT32 values at offsets 0
		// and 4.
		Log.v(TAG, "readBarometer");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_BAROMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环气压、海拔服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_BAROMETER_CHARACTERISTIC);
				if(characteristic == null) {
					Log.v(TAG, "找不到手环气压、海拔的蓝牙Characteristic！");
				} else {
					isSuccess = mBluetoothGatt.readCharacteristic(characteristic);
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 设置手环温度通知
	 */
	public boolean setTemperatureNotification(boolean enable) {
		// The enable argument only sets the local notification flag; the notifications themselves
		// arrive on the change action as raw bytes.
		Log.v(TAG, "setTemperatureNotification");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_TEMPERATURE_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环温度服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_TEMPERATURE_CHARACTERISTIC);
				if(characteristic == null) {
					Log.v(TAG, "找不到手环温度的蓝牙Characteristic！");
				} else {
					mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
					if (PedoMeterConstants.PEDOMETER_TEMPERATURE_CHARACTERISTIC.equals(characteristic.getUuid())) {
			            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(PedoMeterConstants.CLIENT_CHARACTERISTIC_CONFIG);
			            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			            isSuccess = mBluetoothGatt.writeDescriptor(descriptor);
			        }
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 读取手环设备电量
	 */
	public boolean readPower() {
		// No decoded branch exists for this characteristic, so the level arrives only in the raw
		// values extra of the read broadcast.
		Log.v(TAG, "readPower");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.BLUETOOTH_POWER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到蓝牙电量主服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.BLUETOOTH_POWER_CHARACTERISTIC);
				if(characteristic == null) {
					Log.v(TAG, "找不到获取设备电量的蓝牙Characteristic！");
				} else {
					isSuccess = mBluetoothGatt.readCharacteristic(characteristic);
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 读取手环渠道号
	 */
	public boolean readChannel() {
		// The callback decodes this characteristic as a string from offset 0 and broadcasts it
		// under the "channel" extra.
		Log.v(TAG, "readChannel");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.BLUETOOTH_INFO_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到蓝牙主服务");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_CHANNEL);
				if(characteristic == null) {
					Log.v(TAG, "找不到蓝牙设备的渠道的Characteristic");
				} else {
					isSuccess = mBluetoothGatt.readCharacteristic(characteristic);
				}
			}
		}

		return isSuccess;
	}
	
	/**
	 * 每天运动步数数据，自动上报
	 */
	public boolean notifyEverydaySportSteps(){
		// Once enabled, each daily-steps packet is decoded in onCharacteristicChanged as a uint32
		// from offset 5 and broadcast on the read action.
		Log.v(TAG, "notifyEverydaySportSteps");
		boolean isSuccess = false;
		if(mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService service = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if(service == null) {
				Log.v(TAG, "找不到手环主服务！");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_EVERYDAY_STEPS);
				if(characteristic == null) {
					Log.v(TAG, "找不到手环每天步数的蓝牙Characteristic！");
				} else {
					mBluetoothGatt.setCharacteristicNotification(characteristic, true);
					BluetoothGattDescriptor descriptor = characteristic.getDescriptor(PedoMeterConstants.CLIENT_CHARACTERISTIC_CONFIG);
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					isSuccess = mBluetoothGatt.writeDescriptor(descriptor);
				}
			}
		}
		
		return isSuccess;
	}
}
