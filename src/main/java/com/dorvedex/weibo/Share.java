/*
 * Shows a share popup at the bottom of the screen with four targets and sends the current screen
 * and a message to the chosen one. init(date) must run before Dismiss or getPopupWindow, because
 * it builds popupWindowShare. Each send path first calls getBitmap, which closes the popup and
 * stores a screenshot, and then hands off to Tools helpers, a WeChat send on a worker thread, or
 * an asynchronous Weibo upload. The upload's outcome comes back through shareHandler as a toast,
 * and accounts with no token get a dialog that leads to BindWeibo.
 */
package com.dorvedex.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvedex.R;
import com.dorvedex.DorvedexApplication;
import com.dorvedex.activity.BindWeibo;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.weibo.net.AsyncWeiboRunner;
import com.dorvedex.weibo.net.RequestListener;
import com.dorvedex.weibo.tencen.sdk.proxy.QQWeiboProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Share {

	protected static final String TAG = null;
	/**
	 * Selects both the web page URL in getUrl and the text sendWx sends; 0 to 4 are the values
	 * with a case in sendWx.
	 */
	private int type;
	private IWXAPI api;
	private Context context;
	private PopupWindow popupWindowShare;
	private String title;
	private String message;
	private String url;
	private String date;
	private String OAUTH2_GET_USER_URL = "https://upload.api.weibo.com/2/statuses/upload.json";
	private View popupWindowViewShare;
	private QQWeiboProxy mQqWeiboProxy;
	private Dialog dialog;
	private Bitmap bitmap;

	/**
	 * A no-argument Handler is bound to the Looper of the thread that builds this Share, so the
	 * network callbacks in fetchTokenAsync show their toasts on that thread; msg.obj must be text.
	 */
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(DorvedexApplication.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	};

	public Share(Context context, String message, String title, int type, String date) {
		this.context = context;
		this.message = message;
		this.title = title;
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		this.type = type;
		// Builds the URL from the date parameter; init rebuilds it, so the date given to init is
		// the one used for sharing.
		url = getUrl(type, date);
		this.date = date;
	}

	public void Dismiss() {
		popupWindowShare.dismiss();
	}

	/**
	 * Every call inflates a new view and PopupWindow, replacing the previous popupWindowShare,
	 * then shows it anchored to the bottom of the window.
	 */
	@SuppressWarnings("deprecation")
	public void init(String date) {
		this.date = date;
		url = getUrl(type, date);
		popupWindowViewShare = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_share, null, false);
		popupWindowShare = new PopupWindow(popupWindowViewShare, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set along with setOutsideTouchable so that touches outside the
		// popup can close it.
		popupWindowShare.setBackgroundDrawable(new BitmapDrawable());
		popupWindowShare.setAnimationStyle(R.style.popupAnimation);
		popupWindowShare.setOutsideTouchable(true);
		popupWindowShare.setFocusable(false);
		ImageView wx = (ImageView) popupWindowViewShare.findViewById(R.id.wx_but);
		ImageView friend = (ImageView) popupWindowViewShare.findViewById(R.id.friend_but);
		ImageView qq = (ImageView) popupWindowViewShare.findViewById(R.id.qq_but);
		ImageView sina = (ImageView) popupWindowViewShare.findViewById(R.id.sina_but);
		final Button confirmButton = (Button) popupWindowViewShare.findViewById(R.id.cancel_delete);
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindowShare.dismiss();
			}
		});
		// Returns false so the touch is not consumed and the click listener above still runs; the
		// button turns opaque gray on press and transparent on release.
		confirmButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					confirmButton.setBackgroundColor(0xffb0b0b0);
					break;
				case MotionEvent.ACTION_UP:
					confirmButton.setBackgroundColor(0);
					break;
				}
				return false;
			}
		});

		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no stored token, a dialog is shown instead of sharing; context must be an
				// ActivityBase for the bind button to work.
				if (AccessTokenKeeper.getToken(context).equals("")) {
					dialog = new Dialog(context);
					dialog.show();
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					// The dialog cannot be cancelled, so the user must choose one of its two
					// buttons.
					dialog.setCancelable(false);
					dialog.setContentView(R.layout.dialog_exit);
					Button btn_delete_cancel = (Button) dialog.findViewById(R.id.btn_delete_cancel);
					Button btn_delete_sure = (Button) dialog.findViewById(R.id.btn_delete_sure);
					TextView tv = (TextView) dialog.findViewById(R.id.text);
					tv.setText(R.string.bind_mes);
					btn_delete_sure.setText(R.string.bind_left);
					btn_delete_cancel.setText(R.string.bind_right);
					btn_delete_sure.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							((ActivityBase) context).toNextActivity(BindWeibo.class);
						}
					});
					btn_delete_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Closes both the dialog and the share popup.
							dialog.dismiss();
							popupWindowShare.dismiss();
						}
					});
				} else {
					// The screenshot is taken before the QQ Weibo proxy is asked to send the
					// message with the image file path.
					getBitmap();
					mQqWeiboProxy = QQWeiboProxy.getInstance();
					Tools.sendWeibo(mQqWeiboProxy, context, message, "mnt/sdcard/Dorvedex/Cache/AsyncImg/share.png");
				}
			}
		});

		sina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
				// A session that is not valid leads to the same bind dialog as the QQ branch.
				if (!accessToken.isSessionValid()) {
					dialog = new Dialog(context);
					dialog.show();
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					dialog.setCancelable(false);
					dialog.setContentView(R.layout.dialog_exit);
					Button btn_delete_cancel = (Button) dialog.findViewById(R.id.btn_delete_cancel);
					Button btn_delete_sure = (Button) dialog.findViewById(R.id.btn_delete_sure);
					TextView tv = (TextView) dialog.findViewById(R.id.text);
					tv.setText(R.string.bind_mes);
					btn_delete_sure.setText(R.string.bind_left);
					btn_delete_cancel.setText(R.string.bind_right);
					btn_delete_sure.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							((ActivityBase) context).toNextActivity(BindWeibo.class);
						}
					});
					btn_delete_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							popupWindowShare.dismiss();
						}
					});
				} else {
					// Here context must be an Activity for the screen capture casts; the message
					// is passed to Tools.sendsina and also uploaded by fetchTokenAsync with the
					// same file path.
					getBitmap();
					Tools.getScreen((Activity) context);
					Tools.sendsina(context, message, "mnt/sdcard/Dorvedex/Cache/AsyncImg/share.png");
					Oauth2AccessToken o2at = AccessTokenKeeper.readAccessToken(context);
					fetchTokenAsync(o2at, message, "mnt/sdcard/Dorvedex/Cache/AsyncImg/share.png");
				}
			}
		});

		wx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The null and installed checks run in order, so a missing app gets its own toast
				// before any capture is made.
				if (api == null) {
					Toast.makeText(context, context.getString(R.string.comment_wx_error), Toast.LENGTH_SHORT).show();
				} else if (!api.isWXAppInstalled()) {
					Toast.makeText(context, context.getString(R.string.comment_wx_noinstall), Toast.LENGTH_SHORT).show();
				} else {
					getBitmap();
					// sendWx runs off the UI thread; the bitmap field it reads was already set by
					// getBitmap on the UI thread.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							sendWx(type, 0, false);
						}
					});
					thread.start();
				}
			}
		});

		friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (api == null) {
					Toast.makeText(context, context.getString(R.string.comment_wx_error), Toast.LENGTH_SHORT).show();
				} else if (!api.isWXAppInstalled()) {
					Toast.makeText(context, context.getString(R.string.comment_wx_noinstall), Toast.LENGTH_SHORT).show();
				} else {
					getBitmap();
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// req 1 with isFriend true moves the fixed text into the title; the wx
							// path passes req 0 and puts it into the message.
							sendWx(type, 1, true);
						}
					});
					thread.start();
				}
			}
		});

		popupWindowShare.showAtLocation(confirmButton, Gravity.BOTTOM, 0, 0);
	}

	public PopupWindow getPopupWindow() {
		return popupWindowShare;
	}

	/**
	 * Type 0 sends the constructor's title and message with the bitmap. Types 1 to 4 send a web
	 * page with url, where the fixed text goes into title when isFriend is true and into message
	 * otherwise. The other field keeps its default: the fixed title or an empty message. Any other
	 * type sends nothing.
	 */
	private void sendWx(int type, int req, boolean isFriend) {
		String message = "";
		String title = "优伴开启健康生活";
		switch (type) {
		case 0:
			Tools.sendWx(this.title, this.message, bitmap, api, context, req);
			break;
		case 1:
			if (isFriend) {
				title = "优伴为我记录的今日运动数据新鲜出炉，快来看看吧！……";
			} else {
				message = "优伴为我记录的今日运动数据新鲜出炉，快来看看吧！……";
			}
			Tools.sendWxWebPage(title, message, url, api, context, bitmap, req);
			break;
		case 2:
			if (isFriend) {
				title = "快来看看优伴为我监测的睡眠质量，……";
			} else {
				message = "快来看看优伴为我监测的睡眠质量，……";
			}
			Tools.sendWxWebPage(title, message, url, api, context, bitmap, req);
			break;
		case 3:
			if (isFriend) {
				// The date field is put into the text, so the date from the last init is the one
				// shown.
				title = "我" + date + "的饮食报告，请大家监督我哦！……";
			} else {
				message = "我" + date + "的饮食报告，请大家监督我哦！……";
			}
			Tools.sendWxWebPage(title, message, url, api, context, bitmap, req);
			break;
		case 4:
			if (isFriend) {
				title = "我的优伴健康秤指数，请大家看看标不标准哦！^_^";
			} else {
				message = "我的优伴健康秤指数，请大家看看标不标准哦！^_^";
			}
			Tools.sendWxWebPage(title, message, url, api, context, bitmap, req);
			break;
		}
	}

	/**
	 * Type 4 appends the date as given. Other types append Base64 of "date;userId;type"; for
	 * example date "d1", userId 7 and type 1 give "d1;7;1", which encodes to "ZDE7Nzsx" followed
	 * by the line break that Base64.DEFAULT appends. Resource.userInfoResponse.data must be loaded
	 * before this runs, including from the constructor.
	 */
	private String getUrl(int type, String date) {
		String urlString = "";
		if (type == 4) {
			urlString = "http://app.vendor.example/app/public/view.do?p=" + date;
		} else {
			urlString = "http://app.vendor.example/app/public/view.do?p=";
			String iString = date + ";" + Resource.userInfoResponse.data.userId + ";" + type;
			iString = Base64.encodeToString(iString.getBytes(), Base64.DEFAULT);
			urlString = urlString + iString;
		}
		return urlString;
	}

	/**
	 * Posts status, access token, app key and the picture path as a POST request; only onComplete
	 * counts as success, and every other callback, including a binary response, reports failure.
	 */
	public void fetchTokenAsync(Oauth2AccessToken mAccessToken, String message, String imageurl) {
		WeiboParameters requestParams = new WeiboParameters();
		requestParams.add("source", "YOUR_WEIBO_APP_KEY");
		requestParams.add("access_token", mAccessToken.getToken());
		requestParams.add("status", message);
		requestParams.add("pic", imageurl);
		AsyncWeiboRunner.request(OAUTH2_GET_USER_URL, requestParams, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				// Each callback hands a message to shareHandler so that the toast is shown on the
				// handler's thread.
				Message msg = new Message();
				msg.obj = DorvedexApplication.mContext.getResources().getText(R.string.share_su);
				shareHandler.sendMessage(msg);
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
				Message msg = new Message();
				msg.obj = DorvedexApplication.mContext.getResources().getText(R.string.share_fail);
				shareHandler.sendMessage(msg);
			}

			@Override
			public void onIOException(IOException e) {
				Message msg = new Message();
				msg.obj = DorvedexApplication.mContext.getResources().getText(R.string.share_fail);
				shareHandler.sendMessage(msg);
			}

			@Override
			public void onError(WeiboException e) {
				Message msg = new Message();
				msg.obj = DorvedexApplication.mContext.getResources().getText(R.string.share_fail);
				shareHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * Closes the popup, captures the screen of the Activity context into the bitmap field used by
	 * sendWx, and saves it through Tools.saveMyBitmap.
	 */
	private void getBitmap() {
		popupWindowShare.dismiss();
		bitmap = Tools.getScreen((Activity) context);
		Tools.saveMyBitmap(bitmap);
	}
}
