/*
 * Activity for entering or editing one scale member's profile: nickname, birthday, height, sex,
 * optional waist and hip, and an avatar picture. initWedgets binds the views and, when a "member"
 * extra is present, fills them from that model, and initListens sends every click to onClick. Save
 * checks the inputs, copies them into the shared model and runs an AddScaleMemberThread, which
 * posts MSG_ADD_MEMBER back to handleMessage for the outcome. The birthday and avatar fields each
 * open a bottom popup, and the avatar flow goes through onActivityResult, which stores the picked
 * picture as a Base64 string for the next save.
 */
package com.dorvedex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.AddScaleMemberResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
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

public class AddScaleMember extends ActivityBase {
	/**
	 * LOG 标识
	 */
	private static final String TAG = "AddScaleMember";

	/**
	 * Request codes for startActivityForResult; the crop launched after the camera also reports
	 * under PHOTO_PICKED_WITH_DATA, so gallery and camera pictures end in the same result branch.
	 */
	private static final int CAMERA_WITH_DATA = 0;
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	/** 保存成员消息标识 */
	private static final int MSG_ADD_MEMBER = 10066;
	/**
	 * Folder for full-size camera shots, built from the external storage root; getPicFromCapture
	 * creates it on demand.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory()
			+ "/DCIM/Camera");
	/**
	 * Set just before the camera is launched and read again in onActivityResult, so it carries the
	 * photo path across the round trip to the camera app.
	 */
	private File mCurrentPhotoFile;
	private TitleBarNew titleBar;
	private TextView cancel_btn;
	private TextView save_btn;
	private TextView member_birthday;
	private EditText member_height;
	private EditText member_waist;
	private EditText member_hip;
	private CircleImageView memberIcon;
	private EditText member_name;
	private RadioGroup ragsex;
	private ScaleMemberModel model;
	private PopupWindow popupWindow;
	private WheelData wheelData;
	/**
	 * Base64 avatar from the last picked picture; it stays null until one is picked in this
	 * screen, and save copies it into the model as it is.
	 */
	private String faceLogo;
	/**
	 * Kept between saves so onClick can check its status and start no second save while one is
	 * running.
	 */
	private AddScaleMemberThread thread;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dorvedex.struct.ActivityBase#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ADD_MEMBER:
			AddScaleMemberResponse response = (AddScaleMemberResponse) thread
					.getResponse();
			if (response.isSuccess()) {
				Tools.myToast(AddScaleMember.this, "保存成功");
				finish();
			} else {
				Tools.myToast(AddScaleMember.this, "保存失败");
			}
			// Marks the thread ended; onClick starts a new save only when the previous thread
			// reports END, so without this later save clicks would do nothing.
			thread.setYunThreadStatusEnd();
			break;

		default:
			break;
		}
		return false;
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
			// Nickname, birthday and height are required and checked in that order; each failure
			// shows a toast and leaves the switch, but fields already copied into the model keep
			// their new values.
			if (!Tools.userNameLeg(member_name.getText().toString())) {
				Tools.myToast(AddScaleMember.this, "昵称输入不合法");
				break;
			}

			model.setNickname(member_name.getText().toString());

			if (member_birthday.getText() == null
					|| "".equals(member_birthday.getText().toString())) {
				Tools.myToast(this, "请输入年龄");
				break;
			}
			model.setBirthday(member_birthday.getText().toString());
			if (member_height.getText() == null
					|| "".equals(member_height.getText().toString())) {
				Tools.myToast(this, "请输入身高");
				break;
			}
			model.setHeight(Integer.parseInt(member_height.getText().toString()));
			// Any state other than the man button being checked, including nothing checked, stores
			// sex 2.
			if (ragsex.getCheckedRadioButtonId() == R.id.rabman) {
				model.setSex(1);
			} else {
				model.setSex(2);
			}
			// Waist and hip are optional: a blank field leaves the model's previous value, and
			// text that is not a number shows a toast and stops the save.
			try {
				if (member_hip.getText() != null
						&& !"".equals(member_hip.getText().toString().trim())) {
					model.setHip(Float.parseFloat((member_hip.getText().toString())));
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
			model.setFacelogo(faceLogo);
			// Only one save runs at a time: if a thread exists and has not reached END, this click
			// is ignored.
			if (thread != null) {
				if (thread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
					thread = new AddScaleMemberThread(handler,
							MSG_ADD_MEMBER, model);
					thread.start();
				}
			} else {
				thread = new AddScaleMemberThread(handler,
						MSG_ADD_MEMBER, model);
				thread.start();
			}
			break;
		// The date picker's last year is the current year, computed from getYear plus 1900. The
		// wheel starts at the shown birthday when it matches yyyy-MM-dd, otherwise at today; for
		// "1990-05-12" it starts at year 1990, month 4 (Calendar months count from zero) and day
		// 12.
		case R.id.member_birthday:
			Tools.hideSoft(this);
			LayoutInflater inflater = (LayoutInflater) AddScaleMember.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupWindowView = inflater.inflate(
					R.layout.popwindows_timepicker, null);
			
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

			// PopupWindow needs a background to be dismissed by touches outside it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置popupWindow弹出窗体的动画效果
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);

			// The popup's buttons use this activity as listener, so their clicks arrive in the
			// cancel and btn_ok cases of this same switch.
			TextView btn_set = (TextView) popupWindowView
					.findViewById(R.id.btn_ok);
			btn_set.setOnClickListener(this);

			TextView btn_cance = (TextView) popupWindowView
					.findViewById(R.id.cancel);
			btn_cance.setOnClickListener(this);

			wheelData = new WheelData(popupWindowView);
			wheelData.setEND_YEAR(new Date().getYear() + 1900);
			ScreenInfo screenInfo = new ScreenInfo(AddScaleMember.this);
			wheelData.screenheight = screenInfo.getHeight();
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
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			wheelData.initDateTimePicker(year, month, day);
			popupWindow.showAtLocation(btn_set, Gravity.BOTTOM, 0, 0);
			break;
		// popupWindow holds whichever popup was opened last, so this closes the birthday picker.
		case R.id.cancel:
			popupWindow.dismiss();
			break;
		case R.id.btn_ok:
			// wheelData supplies the chosen date as text, and save later copies that text into the
			// model.
			member_birthday.setText(wheelData.getTime());
			popupWindow.dismiss();
			break;
		// Opens the avatar source popup; its gallery, camera and cancel buttons come back to the
		// photo_local, photo_camera and cancel_delete cases.
		case R.id.member_icon:
			Tools.hideSoft(this);
			LayoutInflater inflater2 = (LayoutInflater) AddScaleMember.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupWindowView2 = inflater2.inflate(R.layout.popup_delete,
					null);
			popupWindow = new PopupWindow(popupWindowView2,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置popupWindow弹出窗体的动画效果
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
			Button btn_local = (Button) popupWindowView2
					.findViewById(R.id.photo_local);
			btn_local.setOnClickListener(this);
			Button btn_camera = (Button) popupWindowView2
					.findViewById(R.id.photo_camera);
			btn_camera.setOnClickListener(this);
			Button btn_cancel = (Button) popupWindowView2
					.findViewById(R.id.cancel_delete);
			btn_cancel.setOnClickListener(this);
			popupWindow.showAtLocation(btn_local, Gravity.BOTTOM, 0, 0);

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

		default:
			break;
		}
	}

	private void getPicFromContent() {

		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Asks for a square 1:1 crop at 80 by 80 pixels with return-data set, so the cropped bitmap
	 * returns inside the result intent instead of as a file.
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

	private void getPicFromCapture() {
		// Camera capture needs mounted external storage; otherwise only a toast is shown.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR.mkdir();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri testUri = Uri.fromFile(mCurrentPhotoFile);
			String str = testUri.toString();
			Log.i("gp", str);
			// With EXTRA_OUTPUT the camera writes the full picture to mCurrentPhotoFile, so
			// onActivityResult crops that file rather than reading data from the intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Tools.myToast(this, "没有sd卡");
		}
	}

	private String getPhotoFileName() {
		// The quoted 'IMG' is a literal, so names follow IMG_yyyyMMdd_HHmmss.jpg with the current
		// date and time.
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	protected void doCropPhoto(File f) {
		try {
			// Launch gallery to crop the photo
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			// Uses PHOTO_PICKED_WITH_DATA so the cropped result is handled exactly like a gallery
			// pick.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Tools.myToast(this, "失败");
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Action string of the system camera's crop screen, with the same 1:1, 80 by 80 and
		// return-data extras as the gallery intent.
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
		// Cancelled or failed results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				Log.i("gp", "照相机回来了吗");
				doCropPhoto(mCurrentPhotoFile);
				break;
			case PHOTO_PICKED_WITH_DATA:
				Log.i("gp", "相机回来了吗");
				// A null bitmap leaves both the icon and faceLogo unchanged.
				Bitmap photo = Tools.getPickedBitmap(this, data);
				if (photo == null) {
					break;
				}
				// The Base64 text waits in faceLogo until save, while the icon shows the bitmap at
				// once.
				faceLogo = Tools.getBitmapStrBase64(photo);
				memberIcon.setImageBitmap(photo);
				break;

			default:
				break;
			}
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_scale_member;
	}

	@Override
	protected void initWedgets() {
		titleBar = (TitleBarNew) findViewById(R.id.tibscaleAddMember);
		titleBar.setVisibilityToRightButton(View.INVISIBLE);
		titleBar.setTextToCenterTextView(R.string.edit_member_info);
		member_name = (EditText) findViewById(R.id.member_name);
		member_birthday = (TextView) findViewById(R.id.member_birthday);
		member_height = (EditText) findViewById(R.id.member_height);
		member_waist = (EditText) findViewById(R.id.member_waist);
		member_hip = (EditText) findViewById(R.id.member_hip);
		ragsex = (RadioGroup) findViewById(R.id.ragsex);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		save_btn = (TextView) findViewById(R.id.save_btn);
		memberIcon = (CircleImageView) findViewById(R.id.member_icon);
		// A "member" extra puts the screen in edit mode with that model; without it a new empty
		// model is filled on save.
		model = (ScaleMemberModel) getIntent().getSerializableExtra("member");
		if (model == null) {
			model = new ScaleMemberModel();
		} else {
			member_name.setText(model.getNickname());
			member_birthday.setText(model.getBirthday());
			member_height.setText(model.getHeight() + "");
			member_waist
					.setText(model.getWaist() == 0 ? "" : model.getWaist() + "");
			member_hip.setText(model.getHip() == 0 ? "" : model.getHip() + "");
			if (model.getFacelogo() != null) {
				Log.v(TAG, model.getFacelogo());
				memberIcon.setImageUrl(model.getFacelogo());
			}
			// Sex 1 checks the man button; every other value checks the women button.
			if (model.getSex() == 1) {
				ragsex.check(R.id.rabman);
			} else {
				ragsex.check(R.id.rabwomen);
			}
		}
	}

	@Override
	protected void initListens() {
		// Every listener is this activity, so all taps go through onClick's switch on the view id.
		titleBar.setClickListenerToLeftButton(this);
		cancel_btn.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		member_birthday.setOnClickListener(this);
		memberIcon.setOnClickListener(this);

	}
}
