/*
 * Activity screen where the signed-in user views and edits a profile held in the shared
 * Resource.userInfoResponse cache: nickname, email, sex, birthday, height, weight and avatar, plus
 * changing the password and unbinding the band. Wheel popups and the avatar picker only change
 * on-screen fields and instance fields (init_weight, init_height, indexGroup, iamgeView); nothing
 * is sent until Save. set() and unbindApi() start one worker thread at a time, and their results
 * come back to handleMessage by message code. On success, saveInfo writes the edits into the
 * cache, persists it through AccessTokenKeeper and a refresh broadcast is sent.
 */
package com.dorvedex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.SetResponse;
import com.dorvedex.api.response.UnbindResponse;
import com.dorvedex.log.Log;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.SetThread;
import com.dorvedex.thread.UnbindThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.CircleImageView;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.wheel.JudgeDate;
import com.dorvedex.view.wheel.NumericWheelAdapter;
import com.dorvedex.view.wheel.ScreenInfo;
import com.dorvedex.view.wheel.WheelData;
import com.dorvedex.view.wheel.WheelView;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能:个人信息
 * 
 * @类名: PersonalInfomation
 */
public class PersonalInfomation extends ActivityBase {
	/**
	 * Avatar view; tapping it opens the photo-source popup, and a picked or cropped bitmap is
	 * shown here.
	 */
	private CircleImageView icon_head;
	/**
	 * Parses the birthday label so the date wheel can open on the stored date.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private WheelData wheelData;
	private WheelView weight;
	private WheelView height;

	private TextView user_weight;
	private TextView user_height;
	private TextView user_brith;

	private LinearLayout my_u;
	private LinearLayout user_brith_linearlayout;
	private LinearLayout user_weight_linearlayout;
	private LinearLayout user_height_linearlayout;
	private LinearLayout user_password_linearlayout;
	private LinearLayout my_dorvedex;
	private TextView my_dorvedex_puk;
	private Button unbind;

	private EditText user_name;
	private TextView userId;
	private EditText user_mail;
	private TitleBarNew tibsporttarget;
	private RadioButton rabman, rabwomen;

	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Which wheel popup is open, read by the btn_ok branch: 3 is birthday, 2 is weight, 1 is
	 * height.
	 */
	private int type = 1;

	private RadioGroup group;
	private final static String TAG = "PersonalInfomation";
	/**
	 * Sex code sent on Save: 1 man, 2 woman, and 0 when the cached profile held neither value; the
	 * radio listener only ever sets 1 or 2.
	 */
	private int indexGroup;

	/**
	 * Birthday text captured when Save is tapped; saveInfo(false) later copies it into the cache.
	 */
	private String str_birth;
	private String str_weight;

	private SetThread setThread;
	private UnbindThread unbindThread;
	private String nickName;
	/**
	 * Base64 of the chosen avatar bitmap; it stays null until a picture is returned, and it is
	 * sent as the image argument on Save.
	 */
	private String iamgeView;
	private Dialog dialog;

	/**
	 * Weight and height in whole kg and cm sent on Save; init seeds them from the cache, and the
	 * wheel OK button overwrites them.
	 */
	private int init_weight = 0;
	private int init_height = 0;
	private String init_date;
	/**
	 * Time of the previous click, passed to Tools.coolButton to drop rapid repeated taps.
	 */
	private long lastTime = 0;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Network failure: closes the progress dialog, shows a toast and ends setThread, so the
		// next Save can start a new thread.
		case -10001:

			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}

			Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			setThread.setYunThreadStatusEnd();
			break;
		// Profile save (typeInternet 0): on success saveInfo(false) copies the edited fields into
		// the cache before it is persisted.
		case 10016:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			SetResponse response1 = (SetResponse) setThread.getResponse();
			if (response1.isSuccess()) {
				Tools.myToast(this, response1.text);
				saveInfo(false);
				Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.userinfo_refresh");
			} else {
				Tools.myToast(this, response1.text);
			}
			setThread.setYunThreadStatusEnd();
			break;
		// Password change (typeInternet 1): saveInfo(true) leaves the profile fields alone and
		// only refreshes deviceId and persists.
		case 10017:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			SetResponse response2 = (SetResponse) setThread.getResponse();
			if (response2.isSuccess()) {
				Tools.myToast(this, response2.text);
				saveInfo(true);
				Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.userinfo_refresh");
			} else {
				Tools.myToast(this, response2.text);
			}
			setThread.setYunThreadStatusEnd();
			break;
		// On success the stored band address and sync data are cleared first, so saveInfo(true)
		// records the address read after clearing. The band row is then hidden, and my_u takes the
		// bottom-item background because it becomes the last row.
		case 10018:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			SetResponse response = (SetResponse) setThread.getResponse();
			if (response.isSuccess()) {
				AccessTokenKeeper.clearBluetoothAddress(this);
				AccessTokenKeeper.clearSyncData(this);
				saveInfo(true);
				my_dorvedex.setVisibility(View.GONE);
				my_u.setBackgroundResource(R.drawable.frame_bottom_item_slct);
				Tools.myToast(this, response.text);
				Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.userinfo_refresh");
				Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.cancel_bind_success");
			} else {
				Tools.myToast(this, response.text);
			}
			setThread.setYunThreadStatusEnd();
			break;
		// Unbind result from unbindApi: it does the same cleanup as 10018, but reads an
		// UnbindResponse and ends unbindThread. No progress dialog is dismissed because unbindApi
		// shows none.
		case 10052:
			UnbindResponse unbindResponse = (UnbindResponse) unbindThread.getResponse();
			if (unbindResponse.isSuccess()) {
				AccessTokenKeeper.clearBluetoothAddress(this);
				AccessTokenKeeper.clearSyncData(this);
				saveInfo(true);
				my_dorvedex.setVisibility(View.GONE);
				my_u.setBackgroundResource(R.drawable.frame_bottom_item_slct);
				Tools.myToast(this, unbindResponse.text);
				Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.userinfo_refresh");
				Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.cancel_bind_success");
			} else {
				Tools.myToast(this, unbindResponse.text);
			}
			unbindThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every click closes the open popup first, so OK, cancel and photo buttons inside a popup
		// also close it, and taps elsewhere close a popup left open.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		long currentTime = System.currentTimeMillis();
		// lastTime is updated in both branches, so each check compares against the click just
		// before it, whether that click was accepted or dropped.
		if (!Tools.coolButton(currentTime, lastTime)) {
			lastTime = currentTime;
		} else {
			lastTime = currentTime;

			switch (v.getId()) {
			case R.id.btntitlebarleftlayout:
				finish();
				break;
			// Save: the nickname must pass Tools.userNameLeg. Height goes in the hg slot and
			// weight in wg, with the avatar Base64 as image, the email as email, and null for
			// every field not edited here. typeInternet 0 makes the reply arrive as 10016.
			case R.id.btntitlebarrightlayout:
				Tools.hideSoft(this);
				nickName = user_name.getText().toString();
				if (!Tools.userNameLeg(nickName)) {
					Tools.myToast(this, getResources().getString(R.string.nick_name));
				} else {
					String email = user_mail.getText().toString();
					str_birth = user_brith.getText().toString();
					icon_head.setDrawingCacheEnabled(true);
					set(null, nickName, indexGroup + "", init_height + "", init_weight + "", str_birth,
							null, null, null, null, null, null, iamgeView, null, null, null, null, null, null,
							email, 0);
				}
				break;
			case R.id.photo_local:
				getPicFromContent();
				popupWindow.dismiss();
				break;
			case R.id.photo_camera:
				getPicFromCapture();
				popupWindow.dismiss();
				break;
			case R.id.cancel_delete:
				popupWindow.dismiss();
				break;
			// Builds a fresh bottom popup each time. All three buttons route back into this
			// onClick, and photo_local is used only as the window anchor for showAtLocation.
			case R.id.icon_head:
				Tools.hideSoft(this);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater.inflate(R.layout.popup_delete, null);
				popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.popupAnimation);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(false);

				Button photo_local = (Button) popupWindowView.findViewById(R.id.photo_local);
				photo_local.setOnClickListener(this);

				Button photo_camera = (Button) popupWindowView.findViewById(R.id.photo_camera);
				photo_camera.setOnClickListener(this);
				Button cancel_delete = (Button) popupWindowView.findViewById(R.id.cancel_delete);

				cancel_delete.setOnClickListener(this);

				popupWindow.showAtLocation(photo_local, Gravity.BOTTOM, 0, 0);
				break;

			// Birthday popup: the date wheel ends at the current year (Date.getYear counts from
			// 1900). It opens on the label's date when that matches yyyy-MM-dd, otherwise on
			// today. For example "1990-05-12" gives year 1990, month 4 (Calendar months start at
			// 0) and day 12.
			case R.id.user_brith_linearlayout:
				Tools.hideSoft(this);
				LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater1.inflate(R.layout.popwindows_timepicker, null);
				popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.popupAnimation);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(false);

				TextView btn_ok = (TextView) popupWindowView.findViewById(R.id.btn_ok);
				btn_ok.setOnClickListener(this);

				TextView cancel = (TextView) popupWindowView.findViewById(R.id.cancel);
				cancel.setOnClickListener(this);

				wheelData = new WheelData(popupWindowView);
				WheelData.setEND_YEAR(1900 + new Date().getYear());

				ScreenInfo screenInfo = new ScreenInfo(this);
				wheelData.screenheight = screenInfo.getHeight();
				String time = user_brith.getText().toString();
				Calendar calendar = Calendar.getInstance();
				if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);

				wheelData.initDateTimePicker(year, month, day);
				popupWindow.showAtLocation(btn_ok, Gravity.BOTTOM, 0, 0);
				type = 3;
				break;
			// Weight wheel spans 30 to 150 kg, so the item index is kg minus 30. The label "65kg"
			// loses its last two characters to give 65, and index 35. The parse relies on the
			// two-letter suffix that init and btn_ok write.
			case R.id.user_weight_linearlayout:
				Tools.hideSoft(this);
				LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater2.inflate(R.layout.popwindows_timepicker, null);
				popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.popupAnimation);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(false);

				TextView btn_ok1 = (TextView) popupWindowView.findViewById(R.id.btn_ok);
				btn_ok1.setOnClickListener(this);

				TextView cancel1 = (TextView) popupWindowView.findViewById(R.id.cancel);
				cancel1.setOnClickListener(this);

				weight = (WheelView) popupWindowView.findViewById(R.id.weight);
				weight.setVisibility(View.VISIBLE);
				weight.setAdapter(new NumericWheelAdapter(30, 150));
				weight.setCyclic(true);
				weight.setLabel("KG");
				String str_weight = user_weight.getText().toString();
				if (str_weight != null && !str_weight.equalsIgnoreCase("")) {
					weight.setCurrentItem(Integer.parseInt(str_weight.substring(0, str_weight.length() - 2)) - 30);
				}

				ScreenInfo screenInfo1 = new ScreenInfo(this);
				// Integer division: a screen height of 1920 gives 1920 / 100 * 4 = 76.
				weight.TEXT_SIZE = screenInfo1.getHeight() / 100 * 4;

				weight.getLeft();
				popupWindow.showAtLocation(btn_ok1, Gravity.BOTTOM, 0, 0);
				type = 2;
				break;

			// Height wheel spans 140 to 200 cm and reuses the wheel with id weight in the same
			// layout. For "170cm" the index is 170 - 140 = 30.
			case R.id.user_height_linearlayout:
				Tools.hideSoft(this);
				LayoutInflater inflater3 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater3.inflate(R.layout.popwindows_timepicker, null);
				popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.popupAnimation);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(false);

				TextView btn_ok2 = (TextView) popupWindowView.findViewById(R.id.btn_ok);
				btn_ok2.setOnClickListener(this);

				TextView cancel2 = (TextView) popupWindowView.findViewById(R.id.cancel);
				cancel2.setOnClickListener(this);

				height = (WheelView) popupWindowView.findViewById(R.id.weight);
				height.setVisibility(View.VISIBLE);
				height.setAdapter(new NumericWheelAdapter(140, 200));
				height.setCyclic(true);
				height.setLabel("CM");
				String str_height = user_height.getText().toString();
				if (str_height != null && !str_height.equalsIgnoreCase("")) {
					height.setCurrentItem(Integer.parseInt(str_height.substring(0, str_height.length() - 2)) - 140);
				}
				ScreenInfo screenInfo2 = new ScreenInfo(this);
				height.TEXT_SIZE = screenInfo2.getHeight() / 100 * 4;
				popupWindow.showAtLocation(btn_ok2, Gravity.BOTTOM, 0, 0);
				type = 1;
				break;
			// Converts the wheel index back by adding the same offset used to open it, for example
			// index 35 becomes 65 kg. The value goes into both the label and init_weight or
			// init_height, and is sent only on the next Save.
			case R.id.btn_ok:
				switch (type) {
				case 3:
					user_brith.setText(wheelData.getTime());
					break;
				case 2:
					init_weight = weight.getCurrentItem() + 30;
					user_weight.setText((weight.getCurrentItem() + 30) + "kg");
					break;
				case 1:
					init_height = height.getCurrentItem() + 140;
					user_height.setText((height.getCurrentItem() + 140) + "cm");
					break;
				default:
					break;
				}
				popupWindow.dismiss();
				break;
			case R.id.cancel:
				popupWindow.dismiss();
				break;

			// Confirmation dialog for clearing the band binding. It is not cancelable, so only its
			// two buttons close it, and confirming calls unbindApi.
			case R.id.unbind:
				dialog = new Dialog(this);
				dialog.show();
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dialog_exit);
				Button btn_delete_cancel = (Button) dialog.findViewById(R.id.btn_delete_cancel);
				Button btn_delete_sure = (Button) dialog.findViewById(R.id.btn_delete_sure);
				TextView text = (TextView) dialog.findViewById(R.id.text);
				text.setText("是否要清除U环绑定数据");

				btn_delete_sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						unbindApi();
						dialog.dismiss();
					}
				});
				btn_delete_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});

				break;
			case R.id.my_u:
				toNextActivity(Mypuk.class);
				break;

			// Password dialog. Checks run in this order: the old password against userNameLeg, the
			// new and repeated passwords against userPasswordLeg, then equality. Only when all
			// pass does set send userOldPwd and userPwd with typeInternet 1, which replies as
			// 10017.
			case R.id.user_password_linearlayout:
				dialog = new Dialog(this);
				dialog.show();
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dialog_password);
				Button btn_delete_cancel1 = (Button) dialog.findViewById(R.id.btn_delete_cancel);
				Button btn_delete_sure1 = (Button) dialog.findViewById(R.id.btn_delete_sure);

				final EditText original_password = (EditText) dialog.findViewById(R.id.original_password);
				final EditText new_password = (EditText) dialog.findViewById(R.id.new_password);
				final EditText re_new_password = (EditText) dialog.findViewById(R.id.re_new_password);

				btn_delete_sure1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String original_password_str = original_password.getText().toString().trim();
						String new_password_str = new_password.getText().toString().trim();
						String re_new_password_str = re_new_password.getText().toString().trim();
						if (!Tools.userNameLeg(original_password_str)) {
							// Toast durations 0 and 1 are Toast.LENGTH_SHORT and
							// Toast.LENGTH_LONG.
							Toast.makeText(PersonalInfomation.this, getResources().getString(R.string.password_err), 0).show();
						} else if (!Tools.userPasswordLeg(new_password_str)) {
							Toast.makeText(PersonalInfomation.this, getResources().getString(R.string.password_err), 0).show();
						} else if (!Tools.userPasswordLeg(re_new_password_str)) {
							Toast.makeText(PersonalInfomation.this, getResources().getString(R.string.passwordsecond_err), 0).show();
						} else if (!new_password_str.equals(re_new_password_str)) {
							Toast.makeText(PersonalInfomation.this, getResources().getString(R.string.password_equal), 1).show();
						} else {
							set(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, original_password_str, new_password_str, null, 1);
							dialog.dismiss();
						}

					}
				});
				btn_delete_cancel1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens an image picker whose result returns with PHOTO_PICKED_WITH_DATA. A launch failure,
	 * such as no app handling the intent, ends in a toast.
	 */
	private void getPicFromContent() {
		try {
			/**
			 * 从相册中去获取
			 */
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "错误", 1).show();
		}
	}

	/**
	 * Picks any image with crop extras asking for a square 80x80 result returned as a bitmap in
	 * the "data" extra, which Tools.getPickedBitmap reads.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Request codes that onActivityResult switches on.
	 */
	private static final int CAMERA_WITH_DATA = 0;
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	/**
	 * Camera output folder on external storage, resolved once when the class loads.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Set just before the camera starts and read when it returns, to hand the file to the crop
	 * step.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片

	/**
	 * Runs only when external storage is mounted. mkdir creates only the last folder level.
	 * EXTRA_OUTPUT makes the camera write the full image to mCurrentPhotoFile, so the camera
	 * result carries no bitmap and is cropped from the file instead.
	 */
	private void getPicFromCapture() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR.mkdir();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri fromFile = Uri.fromFile(mCurrentPhotoFile);
			String string = fromFile.toString();
			Log.i("gp", string);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Tools.myToast(this, "没有sd卡");
		}
	}

	/**
	 * Gives names of the form IMG_yyyyMMdd_HHmmss.jpg; the quoted IMG is literal text.
	 * java.sql.Date extends java.util.Date, so the time of day is still formatted.
	 */
	private String getPhotoFileName() {
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -1) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				Log.i("gp", "相机回来了吗");
				// Both the gallery pick and the camera crop return here with the cropped bitmap in
				// the "data" extra, or only its address. The Base64 string is sent on the next Save.
				Bitmap bitmap = Tools.getPickedBitmap(this, data);
				// With no bitmap, the previous avatar and iamgeView stay as they were.
				if (bitmap == null) {
					break;
				}
				iamgeView = Tools.getBitmapStrBase64(bitmap);

				icon_head.setImageBitmap(bitmap);
				break;
			case CAMERA_WITH_DATA:
				Log.i("gp", "照相机回来了吗");
				doCropPhoto(mCurrentPhotoFile);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 拍照后裁剪
	 * 
	 * @param f
	 *            原始图片
	 */
	protected void doCropPhoto(File f) {
		// Any failure, such as no app handling the crop action, only shows a toast, and the
		// captured photo file stays on storage.
		try {
			// 启动gallery去剪辑这个照片
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Tools.myToast(this, "失败");
		}
	}

	/**
	 * The crop action string is not a public SDK constant. Its extras match the picker's, so both
	 * paths yield the same square 80x80 bitmap.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.personal_information;
	}

	@Override
	protected void initWedgets() {
		group = (RadioGroup) findViewById(R.id.ragsex);
		user_brith_linearlayout = (LinearLayout) findViewById(R.id.user_brith_linearlayout);
		user_weight_linearlayout = (LinearLayout) findViewById(R.id.user_weight_linearlayout);
		user_height_linearlayout = (LinearLayout) findViewById(R.id.user_height_linearlayout);
		icon_head = (CircleImageView) findViewById(R.id.icon_head);
		userId = (TextView) findViewById(R.id.userId);
		user_brith = (TextView) findViewById(R.id.user_brith);
		user_weight = (TextView) findViewById(R.id.user_weight);
		user_height = (TextView) findViewById(R.id.user_height);
		user_name = (EditText) findViewById(R.id.user_name);
		user_mail = (EditText) findViewById(R.id.user_mail);
		tibsporttarget = (TitleBarNew) findViewById(R.id.tibloginubunta);
		tibsporttarget.setTextToCenterTextView(R.string.personal_infor);
		tibsporttarget.setVisibilityToLeftButton(View.VISIBLE);
		tibsporttarget.setVisibilityToRightButtonTxt(View.VISIBLE);
		tibsporttarget.setTextToRightButton(R.string.save);
		tibsporttarget.setVisibilityToRightButtonImg(View.GONE);
		rabman = (RadioButton) findViewById(R.id.rabman);
		rabwomen = (RadioButton) findViewById(R.id.rabwomen);
		my_u = (LinearLayout) findViewById(R.id.my_u);
		my_dorvedex = (LinearLayout) findViewById(R.id.my_dorvedex);
		unbind = (Button) findViewById(R.id.unbind);
		my_dorvedex_puk = (TextView) findViewById(R.id.my_dorvedex_puk);
		user_password_linearlayout = (LinearLayout) findViewById(R.id.user_password_linearlayout);
		if (!AccessTokenKeeper.getBluetoothAddress(this).equals("")) {
			my_dorvedex_puk.setText(AccessTokenKeeper.getBluetoothAddress(this));
		} else {
			my_dorvedex.setVisibility(View.GONE);
			my_u.setBackgroundResource(R.drawable.frame_bottom_item_slct);
		}

		init();
	}

	/**
	 * Fills the form from the cached profile. If the cache is null, every field stays empty and
	 * the weight and height sent on Save stay 0.
	 */
	private void init() {
		try {

			if (Resource.userInfoResponse != null) {
				userId.setText(Resource.userInfoResponse.data.userName + "");
				// A sex value other than 1 or 2 checks the man button but leaves indexGroup at 0.
				// A Save without touching the radio group therefore sends 0.
				if (Resource.userInfoResponse.data.userExt.sex == 1) {
					rabman.setChecked(true);
					rabwomen.setChecked(false);
					indexGroup = 1;
				} else if (Resource.userInfoResponse.data.userExt.sex == 2) {
					rabman.setChecked(false);
					rabwomen.setChecked(true);
					indexGroup = 2;
				} else {
					indexGroup = 0;
					rabman.setChecked(true);
					rabwomen.setChecked(false);
				}

				user_name.setText(Resource.userInfoResponse.data.nickName + "");
				user_mail.setText(Resource.userInfoResponse.data.email + "");
				// Values are cast to int, and the labels get the cm and kg suffixes that the wheel
				// handlers strip later.
				init_height = (int) Resource.userInfoResponse.data.userExt.height;
				init_weight = (int) Resource.userInfoResponse.data.userExt.weight;
				user_height.setText((int) Resource.userInfoResponse.data.userExt.height + "cm");
				user_weight.setText((int) Resource.userInfoResponse.data.userExt.weight + "kg");
				user_brith.setText(Resource.userInfoResponse.data.userExt.birthday + "");

				// Shows the default avatar for the sex first, then replaces it with the remote
				// image from baseUrl plus the avatar path when one is present.
				if (Resource.userInfoResponse.data.userExt.sex == 1) {
					icon_head.setImageResource(R.drawable.man_icon);
				} else if (Resource.userInfoResponse.data.userExt.sex == 2) {
					icon_head.setImageResource(R.drawable.women_icon);
				} else {
					icon_head.setImageResource(R.drawable.man_icon);
				}

				if (Resource.userInfoResponse.data.userExt.avatar != null) {
					icon_head.setImageUrl(Resource.userInfoResponse.baseUrl + Resource.userInfoResponse.data.userExt.avatar);
				}
				init_date = Resource.userInfoResponse.data.userExt.birthday;
				init_height = (int) Resource.userInfoResponse.data.userExt.height;
				init_weight = (int) Resource.userInfoResponse.data.userExt.weight;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This does nothing when Resource.userInfoResponse is absent. It always refreshes deviceId
	 * from the stored band address and persists the whole object.
	 */
	private void saveInfo(boolean cleanbund) {
		if (Resource.userInfoResponse == null) {
			return;
		}
		// A profile save copies the edited values into the cache: weight and height from the init
		// fields, birthday from str_birth captured at Save, sex from indexGroup.
		if (!cleanbund) {

			Resource.userInfoResponse.data.userExt.weight = init_weight;
			Resource.userInfoResponse.data.userExt.height = init_height;
			Resource.userInfoResponse.data.email = user_mail.getText().toString().trim();
			Resource.userInfoResponse.data.userExt.birthday = str_birth;
			Resource.userInfoResponse.data.nickName = user_name.getText().toString().trim();
			Resource.userInfoResponse.data.userExt.sex = indexGroup;
		}
		Resource.userInfoResponse.data.userExt.deviceId = AccessTokenKeeper.getBluetoothAddress(this);
		// Persists the whole cached object, including deviceId, which is refreshed on every call.
		AccessTokenKeeper.putUserInfoKey(this, Resource.userInfoResponse);
	}

	@Override
	protected void initListens() {
		group = (RadioGroup) findViewById(R.id.ragsex);
		user_brith_linearlayout.setOnClickListener(this);
		user_weight_linearlayout.setOnClickListener(this);
		user_height_linearlayout.setOnClickListener(this);
		icon_head.setOnClickListener(this);
		userId.setOnClickListener(this);
		// Long-pressing the user ID copies it to the clipboard. Returning false leaves the event
		// unconsumed.
		userId.setOnLongClickListener(new View.OnLongClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(userId.getText());
				Tools.myToast(PersonalInfomation.this, "复制成功");
				return false;

			}
		});
		user_name.setOnClickListener(this);
		user_mail.setOnClickListener(this);
		tibsporttarget.setClickListenerToRightButton(this);
		tibsporttarget.setClickListenerToLeftButton(this);
		my_u.setOnClickListener(this);
		unbind.setOnClickListener(this);
		user_password_linearlayout.setOnClickListener(this);
		// Updates indexGroup at once, and it is sent on the next Save.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rabman) {
					indexGroup = 1;
				} else if (checkedId == R.id.rabwomen) {
					indexGroup = 2;
				}
			}
		});
	}

	private void set(String type, String nick, String sex, String hg, String wg, String btday, String spFlag, String stFlag, String dtFlag, String mdFlag, String sleep, String steps, String image, String stepLeng, String beginSleep, String endSleep,
			String BLEDeviceID, String userOldPwd, String userPwd, String email, int typeInternet) {
		// Only one request at a time: a new SetThread starts only when none exists or the last one
		// has ended. Otherwise the call is ignored and no progress dialog appears.
		if (setThread == null || setThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			// 10016 + typeInternet selects the message code handled in handleMessage
			setThread = new SetThread(handler, typeInternet + 10016, type, nick, sex, hg, wg, btday, spFlag, stFlag, dtFlag, mdFlag, sleep, steps, image, stepLeng, beginSleep, endSleep, BLEDeviceID, userOldPwd, userPwd, email);
			setThread.start();
			// The progress dialog shown here is closed by the matching handleMessage branch.
			super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
		}
	}

	/**
	 * Uses the same one-at-a-time guard as set, reports under 10052 and shows no progress dialog.
	 */
	public void unbindApi() {

		if (unbindThread == null || unbindThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			unbindThread = new UnbindThread(handler, 10052);
			unbindThread.start();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();

		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				finish();
			}
		}
		return false;
	}

}
