/*
 * Relays the HTC BLE library's callbacks for the default Bluetooth service as Android broadcasts
 * tagged SERVICE_TYPE NAME_SERVICE (2). The library calls a method, and that method builds an
 * Intent with the matching shared HtcBleActions action. It fills in the device and, when the
 * callback has one, the characteristic's value, its UUID as a String and any status. It then
 * broadcasts the Intent through the stored Context. Receivers must read SERVICE_TYPE, because the
 * barometer and power services use the same action strings.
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

public class BleNameService extends BleClientService
{
    private static final String        TAG     = BleNameService.class.getSimpleName();
    
    /**
     * Assigned once in the constructor; each callback dereferences it, so the service must not be
     * built with a null Context.
     */
    private Context context = null;

    @Override
    public void onCharacteristicChanged(BluetoothDevice device, BleCharacteristic ble)
    {
        Log.v(TAG, "BleNameService_onCharacteristicChanged");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_CHARACTERISTIC_CHANGED);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.NAME_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        // Sends the UUID as text, which lets a receiver match it against PedoMeterConstants
        // entries by string or after UUID.fromString.
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        context.sendBroadcast(htcIntent);
    }

    @Override
    public void onReadCharacteristicComplete(BluetoothDevice device, BleCharacteristic ble)
    {
        Log.v(TAG, "BleNameService_onReadCharacteristicComplete_param_2");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_READ_CHARACTERISTIC_COMPLETE_PARAM_2);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.NAME_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        context.sendBroadcast(htcIntent);
    }

    /**
     * Unlike the two-argument overload above, this one uses the PARAM_3 action and adds status
     * under "arg0", named after its position as parameter zero.
     */
    @Override
    public void onReadCharacteristicComplete(int status, BluetoothDevice device, BleCharacteristic ble)
    {
        Log.v(TAG, "BleNameService_onReadCharacteristicComplete_param_3");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_READ_CHARACTERISTIC_COMPLETE_PARAM_3);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.NAME_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        htcIntent.putExtra("arg0", status);
        context.sendBroadcast(htcIntent);
    }

    /**
     * A refresh carries no characteristic, so only SERVICE_TYPE and the device go into this
     * Intent.
     */
    @Override
    public void onRefreshComplete(BluetoothDevice device)
    {
        Log.v(TAG, "BleNameService_onRefreshComplete");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_REFRESH_COMPLETE);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.NAME_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.sendBroadcast(htcIntent);
    }

    @Override
    public void onSetCharacteristicAuthRequirement(	BluetoothDevice device, BleCharacteristic ble, int status)
    {
        Log.v(TAG, "BleNameService_onSetCharacteristicAuthRequirement");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_SET_CHARACTERISTIC_AUTH_REQUIREMENT);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.NAME_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        // Here status is parameter two of the callback, so it is stored under "arg2".
        htcIntent.putExtra("arg2", status);
        context.sendBroadcast(htcIntent);
    }

    @Override
    public void onWriteCharacteristicComplete(int status, BluetoothDevice device,
            BleCharacteristic ble)
    {
        Log.v(TAG, "BleNameService_onWriteCharacteristicComplete");
        Intent htcIntent = new Intent(HtcBleActions.ACTION_HTC_BLE_WRITE_CHARACTERISTIC_COMPLETE);
        htcIntent.putExtra(HtcBleActions.SERVICE_TYPE, HtcBleActions.NAME_SERVICE);
        htcIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        htcIntent.putExtra(HtcBleActions.VALUES, ble.getValue());
        htcIntent.putExtra(HtcBleActions.UUID, ble.getID().getUuid().toString());
        htcIntent.putExtra("arg0", status);
        context.sendBroadcast(htcIntent);
    }

    /**
     * Builds the BleGattID from BLUETOOTH_DEFAULT_SERVICE so the base client binds to that
     * service. The Context is kept for the broadcasts above.
     */
    public BleNameService(Context context)
    {
        super(new BleGattID(PedoMeterConstants.BLUETOOTH_DEFAULT_SERVICE));
        this.context = context;
    }
    


}
