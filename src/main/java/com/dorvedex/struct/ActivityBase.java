/*
 * Abstract base for the app's activities. onCreate runs initPageSetting, sets the layout from
 * getLayoutId, creates a Handler that delivers messages to this activity's handleMessage, then
 * calls initWedgets and initListens in that order. It also plays page-change animations, reports
 * resume and pause to Umeng analytics, shows a spinning progress dialog, and starts other
 * activities.
 */
package com.dorvedex.struct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.dorvedex.R;
import com.dorvedex.view.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

/**
 * activity基类
 * 
 * 
 */
public abstract class ActivityBase extends Activity implements Handler.Callback,
		View.OnClickListener {
	protected Handler handler; // 接收进度条程msg
	protected Resources resources; // 加加载资源
	protected AlertDialog pDialog; // 进度条对话框界面
	/**
	 * Read in onPause; a subclass can set it false to keep the default closing transition.
	 */
	protected boolean isShowPauseAnim = true;
	/**
	 * Read after initPageSetting in onCreate, so setting it false inside initPageSetting skips the
	 * opening animation.
	 */
	protected boolean isShowCreateAnim = true;

	public void initPageSetting() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		System.gc();
		initPageSetting();
		// A layout id of 0 skips setContentView.
		if (getLayoutId() != 0)
			setContentView(getLayoutId());

		// Created before initWedgets and initListens so both can already use handler; messages
		// sent to it, such as those from a DorvedexThread, arrive in this activity's
		// handleMessage.
		handler = new Handler(this);
		resources = getResources();
		initWedgets();
		initListens();

		if(isShowCreateAnim){
			/* 换页动画 */
			overridePendingTransition(R.anim.show_left_in, R.anim.show_left_out);
		}
	}


	@Override
	public void onPause() {
		if(isShowPauseAnim){
			/* 换页动画 */
			overridePendingTransition(R.anim.close_left_in, R.anim.close_left_out);
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 初始化组件
	 */
	protected abstract void initWedgets();

	/**
	 * 加载布局文件ID
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化监听
	 * 
	 */
	protected abstract void initListens();

	/**
	 * 展示进度条
	 * 
	 * @param title
	 *            进度条标题
	 * @param msg
	 *            说明
	 * @param flag
	 *            是否允许取消
	 */
	protected void showProgress(String title, String msg, boolean flag) {
		pDialog = new AlertDialog.Builder(this).create();
		pDialog.setCancelable(flag);
		// The dialog is shown before its window's content view is set, so the custom progress
		// layout replaces the dialog's own content.
		pDialog.show();
		Window window = pDialog.getWindow();
		window.setContentView(R.layout.progress_dialog);

		final ProgressWheel p = (ProgressWheel) window.findViewById(R.id.pb_rate_check);
		p.spin();

		// Stops the wheel's spinning once the dialog is dismissed or cancelled.
		pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				p.stopSpinning();
			}
		});
	}

	/**
	 * 展示进度测试代码
	 * 
	 * @param title
	 * @param msg
	 * @param flag
	 */
	protected void showProgress(int title, int msg, boolean flag) {
		// resources is set in onCreate, so this overload only works after onCreate has run.
		showProgress(resources.getString(title), resources.getString(msg), flag);
	}



	/**
	 * 去其他界面
	 * 
	 * @param act
	 *            目的activity
	 */
	public void toNextActivity(Class<? extends Activity> act) {
		Intent intent = new Intent(this, act);
		startActivity(intent);
	}

}
