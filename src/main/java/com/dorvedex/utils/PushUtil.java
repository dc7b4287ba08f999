/*
 * Helpers for handling push messages: reading manifest meta-data, splitting tag strings, the
 * device id, looking up running tasks and turning a JSON message into a notification.
 * showNotification parses the text through strToMessage, picks the activity to open from the
 * stored uuid and the message type, and posts it under a fixed notification id. Both isRunning
 * methods search the list that getTaskList returns.
 */
package com.dorvedex.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvedex.R;
import com.dorvedex.activity.CheckFriendList;
import com.dorvedex.activity.Main;
import com.dorvedex.activity.MessageList;
import com.dorvedex.activity.Welcome;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class PushUtil {

	/**
	 * 获取App meta所对应的已定义key的所关联的信息
	 * @param context Context
	 * @param metaKey 已定义meta信息的key
	 * @return String 返回已定义的key所生成的值,如没有:则返回null,或者其它信息
	 */
	public static String getMetaData(Context context, String metaKey){
		// Stays null when an argument is null, the package is not found, there is no meta-data, or
		// the key is absent.
		String apiKey = null;
		if(context==null || metaKey==null){
			return apiKey;
		}
		
		try{
		    // Without GET_META_DATA the returned ApplicationInfo has no metaData bundle.
		    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    Bundle bundle = ai != null ? ai.metaData : null;
		    if(bundle!=null){
		    	apiKey = bundle.getString(metaKey);
		    }
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return apiKey;
	}
	
	/**
	 * 获取一个字节tags字符串，并以','号转为list
	 * @param originalText 原始字节tags
	 * @return List<String> tag列表
	 */
	public static List<String> getTagsList(String originalText) {   
        List<String> tags = new ArrayList<String>();   
        // Each comma splits, so empty pieces are kept: "a,,b" gives ["a","","b"], "a," gives
        // ["a",""] and "" gives [""]; the input must not be null.
        int index = originalText.indexOf(',');   
        while (index != -1) {   
            tags.add(originalText.substring(0, index));   
            originalText = originalText.substring(index + 1);   
            index = originalText.indexOf(',');   
        }   
        tags.add(originalText);   
        return tags;   
	}
	
	/**
	 * 获取手机设备Id.此id为手机唯一标识码
	 * @param context Context
	 * @return String 设备Id数字字符串
	 */
	public static String getPhoneDeviceId(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	/**
	 * 根据packageName获取当前运行的Activity,如没有找到，则返回-1,
	 * 否则返回list的位置索引
	 * @param context
	 * @param packageName
	 * @return int
	 */
	public static int isRunning(Context context, String packageName) {
		if(packageName==null || context==null){
			return -1;
		}
		// Asks for as many tasks as the system will give; the index returned is the task's
		// position in that list, which the system orders most recent first, so 0 means the
		// package's task is in front.
		List<ActivityManager.RunningTaskInfo> list = getTaskList(context);
		int len = 0;
		if(list!=null){
			len = list.size();
		}
		for (int i = 0; i < len; i++) {
			ActivityManager.RunningTaskInfo rt = list.get(i);
			ComponentName cn = rt.topActivity;
			String pkg = cn.getPackageName();
			if (packageName.equals(pkg)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 根据packageName和类名查找当前运行的Activity,如没有找到，则返回-1,
	 * 否则返回list的位置索引
	 */
	public static int isRunning(Context context, String packageName ,String myClassName) {
		if(packageName==null || context==null){
			return -1;
		}
		List<ActivityManager.RunningTaskInfo> list = getTaskList(context);
		int len = 0;
		if(list!=null){
			len = list.size();
		}
		for (int i = 0; i < len; i++) {
			ActivityManager.RunningTaskInfo rt = list.get(i);
			ComponentName cn = rt.topActivity;
			String pkg = cn.getPackageName();
			String className = cn.getClassName();
			// The class name is compared only when the package matches; it must be fully
			// qualified, as getClassName returns it.
			if (packageName.equals(pkg)&&myClassName.equals(className)) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 获取当前运行的所有信息集合
	 * @param context Context
	 * @return List<RunningTaskInfo>
	 */
	public static List<ActivityManager.RunningTaskInfo> getTaskList(Context context) {
		return getTaskList(context, Integer.MAX_VALUE);
	}

	/**
	 * 获取最大个数当前运行的所有信息集合
	 * @param context Context
	 * @param maxNum 最大个数
	 * @return List<RunningTaskInfo>
	 */
	public static List<ActivityManager.RunningTaskInfo> getTaskList(Context context,
			int maxNum) {
		List<ActivityManager.RunningTaskInfo> list = new ArrayList<ActivityManager.RunningTaskInfo>();
		// A null context or a maxNum of zero or less gives an empty list instead of querying the
		// system.
		if (context == null || maxNum <= 0) {
			return list;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		list = am.getRunningTasks(maxNum);
		return list;
	}
	
	/**
	 * 将文本(json格式)转实体
	 * @param msg 文本(json格式)
	 * @return MessageModel
	 */
	public static MessageModel strToMessage(Context context,String msg) {
		MessageModel message = null;
		// Null or empty text gives null, and showNotification then posts nothing.
		if (msg == null || "".equals(msg)) {
			return message;
		}
		try {
			Gson gson = new Gson();
			message = gson.fromJson(msg, MessageModel.class);
		} catch (JsonSyntaxException e) {
			// Malformed JSON still yields a message, titled with the app name and typed -1, so a
			// notification is shown with the default target.
			message = new MessageModel();
			message.title = context.getResources().getString(R.string.app_name);
			message.content = "通知";
			message.type = -1;
			message.contentType = 0;
			message.time = DateUtil.getNowDate();

		}
		return message;
	}
	/**
	 * 根据消息类型显示通知
	 * @param context Context
	 * @param msg 文本(json格式)
	 */
	public static void showNotification(Context context,String msg) {
		MessageModel message = PushUtil.strToMessage(context, msg);
		if (message == null) {
			return ;
		}
		Intent mIntent = new Intent(context, Main.class); 
		String uuid = AccessTokenKeeper.getUuidKey(context);
		// Main is the default when a uuid is stored, Welcome otherwise.
		if(uuid == null || "".equals(uuid)){
			mIntent = new Intent(context, Welcome.class);
		}
		Log.v("BaiduPushReceiver", "push message,show notification type="+message.type);
		// Types 1 and 2 open CheckFriendList, 3 and 4 open MessageList with the message as an
		// extra; any other type, such as -1, keeps Main or Welcome, so a type 3 message opens
		// MessageList even without a uuid.
		switch (message.type) {
		case 1:
			mIntent = new Intent(context, CheckFriendList.class);
			break;
		case 2:
			mIntent = new Intent(context, CheckFriendList.class);
			break;
		case 3:
			mIntent = new Intent(context, MessageList.class);
			mIntent.putExtra("message", message);
			break;
		case 4:
			mIntent = new Intent(context, MessageList.class);
			mIntent.putExtra("message", message);
			break;
		default:
			break;
		}
		NotificationManager nom = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification no = new Notification(R.drawable.ic_launcher, message.content,System.currentTimeMillis());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with those of the latest message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		no.setLatestEventInfo(context, message.title, message.content, contentIntent);
		// The id is always R.string.app_name, so each new notification replaces the one shown
		// before.
		nom.notify(R.string.app_name, no);
	}

}
