/*
 * Static helpers keep the app's login credentials, device settings, cached user profile and sync
 * state in several SharedPreferences files, and every call opens its file by name. Most keys live
 * in the UUID_NAME file. Credentials, the push-tag flag and the food lists live in
 * PREFERENCES_NAME, the first-run flag and account in GUIDE, the scale first-use flag in
 * WEIGHTSCALE, and sleep-device values in SLEEPACE. Writers finish with Editor.commit, which
 * writes synchronously, and those that return a boolean pass on whether the write succeeded. The
 * user profile and the current scale member are stored as Java-serialized bytes encoded as Base64
 * strings, and the scale-member readers fall back to the cached profile when no member can be
 * read.
 */
package com.dorvedex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.model_date.BarometerModel;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.model_date.UserInfoModel;
import com.dorvedex.res.Resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * 该类定义了一个用于微博账号Oauth2.0授权后，所获得的Token、uid等基本信息的存取。
 * 
 */
public class AccessTokenKeeper {
    /**
     * Public so other code can use the same key; it is read and written in the GUIDE file, not in
     * PREFERENCES_NAME.
     */
    public static final String ACCOUNT="account";
    /**
     * File shared by the Weibo token methods, the string token, uid and open-id helpers, the
     * push-tag flag and the food lists; clear wipes all of them at once.
     */
    private static final String PREFERENCES_NAME = "user_db";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * Holds the Weibo expiry as a long. It is kept apart from KEY_EXPIRES, which putExpires and
     * getExpires use as a string, so the two values never overwrite each other.
     */
    private static final String KEY_EXPIRES_IN = "expires_in_sina";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRES = "expires_in";
    private static final String KEY_OPENID = "open_id";
    private static final String KEY_OPENKEY = "open_key";

    private static final String KEY_UUID = "uuid";

    /**
     * Despite the name, this file holds most app state: alarm, home, cached profile, scale member,
     * radio, Bluetooth address, diet temp values, sync data, barometer readings and pedometer
     * version, all removed together by clearUuid.
     */
    private static final String UUID_NAME = "uuid_db";

    /**
     * Alarm weeks already saved are stored under this exact string, so a different value would
     * stop getAlamrWeek from finding them.
     */
    private static final String ALARWEEK = "alarweek";
    private static final String ALARMHOUR = "alarmHour";
    private static final String ALARMMIN = "alarmMin";
    private static final String HOME = "home";
    private static final String USERINFO = "userinfo";
    private static final String RADIO = "radio";
    private static final String CITY = "city";
    private static final String BLUETOOTH_ADDRESS = "bluetooth_address";

    /**
     * Temporary diet-photo values that stay stored until clearTempPhotoUri or
     * clearTempSelectedList overwrites them with an empty string, or clearUuid removes them.
     */
    private static final String DIET_PHOTO_URI_TEMP = "diet_photo_uri_temp";
    private static final String DIET_SELECTED_LIST_TEMP = "diet_selected_list_temp";

    private static final String SYNC_DATA = "sync_data";

    /**
     * Barometer keys: pressure and altitude are stored as ints and temperature as a float, and
     * their readers return -1 when nothing is stored.
     */
    private static final String PRESSURE = "pressure";
    private static final String ALTITUDE = "altitude";
    private static final String TEMPERATURE = "temperature";

    /**
     * Public so callers can refer to the same keys; both values are stored in the UUID_NAME file.
     */
    public static final String LAST_SYNC_DATE = "last_sync_date";
    public static final String PEDOMETER_VERSION = "pedometer_version";

    private static final String IS_SET_PUSH_TAGS = "isSetPushTags";

    private static final String FOODTYPE = "food_type";
    private static final String FOODHISTORY = "food_history";
    /**
     * WEIGHTSCALE names a whole preferences file, while ISWEIGHTSCALEFIRST is the key inside it.
     */
    public static final String WEIGHTSCALE = "weightscale";
    public static final String ISWEIGHTSCALEFIRST = "isweightscalefirst";

    //SLEEPACE
    public static final String SLEEPACE = "sleepace";
    /**
     * The SLEEPACE value names its own file, and these keys are the entries inside it.
     */
    public static final String SLEEPACEMEMBERID = "sleepaceMemberId";
    public static final String SLEEPACETOKEN = "sleepaceToken";
    public static final String SLEEPACEDEVICEID = "sleepaceDeviceId";
    public static final String SLEEPACESTARTTIME = "sleepaceStartTime";

    /**
     * GUIDE names the file that holds both ACCOUNT and ISFIRST.
     */
    public static final String GUIDE = "guide";

    public static final String ISFIRST = "isfirst";
    /**
     * Holds a Base64 string of a serialized ScaleMemberModel, written by putScaleMemberInfo and
     * read by getScaleMemberInfo and getScaleMemberId.
     */
    public static final String CURRENT_SCALE_MEMBER = "current_scale_member";
    /**
     * 保存 Token 对象到 SharedPreferences。
     * 
     * @param context 应用程序上下文环境
     * @param token Token 对象
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token returns at once and leaves any previously stored Weibo values
        // untouched.
        if (null == context || null == token) {
            return;
        }
        
        // Opens the same PREFERENCES_NAME file that the string helpers below use, so these three
        // keys sit beside theirs.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // The expiry is stored with putLong and readAccessToken reads it back with getLong, so
        // storing it under another type here would make that read throw ClassCastException.
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        // All three values go in one commit, so they are saved together or not at all, and the
        // result is not returned to the caller.
        editor.commit();
    }
    
    /**
     * 清空 user_db 中保存的全部数据。
     * 
     * @param context 应用程序上下文环境
     */
    public static void clear(Context context){
    	// Removes every key in PREFERENCES_NAME, not only the token: the push-tag flag, food type
    	// and food history go too, while the UUID_NAME, GUIDE, WEIGHTSCALE and SLEEPACE files
    	// stay.
    	SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * 从 SharedPreferences 读取 Token 信息。
     * 
     * @param context 应用程序上下文环境
     * @return 返回 Token 对象
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        // A null context gives null. A context with nothing stored gives a non-null token whose
        // fields are empty strings and whose expiry is 0.
        if (null == context) {
            return null;
        }
        
        // Rebuilds the token field by field from stored values, with missing keys becoming "" and
        // 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }
    /**
     * 保存 Token
     *
     * @param token
     * @return
     */
    public static boolean putToken(Context ctx, String token) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                android.content.Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_TOKEN, token);
        // commit writes synchronously and returns false if the write failed, and putToken passes
        // that result on.
        return editor.commit();
    }
    /**
     * 获得 Token
     *
     * @return
     */
    public static String getToken(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                android.content.Context.MODE_PRIVATE);
        // Returns an empty string both when no token was stored and after clearAll, which writes
        // "" under this key.
        String token = sp.getString(KEY_TOKEN, "");
        return token;
    }

    /**
     * 保存 有效期
     *
     * @param expires
     * @return
     */
    public static boolean putExpires(Context ctx, String expires) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                android.content.Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_EXPIRES, expires);
        return editor.commit();
    }
    /**
     * 获得 有效期
     *
     * @return
     */
    public static String getExpires(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                android.content.Context.MODE_PRIVATE);
        String expires = sp.getString(KEY_EXPIRES, "");
        return expires;
    }
    /**
     * 保存 UID
     *
     * @param uid
     * @return
     */
    public static boolean putUid(Context ctx, String uid) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                android.content.Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Writes the same KEY_UID that writeAccessToken uses, so whichever runs last decides what
        // readAccessToken and getUid return.
        editor.putString(KEY_UID, uid);
        return editor.commit();
    }
    /**
     * 获得 UID
     *
     * @return
     */
    public static String getUid(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                android.content.Context.MODE_PRIVATE);
        String uid = sp.getString(KEY_UID, "");
        return uid;
    }

    /**
     * 保存 OpenID
     *
     * @param openID
     * @return
     */
    public static boolean putOpenID(Context ctx, String openID) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                android.content.Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_OPENID, openID);
        return editor.commit();
    }
    /**
     * 获得 OpenID
     *
     * @return
     */
    public static String getOpenID(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                android.content.Context.MODE_PRIVATE);
        String openID = sp.getString(KEY_OPENID, "");
        return openID;
    }
    /**
     * 保存 OpenKey
     *
     * @param openKey
     * @return
     */
    public static boolean putOpenKey(Context ctx, String openKey) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                android.content.Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_OPENKEY, openKey);
        return editor.commit();
    }
    /**
     * 获得 OpenKey
     *
     * @return
     */
    public static String getOpenKey(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                android.content.Context.MODE_PRIVATE);
        String openKey = sp.getString(KEY_OPENKEY, "");
        return openKey;
    }
    /**
     * 清空保存的数据
     *
     * @param ctx
     */
    public static void clearAll(Context ctx) {
        // Writes "" to five keys instead of removing them. The matching getters also default to
        // "", so a cleared value reads the same as one never set. Other keys, including the Weibo
        // access token and its long expiry, are left as they are, but the shared uid key is
        // emptied.
        putToken(ctx, "");
        putExpires(ctx, "");
        putOpenID(ctx, "");
        putOpenKey(ctx, "");
        putUid(ctx, "");
    }
    /**
     * 传入uuid
     *
     * @param uuid
     * @return
     */
    public static boolean putUuidKey(Context ctx, String uuid) {
        // The uuid goes to the UUID_NAME file, so clearUuid removes it along with the rest of that
        // file, unlike the credentials in PREFERENCES_NAME.
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                android.content.Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_UUID, uuid);
        return editor.commit();
    }
    /**
     * 获取Uuid
     *
     * @return
     */
    public static String getUuidKey(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                android.content.Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, "");
        return uuid;
    }

    /**
     * Only ever writes false. getFirst returns true until this has run once, and no method here
     * sets the flag back to true.
     */
    public static boolean putFirst(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(GUIDE,
                android.content.Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(ISFIRST,false);
        return editor.commit();
    }
    /**
     * 秤首次使用
     *
     * @param ctx
     * @return
     */
    public static boolean putWeightScaleFirst(Context ctx){
        // Same pattern as putFirst, in the WEIGHTSCALE file: getWeightScaleFirst returns true
        // until this writes false.
        SharedPreferences sp = ctx.getSharedPreferences(WEIGHTSCALE,
                android.content.Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(ISWEIGHTSCALEFIRST,false);
        return editor.commit();
    }
    /**
     * The account is read from the GUIDE file, so neither clear nor clearUuid removes it.
     */
    public static String getAccount(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(GUIDE,
                android.content.Context.MODE_PRIVATE);
        String account=sp.getString(ACCOUNT,"");
        return account;
    }

    public static boolean putAccount(Context ctx,String account){
        SharedPreferences sp = ctx.getSharedPreferences(GUIDE,
                android.content.Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(ACCOUNT,account);
        return editor.commit();
    }
    public static boolean getFirst(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(GUIDE,
                android.content.Context.MODE_PRIVATE);
        // The default of true applies when no value is stored, so a fresh install reads as a first
        // run.
        boolean first=sp.getBoolean(ISFIRST,true);
        return first;
    }
    public static boolean getWeightScaleFirst(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(WEIGHTSCALE,
                android.content.Context.MODE_PRIVATE);
        return sp.getBoolean(ISWEIGHTSCALEFIRST, true);
    }
    /**
     * 获取设置闹钟的时
     *
     * @return
     */
    public static int getAlarmHour(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored, the same value that clearAlarm writes.
        int hour = sp.getInt(ALARMHOUR, 0);
        return hour;
    }

    public static boolean putAlarmHour(Context ctx, int hour) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(ALARMHOUR, hour);
        return editor.commit();
    }

    /**
     * 获取设置闹钟的分
     *
     * @return
     */
    public static int getAlarmMin(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        int min = sp.getInt(ALARMMIN, 0);
        return min;
    }

    public static boolean putAlarmMin(Context ctx, int min) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(ALARMMIN, min);
        return editor.commit();
    }


    /**
     * 获取设置闹钟的星期
     *
     * @return
     */
    public static String getAlamrWeek(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        String week = sp.getString(ALARWEEK, "");
        return week;
    }

    /**
     * 传入闹钟星期
     *
     * @param ctx
     * @param week
     * @return
     */
    public static boolean putAlarmWeek(Context ctx, String week) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(ALARWEEK, week);
        return editor.commit();
    }
    /**
     * Resets week, minute and hour in one commit to the getters' own defaults ("", 0 and 0), so
     * afterwards the alarm getters read as if nothing had ever been stored.
     */
    public static boolean clearAlarm(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(ALARWEEK, "");
        editor.putInt(ALARMMIN,0);
        editor.putInt(ALARMHOUR,0);
        return editor.commit();
    }

    /**
     * 传入home
     *
     * @param ctx
     * @param home
     * @return
     */
    public static boolean putHomeKey(Context ctx, String home) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(HOME, home);
        return editor.commit();
    }

    /**
     * 获取home
     *
     * @return
     */
    public static String getHomeKey(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        String home = sp.getString(HOME, "");
        return home;
    }

    /**
     * 传入个人信息
     *
     * @param ctx
     * @return
     */
    public static boolean putUserInfoKey(Context ctx, UserInfoResponse response) {
        // Stays false if serialization throws, so false means either a failed write or an object
        // that could not be serialized.
        boolean result = false;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // UserInfoResponse and every object it holds must be Serializable; otherwise
            // writeObject throws NotSerializableException, an IOException that is caught below.
            ObjectOutputStream objectOutput = new ObjectOutputStream(baos);
            objectOutput.writeObject(response);
            // The serialized bytes are Base64-encoded because SharedPreferences stores strings,
            // and Base64 output is plain ASCII, so the default charset used by new String leaves
            // it unchanged.
            String personBase64 =
                    new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                    Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(USERINFO, personBase64);
            result = editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same serialize-then-Base64 path as putUserInfoKey, under CURRENT_SCALE_MEMBER;
     * getScaleMemberInfo and getScaleMemberId reverse it.
     */
    public static boolean putScaleMemberInfo(Context ctx,ScaleMemberModel model){
        boolean result = false;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream objectOutput = new ObjectOutputStream(baos);
            objectOutput.writeObject(model);
            String base64 =
                    new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                    Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(CURRENT_SCALE_MEMBER, base64);
            result = editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    public static ScaleMemberModel getScaleMemberInfo(Context ctx){
        // Any exception below, including one caused by a missing entry, lands in the catch, which
        // replaces this with a member built from the cached profile.
        ScaleMemberModel model=null;
        try {
            SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                    Context.MODE_PRIVATE);
            String personBase64 = sp.getString(CURRENT_SCALE_MEMBER, "");
            // When nothing is stored the string is empty, so the decoded array is empty. The
            // ObjectInputStream constructor then fails while reading the stream header, which
            // sends control to the fallback.
            byte[] base64Bytes = Base64.decodeBase64(personBase64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            model = (ScaleMemberModel)ois.readObject();
            // A stored null is treated like a missing entry, so the fallback runs for it too.
            if(null==model) throw new Exception();
        }catch (Exception e){
            Log.v("getScaleMemberInfo","未设置称重用户，采用主账号");
             model = new ScaleMemberModel();
            // The fallback relies on the profile saved by putUserInfoKey. The member takes the
            // account's userId, uses its uuid as the member id, and copies birthday, sex and
            // height from userExt.
            UserInfoModel modell = getUserInfoKey(ctx).data;
            model.setAccountId(modell.userId);
            model.setMemberId(modell.uuid);
            model.setBirthday(modell.userExt.birthday);
            model.setSex(modell.userExt.sex);
            // If height is a floating value, the cast to int drops the fraction; for example,
            // 172.8 becomes 172.
            model.setHeight((int)modell.userExt.height);
            // getUserInfoKey runs again here and deserializes the profile a second time. The
            // avatar URL is baseUrl followed directly by the avatar path, with no separator added.
            model.setFacelogo(getUserInfoKey(ctx).baseUrl + modell.userExt.avatar);
        }
        return model;
    }
    /**
     * Reads only the member id and returns the account uuid instead when no member with a
     * non-empty id can be read.
     */
    public static String getScaleMemberId(Context ctx){
        String id=null;
        try {
            SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                    Context.MODE_PRIVATE);
            String personBase64 = sp.getString(CURRENT_SCALE_MEMBER, "");
            // With a "" default, a missing key yields an empty string, which then fails at the
            // stream header just as in getScaleMemberInfo.
            if(null!=personBase64) {
                byte[] base64Bytes = Base64.decodeBase64(personBase64.getBytes());
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                ScaleMemberModel model = (ScaleMemberModel) ois.readObject();
                // A null member, a null id and an empty id all throw and fall back to the
                // profile's uuid; for example, a stored member whose id is "" returns that uuid.
                if(null==model||null==model.getMemberId()||"".equals(model.getMemberId())) throw new Exception();
                id = model.getMemberId();
            }
        }catch (Exception e){
            Log.v("getScaleMemberId","未设置称重用户，采用主账号");
            // Takes the uuid field of the cached profile returned by getUserInfoKey.
            UserInfoModel modell = getUserInfoKey(ctx).data;
            id=modell.uuid;
        }
        return id;
    }
    /**
     * 获取个人信息
     *
     * @return
     */
    public static UserInfoResponse getUserInfoKey(Context ctx) {
        // Stays null when no profile is stored or it cannot be read back, because every exception
        // is caught and only printed.
        UserInfoResponse response=null;
        try {
            SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                    Context.MODE_PRIVATE);
            String personBase64 = sp.getString(USERINFO, "");
            // An empty entry decodes to no bytes, so the stream constructor fails and null is
            // returned.
            byte[] base64Bytes = Base64.decodeBase64(personBase64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The stored object must be a UserInfoResponse; any other class throws
            // ClassCastException, which the catch also turns into a null result.
            response = (UserInfoResponse) ois.readObject();
        } catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 保存广播的名字
     *
     * @param ctx
     * @param radio
     * @return
     */
    public static boolean putRadioKey(Context ctx, String radio) {
        // Radio name and city are separate keys in UUID_NAME, and getRadioKey and getRadioCity
        // read them back with "" as the default.
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(RADIO, radio);
        return editor.commit();
    }
    /**
     * 保存定位广播的城市
     *
     * @param ctx
     * @param city
     * @return
     */
    public static boolean putRadioCity(Context ctx, String city) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(CITY, city);
        return editor.commit();
    }
    /**
     * 传入蓝牙的mac地址
     *
     * @param ctx
     * @param address
     * @return
     */
    public static boolean putBluetoothAddress(Context ctx, String address) {
        // The address is a plain string in UUID_NAME; clearBluetoothAddress overwrites it with "",
        // the same value getBluetoothAddress returns when none was stored.
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(BLUETOOTH_ADDRESS, address);
        return editor.commit();
    }

    /**
     * 传入图片临时Uri
     *
     * @param ctx
     * @param tempUri
     * @return
     */
    public static boolean putTempPhotoUri(Context ctx, String tempUri) {
        // The temporary photo URI stays stored across restarts until clearTempPhotoUri overwrites
        // it or clearUuid removes it.
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(DIET_PHOTO_URI_TEMP, tempUri);
        return editor.commit();
    }

    /**
     * 清除图片临时Uri
     *
     * @param ctx
     * @return
     */
    public static boolean clearTempPhotoUri(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(DIET_PHOTO_URI_TEMP, "");
        return editor.commit();
    }
    /**
     * 获取图片临时Uri
     *
     * @return
     */
    public static String getTempPhotoUri(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        String uri = sp.getString(DIET_PHOTO_URI_TEMP, "");
        return uri;
    }
    /**
     * 传入已选择的图片属性集合临时字符串
     *
     * @param ctx
     * @param tempList
     * @return
     */
    public static boolean putTempSelectedList(Context ctx, String tempList) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(DIET_SELECTED_LIST_TEMP, tempList);
        return editor.commit();
    }
    /**
     * 清除已选择的图片属性集合临时字符串
     *
     * @param ctx
     * @return
     */
    public static boolean clearTempSelectedList(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(DIET_SELECTED_LIST_TEMP, "");
        return editor.commit();
    }
    /**
     * 获取已选择的图片属性集合临时字符串
     *
     * @return
     */
    public static String getTempSelectedList(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        String tempList = sp.getString(DIET_SELECTED_LIST_TEMP, "");
        return tempList;
    }
    /**
     * 清除蓝牙MAC的地址
     *
     * @param ctx
     * @return
     */
    public static boolean clearBluetoothAddress(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(BLUETOOTH_ADDRESS, "");
        return editor.commit();
    }

    /**
     * Sync data is kept as a single string; clearSyncData overwrites it with "", which getSyncData
     * also returns when nothing was saved.
     */
    public static boolean putSyncData(Context ctx, String syncData) {
        Log.v("putSyncData", "putSyncData");
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SYNC_DATA, syncData);
        return editor.commit();
    }

    public static boolean clearSyncData(Context ctx) {
        Log.v("clearSyncData", "clearSyncData");
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SYNC_DATA, "");
        return editor.commit();
    }

    public static String getSyncData(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        String syncData = sp.getString(SYNC_DATA, "");
        return syncData;
    }

    public static int getPressure(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        // Returns -1 for a pressure that was never stored, since getInt falls back to the default
        // given here.
        int pressure = sp.getInt(PRESSURE, -1);
        return pressure;
    }

    public static boolean putPressure(Context ctx, int pressure) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(PRESSURE, pressure);
        return editor.commit();
    }

    /**
     * A null model returns false without opening the file. Otherwise pressure and altitude are
     * written in one commit, so they are stored as a pair, and temperature is not touched.
     */
    public static boolean putBarometer(Context ctx, BarometerModel model) {
        boolean result = false;
        if (model != null) {
            SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                    Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putInt(PRESSURE, model.pressure);
            editor.putInt(ALTITUDE, model.altitude);
            result = editor.commit();
        }
        return result;
    }

    public static int getAltitude(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        int altitude = sp.getInt(ALTITUDE, -1);
        return altitude;
    }

    public static boolean putAltitude(Context ctx, int altitude) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(ALTITUDE, altitude);
        return editor.commit();
    }

    public static float getTemperature(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        // Returns -1f when no temperature has been stored.
        float temperature = sp.getFloat(TEMPERATURE, -1f);
        return temperature;
    }

    public static boolean putTemperature(Context ctx, float temperature) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putFloat(TEMPERATURE, temperature);
        return editor.commit();
    }

    /**
     * The push-tag flag lives in PREFERENCES_NAME, so after clear runs, isPushTags returns false
     * until this writes the flag again.
     */
    public static boolean putPushTagsKey(Context ctx, boolean isSet) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(IS_SET_PUSH_TAGS, isSet);
        return editor.commit();
    }

    public static boolean isPushTags(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        boolean isSet = sp.getBoolean(IS_SET_PUSH_TAGS, false);
        return isSet;
    }

    /**
     * 获取广播的名字
     *
     * @return
     */
    public static String getRadioKey(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        String radio = sp.getString(RADIO, "");
        return radio;
    }
    /**
     * 获取定位广播的城市
     *
     * @return
     */
    public static String getRadioCity(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        String city = sp.getString(CITY, "");
        return city;
    }
    /**
     * 获取蓝牙的mac地址
     *
     * @return
     */
    public static String getBluetoothAddress(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        String address = sp.getString(BLUETOOTH_ADDRESS, "");
        return address;
    }
    /**
     * Food type and food history sit in PREFERENCES_NAME, so clear removes them along with the
     * credentials.
     */
    public static boolean putFoodTypeKey(Context ctx, String foodSort) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(FOODTYPE, foodSort);
        return editor.commit();
    }

    public static String getFoodTypeKey(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        String foodSort = sp.getString(FOODTYPE, "");
        return foodSort;
    }

    /**
     * 传入历史食物搜索集合
     *
     * @param ctx
     * @param foodList
     * @return
     */
    public static boolean putFoodHistoryKey(Context ctx, String foodList) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(FOODHISTORY, foodList);
        return editor.commit();
    }

    /**
     * 获取历史食物搜索集合
     *
     * @return
     */
    public static String getFoodHistoryKey(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        String foodList = sp.getString(FOODHISTORY, "");
        return foodList;
    }

    public static void clearUuid(Context ctx){
        // Removes every key in UUID_NAME at once, including uuid, cached profile, current scale
        // member, alarm, barometer values, sync data and pedometer version, while the other
        // preference files are left alone.
        SharedPreferences pref = ctx.getSharedPreferences(UUID_NAME, Context.MODE_APPEND);
        Editor editor = pref.edit();
        editor.clear();
        editor.commit();
        // The in-memory copies held in Resource are dropped after the file, so none outlives
        // the cleared data.
        Resource.uuid="";
        Resource.userInfoResponse=null;
        Resource.homeResponse=null;
    }
    /**
     * Pedometer version and last sync date are plain strings in UUID_NAME, and "" means none was
     * stored or clearUuid has removed them.
     */
    public static String getPedometerVersion(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(PEDOMETER_VERSION, "");
    }

    public static boolean putPedometerVersion(Context ctx, String pedometerVersion) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(PEDOMETER_VERSION, pedometerVersion);
        return editor.commit();
    }
    /**
     * 获取上次同步日期
     *
     * @param ctx
     * @return
     */
    public static String getLastSyncDate(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        String dateStr = sp.getString(LAST_SYNC_DATE, "");
        return dateStr;
    }

    /**
     * 传入同步日期
     *
     * @param ctx
     * @param dateStr 同步日期
     * @return
     */
    public static boolean putLastSyncDate(Context ctx, String dateStr) {
        SharedPreferences sp = ctx.getSharedPreferences(UUID_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(LAST_SYNC_DATE, dateStr);
        return editor.commit();
    }


    /**
     * 传入睡眠仪成员ID
     *
     * @param ctx
     * @param memberId 睡眠仪成员ID
     * @return
     */

    public static boolean putSleepaceMemberId(Context ctx, int memberId){
        // Sleep-device values use their own SLEEPACE file, which neither clear nor clearUuid
        // touches.
        SharedPreferences sp = ctx.getSharedPreferences(SLEEPACE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(SLEEPACEMEMBERID, memberId);
        return editor.commit();
    }

    /**
     * 获取睡眠仪成员ID
     *
     * @param ctx
     * @return
     */

    public static int getSleepaceMemberId(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(SLEEPACE, Context.MODE_PRIVATE);
        // Returns 0 when no member id has been stored.
        int memberId = sp.getInt(SLEEPACEMEMBERID, 0);
        return memberId;
    }


    /**
     * 传入睡眠仪的token
     *
     * @param ctx
     * @param token 睡眠仪的token
     * @return
     */

    public static boolean putSleepaceToken(Context ctx, String token){
        SharedPreferences sp = ctx.getSharedPreferences(SLEEPACE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SLEEPACETOKEN, token);
        return editor.commit();
    }

    /**
     * 获取现在的睡眠仪设备的token
     *
     * @param ctx
     * @return
     */
    public static String getSleepaceToken(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(SLEEPACE, Context.MODE_PRIVATE);
        String token = sp.getString(SLEEPACETOKEN, "");
        return token;
    }

    public static boolean putSleepaceDeviceId(Context ctx, String deviceId){
        SharedPreferences sp = ctx.getSharedPreferences(SLEEPACE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SLEEPACEDEVICEID, deviceId);
        return editor.commit();
    }

    /**
     * 获取现在的睡眠仪设备的DeviceId
     *
     * @param ctx
     * @return
     */

    public static String getSleepaceDeviceId(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(SLEEPACE, Context.MODE_PRIVATE);
        String deviceId = sp.getString(SLEEPACEDEVICEID, "");
        return deviceId;
    }

    public static boolean putSleepaceStarttime(Context ctx, long startTime){
        SharedPreferences sp = ctx.getSharedPreferences(SLEEPACE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(SLEEPACESTARTTIME, startTime);
        return editor.commit();
    }

    public static long getSleepaceStarttime(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(SLEEPACE, Context.MODE_PRIVATE);
        // getLong returns a primitive that is boxed into a Long here and unboxed again on return;
        // 0 means no start time was stored.
        Long startTime = sp.getLong(SLEEPACESTARTTIME, 0);
        return startTime;
    }

}
