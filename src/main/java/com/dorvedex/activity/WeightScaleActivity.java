/*
 * Runs a body-composition scale screen: shaking the phone starts a Bluetooth scan through
 * BluetoothSDK, the SDK's status and data callbacks are turned into handler messages by
 * short-lived ScaleCallbackThread objects, and handleMessage switches the shake animation and the
 * measurement panel. The member profile (sex, height, age) comes from stored member info, from the
 * visitor extra, or from the latest history record fetched on resume. Once the link can read, the
 * profile is sent to the scale. The final BodyInfo is graded with BodyInfoLevelReckoner and shown,
 * and for non-visitors it is uploaded in two steps. Flags such as isTryToLink, isFirstOpenBT,
 * isConnected and isVisitor carry state between lifecycle callbacks, dialogs and SDK callbacks;
 * each worker-thread field is replaced only once its status is END, which handleMessage sets after
 * consuming the result.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyrevo.sdk.ADataListener;
import com.cyrevo.sdk.BTNotReadyException;
import com.cyrevo.sdk.BTStatusListener;
import com.cyrevo.sdk.BluetoothSDK;
import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.UserInfo;
import com.cyrevo.sdk.data.DataSdk;
import com.cyrevo.sdk.data.NetRequestListener;
import com.cyrevo.sdk.level.BodyInfoLevel;
import com.cyrevo.sdk.level.BodyInfoLevelReckoner;
import com.dorvedex.R;
import com.dorvedex.api.response.ScaleHistoryResponse;
import com.dorvedex.api.response.UploadScaleImgResponse;
import com.dorvedex.listener.ShakeListener;
import com.dorvedex.model_date.ScaleHistoryModel;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.model_date.ScaleReturnData;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.AddScaleHistoryDataThread;
import com.dorvedex.thread.ScaleCallbackThread;
import com.dorvedex.thread.ScaleHistoryDataThread;
import com.dorvedex.thread.UploadScaleImgThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.MetricsUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.CircleImageView;
import com.dorvedex.weibo.Share;
import com.dorvedex.weibo.sina.StringUtils;

import java.util.Map;

@SuppressLint("NewApi")
@TargetApi(18)
public class WeightScaleActivity extends ActivityBase {
	/**
	 * Log tag for the activity; the inner status listener declares its own TAG field that shadows
	 * this one inside it.
	 */
	String TAG = "WEIGHTSCALEACTIVITY";
	// 蓝牙初始化
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBtAdapter;
	// 震动提醒
	private Vibrator vibrator;
	private ShakeListener mShakeListener = null;
	private AnimationDrawable animShake;
	/**
	 * Request code for the system prompt that enables Bluetooth; onActivityResult continues the
	 * connect flow when this code comes back.
	 */
	private static final int REQUEST_ENABLE_BT = 2; // 请求启用蓝牙
	/**
	 * True only after the user accepted the enable prompt started by this screen; onDestroy then
	 * turns the adapter off again, and leaves it alone otherwise.
	 */
	private boolean isInitiativeOpenBT = false;
	/**
	 * While true, reset() skips reloading the member profile; set after Bluetooth is enabled from
	 * this screen and cleared when the member screen returns.
	 */
	private boolean isFirstOpenBT = false;
	/**
	 * Shared by the age-warning dialog and the profile prompt; setUserInfoDialog builds a new one
	 * only while this is null, and every button handler nulls it after dismissing.
	 */
	private Dialog dialog;
	// 标题栏
	private ImageView btntitlebarleft;
	private CircleImageView btntitlebarRight;
	private TextView txtcenter;
	private ProgressBar scale_refresh_progressBar;
	
	private ImageView weight_usehelp;
	private ImageView body_score,body_trend,health_report;
	// 各项身体指标的数值与描述
	private ScaleMemberModel scaleMemberInfo;
	private TextView metabolic, metabolic_rel, physical_age, physical_age_rel;
	private TextView visceral_fat, visceral_fat_rel, lean_body_weight, bone_weight, bone_weight_rel;
	private TextView body_muscle_rate, body_muscle_rel, body_moisture_rate, body_moisture_rel, BMI, BMI_rel;
	private TextView body_fat, body_fat_rel, weightTextView;
	// 摇一摇动画图层与数据图层
	private LinearLayout shake_animation, itemlayout;
	private ImageView shakeImage;
	private TextView shakeText,tips;
	/**
	 * Shake counter: onShake acts on the third shake and resets the count to zero only when age is
	 * positive.
	 */
	int count = 0;
	/**
	 * Set in onConnectSuccess and cleared in onDisconnected; while true, a shake resends the
	 * profile instead of scanning again.
	 */
	private boolean isConnected = false;// 判断是否连接设备,默认是否
	/**
	 * Set when the member screen returns the visitor result code and cleared in onPause; visitor
	 * mode skips the history fetch and the record upload.
	 */
	private boolean isVisitor = false;
	/**
	 * Set by the scan-start message and by failures or disconnects, cleared by success, weight and
	 * history messages; reset() reloads the member profile only while this and isFirstOpenBT are
	 * both false.
	 */
	private boolean isTryToLink = false;
	/**
	 * 1 when the member's sex value is 2, otherwise 0; sent to the scale by setUserInfo and used
	 * to pick the man or woman UserInfo for grading.
	 */
	private int scaleSex;
	/**
	 * Height and age come from the current member; age is parsed from the string DateUtil derives
	 * from the birthday.
	 */
	private float height;
	private int age;
	private Share share;
	/**
	 * Result code the member screen returns to ask for visitor weighing; the chosen member then
	 * arrives in the "model" extra.
	 */
	private static final int SCALE_VISITOR_WEIGHT_RESULT_CODE = 10003;
	private BluetoothSDK bluetoothSDK;
	private ScaleHistoryDataThread scaleHistroyDataThread;
	private AddScaleHistoryDataThread addScaleHistoryDataThread;
	private ScaleHistoryResponse scaleHistroyResponse;
	/**
	 * Hardware id reported by onReadHardwareID; it stays null until that callback fires and is
	 * attached to each uploaded record.
	 */
	private String scaleSN;
	/**
	 * Only one callback thread is live at a time; a status or weight callback that arrives while
	 * it is not END is dropped.
	 */
	private ScaleCallbackThread sdkCallThread;
	private ImageView islinked_image;
	private UploadScaleImgThread uploadImgThread;
	private ImageView weight_share;

	@Override
	protected int getLayoutId() {
		return R.layout.weight_scale;
	}

	@Override
	protected void initWedgets() {
		// Opens the guide screen when the first-use flag is set, without stopping the rest of the
		// setup.
		if(AccessTokenKeeper.getWeightScaleFirst(this)){
			Intent i = new Intent(this, WeightScaleGuideActivity.class);
			startActivity(i);
		}
		// The null check keeps a single SDK instance, bound with both listeners, if setup runs
		// again.
		if (bluetoothSDK == null) {
			bluetoothSDK = new BluetoothSDK(this, new ScaleBLeListiner(), new DataListenerImpl());
			bluetoothSDK.bindService();
		}
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// 顶部返回按钮
		btntitlebarleft = (ImageView) findViewById(R.id.btntitlebarleft);
		// 体质评分
		body_score = (ImageView) findViewById(R.id.body_score);
		// 体脂趋势
		body_trend = (ImageView) findViewById(R.id.body_trend);
		// 健康报告
		health_report = (ImageView) findViewById(R.id.health_report);
		weight_usehelp = (ImageView) findViewById(R.id.weight_usehelp);
		//个人设置
		btntitlebarRight = (CircleImageView) findViewById(R.id.btntitlebarRight);
		// 标题
		txtcenter = (TextView) findViewById(R.id.txtcenter);
		txtcenter.setText(R.string.scale);
		
		weightTextView = (TextView) findViewById(R.id.weightTextView);
		// 标准和描述
		body_fat = (TextView) findViewById(R.id.body_fat);
		body_fat_rel = (TextView) findViewById(R.id.body_fat_rel);
		body_muscle_rate = (TextView) findViewById(R.id.body_muscle_rate);
		body_muscle_rel = (TextView) findViewById(R.id.body_muscle_rel);
		body_moisture_rate = (TextView) findViewById(R.id.body_moisture_rate);
		body_moisture_rel = (TextView) findViewById(R.id.body_moisture_rel);
		BMI = (TextView) findViewById(R.id.BMI);
		BMI_rel = (TextView) findViewById(R.id.BMI_rel);

		lean_body_weight = (TextView) findViewById(R.id.lean_body_weight);
		bone_weight = (TextView) findViewById(R.id.bone_weight);
		bone_weight_rel = (TextView) findViewById(R.id.bone_weight_rel);
		visceral_fat = (TextView) findViewById(R.id.visceral_fat);
		visceral_fat_rel = (TextView) findViewById(R.id.visceral_fat_rel);

		metabolic = (TextView) findViewById(R.id.metabolic);
		metabolic_rel = (TextView) findViewById(R.id.metabolic_rel);
		physical_age = (TextView) findViewById(R.id.physical_age);
		physical_age_rel = (TextView) findViewById(R.id.physical_age_rel);

		shake_animation = (LinearLayout) findViewById(R.id.shake_animation);
		itemlayout = (LinearLayout) findViewById(R.id.itemlayout);
		shakeImage = (ImageView) findViewById(R.id.shake_image);
		shakeText = (TextView) findViewById(R.id.shake_text);
		//分享
		weight_share = (ImageView) findViewById(R.id.weight_share);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleft:
			finish();
			break;
		case R.id.btntitlebarRight:// 个人信息
			Intent i = new Intent(this, ScaleUserManageActivity.class);
			startActivityForResult(i, CHOOSE_MEMBER_RESULT);
			break;
		case R.id.weight_share:
			// Allows one upload at a time: a screenshot of the screen is Base64-encoded and sent,
			// and the result comes back as message 10070.
			if (uploadImgThread == null || uploadImgThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
				Bitmap bitmap = Tools.getScreen(this);
				uploadImgThread = new UploadScaleImgThread(handler, 10070, Tools.getBitmapStrBase64(bitmap));
				uploadImgThread.start();
			}
			break;
		case R.id.weight_usehelp:
			Intent intent = new Intent(WeightScaleActivity.this, WeightScaleGuideActivity.class);
			startActivity(intent);
			break;
		case R.id.body_score:
			Intent bodyScoreIntent = new Intent(WeightScaleActivity.this, BodyScoreActivity.class);
			startActivity(bodyScoreIntent);
			break;
		case R.id.body_trend:
			Intent bodyTrendIntent = new Intent(WeightScaleActivity.this, ScaleHistoryListActivity.class);
			startActivity(bodyTrendIntent);
			break;
		case R.id.health_report:
			Intent reportIntent = new Intent(WeightScaleActivity.this, HealthReportActivity.class);
			startActivity(reportIntent);
			break;
		}
	}

	@Override
	protected void initListens() {
		btntitlebarleft.setOnClickListener(this);
		btntitlebarRight.setOnClickListener(this);
		
		body_score.setOnClickListener(this);
		body_trend.setOnClickListener(this);
		health_report.setOnClickListener(this);
		weight_usehelp.setOnClickListener(this);
		
		// The shake listener is only created here; reset() starts it, and creates one if this has
		// not run yet.
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(onShakeListener);
		//分享
		weight_share.setOnClickListener(this);
	}

	/**
	 * Posted by onReadWriteStatus one second after the link becomes readable; onDestroy removes it
	 * from the handler if it is still pending.
	 */
	private Runnable setUserInfoThread = new Runnable() {
		@Override
		public void run() {
			setUserInfo();
		}
	};
	/** The request code of the member screen opened in onClick. */
	private static final int CHOOSE_MEMBER_RESULT = 13;
	/**
	 * Cleared on each accepted shake; the first weight message then plays the analysing
	 * transition, and later weight messages only update the number.
	 */
	private boolean isReceivedData = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// On acceptance shaking resumes, both Bluetooth flags are set and the scan starts at
			// once; on refusal a toast asks the user to shake again.
			if (resultCode == Activity.RESULT_OK) {
				if (mShakeListener != null) {
					mShakeListener.start();
				}
				isInitiativeOpenBT = true;
				isFirstOpenBT = true;
				// 第四步 进行扫描----开始----就是我们的体重秤
				callSDKIn();
			} else {
				Toast.makeText(getApplicationContext(), "蓝牙打开失败，请重新摇一摇", Toast.LENGTH_SHORT).show();
				isInitiativeOpenBT = false;
				mShakeListener.start();
			}
			break;
		case CHOOSE_MEMBER_RESULT:
			// onPause has already cleared isVisitor when this runs, so setting it here lets the
			// following onResume reset() take the visitor branch with the returned member.
			if (resultCode == SCALE_VISITOR_WEIGHT_RESULT_CODE) {
				isVisitor = true;
				scaleMemberInfo = (ScaleMemberModel) data.getSerializableExtra("model");
			}
			isFirstOpenBT = false;// 表示手动打开的蓝牙还是点击操作打开的蓝牙
			break;
		}
	}

	/*
	 * 摇一摇回调：检查年龄与蓝牙状态后开始连接秤
	 */
	private ShakeListener.OnShakeListener onShakeListener = new ShakeListener.OnShakeListener() {

		@Override
		public void onShake() {
			// Only every third shake counts: shakes one and two just raise count, the third runs
			// the checks below.
			count++;
			if (count > 2) {
				// A non-positive age means no usable birthday, so the else branch asks the user to
				// complete the profile instead of connecting.
				if (age > 0) {
					// Holds the age warning text, if any: age 16 gets the under-18 text, 85 the
					// over-80 text, and 30 leaves it null so no dialog is shown.
					String imgUrl = null;
					if (age < 18) {
						imgUrl = "资料中显示你的年龄只有" + age + "岁，身体正处于快速成长阶段，因指标检测的年龄至少在18岁以上，可能无法准确的测量各项指标，如与您的实际年龄不符，可在个人资料中修改。";
					}
					if (age > 80) {
						imgUrl = "根据您资料显示，您已" + age + "高龄，已超过指标检测的最大年龄80岁，可能无法准确的测量您的身体各项指标，如与您的实际年龄不符，可在个人资料中修改。";
					}
					isReceivedData = false;
					count = 0;
					// API 18 and above gets the adapter from BluetoothManager; older systems use
					// the default adapter, and any exception leaves it null.
					if (Tools.getAndroidSDKVersion() >= 18) {
						// 初始化蓝牙
						if (mBluetoothManager == null) {
							mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
							if (mBluetoothManager == null) {
								Toast.makeText(getApplicationContext(), "蓝牙管理器不可用", Toast.LENGTH_LONG).show();
								return;
							}
						}
						mBtAdapter = mBluetoothManager.getAdapter();
						if (mBtAdapter == null) {
							Toast.makeText(getApplicationContext(), "蓝牙模块不可用", Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						// 安卓2.3 与安卓4.3兼容问题
						try {
							mBtAdapter = BluetoothAdapter.getDefaultAdapter();
						} catch (Exception e) {
							mBtAdapter = null;
						}
					}
					if (mBtAdapter == null) {
						Tools.myToast(getApplicationContext(), "系统暂不支持此类手机");
					} else {
						// 停止当前的摇一摇
						mShakeListener.stop();
						// With a warning, the dialog hides its cancel area, so the same
						// enable-or-connect step runs only after the user confirms.
						if (!StringUtils.isBlank(imgUrl)) {
							dialog = new Dialog(WeightScaleActivity.this);
							dialog.show();
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							dialog.setCancelable(false);
							dialog.setContentView(R.layout.dialog_exit);
							LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.left_linearlayout);
							Button sure = (Button) dialog.findViewById(R.id.btn_delete_sure);
							TextView textView = (TextView) dialog.findViewById(R.id.text);
							textView.setText(imgUrl);
							cancel.setVisibility(View.GONE);
							sure.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									dialog = null;
									// A disabled adapter triggers the enable prompt; the flow then
									// resumes in onActivityResult.
									if (!mBtAdapter.isEnabled()) {
										// 蓝牙没有打开 打开蓝牙
										Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
										startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
									} else {
										// When already connected the profile is resent and the
										// panel blanked rather than scanning again.
										if (isConnected) {
											setUserInfo();
											// 第三步
											doInitDatashowLayout();
										} else {
											// 第四步 进行扫描----开始----就是我们的体重秤
											callSDKIn();
										}
									}
								}
							});
						} else {
							if (!mBtAdapter.isEnabled()) {
								// 蓝牙没有打开 打开蓝牙
								Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
							} else {
								if (isConnected) {
									setUserInfo();
									// 第三步
									doInitDatashowLayout();
								} else {
									// 第四步 进行扫描----开始----就是我们的体重秤
									callSDKIn();
								}
							}
						}

					}
				} else {
					// The profile prompt restarts shaking only if the user cancels it.
					mShakeListener.stop();
					setUserInfoDialog("你的资料不完整，请设置出生日期完善资料！分析结果将更加准确！");
				}
			}
		}
	};

	/**
	 * Loads the member whose measurement will be taken and resets the screen for it. The visitor
	 * branch uses the member from the returned extra, shows the shake prompt and detaches the
	 * score, trend and report buttons. The other branch reads the stored member, starts the
	 * latest-record fetch (message 10068) under a progress dialog and reattaches the buttons.
	 */
	public void setScaleMemberInfo() {
		Log.v(TAG, "________________________设置称重用户显示信息_______________________________");
		if (isVisitor) {// 游客功能
			int sex = scaleMemberInfo.getSex();
			String birthday = scaleMemberInfo.getBirthday();
			height = scaleMemberInfo.getHeight();
			age = Integer.parseInt(DateUtil.getAgeByBirthday(birthday));
			// The scale's sex code is derived here: a member sex of 2 becomes 1, any other value
			// becomes 0.
			if (sex == 2) {
				scaleSex = 1;// 女
			} else {
				scaleSex = 0;// 男
			}
			btntitlebarRight.setImageResource(R.drawable.weight_scale_member_style);
			weightTextView.setText("0.0");
			itemlayout.setVisibility(View.GONE);
			shake_animation.setVisibility(View.VISIBLE);
			shakeText.setText("上乘秤前摇一摇手机");
			shakeImage.setBackgroundResource(R.anim.shake_image_step2);
			animShake = (AnimationDrawable) shakeImage.getBackground();
			animShake.start();
			
			body_score.setOnClickListener(null);
			body_trend.setOnClickListener(null);
			health_report.setOnClickListener(null);
			
		} else {// 非游客功能
			scaleMemberInfo = AccessTokenKeeper.getScaleMemberInfo(this);
			btntitlebarRight.setImageUrl(scaleMemberInfo.getFacelogo());
			int sex = scaleMemberInfo.getSex();
			String birthday = scaleMemberInfo.getBirthday();
			height = scaleMemberInfo.getHeight();
			age = Integer.parseInt(DateUtil.getAgeByBirthday(birthday));
			if (sex == 2) {
				scaleSex = 1;// 女
			} else {
				scaleSex = 0;// 男
			}
			// 第二步显示最近称重记录
			if (scaleHistroyDataThread == null || scaleHistroyDataThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
				scaleHistroyDataThread = new ScaleHistoryDataThread(handler, 10068, scaleMemberInfo.getMemberId());
				scaleHistroyDataThread.start();
				super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
			}
			body_score.setOnClickListener(this);
			body_trend.setOnClickListener(this);
			health_report.setOnClickListener(this);
		}
	}

	// 填写个人资料
	public void setUserInfoDialog(String title) {
		// Does nothing while another dialog is open, so repeated prompts do not stack.
		if (dialog == null) {
			dialog = new Dialog(WeightScaleActivity.this);
			dialog.show();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_exit);
			Button btn_delete_cancel = (Button) dialog.findViewById(R.id.btn_delete_cancel);
			Button btn_delete_sure = (Button) dialog.findViewById(R.id.btn_delete_sure);
			TextView textview = (TextView) dialog.findViewById(R.id.text);
			textview.setText(title);
			btn_delete_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm opens profile editing; cancel only restarts shaking.
					toNextActivity(PersonalInfomation.class);
					dialog.dismiss();
					dialog = null;
				}
			});
			btn_delete_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mShakeListener != null) {
						mShakeListener.start();
					}
					dialog.dismiss();
					dialog = null;
				}
			});
		}
	}

	/**
	 * Called from onResume and from the failure messages; those set isTryToLink first, so on a
	 * failure only the shake listener is restarted and the panel keeps its contents.
	 */
	private void reset() {
		if (!isTryToLink && !isFirstOpenBT) {
			setScaleMemberInfo();
			isFirstOpenBT = false;
		}
		if (mShakeListener == null) {
			mShakeListener = new ShakeListener(this);
		}
		mShakeListener.start();
	}

	/**
	 * Starts the scan, vibrates for 200 ms and plays the scanning animation, then blocks the
	 * calling thread for 600 ms before returning.
	 */
	public void callSDKIn() {
		bluetoothSDK.startScan();
		vibrator.vibrate(200);
		shakeImage.setBackgroundResource(R.anim.shake_image_step3);
		animShake = (AnimationDrawable) shakeImage.getBackground();
		animShake.start();
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 打开摇一摇或者动画
		isTryToLink = false;
		reset();

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// Visitor mode lasts only until the screen is left; a later resume loads the stored member
		// again.
		isVisitor = false;// 用来判断，如果游客用户退出，返回也是非游客模式
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is turned off only when this screen itself enabled it.
		if (isInitiativeOpenBT) {// 蓝牙是由本页面请求打开的，退出时关闭
			if (mBtAdapter != null) {
				mBtAdapter.disable();
			}
		}
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// Drops a pending profile send so it cannot run after the SDK is released below.
		if (handler != null) {
			if (setUserInfoThread != null) {
				handler.removeCallbacks(setUserInfoThread);
			}
		}
		// Disconnecting before unbinding releases the scale link while the service is still bound.
		bluetoothSDK.disconnectBT();
		bluetoothSDK.unBindService();
	}

	@Override
	public void finish() {
		// The scan is stopped before the activity finishes so it does not keep running after the
		// screen closes.
		bluetoothSDK.stopScan();
		super.finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Latest-record reply: the progress dialog is dismissed and the response read from the
		// finished fetch thread.
		case 10068:// 服务器返回最近一次的称重记录，并设置界面
			isTryToLink = false;
			if (pDialog != null) {
				pDialog.dismiss();
			}
			scaleHistroyResponse = (ScaleHistoryResponse) scaleHistroyDataThread.getResponse();
			// Only a successful, non-empty reply is used; its first entry is treated as the latest
			// record.
			if (scaleHistroyResponse.isSuccess() && !scaleHistroyResponse.data.isEmpty()) {
				String baseUrl = scaleHistroyResponse.baseUrl;
				ScaleHistoryModel historyModel = scaleHistroyResponse.data.get(0);
				// The record's member replaces the current one: the face logo is prefixed with
				// baseUrl, sex, height and age are recomputed, and the result is stored for later
				// resumes.
				if (historyModel.getScaleFamily() != null) {
					scaleMemberInfo = historyModel.getScaleFamily();
					scaleMemberInfo.setAccountId(AccessTokenKeeper.getUserInfoKey(this).data.userId + "");
					scaleMemberInfo.setFacelogo(baseUrl + scaleMemberInfo.getFacelogo());
					btntitlebarRight.setImageUrl(scaleMemberInfo.getFacelogo());

					int sex = scaleMemberInfo.getSex();
					String birthday = scaleMemberInfo.getBirthday();
					height = scaleMemberInfo.getHeight();
					age = Integer.parseInt(DateUtil.getAgeByBirthday(birthday));
					if (sex == 2) {
						scaleSex = 1;// 女
					} else {
						scaleSex = 0;// 男
					}
					AccessTokenKeeper.putScaleMemberInfo(this, scaleMemberInfo);
				}
				// A record with positive weight is redrawn through forDataChangeUI and the case
				// ends early.
				if (historyModel.getWeight() > 0) {
					itemlayout.setVisibility(View.VISIBLE);
					shake_animation.setVisibility(View.GONE);
					weightTextView.setText("0.0");
					BodyInfo bodyInfo = new BodyInfo();
					bodyInfo.bf = ((float) historyModel.getBodyFat());
					bodyInfo.bmi = ((float) historyModel.getBmi());
					bodyInfo.bmr = ((int) historyModel.getMetabolic());
					bodyInfo.bodyAge = (historyModel.getBodyAge());
					bodyInfo.bone = ((float) historyModel.getBoneMass());
					bodyInfo.inFat = ((int) historyModel.getBodyInfat());
					bodyInfo.muscle = ((float) historyModel.getMuscle());
					bodyInfo.noBfWeight = ((float) historyModel.getNoFatWeight());
					bodyInfo.water = ((float) historyModel.getBodyWater());
					bodyInfo.weight = ((float) historyModel.getWeight());
					forDataChangeUI(bodyInfo);
					
					scaleHistroyDataThread.setYunThreadStatusEnd();
					break;
				}
			}
			// Failure, an empty list or zero weight all fall through to the blank shake prompt.
			weightTextView.setText("0.0");
			itemlayout.setVisibility(View.GONE);
			shake_animation.setVisibility(View.VISIBLE);
			shakeText.setText("上乘秤前摇一摇手机");
			shakeImage.setBackgroundResource(R.anim.shake_image_step2);
			animShake = (AnimationDrawable) shakeImage.getBackground();
			animShake.start();
			scaleHistroyDataThread.setYunThreadStatusEnd();
			break;
		// Scan started: the image goes back to wrap_content, undoing the dp sizes the success and
		// failure animations set.
		case 10054:// 1 蓝牙连接开始:摇一摇
			isTryToLink = true;
			LinearLayout.LayoutParams layoutParam = (LayoutParams) shakeImage.getLayoutParams();
			layoutParam.width = LayoutParams.WRAP_CONTENT;
			layoutParam.height = LayoutParams.WRAP_CONTENT;
			shakeImage.setLayoutParams(layoutParam);

			weightTextView.setText("0.0");
			shake_animation.setVisibility(View.VISIBLE);
			itemlayout.setVisibility(View.GONE);
			shakeText.setText("请上秤\n手机正在跟秤连接中");
			shakeImage.setBackgroundResource(R.anim.shake_image_step4);
			animShake = (AnimationDrawable) shakeImage.getBackground();
			animShake.start();
			Toast.makeText(getApplicationContext(), "连接开始，请上秤", Toast.LENGTH_SHORT).show();
			// Every SDK message ends with the callback thread marked END so the next callback can
			// post its own message.
			sdkCallThread.setYunThreadStatusEnd();
			break;
		case 10055:// 2.表示连接成功
			isTryToLink = false;
			shakeText.setText("已成功连接到秤");
			shakeImage.setBackgroundResource(R.anim.shake_image_step5);
			animShake = (AnimationDrawable) shakeImage.getBackground();
			animShake.start();
			sdkCallThread.setYunThreadStatusEnd();
			break;
		// reset() runs with isTryToLink already set, so it only restarts shaking; the failure
		// animation then settles on a static frame.
		case 10056:// 3.连接失败
			isTryToLink = true;
			reset();
			shakeText.setText("无法连接到秤!! 请重试.");
			shakeImage.setBackgroundResource(R.anim.shake_image_step6);
			animShake = (AnimationDrawable) shakeImage.getBackground();
			animShake.start();
			doAnimateShakeShowFail(animShake);
			sdkCallThread.setYunThreadStatusEnd();
			break;
		// After a disconnect the panel is shown again with its last values and shaking is
		// restarted.
		case 10057:// 与秤断开连接
			isTryToLink = true;
			reset();
			vibrator.vibrate(200);
			itemlayout.setVisibility(View.VISIBLE);
			shake_animation.setVisibility(View.GONE);
			sdkCallThread.setYunThreadStatusEnd();
			break;
		// The first weight of a session starts the delayed switch to the analysing view; every
		// weight updates the number.
		case 10060:// 3 返回分析的体重
			isTryToLink = false;
			if (!isReceivedData) {
				doAnimateShakeShowInit(animShake);
			}
			isReceivedData = true;
			ScaleReturnData data = (ScaleReturnData) sdkCallThread.getObject();
			weightTextView.setText(data.getWeight() + "");
			sdkCallThread.setYunThreadStatusEnd();
			break;
		case 10058:// 4 未发现设备，请重新摇一摇
			isTryToLink = true;
			reset();
			Toast.makeText(getApplicationContext(), "未发现设备，请重试", Toast.LENGTH_SHORT).show();
			shakeText.setText("无法连接到秤!! 请重试.");
			shakeImage.setBackgroundResource(R.anim.shake_image_step6);
			animShake = (AnimationDrawable) shakeImage.getBackground();
			animShake.start();
			doAnimateShakeShowFail(animShake);
			sdkCallThread.setYunThreadStatusEnd();
			break;
		case 10059:// 5 连接超时，请重新摇一摇
			isTryToLink = true;
			reset();
			Toast.makeText(getApplicationContext(), "连接超时，请重试", Toast.LENGTH_SHORT).show();
			doAnimateShakeShowFail(animShake);
			sdkCallThread.setYunThreadStatusEnd();
			break;
		case 10069:// 6 上传称重记录结束
			isTryToLink = false;
			if (addScaleHistoryDataThread != null) {
				addScaleHistoryDataThread.setYunThreadStatusEnd();
			}
			break;
		// On success the returned "mirrorParam" id is passed to the share view, which is created
		// once and dismissed before reuse; the upload thread is marked END in every path.
		case 10070:
			UploadScaleImgResponse reponse = (UploadScaleImgResponse) uploadImgThread.getResponse();
			if(reponse.isSuccess()){
				try {
					String imgId = reponse.data.get("mirrorParam");
					if(share!=null){
						share.Dismiss();
					}else{
						share = new Share(this, "优伴", "优伴", 4, imgId);
					}
					share.init(imgId);
				} catch (Exception e) {
					e.printStackTrace();
					uploadImgThread.setYunThreadStatusEnd();
				}
			}
			uploadImgThread.setYunThreadStatusEnd();
			break;
		}
		return false;
	}

	/**
	 * Blanks every metric to zero and every grade label to "--" on the neutral level background.
	 */
	private void doInitDatashowLayout() {
		body_fat.setText("0.0");
		body_muscle_rate.setText("0.0");
		body_moisture_rate.setText("0.0");
		BMI.setText("0.0");
		lean_body_weight.setText("0.0");
		bone_weight.setText("0.0");
		visceral_fat.setText("0");
		metabolic.setText("0");
		physical_age.setText("0");
		body_muscle_rel.setText("--");
		body_muscle_rel.setBackgroundResource(R.drawable.level0);
		bone_weight_rel.setText("--");
		bone_weight_rel.setBackgroundResource(R.drawable.level0);
		metabolic_rel.setText("--");
		metabolic_rel.setBackgroundResource(R.drawable.level0);
		physical_age_rel.setText("--");
		physical_age_rel.setBackgroundResource(R.drawable.level0);
		body_fat_rel.setText("--");
		body_fat_rel.setBackgroundResource(R.drawable.level0);
		body_moisture_rel.setText("--");
		body_moisture_rel.setBackgroundResource(R.drawable.level0);
		BMI_rel.setText("--");
		BMI_rel.setBackgroundResource(R.drawable.level0);
		visceral_fat_rel.setText("--");
		visceral_fat_rel.setBackgroundResource(R.drawable.level0);
	}

	/**
	 * Waits until the current animation has played once, as the sum of its frame durations (for
	 * example ten 100 ms frames give 1000 ms), then blanks the panel, enlarges the image to 200 by
	 * 160 dp and shows the analysing text.
	 */
	private void doAnimateShakeShowInit(AnimationDrawable anim) {
		final AnimationDrawable animationDrawable = anim;
		int duration = 0;
		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
			duration += animationDrawable.getDuration(i);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doInitDatashowLayout();
				LinearLayout.LayoutParams layoutParam = (LayoutParams) shakeImage.getLayoutParams();
				layoutParam.width = MetricsUtil.dip2px(WeightScaleActivity.this, 200);
				layoutParam.height = MetricsUtil.dip2px(WeightScaleActivity.this, 160);
				shakeImage.setLayoutParams(layoutParam);
				shakeImage.setBackgroundResource(R.drawable.yaoyao_analysis_only);
				shakeText.setText("正在分析身体指标......\n请保持站姿，不要下秤。");
			}
		}, duration);
	}

	/**
	 * Uses the same frame-duration wait, then shows a static 150 by 150 dp frame in place of the
	 * failure animation.
	 */
	private void doAnimateShakeShowFail(AnimationDrawable anim) {
		final AnimationDrawable animationDrawable = anim;
		int duration = 0;
		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
			duration += animationDrawable.getDuration(i);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams layoutParam = (LayoutParams) shakeImage.getLayoutParams();
				layoutParam.width = MetricsUtil.dip2px(WeightScaleActivity.this, 150);
				layoutParam.height = MetricsUtil.dip2px(WeightScaleActivity.this, 150);
				shakeImage.setLayoutParams(layoutParam);
				shakeImage.setBackgroundResource(R.drawable.yaoyao_00063);
			}
		}, duration);
	}

	/*
	 * 蓝牙连接状态的回调部分
	 */
	public class ScaleBLeListiner implements BTStatusListener {

		/**
		 * Status callbacks below arrive from the SDK; each one that changes the screen starts a
		 * ScaleCallbackThread, which delivers its code to handleMessage.
		 */
		private String TAG = "SCALEBLELISTINER";

		@Override
		public void onScanStart() {
			Log.v(TAG, "onScanStart");
			// Posts 10054 only when no earlier callback thread is still running.
			if (sdkCallThread == null || sdkCallThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
				sdkCallThread = new ScaleCallbackThread(handler, 10054);
				sdkCallThread.start();
			}
		}

		@Override
		public void onScanEnd(boolean isDiscover) {
			Log.v(TAG, "onScanEnd");
			// Only a scan that found nothing posts 10058; a scan that finds the scale continues
			// through the connect callbacks.
			if (!isDiscover) {// 没有发现设备的时候，摇一摇恢复
				if (sdkCallThread == null || sdkCallThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
					sdkCallThread = new ScaleCallbackThread(handler, 10058);
					sdkCallThread.start();
				}
			}
		}

		@Override
		public void onConnectStart() {

		}

		@Override
		public void onConnecting() {

		}

		@Override
		public void onConnectFailed() {
			// Posts 10056, which restarts shaking and shows the failure animation.
			Log.v(TAG, "onConnectFailed");
			if (sdkCallThread == null || sdkCallThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
				sdkCallThread = new ScaleCallbackThread(handler, 10056);
				sdkCallThread.start();
			}
		}

		@Override
		public void onDisconnected() {
			Log.v(TAG, "onDisconnected");
			// The flag is cleared before the message is posted, so a shake after this always scans
			// again.
			isConnected = false;
			if (sdkCallThread == null || sdkCallThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
				sdkCallThread = new ScaleCallbackThread(handler, 10057);
				sdkCallThread.start();
			}
		}

		@Override
		public void onReadWriteStatus(boolean isCanRead, boolean arg1) {
			Log.v(TAG, "onReadWriteStatus");
			// Once the link can read, the profile is sent one second later through
			// setUserInfoThread.
			if (isCanRead) {
				handler.postDelayed(setUserInfoThread, 1000);
			}
		}

		@Override
		public void onConnectSuccess(String arg0, String arg1) {
			Log.v(TAG, "onConnectSuccess");
			// Marks the link up so later shakes resend the profile; 10055 updates the text and
			// animation.
			isConnected = true;
			// 表示连接的时候停止摇一摇播放动画
			if (sdkCallThread == null || sdkCallThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
				sdkCallThread = new ScaleCallbackThread(handler, 10055);
				sdkCallThread.start();
			}
		}
	}

	/**
	 * Receives measurement data from the SDK: weights go through the callback thread to
	 * handleMessage, while body info is handled directly.
	 */
	public class DataListenerImpl extends ADataListener {
		@Override
		public void onNotificationWeight(int status, float weight) {
			Log.i(TAG, String.format("weight:%s", weight));
			// 发消息到更新UI
			if (sdkCallThread == null || sdkCallThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
				ScaleReturnData data = new ScaleReturnData();
				data.setWeight(weight);
				sdkCallThread = new ScaleCallbackThread(handler, 10060, data);
				sdkCallThread.start();
			}
		}

		@Override
		public void onNotificationBodyInfo(BodyInfo bodyInfo) {
			Log.i(TAG, String.format("bodyInfo:%s", bodyInfo.toString()));
			try {
				// Shows the result, uploads it for non-visitors and then disconnects, which in
				// turn posts 10057; an exception anywhere here is only logged.
				forDataChangeUI(bodyInfo);
				// 第六步 如果是非游客模式,则上传数据
				if (!isVisitor) {
					addMemberRecord(bodyInfo);
				}
				// 第七步 关闭连接
				bluetoothSDK.disconnectBT();
			} catch (Exception e) {
				e.printStackTrace();
				Log.v(TAG, "上传数据失败");
			}
		}

		@Override
		public void onReadHardwareID(String id) {
			// Stored for uploadScale; setUserInfo requests it one second after sending the
			// profile.
			scaleSN = id;
		}
	}

	/**
	 * Shows the panel and grades the reading: UserInfo is built from the sex code, height
	 * truncated to int and age, and BodyInfoLevelReckoner gives a level per metric. A null level
	 * returns early, leaving the panel visible but unchanged.
	 */
	public void forDataChangeUI(BodyInfo bodyInfo) {
		itemlayout.setVisibility(View.VISIBLE);
		shake_animation.setVisibility(View.GONE);
		if (bodyInfo != null) {
			UserInfo userInfo;
			if (scaleSex == 0) {
				// 男
				userInfo = UserInfo.newManInfo(9, (int) height, age);
			} else {
				userInfo = UserInfo.newWomenInfo(9, (int) height, age);
			}
			Log.v(TAG, "用户资料：年龄：" + age + "     身高：" + height + "  scaleSex:" + scaleSex);
			Log.v(TAG, "用户资料" + userInfo.toString());
			Log.v(TAG, "身体数据" + bodyInfo.toString());
			BodyInfoLevelReckoner recknor = new BodyInfoLevelReckoner(userInfo, bodyInfo);
			BodyInfoLevel level = recknor.toReckon();
			if (level != null) {
				Log.v(TAG, "数据等级" + level.toString());
				Log.i(TAG, "bf_level=" + level.bf_level + "bodyAge_level=" + level.bodyAge_level + "bmi_level=" + level.bmi_level + "bmr_level="
						+ level.bmr_level + "bone_level=" + level.bone_level + "inFat_level=" + level.inFat_level + "muscle_level="
						+ level.muscle_level + "noBfWeight_level=" + level.noBfWeight_level + "water_level=" + level.water_level);
			} else {
				return;
			}
			try {
				weightTextView.setText(String.format("%.1f", bodyInfo.weight));
				// 3 显示数据
				// 体脂率
				getDesc(level.bf_level, body_fat_rel);
				body_fat.setText(bodyInfo.bf + "");
				// 肌肉
				body_muscle_rate.setText(bodyInfo.muscle + "");
				// Muscle grades: -1 low, 0 standard, 1 good, and any other value excellent.
				if (level.muscle_level == -1) {
					body_muscle_rel.setBackgroundResource(R.drawable.level_1);
					body_muscle_rel.setText("偏低");
				} else if (level.muscle_level == 0) {
					body_muscle_rel.setBackgroundResource(R.drawable.level0);
					body_muscle_rel.setText("标准");
				} else if (level.muscle_level == 1) {
					body_muscle_rel.setBackgroundResource(R.drawable.level0_1);
					body_muscle_rel.setText("良");
				} else {
					body_muscle_rel.setBackgroundResource(R.drawable.level0);
					body_muscle_rel.setText("优");
				}
				// 水分
				getDesc(level.water_level, body_moisture_rel);
				body_moisture_rate.setText(bodyInfo.water + "");
				// BMI
				getDesc(level.bmi_level, BMI_rel);
				BMI.setText(bodyInfo.bmi + "");
				// 去脂体重
				lean_body_weight.setText(bodyInfo.noBfWeight + "");
				// 骨量
				bone_weight.setText(bodyInfo.bone + "");
				// Bone grades: 1 excellent, 0 standard, and any other value low.
				if (level.bone_level == 1) {
					bone_weight_rel.setText("优");
					bone_weight_rel.setBackgroundResource(R.drawable.level0);
				} else if (level.bone_level == 0) {
					bone_weight_rel.setText("标准");
					bone_weight_rel.setBackgroundResource(R.drawable.level0);
				} else {
					bone_weight_rel.setText("偏低");
					bone_weight_rel.setBackgroundResource(R.drawable.level_1);
				}
				// 内脏脂肪等级
				getDesc(level.inFat_level, visceral_fat_rel);
				visceral_fat.setText(bodyInfo.inFat + "");
				// 代谢
				String bmStr = null;
				// Metabolism has two outcomes: -1 is below standard and every other level counts
				// as met.
				if (level.bmr_level == -1) {
					bmStr = "未达标";
					metabolic_rel.setBackgroundResource(R.drawable.level_1);
				} else {
					bmStr = "达标";
					metabolic_rel.setBackgroundResource(R.drawable.level0);
				}
				metabolic.setText(bodyInfo.bmr + "");
				metabolic_rel.setText(bmStr);
				// 身体年龄
				String bodyAgeStr = null;
				// Body age grades: 1 excellent, 0 good, and any other value poor.
				if (level.bodyAge_level == 1) {
					bodyAgeStr = "优";
					physical_age_rel.setBackgroundResource(R.drawable.level0);
				} else if (level.bodyAge_level == 0) {
					bodyAgeStr = "良";
					physical_age_rel.setBackgroundResource(R.drawable.level0_1);
				} else {
					bodyAgeStr = "差";
					physical_age_rel.setBackgroundResource(R.drawable.level_1);
				}
				physical_age.setText(bodyInfo.bodyAge + "");
				physical_age_rel.setText(bodyAgeStr);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "用户信息不全，请验证后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Maps a five-step level to a label and background: -2, -1, 0 and 1 are matched exactly, and
	 * every other value, such as 2, 3 or -3, shows the highest grade.
	 */
	public void getDesc(int standar, TextView textView) {
		if (standar == -2) {// -2 过低
			textView.setText("过低");
			textView.setBackgroundResource(R.drawable.level_2);
		} else if (standar == -1) {// -1 偏低
			textView.setText("偏低");
			textView.setBackgroundResource(R.drawable.level_1);
		} else if (standar == 0) {// 0 标准
			textView.setText("标准");
			textView.setBackgroundResource(R.drawable.level0);
		} else if (standar == 1) {// 1 偏高
			textView.setText("偏高");
			textView.setBackgroundResource(R.drawable.level1);
		} else {// 2 过高
			textView.setText("过高");
			textView.setBackgroundResource(R.drawable.level2);
		}
	}

	public void setUserInfo() {
		try {
			// Sends height truncated to int, age and the sex code to the scale, then asks for the
			// hardware id one second later; either step throws BTNotReadyException if the link is
			// not ready, which is only logged.
			Log.v(TAG, "下发用户资料：height=" + height + ";  age=" + age + ";   sex=" + scaleSex);
			bluetoothSDK.weighVisitor((int) height, age, scaleSex);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						bluetoothSDK.readHardwareID();
					} catch (BTNotReadyException e) {
						e.printStackTrace();
					}
				}
			}, 1000);
		} catch (BTNotReadyException e) {
			Log.v(TAG, "下发用户资料失败");
			e.printStackTrace();
		}
	}

	// 上传体重秤的记录
	public void addMemberRecord(final BodyInfo bodyInfo) {
		// First upload step through the SDK with account id, member id and an empty string; the
		// second step, uploadScale, runs only when the JSON reply's errorCode equals 0.
		DataSdk.addMemberRecord(scaleMemberInfo.getAccountId(), scaleMemberInfo.getMemberId(), "", bodyInfo, new NetRequestListener() {
			@Override
			public void onNetSuccess(String json) {
				Log.i(TAG, String.format("json:%s", json));
				Gson gson = new Gson();
				// Gson reads JSON numbers into an untyped Map as Double, so an errorCode of 0
				// becomes the string "0.0"; a missing key becomes "null" and takes the failure
				// branch.
				Map map = gson.fromJson(json, Map.class);
				String status = String.valueOf(map.get("errorCode"));
				if (status != null && status.equals("0.0")) {
					uploadScale(bodyInfo);
				} else {
					// On failure the panel is shown, a toast asks for another try, and reset()
					// runs with isTryToLink set so only shaking restarts.
					itemlayout.setVisibility(View.VISIBLE);
					shake_animation.setVisibility(View.GONE);
					Tools.myToast(WeightScaleActivity.this, "本次分析失败！请重新试一次哦！亲！", true);
					isTryToLink = true;
					reset();
				}
			}

			@Override
			public void onError(int code, String msg) {
				// Network errors are only logged; the panel stays as it is.
				Log.i(TAG, String.format("msg:%s", msg));
			}
		});
	}

	//上传体重秤实体。第二个参数是成员Id，在页面一开始就有 
	public void uploadScale(BodyInfo bodyInfo) {
		// Second upload step, started only when no earlier one is running: the reading is copied
		// into a history model with the scale's hardware id and sent for the current member, with
		// completion reported as message 10069.
		if (addScaleHistoryDataThread == null || addScaleHistoryDataThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			ScaleHistoryModel model = new ScaleHistoryModel();
			model.setBmi(bodyInfo.bmi);
			model.setBodyAge(bodyInfo.bodyAge);
			model.setBodyFat(bodyInfo.bf);
			model.setBodyInfat(bodyInfo.inFat);
			model.setBodyWater(bodyInfo.water);
			model.setBoneMass(bodyInfo.bone);
			model.setMetabolic(bodyInfo.bmr);
			model.setMuscle(bodyInfo.muscle);
			model.setNoFatWeight(bodyInfo.noBfWeight);
			model.setWeight(bodyInfo.weight);
			// 跟随上传硬件的ID
			model.setSn(scaleSN);
			addScaleHistoryDataThread = new AddScaleHistoryDataThread(handler, 10069, model, scaleMemberInfo.getMemberId());
			addScaleHistoryDataThread.start();
		}
	}
}
