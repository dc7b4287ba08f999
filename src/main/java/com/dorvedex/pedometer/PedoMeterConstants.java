/*
 * Holds the fixed values used to talk to the pedometer: GATT service, characteristic and
 * descriptor UUIDs, integer codes that name a requested operation, and string keys. The class
 * keeps no state. Other classes read these values; for example, the HTC client services build a
 * BleGattID from a service UUID here in their constructors.
 */
package com.dorvedex.pedometer;

import java.util.UUID;

public class PedoMeterConstants
{
    /**
     * Entries ending in 0000-1000-8000-00805f9b34fb place a 16-bit Bluetooth SIG assigned number
     * inside the standard base UUID, so the short number sits in the first group, as 00001800
     * here. UUID.fromString throws on a malformed string, which would make this class fail to
     * load.
     */
    public static final UUID BLUETOOTH_DEFAULT_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    
    public static final UUID BLUETOOTH_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    
    public static final UUID BLUETOOTH_DEFAULT_CHARACTERISTIC = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    
    public static final UUID BLUETOOTH_POWER_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    
    public static final UUID BLUETOOTH_POWER_CHARACTERISTIC = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    
    /**
     * Vendor entries share the base f000xxxx-0451-4000-b000-000000000000 and differ only in the
     * xxxx part, such as ff00 here and ff01 on the next constant.
     */
    public static final UUID PEDOMETER_SERVICE = UUID.fromString("f000ff00-0451-4000-b000-000000000000");
    
    public static final UUID ALARM_CLOCK = UUID.fromString("f000ff01-0451-4000-b000-000000000000");
    
    public static final UUID PEDOMETER_CONFIGURATION = UUID.fromString("f000ff02-0451-4000-b000-000000000000");
    
    public static final UUID PEDOMETER_MEASUREMENT = UUID.fromString("f000ff03-0451-4000-b000-000000000000");
    
    public static final UUID PEDOMETER_MEASUREMENT_NEW = UUID.fromString("f000ff09-0451-4000-b000-000000000000");
    
    public static final UUID PEDOMETER_EVERYDAY_STEPS = UUID.fromString("f000ff0a-0451-4000-b000-000000000000");
    
    public static final UUID LED_CONTROL = UUID.fromString("f000ff04-0451-4000-b000-000000000000");
    
    public static final UUID TIME_SETTINGS = UUID.fromString("f000ff05-0451-4000-b000-000000000000");
    
    public static final UUID PAIR_SETTINGS = UUID.fromString("f000ff06-0451-4000-b000-000000000000");
    
    public static final UUID PEDOMETER_BAROMETER_SERVICE = UUID.fromString("f000aa40-0451-4000-b000-000000000000");
    
    public static final UUID PEDOMETER_BAROMETER_CHARACTERISTIC = UUID.fromString("f000aa41-0451-4000-b000-000000000000");
    
    public static final UUID PEDOMETER_TEMPERATURE_SERVICE = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
    
    public static final UUID PEDOMETER_TEMPERATURE_CHARACTERISTIC = UUID.fromString("00002a1e-0000-1000-8000-00805f9b34fb");
    
    /**
     * Under the Bluetooth standard this is a descriptor UUID rather than a service or
     * characteristic UUID, so it is looked up on a characteristic.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    
    public static final UUID PEDOMETER_HARDWARE_VERSION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    
    public static final UUID PEDOMETER_CHANNEL = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    
    public static final UUID PEDOMETER_ACTIVITY_REMIND = UUID.fromString("f000ff08-0451-4000-b000-000000000000");
    
    /**
     * String key, separate from the int ACTION_ codes below. Those codes are all distinct but are
     * declared out of numeric order (2, 1, 3, 6 and so on), so anything matching them must go by
     * value.
     */
    public static final String PEDOMETER_SYNC_ACTION_NAME = "action";
    
    public static final int ACTION_ALARM_SET = 2; //alarm set
    
    public static final int ACTION_SYNC = 1; //data sync
    
    public static final int ACTION_TIME_SET = 3; //time set
    
    public static final int ACTION_SHOW_PAIR_CODE = 6;
    
    public static final int ACTION_READ_PAIR_CODE = 7;
    
    public static final int ACTION_READ_TIME = 8;

    public static final int ACTION_READ_PEDOMETER_ID = 9;
    
    public static final int ACTION_BAROMETER = 10;
    
    public static final int ACTION_TEMPERATURE = 11;
    
    public static final int ACTION_BINGING = 12;
    
    public static final int ACTION_READ_POWER = 13;
    
    public static final int ACTION_READ_CHANEL = 14;
    
    /**
     * The remaining string keys each have a distinct literal, so values stored under them in one
     * map or bundle cannot overwrite each other.
     */
    public static final String PEDOMETER_SYNC_BLUETOOTH_ID = "bluetoothID";
    
    public static final String PEDOMETER_SYNC_ALARM_CLOCK_HOUR = "alarmHour";
    
    public static final String PEDOMETER_SYNC_ALARM_CLOCK_MINUTE = "alarmMinute";
    
    public static final String PEDOMETER_SYNC_ALARM_CLOCK_CONF = "conf";
    
}
