/*
 * Runs one sleep-belt monitoring session against the RestOn SDK: it finds the bound belt,
 * connects, logs in, starts collection, shows live heart, breath and bed-leave values, then stops
 * collection and uploads the recorded history. A start-button click scans for the belt when it is
 * not connected, or goes straight to login when it is. From there each SDK callback starts the
 * next step: connected state leads to login, login result 1 to startCollect, and a true collect
 * result to the realtime stream. Stopping calls stopCollect. A successful stop after at least ten
 * minutes queries history, and the first segment is uploaded on UploadSleepaceDataThread. SDK
 * callbacks are moved to the UI thread with runOnUiThread, and live values and upload completion
 * reach handleMessage as messages 0 and 10077. State is shared through flag, isSearched, the
 * static SleepBeltActivity.member and selectedBleDevice, and a session start time kept in
 * AccessTokenKeeper, where 0 means no session is stored.
 */
package com.dorvedex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.renledex.restonsdk.LogUtil;
import com.renledex.restonsdk.RestOnHelper;
import com.renledex.restonsdk.domain.BleDevice;
import com.renledex.restonsdk.domain.HistoryData;
import com.renledex.restonsdk.domain.RealTimeValues;
import com.dorvedex.R;
import com.dorvedex.api.response.UploadSleepaceDataResponse;
import com.dorvedex.model_date.SleepaceModel;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.UploadSleepaceDataThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.weibo.sina.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SleepBeltMonitorActivity extends ActivityBase {

	private static final String TAG = "SleepBeltMonitorActivity";
	private ViewFlipper flipper, breath_flipper;
	private ImageView link_img, close_btn;
	private TextView breath_text, heart_text, leave_time, heart_rate_text,
			breath_rate_text, start_button;
	private Dialog dialog;
	private AlertDialog loadingDialog;
	private ImageView heart_rate_triangle, breath_rate_triangle;
	/**
	 * True while collection is running; onClick reads it to decide whether start_button starts or
	 * stops monitoring.
	 */
	private boolean flag = false;
	/**
	 * Cleared before each scan and set once a device with the bound serial is seen;
	 * onBleScanFinish reads it to choose between reporting failure and, on samsung, connecting.
	 */
	private boolean isSearched = false;
	private LinearLayout leave_bed, on_bed;
	/**
	 * measureSuccess turns each entry into one ImageView page of flipper, so this array sets how
	 * many heart pages are added per start.
	 */
	private int heartImgId[] = new int[] { R.drawable.heart_rate_img,
			R.drawable.heart_rate_img };
	private int healthImgId[] = new int[] { R.drawable.health_img,
			R.drawable.health_img };
	/**
	 * Pads to two digits for the leave-time clock, e.g. 5 becomes "05".
	 */
	DecimalFormat format = new DecimalFormat("00");
	/**
	 * At most one upload runs at a time; a new thread is created only when this is null or its
	 * status is END.
	 */
	private UploadSleepaceDataThread uploadThread;

	// 扫描监听
	private RestOnHelper.BleScanListener bleScanListener = new RestOnHelper.BleScanListener() {

		@Override
		public void onBleScan(final BleDevice bleDevice) {
			Log.i(TAG, "搜索睡眠带设备中: " + bleDevice.deviceId);
			// Matches by the bound serial of SleepBeltActivity.member; the start path checks
			// member and its serial before any scan begins.
			if (bleDevice.deviceId.equals(SleepBeltActivity.member.getSleepaceSN())) {
				// 扫描到已绑定的睡眠带设备
				isSearched = true;
				SleepBeltActivity.selectedBleDevice = bleDevice;
				Log.i(TAG, "发现匹配的睡眠带设备Id:  " + bleDevice.deviceId);
				Log.i(TAG, "发现匹配的睡眠带设备address:  " + bleDevice.address);

				// Devices whose manufacturer is not "samsung" connect at once from inside the scan
				// callback, and samsung devices wait until onBleScanFinish; in both cases scanning
				// is stopped here.
				String deviceModelName = Build.MANUFACTURER;
				if (!"samsung".equals(deviceModelName)) {//国产手机
					// 直接发起连接
					Log.i(TAG, "国产手机请求连接睡眠带");
					Resource.restonHelper.connectDevice(SleepBeltActivity.selectedBleDevice.address,
							bleStateChangedListener);
				}
				Resource.restonHelper.stopScan();
			}
		}

		@Override
		public void onBleScanFinish() {
			Log.i(TAG, "搜索睡眠带结束");
			// No match during the whole scan: tell the user and close the loading dialog opened by
			// the start button.
			if (!isSearched) {
				Tools.toast(SleepBeltMonitorActivity.this, "未发现已绑定的睡眠带设备", Toast.LENGTH_SHORT);
				if(loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} else {
				String deviceModelName = Build.MANUFACTURER;
				if ("samsung".equals(deviceModelName)) {//三星手机
					// 搜索结束，发起连接
					Log.i(TAG, "三星手机请求连接睡眠带");
					// The samsung connect is posted to the UI thread and uses the device saved by
					// onBleScan.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Resource.restonHelper.connectDevice(SleepBeltActivity.selectedBleDevice.address,
									bleStateChangedListener);
						}
					});
				}
			}
		}

	};

	// 连接状态回调监听
	private RestOnHelper.BleStateChangedListener bleStateChangedListener = new RestOnHelper.BleStateChangedListener() {
		public void onStateChanged(final int newState) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.showMsg("SleepBeltMonitorActivity onStateChanged state:"
									+ newState);
					// Only state 2 (connected) is acted on; other states change nothing, so
					// link_img is not reset when the link drops.
					switch (newState) {
					case 2: // 已连接
						Log.i(TAG, "连接成功");
						link_img.setImageResource(R.drawable.link_yes);
						loginDevice();
						break;
					default:
						break;
					}
				}
			});
		}
	};

	// 实时数据回调监听
	private RestOnHelper.RealtimeDataCallback realtimeDataCallback = new RestOnHelper.RealtimeDataCallback() {
		public void onRealtimeData(final RealTimeValues realTimeValues) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 实时心率、呼吸等数据显示
					LogUtil.showMsg("SleepBeltMonitorActivity run realtimedata:"
									+ realTimeValues);
					if (realTimeValues != null) {
						// Live values go through the handler as message 0 instead of being drawn
						// here; null samples are dropped.
						Message msg = handler.obtainMessage(0);
						msg.obj = realTimeValues;
						handler.sendMessage(msg);
					}
				}
			});

		}
	};

	// 透传SDK各种接口的代理回调监听
	private final RestOnHelper.ResultCallback resultCallback = new RestOnHelper.ResultCallback() {
		@Override
		public void onResult(final int method, final Object result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 方法调用结果信息显示
					if (method == 0) { // 登录
						// For method 0 the SDK passes an Integer; -1 and 0 close the loading
						// dialog with a message, and 1 moves on to startCollect.
						final Integer code = (Integer) result; // 1:ok , 0:fail
																// , -1: Access
																// deny
						if (code.intValue() == -1) {
							Tools.toast(SleepBeltMonitorActivity.this, "认证失败", Toast.LENGTH_SHORT);
							if(loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						} else if (code.intValue() == 0) {
							Tools.toast(SleepBeltMonitorActivity.this, "登录失败", Toast.LENGTH_SHORT);
							if(loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						} else if (code.intValue() == 1) {
							startMeasure();
						}
					} else if (method == 1) { // 登出
						final Boolean resultCode = (Boolean) result;
						if (resultCode.booleanValue()) {
							Toast.makeText(SleepBeltMonitorActivity.this, "登出成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SleepBeltMonitorActivity.this, "登出失败",
									Toast.LENGTH_SHORT).show();
						}
					} else if (method == 7) { // 获取设备状态
						final Integer code = (Integer) result;
						if (code.intValue() == -1) {
							Toast.makeText(SleepBeltMonitorActivity.this, "获取设备状态失败",
									Toast.LENGTH_SHORT).show();
						} else if (code.intValue() == 0) {
							Toast.makeText(SleepBeltMonitorActivity.this,
									"设备状态：非采集状态", Toast.LENGTH_SHORT).show();
						} else if (code.intValue() == 1) {
							Toast.makeText(SleepBeltMonitorActivity.this,
									"设备状态：采集状态", Toast.LENGTH_SHORT).show();
						}
					} else if (method == 8) { // 开始采集
						final Boolean resultCode = (Boolean) result;
						// Collection started: the flippers start animating, the live stream is
						// requested, and the loading dialog is closed.
						if (resultCode) {
							measureSuccess();
							getRealTimeData();
							// 记录启动时间
							long startTime = AccessTokenKeeper.getSleepaceStarttime(SleepBeltMonitorActivity.this);
							if(startTime == 0) {
								Date date = Calendar.getInstance().getTime();
								long millSeconds = date.getTime();
								AccessTokenKeeper.putSleepaceStarttime(SleepBeltMonitorActivity.this, millSeconds);
							}
							if(loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						} else {
							if(loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							Tools.toast(SleepBeltMonitorActivity.this, "操作失败", Toast.LENGTH_SHORT);
						}
					} else if (method == 9) { // 停止采集
						final Boolean resultCode = (Boolean) result;
						if (resultCode) {
							Tools.toast(SleepBeltMonitorActivity.this, "设备停止采集", Toast.LENGTH_SHORT);
							// 监测小于10分钟的不保存上传
							long startTime = AccessTokenKeeper.getSleepaceStarttime(SleepBeltMonitorActivity.this);
							Date date = Calendar.getInstance().getTime();
							long stopTime = date.getTime();
							if(startTime != 0 && (stopTime - startTime)/1000 >= 60 * 10) {
								Log.i(TAG, "请求获取睡眠带数据开始时间为：" + 
										new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime)));
								Log.i(TAG, "请求获取睡眠带数据结束时间为：" + 
										new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
								// The SDK takes the history range in whole seconds as int, so both
								// millisecond times are divided by 1000; the answer comes back
								// through this same callback as method 12.
								Resource.restonHelper.queryHistoryData((int)(startTime/1000),
										(int)(stopTime/1000), SleepBeltMonitorActivity.this.resultCallback);
							} else {
								Log.i(TAG, "监测小于十分钟，清楚本地缓存时间");
								// Resetting to 0 lets the next successful collect record a fresh
								// start time.
								AccessTokenKeeper.putSleepaceStarttime(SleepBeltMonitorActivity.this, 0l);
							}
						} else {
							Tools.toast(SleepBeltMonitorActivity.this, "操作失败", Toast.LENGTH_SHORT);
						}
					} else if (method == 12) { // 历史数据
						// 取到历史数据
						if(result != null) {
							ArrayList<HistoryData> historyList = (ArrayList<HistoryData>) result;
							final int size = historyList == null ? 0 :historyList.size();
							LogUtil.showMsg("SleepBeltMonitorActivity history size:"
											+ size);
							// Only the first returned segment is converted and uploaded, even when
							// the range holds several.
							if (size > 0) {// 仅取第一段数据
								final HistoryData history = historyList.get(0);
								try {
									SleepaceModel sleepaceModel = new SleepaceModel();
									sleepaceModel.setId(SleepBeltActivity.member.getId());
									// 开始时间
									Calendar calendar = Calendar.getInstance();
									// startTime is in seconds and is cast to long before being
									// multiplied by 1000 into milliseconds.
									calendar.setTimeInMillis((long)history.getSummary().startTime * 1000);
									Date startDate = calendar.getTime();
									String beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate);
									sleepaceModel.setBeginTime(beginTime);
									// 结束时间
									Calendar calendar2 = Calendar.getInstance();
									// End time is start plus recordCount samples of timeStep
									// seconds each. For example, startTime 1000, recordCount 480
									// and timeStep 60 give 1000 + 28800 = 29800 s, then ×1000 for
									// milliseconds.
									calendar2.setTimeInMillis((long)(history.getSummary().startTime + 
											history.getSummary().recordCount * history.getSummary().timeStep) * 1000);
									Date endDate = calendar2.getTime();
									sleepaceModel.setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endDate));
									// 睡眠报告
									if (history.getAnalysis() != null) {
										HistoryData.SleepAnalysis sleepAnalysis = history.getAnalysis();
										sleepaceModel.setScore(sleepAnalysis.score);
										sleepaceModel.setWake(sleepAnalysis.awakeSleepPer);
										sleepaceModel.setSlowSleep(sleepAnalysis.lightSleepPer);
										sleepaceModel.setModeSleep(sleepAnalysis.midSleepPer);
										sleepaceModel.setDeepSleep(sleepAnalysis.deepSleepPer);
										sleepaceModel.setAvgHeartRate(sleepAnalysis.avgHeartRate);
										sleepaceModel.setAvgRespRate(sleepAnalysis.avgBreathRate);
										sleepaceModel.setLeaveBed(sleepAnalysis.leaveBedCount);
										sleepaceModel.setRurnOver(sleepAnalysis.turnOverCount);
										sleepaceModel.setHeartPause(sleepAnalysis.heartbeatPauseCount);
										sleepaceModel.setApnea(sleepAnalysis.apneaCount);
									}
									// The raw per-sample heart and breath series are stored as one
									// JSON object under the keys "Heart" and "Breat".
									Map<String, Object> dataMap = new HashMap<String, Object>();
									dataMap.put("Heart", history.getDetail().heartRate);
									dataMap.put("Breat", history.getDetail().breathRate);
									sleepaceModel.setData(new Gson().toJson(dataMap));
									
									//上报服务器
									if(uploadThread == null || uploadThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
										Log.i(TAG, "上传睡眠带数据：" + sleepaceModel.toString());
										uploadThread = new UploadSleepaceDataThread(handler, 10077, sleepaceModel);
										uploadThread.start();
									}
								
								} catch(Exception e) {
									Log.e(TAG, "睡眠带历史数据上传失败");
								}
								
								// This logging sits outside the try, so it still runs when the
								// upload step failed.
								LogUtil.showMsg("SleepBeltMonitorActivity his sum:"
										+ history.getSummary().getJson()
										+ ",detail:"
										+ history.getDetail().getJson());
							}
						} else {
							Log.e(TAG, "查询睡眠带历史数据失败");
						}
					}
				}
			});
		}
	};
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case 0 :
				// Message 0 carries a RealTimeValues posted by realtimeDataCallback.
				RealTimeValues values = (RealTimeValues) msg.obj;
				heart_text.setText(values.mHeartBeatRate / 1 + "");
				breath_text.setText(values.mBreathRate / 1 + "");
				// mLeave == 1 means off the bed. The two panels are swapped only when the target
				// one is hidden, so repeated samples do not touch visibility.
				if (values.mLeave == 1) {
					if (leave_bed.getVisibility() == LinearLayout.GONE) {
						on_bed.setVisibility(LinearLayout.GONE);
						leave_bed.setVisibility(LinearLayout.VISIBLE);
					}
					// mLeaveTime is in seconds. For example, 3725 gives 1 hour, 125 s left over
					// gives 2 minutes, and 5 seconds, shown as "01:02:05".
					int l = values.mLeaveTime;
					int hours = l / 3600; // 小时
					int minutes = (l % 3600) / 60; // 分钟
					int second = (l % 3600) % 60; // 秒
					leave_time.setText(format.format(hours) + ":"
							+ format.format(minutes) + ":"
							+ format.format(second));
				} else {
					if (on_bed.getVisibility() == LinearLayout.GONE) {
						on_bed.setVisibility(LinearLayout.VISIBLE);
						leave_bed.setVisibility(LinearLayout.GONE);
					}
				}
				break;
			// Message 10077 is the id passed to UploadSleepaceDataThread and is read back from
			// that same uploadThread field.
			case 10077 : // 睡眠带数据上传完成
				UploadSleepaceDataResponse response = (UploadSleepaceDataResponse) uploadThread.getResponse();
				// Only a successful upload clears the stored start time; after a failure it stays,
				// so a later history query begins from that same start.
				if(response.isSuccess()) {
					Log.i(TAG, "上报数据成功，清楚本地缓存时间");
					AccessTokenKeeper.putSleepaceStarttime(SleepBeltMonitorActivity.this, 0l);
				}
				// Marking the thread END lets the next history result start a new upload.
				uploadThread.setYunThreadStatusEnd();
				break;
		}
		return false;
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.heart_rate_text:
			explainDialog(getString(R.string.sleepace_heart_explian_title),
					getString(R.string.sleepace_heart_explian));
			break;
		case R.id.heart_rate_triangle:
			Log.i(TAG, "heart_rate_triangle");
			explainDialog(getString(R.string.sleepace_heart_explian_title),
					getString(R.string.sleepace_heart_explian));
			break;
		case R.id.breath_rate_text:
			explainDialog(getString(R.string.sleepace_breath_explian_title),
					getString(R.string.sleepace_breath_explian));
			break;
		case R.id.breath_rate_triangle:
			Log.i(TAG, "breath_rate_triangle");
			explainDialog(getString(R.string.sleepace_breath_explian_title),
					getString(R.string.sleepace_breath_explian));
			break;

		case R.id.start_button:
			// Not monitoring yet, so this click starts the scan, connect and login chain.
			if (!flag) {
				if (SleepBeltActivity.member == null || StringUtils.isBlank(SleepBeltActivity.member.getSleepaceSN())) {
					Tools.toast(SleepBeltMonitorActivity.this, "请绑定睡眠带设备", Toast.LENGTH_SHORT);
					return ;
				}
				Log.i(TAG, "蓝牙连接状态：" + Resource.restonHelper.getBleState());
				// State 2 is the same connected value that onStateChanged handles; when already
				// connected the scan is skipped and login runs at once.
				if (Resource.restonHelper.getBleState() != 2) { // 未连接
					Log.i(TAG, "开始扫描连接：" + SleepBeltActivity.member.getSleepaceSN());
					
					// A loading dialog is shown only if none is showing, so repeated clicks do not
					// stack them.
					if(loadingDialog == null || !loadingDialog.isShowing()) {
						showLoadingDialog();
					}
					isSearched = false;
					Resource.restonHelper.scanBleDevice(bleScanListener);
				} else {
					loginDevice();
				}
			} else {
				// Stop path. If no start time is stored (0), the elapsed time is very large, so
				// the stop goes ahead without a prompt.
				long startTime = AccessTokenKeeper.getSleepaceStarttime(SleepBeltMonitorActivity.this);
				long stopTime = Calendar.getInstance().getTime().getTime();
				// Under ten minutes the user must confirm in stopDialog, because that data will be
				// dropped; otherwise the stop goes ahead directly.
				if((stopTime - startTime)/1000 < 60 * 10) {//小于十分钟
					stopDialog();
				} else {
					flag = false;
					if (flipper != null) {
						flipper.stopFlipping();
						breath_flipper.stopFlipping();
						// After the flippers stop, one heart page is appended to flipper before
						// stopCollect is sent; its result arrives as method 9.
						flipper.addView(getImageView(heartImgId[0]));
						start_button.setText("开始监测");
						stopMeasure();
					}
				}
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sleep_belt_monitor;
	}

	@Override
	protected void initWedgets() {
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		breath_flipper = (ViewFlipper) findViewById(R.id.breath_flipper);
		start_button = (TextView) findViewById(R.id.start_button);
		link_img = (ImageView) findViewById(R.id.link_img);
		breath_text = (TextView) findViewById(R.id.breath_text);
		heart_text = (TextView) findViewById(R.id.heart_text);
		leave_time = (TextView) findViewById(R.id.leave_time);
		heart_rate_text = (TextView) findViewById(R.id.heart_rate_text);
		breath_rate_text = (TextView) findViewById(R.id.breath_rate_text);
		heart_rate_triangle = (ImageView) findViewById(R.id.heart_rate_triangle);
		breath_rate_triangle = (ImageView) findViewById(R.id.breath_rate_triangle);
		leave_bed = (LinearLayout) findViewById(R.id.leave_bed);
		on_bed = (LinearLayout) findViewById(R.id.on_bed);

		// Both flippers share the same in and out animations with linear timing and change page
		// every 5000 ms.
		LinearInterpolator lir = new LinearInterpolator();
		Animation anim = AnimationUtils.loadAnimation(SleepBeltMonitorActivity.this,
				R.anim.sleep_belt_heart_left_in);
		anim.setInterpolator(lir);
		Animation anim2 = AnimationUtils.loadAnimation(SleepBeltMonitorActivity.this,
				R.anim.sleep_belt_heart_left_out);
		anim2.setInterpolator(lir);
		flipper.setInAnimation(anim);
		flipper.setOutAnimation(anim2);
		flipper.setFlipInterval(5000);

		breath_flipper.setInAnimation(anim);
		breath_flipper.setOutAnimation(anim2);
		breath_flipper.setFlipInterval(5000);

	}

	// 添加ViewFlipper View视图
	private ImageView getImageView(int resId) {
		ImageView image = new ImageView(SleepBeltMonitorActivity.this);
		image.setBackgroundResource(resId);
		return image;
	}

	@Override
	protected void initListens() {
		start_button.setOnClickListener(this);
		heart_rate_text.setOnClickListener(this);
		breath_rate_text.setOnClickListener(this);
		heart_rate_triangle.setOnClickListener(this);
		breath_rate_triangle.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 登录设备
	public void loginDevice() {
		Log.i(TAG, "登录睡眠带设备");
		// Login needs the bound serial, the member id and the signed-in user id from
		// Resource.userInfoResponse; the result comes back as method 0.
		Resource.restonHelper.login(SleepBeltActivity.member.getSleepaceSN(),
				SleepBeltActivity.member.getId(), Resource.userInfoResponse.data.userId,
				resultCallback);
	}

	// 开始监听
	public void startMeasure() {
		Log.i(TAG, "开始监测");
		// The result comes back in resultCallback as method 8.
		Resource.restonHelper.startCollect(resultCallback);
	}

	// 监听进行中
	public void measureSuccess() {
		// Each call adds another set of pages to both flippers, one per entry in heartImgId and
		// healthImgId.
		flag = true;
		for (int i = 0; i < heartImgId.length; i++) {
			flipper.addView(getImageView(heartImgId[i]));
		}
		for (int i = 0; i < healthImgId.length; i++) {
			breath_flipper.addView(getImageView(healthImgId[i]));
		}
		flipper.startFlipping();
		breath_flipper.startFlipping();
		start_button.setText("停止监测");
	}

	public void getRealTimeData() {
		Log.i(TAG, "获取实时监测数据");
		// Samples arrive on realtimeDataCallback and are shown through message 0.
		Resource.restonHelper.startSeeRealtimeData(realtimeDataCallback);
	}

	// 停止监测心率、呼吸
	public void stopMeasure() {
		Log.i(TAG, "停止监测");
		// The result comes back as method 9, which decides whether history is queried.
		Resource.restonHelper.stopCollect(resultCallback);
	}

	public void explainDialog(String title, String content) {
		// This Dialog is shared with stopDialog and created once; each showing replaces its
		// content layout and listeners.
		if (dialog == null) {
			dialog = new Dialog(SleepBeltMonitorActivity.this);
		}
		// Nothing happens if the shared dialog is already showing, whether it holds this help text
		// or the stop prompt.
		if (!dialog.isShowing()) {
			dialog.show();
			// ColorDrawable(0) is fully transparent, so only the custom layout is visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// It cannot be dismissed by back or outside taps, only by close_btn.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_sleepace);
			TextView explian_title = (TextView) dialog
					.findViewById(R.id.explian_title);
			TextView explian_content = (TextView) dialog
					.findViewById(R.id.explian_content);
			explian_title.setText(title);
			explian_content.setText(content);

			close_btn = (ImageView) dialog.findViewById(R.id.close_btn);
			close_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	public void stopDialog() {
		if (dialog == null) {
			dialog = new Dialog(SleepBeltMonitorActivity.this);
		}
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setContentView(R.layout.dialog_exit);
			TextView text = (TextView) dialog.findViewById(R.id.text);
			text.setText("监测时间小于10分钟的数据将被丢弃，确定停止？");
			Button btn_delete_cancel = (Button) dialog
					.findViewById(R.id.btn_delete_cancel);
			Button btn_delete_sure = (Button) dialog
					.findViewById(R.id.btn_delete_sure);

			// Cancel just closes the prompt, and monitoring continues with flag still true.
			btn_delete_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Confirm runs the same stop steps as the direct stop path in onClick.
			btn_delete_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					flag = false;
					if (flipper != null) {
						flipper.stopFlipping();
						breath_flipper.stopFlipping();
						flipper.addView(getImageView(heartImgId[0]));
						start_button.setText("开始监测");
						stopMeasure();
					}
				}
			});
		}
	}
	
	// 显示载入进度对话框
	public void showLoadingDialog(){
		// HOME and SEARCH are consumed while loading; other keys, including back, pass through.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_HOME:
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				}
				return false;
			}
		};

		// A new AlertDialog is built on each call and replaces the field; callers check isShowing
		// first so no showing dialog is left without a reference.
		loadingDialog = new AlertDialog.Builder(this).create();
		loadingDialog.setOnKeyListener(keyListener);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		loadingDialog.setContentView(R.layout.loading_process_dialog_anim);	
	}
}
