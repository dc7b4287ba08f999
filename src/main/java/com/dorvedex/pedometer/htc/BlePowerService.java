/*
 * Passes each callback from the HTC BLE library for the Bluetooth power service on as an Android
 * broadcast tagged SERVICE_TYPE POWER_SERVICE (3). Every callback creates an Intent with one of
 * the shared HtcBleActions actions and attaches the device. Where a characteristic arrives, it
 * also attaches that characteristic's value and UUID string, plus the status when the callback has
 * one. It then sends the Intent with the Context from the constructor. The tag is the only field
 * that separates these broadcasts from those of the name and barometer services.
 */
package com.dorvedex.pedometer.htc;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.htc.android.bluetooth.le.gatt.BleCharacteristic;
import com.htc.android.bluetooth.le.gatt.BleClientService;
import com.htc.android.bluetooth.le.gatt.BleGattID;
import com.dorvedex.log.Log;
import com.dorvedex.pedometer.PedoMeterConstants;

public class BlePowerService extends BleClientService
{
    private static final String        TAG     = BlePowerService.class.getSimpleName();

    /**
     * Filled in by the constructor and used by every callback for sendBroadcast; a null Context
     * makes each callback throw NullPointerException.
     */
    private Context context = null;

    @Override
    public void onCharacteristicChanged(BluetoothDevice device, BleCharacteristic ble)
    {
        Log.v(TAG, "BlePowerService_onCharacteristicChanged");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_CHARACTERISTIC_CHANGED);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.POWER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        // The characteristic UUID goes out as a String, so a receiver compares it as text or
        // parses it back.
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        context.sendBroadcast(htcIntent);
    }

    @Override
    public void onReadCharacteristicComplete(BluetoothDevice device, BleCharacteristic ble)
    {
        Log.v(TAG, "BlePowerService_onReadCharacteristicComplete_param_2");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_READ_CHARACTERISTIC_COMPLETE_PARAM_2);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.POWER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        context.sendBroadcast(htcIntent);
    }

    /**
     * The three-argument read reports through PARAM_3 rather than PARAM_2. Its status is put under
     * "arg0" because status comes first in this signature.
     */
    @Override
    public void onReadCharacteristicComplete(int status, BluetoothDevice device, BleCharacteristic ble)
    {
        Log.v(TAG, "BlePowerService_onReadCharacteristicComplete_param_3");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_READ_CHARACTERISTIC_COMPLETE_PARAM_3);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.POWER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        htcIntent.putExtra("arg0", status);
        context.sendBroadcast(htcIntent);
    }

    /**
     * With no characteristic in this callback, the broadcast holds just the service type and the
     * device.
     */
    @Override
    public void onRefreshComplete(BluetoothDevice device)
    {
        Log.v(TAG, "BlePowerService_onRefreshComplete");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_REFRESH_COMPLETE);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.POWER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.sendBroadcast(htcIntent);
    }

    @Override
    public void onSetCharacteristicAuthRequirement(	BluetoothDevice device, BleCharacteristic ble, int status)
    {
        Log.v(TAG, "BlePowerService_onSetCharacteristicAuthRequirement");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_SET_CHARACTERISTIC_AUTH_REQUIREMENT);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.POWER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        // The key "arg2" follows the status's place as the third parameter, unlike "arg0" in the
        // read and write callbacks.
        htcIntent.putExtra("arg2", status);
        context.sendBroadcast(htcIntent);
    }

    @Override
    public void onWriteCharacteristicComplete(int status, BluetoothDevice device,
            BleCharacteristic ble)
    {
        Log.v(TAG, "BlePowerService_onWriteCharacteristicComplete");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_WRITE_CHARACTERISTIC_COMPLETE);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.POWER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        htcIntent.putExtra("arg0", status);
        context.sendBroadcast(htcIntent);
    }

    /**
     * Wraps BLUETOOTH_POWER_SERVICE in a BleGattID for the base class so this client serves only
     * that GATT service.
     */
    public BlePowerService(Context context)
    {
        super(new BleGattID(PedoMeterConstants.BLUETOOTH_POWER_SERVICE));
        this.context = context;
    }
    


}
