/*
 * Names the broadcast actions and extra keys that the HTC BLE client services send. It also holds
 * the integer codes stored under SERVICE_TYPE that tell a receiver which service a broadcast came
 * from.
 */
package com.dorvedex.pedometer.htc;

public class HtcBleActions
{
    public static final String ACTION_HTC_BLE_INITIALIZED = "com.dorvedex.action.htc_ble_initialized";

    public static final String ACTION_HTC_BLE_PROFILE_REGISTERED = "com.dorvedex.action.htc_ble_profile_registered";

    public static final String ACTION_HTC_BLE_PROFILE_DEREGISTERED = "com.dorvedex.action.htc_ble_profile_deregistered";

    public static final String ACTION_HTC_BLE_DEVICE_CONNECTED = "com.dorvedex.action.htc_ble_device_connected";

    public static final String ACTION_HTC_BLE_DEVICE_DISCONNECTED = "com.dorvedex.action.htc_ble_device_disconnected";
    
    public static final String ACTION_HTC_BLE_CHARACTERISTIC_CHANGED = "com.dorvedex.action.htc_ble_characteristic_changed";
    
    /**
     * There are two read actions because the library has two onReadCharacteristicComplete
     * overloads: PARAM_2 for the device-and-characteristic form and PARAM_3 for the form that also
     * carries a status.
     */
    public static final String ACTION_HTC_BLE_READ_CHARACTERISTIC_COMPLETE_PARAM_2 = "com.dorvedex.action.htc_ble_read_characteristic_complete_param_2";
    
    public static final String ACTION_HTC_BLE_READ_CHARACTERISTIC_COMPLETE_PARAM_3 = "com.dorvedex.action.htc_ble_read_characteristic_complete_param_3";
    
    public static final String ACTION_HTC_BLE_REFRESH_COMPLETE = "com.dorvedex.action.htc_ble_refresh_complete";
    
    public static final String ACTION_HTC_BLE_REFRESHED = "com.dorvedex.action.htc_ble_refreshed";
    
    public static final String ACTION_HTC_BLE_SET_CHARACTERISTIC_AUTH_REQUIREMENT = "com.dorvedex.action.htc_ble_set_characteristic_auth_requirement";
    
    public static final String ACTION_HTC_BLE_WRITE_CHARACTERISTIC_COMPLETE = "com.dorvedex.action.htc_ble_write_characteristic_complete";
    
    /**
     * SERVICE_TYPE holds one of the int codes below, and UUID holds a characteristic UUID in
     * String form.
     */
    public static final String SERVICE_TYPE = "serviceType";
    
    public static final String VALUES = "values";
    
    public static final String UUID = "uuid";
   
    /**
     * Codes 1 to 5 are distinct, so a receiver can switch on the SERVICE_TYPE extra. The name,
     * power and barometer services send 2, 3 and 4.
     */
    public static final int PEDOMETER_SERVICE = 1;
    
    public static final int NAME_SERVICE = 2;
    
    public static final int POWER_SERVICE = 3;
    
    public static final int BAROMETER_SERVICE = 4;
    
    public static final int TEMPERATURE_SERVICE = 5;
    
    
}
