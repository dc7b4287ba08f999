/*
 * Collects a visitor's body data (birthday, height, sex and optional hip and waist) and returns it
 * to the caller instead of saving it. On save, the inputs are checked and copied into a
 * ScaleMemberModel, which is put in the result intent under result code SCALE_VISITOR_RESULT_CODE
 * before the screen closes. Tapping the birthday opens a bottom popup with a wheel date picker,
 * and tapping the icon opens a popup offering gallery or camera. A camera shot is cropped next,
 * and the gallery and crop results both end in onActivityResult, which shows the bitmap and keeps
 * it as Base64 text.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.AddScaleMemberResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.thread.AddScaleMemberThread;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.CircleImageView;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.wheel.JudgeDate;
import com.dorvedex.view.wheel.ScreenInfo;
import com.dorvedex.view.wheel.WheelData;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * @功能模式-游客模式
 */
public class ScaleVisitorAcitvity extends ActivityBase {

	private static final String TAG = "AddScaleMember";
	private TitleBarNew titleBar;
	private EditText member_name;
	private TextView member_birthday;
	private EditText member_height;
	private RadioGroup ragsex;
	private TextView cancel_btn;
	private TextView save_btn;
	private AddScaleMemberThread thread;
	/**
	 * Holds whichever popup was opened last, the date picker or the photo-source menu; the cancel,
	 * ok and photo buttons all dismiss this one field.
	 */
	private PopupWindow popupWindow;
	private CircleImageView memberIcon;
	/**
	 * Despite its name this holds the Base64 text of the last picked bitmap, not a view.
	 */
	private String imageView;
	private EditText member_waist;
	private EditText member_hip;
	private static final int CAMERA_WITH_DATA = 0; // 照相

	/**
	 * Request code for the gallery pick and also for the crop that follows a camera shot, so both
	 * results are handled by the same branch of onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	/**
	 * Resolved once when the class loads, from the external storage root.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * Set by getPicFromCapture and read back in onActivityResult to crop the shot, so it must
	 * still hold the same file when the camera returns.
	 */
	private File mCurrentPhotoFile; // 照相机拍照得到的图片
	/**
	 * Passed to setResult in place of RESULT_OK, so the caller has to test for this value to pick
	 * up the model.
	 */
	private static final int SCALE_VISITOR_RESULT_CODE = 10002;
	private ScaleMemberModel model;
	/**
	 * Rebuilt each time the date popup opens; btn_ok reads the chosen date from it.
	 */
	private WheelData wheelData;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10066:

			AddScaleMemberResponse response = (AddScaleMemberResponse) thread
					.getResponse();
			if (response.isSuccess()) {
				Tools.myToast(this, "保存成功");
				finish();
			} else {
				Tools.myToast(this, "保存失败");

			}
			thread.setYunThreadStatusEnd();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.scale_visitor;
	}

	@Override
	protected void initWedgets() {
		titleBar = (TitleBarNew) findViewById(R.id.tibscaleAddMember);
		titleBar.setVisibilityToRightButton(View.INVISIBLE);
		titleBar.setTextToCenterTextView(R.string.visitor_mode);
		member_name = (EditText) findViewById(R.id.member_name);
		member_birthday = (TextView) findViewById(R.id.member_birthday);
		member_height = (EditText) findViewById(R.id.member_height);
		member_waist = (EditText) findViewById(R.id.member_waist);
		member_hip = (EditText) findViewById(R.id.member_hip);
		ragsex = (RadioGroup) findViewById(R.id.ragsex);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		save_btn = (TextView) findViewById(R.id.save_btn);
		memberIcon = (CircleImageView) findViewById(R.id.member_icon);
		model = new ScaleMemberModel();
	}

	@Override
	protected void initListens() {
		titleBar.setClickListenerToLeftButton(this);
		save_btn.setOnClickListener(this);
		member_birthday.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		memberIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.save_btn:

			// Birthday and height are required and are checked in that order; a missing one shows
			// a toast and breaks out, leaving the screen open with nothing returned.
			if (member_birthday.getText() != null
					&& !"".equals(member_birthday.getText().toString())) {
				model.setBirthday(member_birthday.getText().toString());
			} else {
				Tools.myToast(this, "请输入年龄");
				break;
			}
			if (member_height.getText() != null
					&& !"".equals(member_height.getText().toString())) {
				int height = Integer.parseInt(member_height.getText()
						.toString());
				if (height >= 230) {
					Tools.myToast(ScaleVisitorAcitvity.this, "请输入您的实际身高！");
				}
				model.setHeight(height);
			} else {
				Tools.myToast(this, "请输入身高");
				break;
			}
			// Any checked id other than rabman, including no selection at all, records sex 2.
			if (ragsex.getCheckedRadioButtonId() == R.id.rabman) {

				model.setSex(1);
			} else {

				model.setSex(2);
			}
			// Hip and waist are optional: blank fields leave the model's value as it was, while
			// text that is not a number aborts the save with a toast.
			try {
				if (member_hip.getText() != null
						&& !"".equals(member_hip.getText().toString().trim())) {

					model.setHip(Float.parseFloat(member_hip.getText().toString()));
				}
				if (member_waist.getText() != null
						&& !"".equals(member_waist.getText().toString().trim())) {

					model.setWaist(Float.parseFloat(member_waist.getText()
							.toString()));
				}
			} catch (NumberFormatException e) {
				Tools.myToast(this, "请输入您的真实数据");
				break;
			}

			// The model travels to the caller as a Serializable extra under the key "model".
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", model);
			intent.putExtras(bundle);
			setResult(SCALE_VISITOR_RESULT_CODE, intent);
			finish();
			break;
		case R.id.member_birthday:
			Tools.hideSoft(ScaleVisitorAcitvity.this);
			LayoutInflater inflater1 = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupWindowView = inflater1.inflate(
					R.layout.popwindows_timepicker, null);
			popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// Gives the popup a background so that, with outside touches enabled, a tap outside
			// the popup can close it.
			popupWindow.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
			TextView btn_ok = (TextView) popupWindowView
					.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(this);
			TextView cancel = (TextView) popupWindowView
					.findViewById(R.id.cancel);
			cancel.setOnClickListener(this);
			wheelData = new WheelData(popupWindowView);
			// Date.getYear counts years from 1900, so adding 1900 gives the current calendar year
			// as the wheel's last year.
			WheelData.setEND_YEAR(new Date().getYear() + 1900);
			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelData.screenheight = screenInfo.getHeight();
			// Starts the wheel at the birthday already entered; if the text is not a yyyy-MM-dd
			// date, the calendar stays at today. Calendar.MONTH is zero-based, so March arrives as
			// 2.
			String time = member_birthday.getText().toString();
			Calendar calendar = Calendar.getInstance();
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(new SimpleDateFormat("yyyy-MM-dd")
							.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			wheelData.initDateTimePicker(year, month, day);
			popupWindow.showAtLocation(btn_ok, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.cancel:
			popupWindow.dismiss();
			break;
		case R.id.btn_ok:
			// The wheel's text becomes the birthday field, and that string is what save stores in
			// the model.
			member_birthday.setText(wheelData.getTime());
			popupWindow.dismiss();
			break;
		case R.id.member_icon:
			Tools.hideSoft(ScaleVisitorAcitvity.this);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupWindowView1 = inflater.inflate(R.layout.popup_delete,
					null);
			popupWindow = new PopupWindow(popupWindowView1, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
			// 本地资源库
			Button photo_local = (Button) popupWindowView1
					.findViewById(R.id.photo_local);
			photo_local.setOnClickListener(this);
			// 照相机
			Button photo_camera = (Button) popupWindowView1
					.findViewById(R.id.photo_camera);
			photo_camera.setOnClickListener(this);
			Button cancel_delete = (Button) popupWindowView1
					.findViewById(R.id.cancel_delete);
			cancel_delete.setOnClickListener(this);
			popupWindow.showAtLocation(photo_local, Gravity.BOTTOM, 0, 0);
			break;
		// Each choice launches its picker first and then closes the photo-source popup held in
		// popupWindow.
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
		default:
			break;
		}
	}

	/**
	 * 打本地相册
	 */
	private void getPicFromContent() {
		/**
		 * 打开选择图片的界面
		 */
		try {
			// Any exception while starting the picker, such as no app handling the intent, ends in
			// an error toast instead of a crash.
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 提供Action为{Intent#ACTION_GET_CONTENT}的Intent，用于获取本地图片
	 * 
	 * @return 获取图片的Intent
	 */
	public static Intent getPhotoPickIntent() {
		// Asks for a square crop of 80 by 80 pixels, with return-data set so that the bitmap comes
		// back in the result intent.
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
	 * 
	 * 用拍照的的方式吧图片添加到本地
	 */
	private void getPicFromCapture() {

		// Capture goes ahead only when external storage is mounted; otherwise a toast is shown and
		// no camera is started.
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡

			// mkdir creates only the last folder of the path, and its result is not checked.
			PHOTO_DIR.mkdir();

			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());

			// EXTRA_OUTPUT makes the camera write the shot to mCurrentPhotoFile, which is why the
			// camera branch crops from that file rather than from the returned intent.
			final Intent intent = new Intent(
					"android.media.action.IMAGE_CAPTURE");

			Uri photoUri = Uri.fromFile(mCurrentPhotoFile);
			String s = photoUri.toString();
			Log.i("gp", s);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Tools.myToast(this, "没有sd卡");
		}

	}

	/**
	 * 
	 * 用当前时间给取得的图片命名
	 */

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {

		Date date = new Date(System.currentTimeMillis());

		// The quotes keep IMG literal, so a shot taken at 14:05:09 gets a name ending in
		// _140509.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");

		return dateFormat.format(date) + ".jpg";

	}

	/**
	 * 
	 * 调用图片剪辑程序剪辑照片
	 */
	protected void doCropPhoto(File f) {
		try {
			// 启动gallery去剪辑这个照片
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			// The crop result comes back under PHOTO_PICKED_WITH_DATA and is shown by the same
			// code as a gallery pick.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Tools.myToast(this, "失败");
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on; a cancelled camera, gallery or crop leaves the icon and
		// imageView unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				Log.i("gp", "照相机回来了吗");
				// 照相机程序返回的,再次调用图片剪辑程序去修剪图片
				doCropPhoto(mCurrentPhotoFile);
				break;
			case PHOTO_PICKED_WITH_DATA:
				Log.i("gp", "相机回来了吗");
				// 相册返回的数据
				Bitmap bitmap = Tools.getPickedBitmap(this, data);
				// If no bitmap can be read from the result, the current icon and its Base64 copy
				// are kept.
				if (bitmap == null) {
					break;
				}
				imageView = Tools.getBitmapStrBase64(bitmap);
				memberIcon.setImageBitmap(bitmap);
				break;
			}
		}
	}

}
