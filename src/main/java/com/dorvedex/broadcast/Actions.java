/*
 * Holds broadcast action strings, intent extra key names and alarm clock sync state codes as plain
 * constants.
 */
package com.dorvedex.broadcast;

/**
 *	有关本应用的静态常量和广播Actions
 * 
 */

public class Actions {

    /**
     * Each action string carries the com.dorvedex.action prefix, which keeps it distinct from
     * platform actions.
     */
    public static final String ACTION_REFRESH_DATA="com.dorvedex.action.refresh_data";//界面刷新
    /**
     * PedoMeterSyncReceiver matches this action to start a BLE sync screen.
     */
    public static final String ACTION_PEDOMETER_SYNC="com.dorvedex.action.pedometer_sync";//计步开始扫描和连接
    public static final String ACTION_PEDOMETER_BINGING_SUCCESS="com.dorvedex.action.pedometer_binging_success";//计步绑定成功
    public static final String ACTION_ACTIVITY_REMIND = "com.dorvedex.action.action_activity_remind";//活动提醒
    public static final String ACTION_ALARM_CLOCK_ON_SAVE="com.dorvedex.action.action_alarm_clock_on_save";//写入闹钟
    public static final String ACTION_SERVICE_ALARM_CLOCK_SYNC_STATE="com.dorvedex.action.service_alarm_clock_sync_state";//通知文件服务闹钟同步状态
    public static final String ACTION_ALARM_CLOCK_DATA_READ="com.dorvedex.action.alarm_clock_data_read";//闹钟数据读取
    public static final String ACTION_USERINFO_REFRESH="com.dorvedex.action.userinfo_refresh";//用户信息更新
    public static final String ACTION_CALCEL_BIND_SUCCESS="com.dorvedex.action.cancel_bind_success";//取消绑定成功
    /**
     * BaiduPushReceiver sends this in place of its popup window for some pushed messages.
     */
    public static final String ACTION_MESSAGE_REFRESH="com.dorvedex.action.message_refresh";//消息刷新
    public static final String ACTION_ALARM_CLOCK_SYNC_SUCCESS="com.dorvedex.action.alarm_clock_sync_success";//闹钟同步成功
    public static final String ACTION_ADDDIET_SPLIT_ADJUST_FINISH="com.dorvedex.action.adddiet_split_adjust_finish";//带碗同步图片成功，添加饮食页面调整食物分成
    public static final String ACTION_READ_BAROMETER_SYNC_SUCCESS="com.dorvedex.action.read_barometer_sync_success";//计步数据同步成功
    public static final String ACTION_READ_PEDOMETER_ID_SYNC_SUCCESS="com.dorvedex.action.read_pedometer_id_sync_success";//计步机ID同步成功

    /**
     * A key name plus two values, all kept as strings, so match them with equals rather than ==.
     */
    public static final String OPERATE_PEDOMETER_TYPE="operate_type";
    public static final String READ="read";
    public static final String WRITE="write";

    /**
     * Extra key for an alarm clock sync state; the int codes below run from 1 to 4, so no code
     * uses 0, which leaves it free as a default when the extra is missing.
     */
    public static final String ALARM_CLOCK_STATE="alarm_clock_state";

    public static final int ALARM_CLOCK_STATE_SUCCESS=1;//闹钟同步成功
    public static final int ALARM_CLOCK_STATE_FAILURE=2;//闹钟同步失败
    public static final int ALARM_CLOCK_STATE_DISCONNECTED=3;//连接断开
    public static final int ALARM_CLOCK_STATE_SEARCH_TIME_OUT=4;//搜索设备超时

    public static final String DISCONNECT="disconnect";

}
