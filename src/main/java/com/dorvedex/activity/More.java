/*
 * Shows the "more" settings screen with a profile header and a menu of rows. initWedgets finds
 * every row and header view, hides the heart-rate row when no camera flash can be found, and calls
 * init. init registers the SMS result receiver and fills the header from
 * Resource.userInfoResponse. initListens routes every row's click into onClick, which opens a
 * screen, clears the image cache, unbinds the band or signs out. onActivityResult texts
 * Resource.SMS to a picked contact and logs the message in the SMS provider, and onDestroy
 * unregisters the receiver that init registered.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.mms.Threads;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.FragmentBase;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class More extends FragmentBase{
    private LinearLayout more_user_info;
    private LinearLayout more_sleep_assistant,more_set_privacy;
    private LinearLayout more_my_friend;
    private String TAG = "More";
    /**
     * Request code matched in onActivityResult; a contact pick returned with any other code is
     * ignored.
     */
    private final static int PICK_CONTACT = 0x1001;// 打开联系人
    private PopupWindow popupWindow;
    private Button more_exit;
    private LinearLayout more_heartrate, more_sleep, my_puk, bluetooth,
            my_cache, more_clock, more_activity_remind, more_message,my_band;
    private LinearLayout more_buy, more_bind, more_personal_information,more_health_assistant;
    private static final Context FragmentActivity = null;
    private ImageView imvfriendred,imvmessagered;
    /**
     * Base SMS content provider URI; sendSMS inserts its record of each sent message here.
     */
    public static final Uri SMS_URI = Uri.parse("content://sms/");
    private LinearLayout head;
    private CircleImageView icon_head_img_bg;
    private TextView firend_name, nick_name;
    private TextView height, weight, age;
    
    public More(){
        
    }
    
    /**
     * Stores the host context; onClick, init, sendSMS and onDestroy all use it, so fragments built
     * with the no-arg constructor depend on FragmentBase to set it.
     */
    public More(Context context){
        this.context = context;
    }
    
    
    /**
     * @category 设置是否显示好友有新增的对象
     */
    public void setFriendRedVisibility(int visibility){
        // imvfriendred is only assigned in initWedgets, so calling this before the view is built
        // throws a NullPointerException.
        imvfriendred.setVisibility(visibility);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view id; ids with no case, such as more_personal_information,
        // fall to default and do nothing.
        switch (v.getId()) {
        case R.id.more_sleep_assistant: // 睡眠助手
            toNextActivity(SleepAssistant.class);
            break;

        case R.id.more_user_info:
            toNextActivity(PersonalInfomation.class);
            break;

         case R.id.more_my_band:
            toNextActivity(MyBand.class);
            break;
        case R.id.more_clock: // 我的闹钟
            toNextActivity(AlarmClock.class);
            break;
        case R.id.more_activity_remind: // 运动提醒
            toNextActivity(ActivityRemind.class);
            break;
        case R.id.more_health_assistant:
            toNextActivity(HealthAssistant.class);
            break;
        case R.id.more_heartrate: // 测心率
            toNextActivity(HeartRateMonitor.class);
            break;
        case R.id.more_buy:
            // Opens the purchase link from the buyUrl string resource in whatever app handles
            // ACTION_VIEW for that URI.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(getResources().getString(R.string.buyUrl));
            intent.setData(content_url);
            startActivity(intent);
            break;
        case R.id.more_sleep: // 手动输入睡眠
            toNextActivity(AddSleep.class);
            break;
        case R.id.more_bind: // 第三方关联
            toNextActivity(BindWeibo.class);
            break;
        case R.id.more_my_friend: // 我的好友
            toNextActivity(FriendList.class);
            // Opening the friend list hides the new-friend dot that setFriendRedVisibility may
            // have shown.
            if (imvfriendred.getVisibility()==View.VISIBLE) {
                imvfriendred.setVisibility(View.INVISIBLE);
            }
            break;
        case R.id.more_message:
            toNextActivity(MessageList.class);
            if (imvmessagered.getVisibility()==View.VISIBLE) {
                imvmessagered.setVisibility(View.INVISIBLE);
            }
            break;
        case R.id.more_set_privacy:
            toNextActivity(SetPerson.class);
            break;
        case R.id.my_cache: // 清除图片缓存
            // delAllFile returns true whenever no exception is thrown, so the success toast shows
            // even if the folder did not exist.
            boolean flag = delAllFile("mnt/sdcard/Dorvedex/Cache/AsyncImg/");
            if (flag) {
                Tools.myToast(context, "清除成功");
            } else {
                Tools.myToast(context, "清除失败");
            }
            break;
        case R.id.bluetooth: // 手环解除绑定
            // An empty stored address is how this code tells that no band is bound; otherwise the
            // address is cleared.
            if (!"".equals(AccessTokenKeeper.getBluetoothAddress(context))) {
                AccessTokenKeeper.clearBluetoothAddress(context);
                Tools.myToast(context, "取消手环绑定成功");
            } else {
                Tools.myToast(context, "还没有绑定手环");
            }
            break;
        case R.id.my_puk: // 我的手环puk
            toNextActivity(Mypuk.class);
            break;
        case R.id.more_exit:
            // Sign-out clears the band address, the uuid and the other stored values before going
            // back to Welcome.
            AccessTokenKeeper.clearBluetoothAddress(context);
            AccessTokenKeeper.clearAll(context);
            AccessTokenKeeper.clear(context);
            AccessTokenKeeper.clearUuid(context);
            Intent i=new Intent(context, Welcome.class);
            // isLoad=false is passed to Welcome on sign-out.
            i.putExtra("isLoad", false);
            // Finishing the host activity takes this screen off the back stack, which requires
            // context to be an Activity or the cast fails.
            startActivity(i);
            ((Activity) context).finish();
            break;
        case R.id.cancel:
            popupWindow.dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.more;
    }

    @Override
    protected void initWedgets() {
        more_exit = (Button) mView.findViewById(R.id.more_exit);
        more_set_privacy = (LinearLayout) mView.findViewById(R.id.more_set_privacy);
        more_personal_information = (LinearLayout) mView
                .findViewById(R.id.more_personal_information);
        more_buy = (LinearLayout) mView.findViewById(R.id.more_buy);
        more_message = (LinearLayout) mView.findViewById(R.id.more_message);
        imvmessagered = (ImageView) mView.findViewById(R.id.imvmessagered);
        more_sleep = (LinearLayout) mView.findViewById(R.id.more_sleep);
        bluetooth = (LinearLayout) mView.findViewById(R.id.bluetooth);
        more_sleep_assistant = (LinearLayout) mView
                .findViewById(R.id.more_sleep_assistant);
        more_clock = (LinearLayout) mView.findViewById(R.id.more_clock);
        more_activity_remind = (LinearLayout) mView
                .findViewById(R.id.more_activity_remind);
        more_heartrate = (LinearLayout) mView.findViewById(R.id.more_heartrate);
        more_user_info = (LinearLayout) mView.findViewById(R.id.more_user_info);
        more_bind = (LinearLayout) mView.findViewById(R.id.more_bind);
        more_health_assistant = (LinearLayout) mView.findViewById(R.id.more_health_assistant);
        head = (LinearLayout) mView.findViewById(R.id.head);
        my_puk = (LinearLayout) mView.findViewById(R.id.my_puk);
        my_cache = (LinearLayout) mView.findViewById(R.id.my_cache);
        my_band=(LinearLayout) mView.findViewById(R.id.more_my_band);
        icon_head_img_bg = (CircleImageView) head
                .findViewById(R.id.icon_head_img_bg);
        firend_name = (TextView) head.findViewById(R.id.firend_name);
        nick_name = (TextView) head.findViewById(R.id.nick_name);
        height = (TextView) head.findViewById(R.id.height);
        weight = (TextView) head.findViewById(R.id.weight);
        age = (TextView) head.findViewById(R.id.age);
        more_my_friend = (LinearLayout) mView.findViewById(R.id.more_my_friend);
        imvfriendred = (ImageView) mView.findViewById(R.id.imvfriendred);
        // 没有闪光灯的设备隐藏测心率入口
        try {
            // The camera is opened only to read its flash modes and is released at once, before
            // the list is checked.
            Camera camera = Camera.open();

            Camera.Parameters param = camera.getParameters();
            camera.release();
            List<String> supportedList = param.getSupportedFlashModes();
            // A null flash-mode list means no flash; the heart-rate row and its divider are hidden
            // and the clock row takes the background meant for a single row.
            if (supportedList == null) {
                more_heartrate.setVisibility(View.GONE);
                mView.findViewById(R.id.more_remind_line).setVisibility(View.GONE);
                more_clock.setBackgroundResource(R.drawable.more_bg_all);
            }
        } catch (Exception e) {
            // If opening the camera fails, for example because it is busy or the permission is
            // denied, the heart-rate row is hidden the same way as for a device with no flash.
            e.printStackTrace();
            more_heartrate.setVisibility(View.GONE);
            mView.findViewById(R.id.more_remind_line).setVisibility(View.GONE);
            more_clock.setBackgroundResource(R.drawable.more_bg_all);
        }
        // init runs after all header views are found, because it writes into them.
        init();
    }

    @Override
    protected void initListens() {
        // Every field used here is set in initWedgets, so that method must run first or these
        // calls throw a NullPointerException.
        more_clock.setOnClickListener(this);
        more_activity_remind.setOnClickListener(this);
        more_exit.setOnClickListener(this);
        more_personal_information.setOnClickListener(this);
        more_buy.setOnClickListener(this);
        more_heartrate.setOnClickListener(this);
        more_sleep_assistant.setOnClickListener(this);
        more_set_privacy.setOnClickListener(this);
        more_user_info.setOnClickListener(this);
        more_sleep.setOnClickListener(this);
        bluetooth.setOnClickListener(this);
        more_bind.setOnClickListener(this);
        my_puk.setOnClickListener(this);
        my_cache.setOnClickListener(this);
        more_message.setOnClickListener(this);
        more_my_friend.setOnClickListener(this);	
        more_health_assistant.setOnClickListener(this);
        my_band.setOnClickListener(this);
    }

    public void init() {
        // Registered on the host context and paired with the unregister in onDestroy; registering
        // without that cleanup would leak the receiver.
        context.registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
        try {
            // With no cached user info the header keeps its layout defaults; any missing nested
            // field is caught below and leaves the header partly filled.
            if (Resource.userInfoResponse != null) {
                firend_name
                        .setText(new StringBuilder(String
                                .valueOf(Resource.userInfoResponse.data.nickName))
                                .toString());
                nick_name.setText(new StringBuilder(String
                        .valueOf(Resource.userInfoResponse.data.userName))
                        .toString());
                // sex 1 shows the man icon and 2 the woman icon; any other value falls back to the
                // man icon.
                if (Resource.userInfoResponse.data.userExt.sex == 1) {
                    icon_head_img_bg.setImageResource(R.drawable.man_icon);
                } else if (Resource.userInfoResponse.data.userExt.sex == 2) {
                    icon_head_img_bg.setImageResource(R.drawable.women_icon);
                } else {
                    icon_head_img_bg.setImageResource(R.drawable.man_icon);
                }
                // Age is worked out from the stored birthday and shown with the 岁 suffix.
                age.setText(new StringBuilder(String.valueOf(DateUtil
                        .getAgeByBirthday(Resource.userInfoResponse.data.userExt.birthday)))
                        .append("岁").toString());
                // The cast drops the fraction, so a height of 172.8 is shown as "172cm"; weight is
                // shown the same way.
                height.setText(new StringBuilder(String
                        .valueOf((int) Resource.userInfoResponse.data.userExt.height))
                        .append("cm").toString());
                weight.setText(new StringBuilder(String
                        .valueOf((int) Resource.userInfoResponse.data.userExt.weight))
                        .append("kg").toString());
                // An avatar path longer than three characters is appended to baseUrl to give the
                // image URL, and it replaces the gender icon set above.
                if (Resource.userInfoResponse.data.userExt.avatar != null
                        && Resource.userInfoResponse.data.userExt.avatar.length() > 3) {
                    icon_head_img_bg.setImageUrl(new StringBuilder(String
                            .valueOf(Resource.userInfoResponse.baseUrl))
                            .append(Resource.userInfoResponse.data.userExt.avatar)
                            .toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the SENT_SMS_ACTION broadcast fired through the PendingIntent made in sendSMS; the
     * result code set by the SMS service decides which toast appears.
     */
    BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
            case Activity.RESULT_OK:
                Tools.myToast(More.this.context, "发送成功！");
                break;

            default:
                Tools.myToast(More.this.context, "发送失败！");
                break;
            }
        }

    };
    /**
     * The action strings tie the PendingIntents in sendSMS to the filter registered in init, so
     * they must match exactly.
     */
    String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    // 删除文件夹
    // param strFilePath 文件夹路径
    public boolean delAllFile(String strFilePath) {
        // Becomes true once every step has run without an exception; File.delete failures return
        // false without throwing and so are not reflected here.
        boolean deleted = false;
        try {
            File f = new File(strFilePath);
            if (f.exists() && f.isDirectory()) // 判断是file还是目录
            {
                // listFiles returns null if the directory cannot be read, which throws here and
                // makes the method return false.
                if (f.listFiles().length == 0) // 若目录下没有文件则直接删除
                {
                    f.delete();
                } else // 若有则把文件放进数组，并判断是否有下级目录
                {
                    File delFile[] = f.listFiles();
                    int i = delFile.length;
                    for (int j = 0; j < i; j++) {
                        // Subdirectories are emptied recursively first, because File.delete only
                        // removes an empty directory.
                        if (delFile[j].isDirectory())
                            delAllFile(delFile[j].getAbsolutePath());// 递归调用del方法并取得子目录路径
                        delFile[j].delete(); // 删除文件
                    }
                }
            }
            // Removes the top folder itself after its contents; for a path that does not exist
            // this is a no-op.
            f.delete();
            deleted = true;
        } catch (Exception ex) {
            ex.printStackTrace(); 
        }
        return deleted;

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only PICK_CONTACT results are handled; other request codes are passed to super above and
        // otherwise ignored.
        switch (reqCode) {
        case PICK_CONTACT:

            // A cancelled pick or a result with no data sends nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Cursor cursor = context.getContentResolver().query(uri, null,
                            null, null, null);
                    String phoneNumber = "";
                    List<String> numberList = null;
                    // Reads only the first row of the picked contact's URI, taking its has-phone
                    // flag and id.
                    if (cursor.moveToFirst()) {
                        String hasPhone = cursor
                                .getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        String id = cursor
                                .getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts._ID));
                        // The contacts provider stores the has-phone flag as the string "1" when a
                        // number exists.
                        if ("1".equals(hasPhone)) {
                            // Selects all phone rows belonging to this contact id.
                            String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + "=" + id;
                            Cursor phoneCurse = context
                                    .getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null, selection, null, null);
                            // Gathers every number of the contact; only the first is used, so a
                            // contact with a mobile and a home number is texted on whichever row
                            // comes first.
                            numberList = new ArrayList<String>();
                            while (phoneCurse.moveToNext()) {
                                phoneNumber = phoneCurse
                                        .getString(phoneCurse
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                numberList.add(phoneNumber);
                                phoneCurse
                                        .getString(phoneCurse
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            }
                            int numberSize = numberList.size();
                            if (numberSize > 0) {
                                phoneNumber = numberList.get(0);
                                // Looks up or creates the conversation thread for that number so
                                // the stored copy of the message joins that thread.
                                long threadId = Threads.getOrCreateThreadId(
                                        context, phoneNumber);
                                sendSMS(phoneNumber, Resource.SMS + "", threadId);
                            }
                            // Both cursors are closed only on the normal path; an exception before
                            // these lines leaves them open.
                            phoneCurse.close();

                        }
                    }
                    cursor.close();
                }
            }
            break;
        default:
            break;
        }

    }

    public void sendSMS(String phone, String body, long threadId) {
        // SmsManager.getDefault sends with the default subscription.
        SmsManager msg = SmsManager.getDefault();
        // Both PendingIntents use request code 0 with different actions, so the sent and delivered
        // intents stay distinct.
        Intent send = new Intent(SENT_SMS_ACTION);
        PendingIntent sendPI = PendingIntent
                .getBroadcast(context, 0, send, 0);

        Intent delive = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, delive,
                0);
        ContentValues cv = new ContentValues();
        // Sends the body as one text message; the result arrives later through sendPI and the
        // sendMessage receiver.
        msg.sendTextMessage(phone, null, body, sendPI, deliverPI);
        cv.put("thread_id", threadId);
        cv.put("date", System.currentTimeMillis());
        cv.put("body", body);
        cv.put("read", 0);
        // type 2 marks the record as a sent message and read 0 leaves it unread in the provider.
        cv.put("type", 2);
        cv.put("address", phone);
        // Writes the app's own record of the sent message, with the current time in milliseconds,
        // into the SMS provider.
        context.getContentResolver().insert(SMS_URI, cv);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in init; init must have run or this call throws
        // IllegalArgumentException.
        context.unregisterReceiver(sendMessage);
    }
}
