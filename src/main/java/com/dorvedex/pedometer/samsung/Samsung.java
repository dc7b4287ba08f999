/*
 * Runs single GATT operations on a connected pedometer band through the imported GATT SDK. Each
 * static method looks up one service by UUID on the given device, then one characteristic inside
 * it. It then reads that characteristic, writes an encoded payload to it, or switches its
 * notifications. If the service or characteristic is missing, the method shows a toast and returns
 * without touching the link. Write payloads come from PackageData and are stored in the
 * characteristic before the write is issued. Reads only request a value, and no method here
 * returns what the band sends back.
 */
package com.dorvedex.pedometer.samsung;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;
import com.dorvedex.log.Toast;
import com.dorvedex.pedometer.PackageData;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.utils.DateUtil;

/**
 * Stateless helper: every method is static and takes the same context, GATT handle and device
 * triple, where the context is used only for the toasts and for passing on to setTime.
 */
public class Samsung {

    /**
     * Looks under the default Bluetooth service UUID rather than the pedometer service; the read
     * is only requested, so the name is not available when this method returns.
     */
    public static void readDefaultBLEDeviceName(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.BLUETOOTH_DEFAULT_SERVICE);
        // A null service means the device does not expose this UUID on the current connection;
        // because the method is void, the toast is the only sign of failure.
        if (service == null) {
            Toast.show(context, "找不到默认蓝牙属性服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.BLUETOOTH_DEFAULT_CHARACTERISTIC);
        if (characteristic == null) {
            Toast.show(context, "找不到默认蓝牙属性Characteristic！");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }
    
    /**
     * Writes a one-byte command to the pair-settings characteristic; the boolean from
     * writeCharacteristic is dropped, so the caller cannot tell whether the write was started.
     */
    public static void showPairCode(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.PEDOMETER_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到手环蓝牙主服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PAIR_SETTINGS);
        if (characteristic == null) {
            Toast.show(context, "找不到显示配对码的蓝牙Characteristic！");
            return;
        }
        byte[] value = new byte[1];
        value[0] = 1;// 1: 显示配对码
        characteristic.setValue(value);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }
    
    /**
     * This is the only setter that reports an outcome: it returns false when the service or
     * characteristic is missing, and otherwise passes on the boolean from writeCharacteristic.
     * values, hour and minute go unchecked to PackageData.getAlarmClockBytes, which decides the
     * byte layout.
     */
    public static boolean setAlarmClock(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice, int[] values, int hour, int minute){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.PEDOMETER_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到手环蓝牙主服务！");
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.ALARM_CLOCK);
        if (characteristic == null) {
            Toast.show(context, "找不到闹钟设置的蓝牙Characteristic！");
            return false;
        }
        // The value must be stored first because writeCharacteristic takes no payload argument and
        // sends whatever the characteristic holds at that moment.
        characteristic.setValue(PackageData.getAlarmClockBytes(values, hour, minute));
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }
    
    /**
     * Sends height, weight, female flag, age and goal as one packet; none is range-checked here,
     * so every value goes straight to the encoder.
     */
    public static void setConfiguration(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice, int height, int weight, int female, int age, int goal){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.PEDOMETER_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到手环蓝牙主服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_CONFIGURATION);
        if (characteristic == null) {
            Toast.show(context, "找不到手环信息设置的蓝牙Characteristic！");
            return;
        }
        characteristic.setValue(PackageData.getPedoMeterConfigurationBytes(height, weight, female, age, goal));
        mBluetoothGatt.writeCharacteristic(characteristic);
    }
    
    /**
     * Reads back the same configuration characteristic that setConfiguration writes, so both share
     * the lookup and the missing-characteristic message.
     */
    public static void readConfiguration(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.PEDOMETER_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到手环蓝牙主服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_CONFIGURATION);
        if (characteristic == null) {
            Toast.show(context, "找不到手环信息设置的蓝牙Characteristic！");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }
    
    /**
     * enabled and the three colour ints are passed to the encoder with no range check here.
     */
    public static void setLED(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice, int enabled, int red, int green, int blue){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.PEDOMETER_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到手环蓝牙主服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.LED_CONTROL);
        if (characteristic == null) {
            Toast.show(context, "找不到手环LED灯光设置的蓝牙Characteristic！");
            return;
        }
        characteristic.setValue(PackageData.getLedSettingsBytes(enabled, red, green, blue));
        mBluetoothGatt.writeCharacteristic(characteristic);
    }
    
    /**
     * Writes an explicit date and time; readTime reads the same characteristic, so a set followed
     * by a read can confirm the value.
     */
    public static void setTime(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice, int year, int month, int date, int hour, int minute, int second){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.PEDOMETER_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到手环蓝牙主服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.TIME_SETTINGS);
        if (characteristic == null) {
            Toast.show(context, "找不到手环时间设置的蓝牙Characteristic！");
            return;
        }
        characteristic.setValue(PackageData.getTimeSettingsBytes(year, month, date, hour, minute, second));
        mBluetoothGatt.writeCharacteristic(characteristic);
    }
    
    /**
     * Takes year, month, day, hour and minute from DateUtil and always passes second 0, so the
     * band is set to the start of the current minute; all lookups and failures are those of
     * setTime.
     */
    public static void setNowTime(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice){
        setTime(context, mBluetoothGatt, mBluetoothDevice, DateUtil.getIntYear(), DateUtil.getMonth(), DateUtil.getDay(), DateUtil.getHour(), DateUtil.getMinute(), 0);
    }
    
    public static void readTime(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.PEDOMETER_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到手环蓝牙主服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.TIME_SETTINGS);
        if (characteristic == null) {
            Toast.show(context, "找不到手环时间设置的蓝牙Characteristic！");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }
    
    /**
     * Makes a single read request of the measurement characteristic, not a subscription, so each
     * new reading needs another call.
     */
    public static void readMeasurement(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.PEDOMETER_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到手环蓝牙主服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_MEASUREMENT);
        if (characteristic == null) {
            Toast.show(context, "找不到手环测量数据的蓝牙Characteristic！");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }
    
    /**
     * Uses a barometer service separate from the main pedometer service, so a band without it only
     * shows a toast here while the other calls still work.
     */
    public static void readBarometer(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.PEDOMETER_BAROMETER_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到手环气压、海拔服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_BAROMETER_CHARACTERISTIC);
        if (characteristic == null) {
            Toast.show(context, "找不到手环气压、海拔的蓝牙Characteristic！");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }
    
    /**
     * Switches temperature updates in two steps: first the local notification flag through
     * setCharacteristicNotification, then the client configuration descriptor on the band.
     */
    public static void setTemperatureNotification(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice, boolean enable){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.PEDOMETER_TEMPERATURE_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到手环温度服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.PEDOMETER_TEMPERATURE_CHARACTERISTIC);
        if (characteristic == null) {
            Toast.show(context, "找不到手环温度的蓝牙Characteristic！");
            return;
        }
        // If the local flag cannot be changed, the method stops silently, with no toast and
        // without writing the descriptor.
        if(!mBluetoothGatt.setCharacteristicNotification(characteristic, enable)){
            return;
        }
        // The descriptor write is what tells the band to start or stop sending; if the
        // characteristic lacks this descriptor, only the local flag changes and nothing is
        // reported.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(PedoMeterConstants.CLIENT_CHARACTERISTIC_CONFIG);
        if(descriptor != null){
            if (enable) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }
    
    /**
     * Reads the battery level from its own power service; as with the other reads, the level is
     * not returned here.
     */
    public static void readPower(Context context, BluetoothGatt mBluetoothGatt, BluetoothDevice mBluetoothDevice){
        BluetoothGattService service = mBluetoothGatt.getService(mBluetoothDevice, PedoMeterConstants.BLUETOOTH_POWER_SERVICE);
        if (service == null) {
            Toast.show(context, "找不到蓝牙电量主服务！");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(PedoMeterConstants.BLUETOOTH_POWER_CHARACTERISTIC);
        if (characteristic == null) {
            Toast.show(context, "找不到获取设备电量的蓝牙Characteristic！");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }


}
