package com.dorvedex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.weibo.net.AsyncWeiboRunner;
import com.dorvedex.weibo.net.RequestListener;
import com.dorvedex.weibo.tencen.sdk.proxy.QQWeiboProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Small helpers the screens and models share: toasts, broadcasts, arithmetic, the health index,
 * input checks, bitmaps, and the share senders.
 */
public class Tools {

	private static final String TAG = "Tools";

	/** Where Share looks for the captured screen. */
	private static final String SHARE_IMAGE = "mnt/sdcard/Dorvedex/Cache/AsyncImg/share.png";

	/** A click closer than this (ms) to the previous one is ignored. */
	private static final long CLICK_GAP = 500;

	public static void myToast(Context context, String msg) {
		toast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void myToast(Context context, String msg, boolean isLong) {
		toast(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static void toast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * Rounds to one decimal, half up: 2.46 gives 2.5.
	 */
	public static float getFloat(float value) {
		return (float) CommonUtil.round((double) value, 1);
	}

	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

	/**
	 * Hides the soft keyboard of the view that has the focus, if any.
	 */
	public static void hideSoft(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static int dip2px(Context context, int dipValue) {
		return MetricsUtil.dip2px(context, dipValue);
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static double div(double v1, double v2) {
		return div(v1, v2, 10);
	}

	/**
	 * v1 / v2 rounded half up to scale decimals; a divisor of 0 gives 0.
	 */
	public static double div(double v1, double v2, int scale) {
		if (v2 == 0) {
			return 0;
		}
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * v1 / v2 rounded half up to a whole number, for the step targets.
	 */
	public static double divNew(double v1, double v2) {
		return div(v1, v2, 0);
	}

	public static String ObjectsToJson(Object list) {
		return new Gson().toJson(list);
	}

	/**
	 * Health index from the plans and what was done. Each part is actual / plan, at most 1, and 0
	 * without a plan. single: only one pair is given and its part is the result; otherwise the
	 * three parts are averaged. Returns {label, percent with scale decimals}.
	 */
	public static String[] healthIndex(int planSteps, int steps, int planSleep, int sleep,
			int planDiet, int dietCal, boolean single, int scale) {
		double sum = part(steps, planSteps) + part(sleep, planSleep) + part(dietCal, planDiet);
		double percent = (single ? sum : sum / 3) * 100;
		String label = percent >= 90 ? "优秀" : percent >= 60 ? "良好" : "加油";
		return new String[] { label,
				BigDecimal.valueOf(percent).setScale(scale, RoundingMode.HALF_UP).toPlainString() };
	}

	private static double part(int actual, int plan) {
		return plan > 0 ? Math.min(1.0, (double) actual / plan) : 0;
	}

	/**
	 * True when the click is accepted: the gap since the last one is long enough.
	 */
	public static boolean coolButton(long now, long last) {
		return now - last > CLICK_GAP;
	}

	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * The picture a picker hands back: the bitmap in its "data" extra or, when it gives only the
	 * picture's address, an 80 x 80 thumbnail read from there. Null when neither can be had.
	 */
	public static Bitmap getPickedBitmap(Context context, Intent data) {
		Bitmap bitmap = data.getParcelableExtra("data");
		if (bitmap == null && data.getData() != null) {
			try {
				Bitmap picked = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
				if (picked != null) {
					bitmap = ThumbnailUtils.extractThumbnail(picked, 80, 80);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static Bitmap getBitmap(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static double maxArray(double[] array) {
		double max = array[0];
		for (double d : array) {
			max = Math.max(max, d);
		}
		return max;
	}

	public static String deleteCRLFOnce(String text) {
		return text.replaceAll("[\r\n]", "");
	}

	public static boolean isNetWorkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The activity's window as it is drawn now.
	 */
	public static Bitmap getScreen(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the bitmap as PNG to the file Share sends.
	 */
	public static void saveMyBitmap(Bitmap bitmap) {
		File file = new File(SHARE_IMAGE);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "saveMyBitmap: " + e);
		}
	}

	/**
	 * The app's versionName, "" if it cannot be read.
	 */
	public static String getLocalVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Accounts, nicknames and member names: anything but blank.
	 */
	public static boolean userNameLeg(String name) {
		return name != null && name.trim().length() > 0;
	}

	/**
	 * Passwords: at least one character, no white space.
	 */
	public static boolean userPasswordLeg(String password) {
		return password != null && password.matches("\\S+");
	}

	/**
	 * A WeChat share through the WeChat app: without a url the picture, else a web page with the
	 * bitmap as its thumbnail; req 0 goes to a chat, 1 to the moments.
	 */
	public static void sendWx(String title, String msg, Bitmap bitmap, IWXAPI api, Context context, int req) {
		sendWxWebPage(title, msg, null, api, context, bitmap, req);
	}

	public static void sendWxWebPage(String title, String msg, String url, IWXAPI api, Context context,
			Bitmap bitmap, int req) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(url == null ? new WXImageObject(bitmap) : page);
		message.title = title;
		message.description = msg;
		message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
		SendMessageToWX.Req send = new SendMessageToWX.Req();
		send.message = message;
		send.scene = req == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(send);
	}

	/**
	 * Share posts to Sina itself (Share.fetchTokenAsync); this only logs what goes.
	 */
	public static void sendsina(Context context, String msg, String pic) {
		Log.d(TAG, "sina share: " + msg + " " + pic);
	}

	/**
	 * QQ Weibo: posts the message and the picture file to t/add_pic with the proxy's account, then
	 * shows share_su, or share_fail when the post fails.
	 */
	public static void sendWeibo(QQWeiboProxy proxy, final Context context, String msg, String pic) {
		WeiboParameters params = new WeiboParameters();
		params.add("format", "json");
		params.add("oauth_consumer_key", "YOUR_QQ_APP_KEY");
		params.add("access_token", proxy.getAccessToken());
		params.add("openid", proxy.getOpenid());
		params.add("oauth_version", "2.a");
		params.add("content", msg);
		params.add("pic", pic);
		AsyncWeiboRunner.request("https://open.t.qq.com/api/t/add_pic", params, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				shareToast(context, R.string.share_su);
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
				shareToast(context, R.string.share_fail);
			}

			@Override
			public void onIOException(IOException e) {
				shareToast(context, R.string.share_fail);
			}

			@Override
			public void onError(WeiboException e) {
				shareToast(context, R.string.share_fail);
			}
		});
	}

	/** A share's outcome, shown on the UI thread. */
	private static void shareToast(final Context context, final int text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
