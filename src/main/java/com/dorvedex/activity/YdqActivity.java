/*
 * Screen with two image entries. One opens LifeHuiActivity; the other launches an external app by
 * package name, or, when that app is missing, shows a dialog offering to open the download URL
 * from resources. onCreate sets the layout when getLayoutId is nonzero, creates a Handler with
 * this activity as its callback, and then calls initWedgets before initListens, because the
 * listeners need the views that initWedgets finds. onResume and onPause report the screen to
 * MobclickAgent.
 */
package com.dorvedex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.view.TitleBarNew;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YdqActivity extends Activity implements Handler.Callback,
		View.OnClickListener {
	private static final String TAG = YdqActivity.class.getSimpleName();

	private TitleBarNew tibydq;

	private Dialog dialog; // 提示框
	private ImageView lifeHui, ydqScore;

	protected boolean isShowPauseAnim = true;
	protected boolean isShowCreateAnim = true;
	protected AlertDialog pDialog;

	protected Handler handler;
	protected Resources resources;

	/**
	 * Returning false leaves every message to the Handler's own handling; no message is acted on
	 * here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		// A layout id of 0 skips setContentView.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		// This activity becomes the Handler's Callback, so messages reach handleMessage above.
		handler = new Handler(this);
		resources = this.getResources();
		initWedgets();
		initListens();
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		case R.id.lifeHui:
			Intent it = new Intent(this, LifeHuiActivity.class);
			startActivity(it);

			break;
		case R.id.ydqScore:
			// Checks by exact package name against the installed list from isAvilible.
			if (isAvilible(this, "com.yuedong.sport")) {
				Intent i = getPackageManager().getLaunchIntentForPackage(
						"com.yuedong.sport");
				startActivity(i);

			} else {
				// The dialog is shown first and filled afterwards. ColorDrawable(0) is fully
				// transparent, so only the dialog_ydq layout is visible.
				dialog = new Dialog(this);
				dialog.show();
				Window dialogWindow = this.dialog.getWindow();
				dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
				// With cancelling off, touching outside or pressing back does not close the dialog
				// by itself. The key listener below still dismisses it on back and consumes the
				// key.
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dialog_ydq);
				TextView btn_delete_cancel = (TextView) dialog
						.findViewById(R.id.btn_delete_cancel);
				Button btn_delete_sure = (Button) dialog
						.findViewById(R.id.btn_delete_sure);
				btn_delete_sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The download address comes from the ydq_Apk_url string resource and is
						// opened through ACTION_VIEW.
						Uri uri = Uri.parse(getResources().getString(
								R.string.ydq_Apk_url));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						dialog.dismiss();

					}
				});

				btn_delete_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
			}
			break;

		}
	}

	protected int getLayoutId() {
		return R.layout.ydq;

	}

	protected void initWedgets() {
		tibydq = (TitleBarNew) findViewById(R.id.tibydq);
		tibydq.setVisibilityToRightButton(View.INVISIBLE);
		tibydq.setTextToCenterTextView(R.string.ydq);
		tibydq.setVisibilityToRightButton(View.INVISIBLE);
		WindowManager wm = this.getWindowManager();
		// 获取屏幕的高
		int height = wm.getDefaultDisplay().getHeight();
		@SuppressWarnings("unused")
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (height * 0.5));
		lifeHui = (ImageView) findViewById(R.id.lifeHui);
		ydqScore = (ImageView) findViewById(R.id.ydqScore);

	}

	protected void initListens() {
		tibydq.setClickListenerToLeftButton(this);
		lifeHui.setOnClickListener(this);
		ydqScore.setOnClickListener(this);

	}
	/**
	 * 判断手机是否安装某个软件
	 * 
	 * @param context
	 * @param packagename
	 *            包名
	 * @return
	 */
	public boolean isAvilible(Context context, String packagename) {
		// Collects the name of every package returned with flags 0 and checks for an exact match.
		// If the list is null, the result is false.
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		// 从查询到得包信息中，取出包名放到List中便于查询
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packagename);
	}

}
