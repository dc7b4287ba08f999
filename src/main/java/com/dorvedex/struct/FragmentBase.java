/*
 * Abstract base for the app's support fragments. onCreateView inflates the layout from getLayoutId
 * once, creates a Handler delivering to this fragment's handleMessage, then calls initWedgets and
 * initListens; later calls return the same view. It also offers progress dialogs built from the
 * progress_dialog layout and a helper that starts activities.
 */
package com.dorvedex.struct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.log.Log;

/**
 * fragment基类
 * 
 * 
 */
public abstract class FragmentBase extends Fragment implements Handler.Callback,
		View.OnClickListener {
	protected Handler handler; // 接收进度条程msg
	protected Resources resources; // 加加载资源
	protected AlertDialog pDialog; // 进度条对话框界面
	protected View mView; //布局view
	protected LayoutInflater inflater;
	protected Context context;

	@Override
	public View onCreateView(LayoutInflater inflaterP, ViewGroup group, Bundle savedInstanceState) {


		// Refreshed on every call, since the progress dialogs and toNextActivity read context.
		context = getActivity();


		// mView outlives view recreation, so inflation, handler setup and the init hooks run only
		// on the first call; later calls return the cached view.
		if( mView == null ) {

			// attachToRoot is false because the fragment manager attaches the returned view to
			// group itself.
			mView = inflaterP.inflate(getLayoutId(), group, false);
			inflater = inflaterP;

			handler = new Handler(this);
			resources = getResources();
			initWedgets();
			initListens();
		}


		return mView;
	}

	/**
	 * 加载布局文件ID
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化监听s
	 */
	protected abstract void initListens();

	/**
	 * 初始化组件
	 */
	protected abstract void initWedgets();

	/**
	 * 展示进度条
	 */
	protected void showProgress(String title, String msg) {

		final View v = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);

		pDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(v)
				.create();
		pDialog.show();
	}


	/**
	 * 展示进度展示进度条
	 */
	protected void showProgress(Context context, String msg) {

		final View v = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
		// Unlike the other overload, this one writes msg into the layout's tv_title view and
		// builds the dialog with the given context rather than the field.
		TextView msgView = (TextView) v.findViewById(R.id.tv_title);
		msgView.setText(msg);

		pDialog = new AlertDialog.Builder(context)
				.setView(v)
				.create();
		pDialog.show();
	}


	@Override
	public void onResume() {
		super.onResume();
		Log.v("FragmentBase", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v("FragmentBase", "onPause");
	}

	/**
	 * 展示进度测试代码
	 * 
	 * @param title
	 * @param msg
	 */
	protected void showProgress(int title, int msg) {
		// resources is first set in onCreateView, so this overload needs the view to have been
		// created.
		showProgress(resources.getString(title), resources.getString(msg));
	}



	/**
	 * 去其他界面
	 * 
	 * @param act
	 *            目的activity
	 */
	protected void toNextActivity(Class<? extends Activity> act) {
		Intent intent = new Intent(context, act);
		startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
