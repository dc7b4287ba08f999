/*
 * Handles three Baidu push broadcasts: a pushed message, the result of a push service call, and a
 * notification click. A pushed message either becomes a system notification or, when
 * PushUtil.isRunning returns 0, is parsed into a MessageModel and shown as a floating overlay
 * bubble or turned into an ACTION_MESSAGE_REFRESH broadcast, depending on which screen checks
 * pass. The bubble goes through createWindow, an in animation, a per-second countdown, an out
 * animation and removal. The window manager, view, handler, countdown and sound pool are kept in
 * fields shared across those steps. A tap on the bubble opens a screen and removes it at once.
 */
package com.dorvedex.broadcast.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dorvedex.R;
import com.dorvedex.activity.CheckFriendList;
import com.dorvedex.activity.MessageDetails;
import com.dorvedex.activity.MessageList;
import com.dorvedex.broadcast.Actions;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.MessageModel;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.PushUtil;
import com.dorvedex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: BaiduPushReceiver <br/>
 * 功能描述: 接收百度推送的消息 <br>
 *
 */
public class BaiduPushReceiver extends BroadcastReceiver {
    private static final String TAG = BaiduPushReceiver.class.getSimpleName();
    /**
     * Fetched lazily in createWindow and kept for later adds and removals.
     */
    private WindowManager wm = null;
    /**
     * Replaced on each createWindow call, so removal acts on the most recently created bubble.
     */
    private View pushView = null;
    private ImageView imgbubble;
    private TextView txttime;
    /**
     * Countdown value shown in txttime; delayedClose decrements it each second, and it is not
     * reset in this class.
     */
    private int secondCount = 5;
    /**
     * Created in playAudio and released by both removal paths.
     */
    private SoundPool soundPool = null;
    /**
     * Kept together with mRunnable so a tap can cancel the pending countdown step.
     */
    private Handler mHandler = null;
    private Runnable mRunnable;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
            String message = intent.getExtras().getString("message_string");
            intent.getStringExtra("extra_extra_custom_content");
            Log.v(TAG, "push ACTION_MESSAGE Receive message=" + message);
            // 接收到消息后，判断app是否正在运行没有，如果不在前台运行则直接发送Notification
            if (PushUtil.isRunning(context, context.getPackageName()) == 0) {
                // Only types 1 to 4 are handled; any other type neither shows a bubble nor sends a
                // broadcast.
                MessageModel messageModel = PushUtil.strToMessage(context, message);
                switch (messageModel.type) {
                    case 1:
                        //选择好友
                        if (PushUtil.isRunning(context, context.getPackageName(), CheckFriendList.class.getName()) != 0) {
                            createWindow(context, messageModel);
                        } else {
                            notificationMsgRefresh(context);
                        }
                        break;
                    case 2:
                        //取消关注
                        if (PushUtil.isRunning(context, context.getPackageName(), CheckFriendList.class.getName()) != 0) {
                            createWindow(context, messageModel);
                        } else {
                            notificationMsgRefresh(context);
                        }
                        break;
                    // Types 3 and 4 show a bubble only when both the MessageList and the
                    // MessageDetails checks are non-zero; if either returns 0, only the refresh
                    // broadcast goes out.
                    case 3:
                        //回复消息
                        if (PushUtil.isRunning(context, context.getPackageName(), MessageList.class.getName()) != 0
                                && PushUtil.isRunning(context, context.getPackageName(), MessageDetails.class.getName()) != 0) {
                            createWindow(context, messageModel);
                        } else {
                            notificationMsgRefresh(context);
                        }
                        break;
                    case 4:
                        //发消息
                        if (PushUtil.isRunning(context, context.getPackageName(), MessageList.class.getName()) != 0
                                && PushUtil.isRunning(context, context.getPackageName(), MessageDetails.class.getName()) != 0) {
                            createWindow(context, messageModel);
                        } else {
                            notificationMsgRefresh(context);
                        }
                        break;
                }
            } else {
                // Any other isRunning result shows a system notification built from the raw
                // message text instead.
                PushUtil.showNotification(context, message);
            }
        } else if ("com.baidu.android.pushservice.action.RECEIVE".equals(action)) {
            String method = intent.getStringExtra("method");
            // The result code is read from the error_msg extra; 0, which is also the default when
            // the extra is absent, counts as success below.
            int errorCode = intent.getIntExtra("error_msg", 0);
            // Decodes the content bytes with the platform default charset; the text is used only
            // for logging.
            String content = new String(intent.getByteArrayExtra("content"));
            Log.v(TAG, "push ACTION_RECEIVE Receive method=" + method + ",errorCode=" + errorCode + ",content=" + content);
            if ("method_bind".equals(method)) {
                if (errorCode == 0) {
                    Log.v(TAG, "推送服务启动成功");
                    // The tag is the device id and is set once; the stored flag is written only
                    // when method_set_tags reports success, so a failed set is retried on the next
                    // successful bind.
                    if (!AccessTokenKeeper.isPushTags(context)) {
                        String tag = PushUtil.getPhoneDeviceId(context);
                        List<String> tags = new ArrayList<String>();
                        tags.add(tag);
                        PushManager.setTags(context, tags);
                        Log.v(TAG, "设置推送标签,tag=" + tag);
                    } else {
                        Log.v(TAG, "本机以前设置过推送标签");
                    }
                } else {
                    Log.v(TAG, "推送服务启动失败");
                }
            } else if ("method_unbind".equals(method)) {
                if (errorCode == 0) {
                    Log.v(TAG, "推送服务停止成功");
                } else {
                    Log.v(TAG, "推送服务停止失败");
                }
            } else if ("method_set_tags".equals(method)) {
                if (errorCode == 0) {
                    AccessTokenKeeper.putPushTagsKey(context, true);
                    Log.v(TAG, "标签设置成功");
                } else {
                    Log.v(TAG, "标签设置失败");
                }
            } else if ("method_del_tags".equals(method)) {
                if (errorCode == 0) {
                    Log.v(TAG, "标签删除成功");
                } else {
                    Log.v(TAG, "标签删除失败");
                }
            }
        } else if ("com.baidu.android.pushservice.action.notification.CLICK".equals(action)) {//接收到通知消息图标被点击了
            intent.getStringExtra("extra_extra_custom_content");
            intent.getStringExtra("extra_extra_custom_content");
        }
    }

    //创建弹出窗口
    private void createWindow(final Context context, final MessageModel message) {
        if (wm == null)
            wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Inflated with a null parent because the view is attached straight to the window manager.
        pushView = LayoutInflater.from(context).inflate(R.layout.push_message_view, null);
        imgbubble = (ImageView) pushView.findViewById(R.id.imgbubble);
        txttime = (TextView) pushView.findViewById(R.id.txttime);
        pushView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1, 2 and any unmatched type open CheckFriendList; types 3 and 4 open
                // MessageList with the message as an extra, which requires MessageModel to be
                // Serializable or Parcelable.
                if (message != null) {
                    //跳转到指定界面
                    Intent mIntent = new Intent(context, CheckFriendList.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // non-Activity context.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    switch (message.type) {
                        case 1:
                            //选择好友
                            break;
                        case 2:
                            //取消关注
                            break;
                        case 3:
                            //回复消息
                            mIntent = new Intent(context, MessageList.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mIntent.putExtra("message", message);
                            break;
                        case 4:
                            //发消息
                            mIntent = new Intent(context, MessageList.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mIntent.putExtra("message", message);
                            break;
                    }
                    context.startActivity(mIntent);
                }
                // Cancels the pending countdown step so it cannot later call removeWindow and try
                // to remove a view that is already gone.
                if (mHandler != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
                removeWindow(context, false);
            }
        });

        // Adds the bubble first, then starts the in animation, whose end starts the countdown,
        // then loads the sound.
        wm.addView(pushView, getParams(context));
        imgbubble.setBackgroundResource(R.drawable.temp_xinxiang2);
        startInAnimation(context, imgbubble);
        // 播放提示音频
        playAudio(context);
    }

    //移除弹出通知窗口
    private void removeWindow(Context context, boolean isShowAnim) {
        // Clears the countdown text, then either plays the out animation, whose end removes the
        // view and releases the sound pool, or does both at once.
        if (wm != null && pushView != null) {
            txttime.setText("");
            if (isShowAnim) {
                startOutAnimation(context, imgbubble);
            } else {
                wm.removeView(pushView);
                soundPool.release();
            }
        }
    }

    private static WindowManager.LayoutParams getParams(Context context) {
        // A system alert window sized to its content and offset 10 pixels on y; the system-alert
        // type needs the overlay permission.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = 1;
        wmParams.flags = 40;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.gravity = 49;
        wmParams.x = 0;
        wmParams.y = 10;
        return wmParams;
    }

    /**
     * When the in animation ends, the countdown starts through delayedClose.
     */
    private void startInAnimation(final Context context, View view) {
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.sync_in_anim);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                delayedClose(context);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

        });
    }

    /**
     * The view is removed and the sound pool released only once the out animation ends.
     */
    private void startOutAnimation(Context context, View view) {
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.sync_out_anim);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                wm.removeView(pushView);
                soundPool.release();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

        });
    }
    // 延时倒计时，然后删除小球
    private void delayedClose(final Context context) {
        // A new Handler on the calling thread's looper; mRunnable is saved so the click handler
        // can cancel it.
        mHandler = new Handler();
        // Trace: the first run at delay 0 shows 5, then 4, 3, 2 and 1 follow one second apart; the
        // run after showing 1 sees 0 and starts the out animation, about 5 seconds after the in
        // animation ends.
        mHandler.postDelayed(mRunnable = new Runnable() {
            public void run() {
                if (secondCount == 0) {
                    removeWindow(context, true);
                } else {
                    txttime.setText("" + secondCount);
                    secondCount--;
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 0);
    }

    //播放音频
    @TargetApi(8)
    private void playAudio(Context context) {
        // Allows at most one stream on the music stream; loading is asynchronous, so playback
        // waits for the load callback.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        soundPool.load(context, R.raw.tweet, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means the sample loaded; it then plays once with no loop at normal
                // rate, using the music stream's current volume value for both sides.
                if (status == 0) {
                    soundPool.play(sampleId, streamVolume, streamVolume, 0, 0, 1);
                }
            }
        });
    }

    private void notificationMsgRefresh(Context context) {
        // Sends ACTION_MESSAGE_REFRESH through Tools.sendBroadcast instead of showing a bubble.
        Tools.sendBroadcast(context, Actions.ACTION_MESSAGE_REFRESH);
    }
}
