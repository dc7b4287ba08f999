/*
 * Turns the HTC BLE library's GATT callbacks for the barometer service into Android broadcasts.
 * Each callback builds an Intent with a shared HtcBleActions action and tags it with SERVICE_TYPE
 * BAROMETER_SERVICE (4). That tag lets receivers tell it apart from the name and power services,
 * which send the same actions. The callback adds the device and, when a characteristic is given,
 * its value and UUID string, then sends the Intent through the Context passed to the constructor.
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

public class BarometerService extends BleClientService
{
    private static final String        TAG     = BarometerService.class.getSimpleName();

    /**
     * Set only in the constructor and read by every callback to send its broadcast; if it is null,
     * each callback throws NullPointerException at sendBroadcast.
     */
    private Context context = null;

    @Override
    public void onCharacteristicChanged(BluetoothDevice device, BleCharacteristic ble)
    {
        Log.v(TAG, "BarometerService_onCharacteristicChanged");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_CHARACTERISTIC_CHANGED);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.BAROMETER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        // The UUID is sent as a String, so receivers must compare it in text form or parse it back
        // with UUID.fromString.
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        context.sendBroadcast(htcIntent);
    }

    @Override
    public void onReadCharacteristicComplete(BluetoothDevice device, BleCharacteristic ble)
    {
        Log.v(TAG, "BarometerService_onReadCharacteristicComplete_param_2");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_READ_CHARACTERISTIC_COMPLETE_PARAM_2);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.BAROMETER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        context.sendBroadcast(htcIntent);
    }

    /**
     * This three-argument overload reports under the PARAM_3 action instead of PARAM_2. It adds
     * the status under "arg0" because status is its first parameter.
     */
    @Override
    public void onReadCharacteristicComplete(int status, BluetoothDevice device, BleCharacteristic ble)
    {
        Log.v(TAG, "BarometerService_onReadCharacteristicComplete_param_3");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_READ_CHARACTERISTIC_COMPLETE_PARAM_3);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.BAROMETER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        htcIntent.putExtra("arg0", status);
        context.sendBroadcast(htcIntent);
    }

    /**
     * No characteristic is passed here, so this broadcast carries only the service type and the
     * device, with no VALUES or UUID extras.
     */
    @Override
    public void onRefreshComplete(BluetoothDevice device)
    {
        Log.v(TAG, "BarometerService_onRefreshComplete");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_REFRESH_COMPLETE);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.BAROMETER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.sendBroadcast(htcIntent);
    }

    @Override
    public void onSetCharacteristicAuthRequirement(	BluetoothDevice device, BleCharacteristic ble, int status)
    {
        Log.v(TAG, "BarometerService_onSetCharacteristicAuthRequirement");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_SET_CHARACTERISTIC_AUTH_REQUIREMENT);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.BAROMETER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        // Status is the third parameter of this callback, so its key is "arg2", not the "arg0"
        // used by the read and write callbacks.
        htcIntent.putExtra("arg2", status);
        context.sendBroadcast(htcIntent);
    }

    @Override
    public void onWriteCharacteristicComplete(int status, BluetoothDevice device,
            BleCharacteristic ble)
    {
        Log.v(TAG, "BarometerService_onWriteCharacteristicComplete");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_WRITE_CHARACTERISTIC_COMPLETE);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.BAROMETER_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        htcIntent.putExtra("arg0", status);
        context.sendBroadcast(htcIntent);
    }

    /**
     * Hands the barometer service UUID to the base class as a BleGattID, tying this client to that
     * one GATT service. The Context is stored after super because Java requires the super call
     * first.
     */
    public BarometerService(Context context)
    {
        super(new BleGattID(PedoMeterConstants.PEDOMETER_BAROMETER_SERVICE));
        this.context = context;
    }
    


}
