/*
 * Holds the broadcast action strings and extra-key names for the Android 4.3 BLE path. Every
 * action shares the com.dorvedex.action.android_4_3_ble_ prefix, which keeps it apart from the
 * htc_ble_ actions.
 */
package com.dorvedex.pedometer.android4_3;

public class Android4_3Actions
{
    public static final String ACTION_ANDROID_4_3_BLE_CHARACTERISTIC_CHANGE = "com.dorvedex.action.android_4_3_ble_characteristic_change";

    public static final String ACTION_ANDROID_4_3_BLE_CONNECTION_STATE_CHANGE = "com.dorvedex.action.android_4_3_ble_connection_state_change";   
    
    public static final String ACTION_ANDROID_4_3_BLE_SERVICES_DISCOVERED = "com.dorvedex.action.android_4_3_ble_services_discovered";
    
    public static final String ACTION_ANDROID_4_3_BLE_CHARACTERISTIC_READ = "com.dorvedex.action.android_4_3_ble_characteristic_read";
    
    public static final String ACTION_ANDROID_4_3_BLE_CHARACTERISTIC_WRITE = "com.dorvedex.action.android_4_3_ble_characteristic_write";
    
    /**
     * VALUES and UUID use the same literals as HtcBleActions.VALUES and HtcBleActions.UUID, so a
     * reader using either class's key gets the same extra.
     */
    public static final String VALUES = "values";
    
    public static final String UUID = "uuid";
    
    public static final String PRESSURE = "pressure";
    
    public static final String ALTITUDE = "altitude";
    
    public static final String STATUS = "status";
    
    public static final String VERSION = "version";
    
    public static final String CHANNEL = "channel";
    
    public static final String INDEX = "index";

    public static final String STEPS = "steps";

    public static final String DISTANCE = "distance";

}
