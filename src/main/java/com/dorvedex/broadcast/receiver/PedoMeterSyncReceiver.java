/*
 * Turns an ACTION_PEDOMETER_SYNC broadcast into a started BLE sync activity chosen by SDK level
 * and device maker. It forwards the requested sync action and, for alarm setting, the config array
 * and alarm time; unsupported phones get a toast instead.
 */
package com.dorvedex.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.dorvedex.activity.Android4_3BleSync;
import com.dorvedex.activity.HtcBleSync;
import com.dorvedex.activity.SamsungBleSync;
import com.dorvedex.broadcast.Actions;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.utils.Tools;

/**
 * 该广播接收器用于同步电子计步器数据
 *
 */
public class PedoMeterSyncReceiver extends BroadcastReceiver {

    /**
     * Read from Build when the receiver is created; manufacturer drives the screen choice below.
     */
    private String manufacturer = Build.MANUFACTURER;
    private String model = Build.MODEL;

    private static final String SAMSUNG = "samsung";
    private static final String HTC = "HTC";
    //GT前缀的S3
    private static final String S3_1 = "GT-I9300";
    private static final String S3_2 = "GT-I9308";
    private static final String S3_3 = "GT-I939";
    //GT前缀的S4
    private static final String S4_1 = "GT-I9500";
    private static final String S4_2 = "GT-I959";
    private static final String S4_3 = "GT-I9502";
    private static final String S4_4 = "GT-I9508";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Actions.ACTION_PEDOMETER_SYNC.equals(action)) {
            //先判断手机型号和手机的系统版本是否支持该功能使用蓝牙同步
            Class<?> cls;
            int verSDK = Tools.getAndroidSDKVersion();
            // SDK 18 and above uses the generic BLE sync on any maker. Below 18, Samsung on
            // exactly SDK 17 and HTC pass; Samsung on 16 or any other maker gets the toast. The
            // maker match is a case-sensitive comparison with "samsung" or "HTC".
            if (verSDK >= 18) {
                cls = Android4_3BleSync.class;
            } else if (SAMSUNG.equals(manufacturer)) {
                if (verSDK < 17) {
                    Toast.makeText(context, "暂不支持此类手机", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    cls = SamsungBleSync.class;
                }
            } else if (HTC.equals(manufacturer)) {
                cls = HtcBleSync.class;
            } else {
                // Below SDK 18, any maker other than the two matched ones stops here with no
                // activity started.
                Toast.makeText(context, "暂不支持此类手机", Toast.LENGTH_LONG).show();
                return;
            }
            // The sync action defaults to 1 when the extra is absent and is forwarded unchanged
            // under the same key.
            int syncAction = intent.getIntExtra("action", 1);
            Intent newIntent = new Intent(context, cls);
            newIntent.putExtra("action", syncAction);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only ACTION_ALARM_SET copies extra data: the conf int array and the alarm hour and
            // minute, each time field defaulting to 0; other actions forward just the action
            // value.
            switch (syncAction) {
                case PedoMeterConstants.ACTION_ALARM_SET:
                    // 写入配置时附带闹钟设置
                    newIntent.putExtra("conf", intent.getIntArrayExtra("conf"));
                    newIntent.putExtra("alarmHour", intent.getIntExtra("alarmHour", 0));
                    newIntent.putExtra("alarmMinute", intent.getIntExtra("alarmMinute", 0));
                    break;
            }
            context.startActivity(newIntent);
        }
    }
}
