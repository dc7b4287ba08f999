/*
 * A fragment that lists radio stations and cities and plays the selected station's stream with a
 * Vitamio MediaPlayer. When no stations come back, it shows a WebView page instead. Cached JSON
 * from AccessTokenKeeper fills the screen first. RadioListThread and CityListThread then fetch
 * fresh lists and post them to handleMessage by message code, which caches the bodies and rebuilds
 * the station buttons and city picker. Selecting a station pauses and resets the player and fills
 * in program and host details; tapping the logo drives startPaly, which prepares the stream on the
 * first tap and toggles pause and resume afterwards. Playback waits for the decoders to be ready,
 * and a phone-state listener pauses the stream and asks for confirmation when mobile data connects
 * without Wi-Fi.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvedex.R;
import com.dorvedex.api.response.CityListResponse;
import com.dorvedex.api.response.RadioListResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.CityListModel;
import com.dorvedex.model_date.RadioListModel;
import com.dorvedex.model_date.RadioMastersModel;
import com.dorvedex.model_date.RadioProgramsModel;
import com.dorvedex.remoteImage.RemoteImageView;
import com.dorvedex.struct.FragmentBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.CityListThread;
import com.dorvedex.thread.RadioListThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.MetricsUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.RadioCityView;
import com.dorvedex.view.RadioMastersInfo;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;
import java.util.List;

/**
 * Implements OnPreparedListener so that prepareAsync in startPaly ends in onPrepared. onTouch
 * always returns false, so touches pass through to the views.
 */
@SuppressLint("ValidFragment")
public class Radio extends FragmentBase implements MediaPlayer.OnPreparedListener,
		View.OnTouchListener {

	private static final String TAG = Radio.class.getSimpleName();

	private static final String ERROR_URL = "file:///android_asset/error.html";

	private TextView txtradioname, txtradioprogram, txtradioplaying;

	private LinearLayout lilcitynamelayout, lilmasterslayout, lilbuttonlayout;

	private Button btnback, btncity;

	private RemoteImageView imvradiologo;

	private WebView mWebview;

	/**
	 * Remote logo of the selected station, or empty when it has none; startPaly and onPrepared
	 * show the default pause drawable when it is empty.
	 */
	private String logoUrl = "";

	private MediaPlayer mMediaPlayer;

	private ScrollView scrcityname;

	private RadioListThread radioListThread;

	private CityListThread cityListThread;

	private Dialog dialog = null;

	/**
	 * Default stream address, replaced by the trimmed address of whichever station button is
	 * selected.
	 */
	private String mVideoSource = "rtmp://stream.example/live/video/channel_3";

	private RelativeLayout relradiolayout, radiolayout, relwebviewlayout;

	private ProgressBar mprogressbar;

	private ImageView imvprogress;

	/**
	 * Stations in button order: index i here matches both the id and the child position of the
	 * i-th button in lilbuttonlayout.
	 */
	private List<RadioListModel> RadioList = null;

	private List<CityListModel> cityList = null;

	/**
	 * True once a data source has been set and preparation started, not only on the first play.
	 * While it is true, logo taps toggle pause and resume instead of loading, and selecting
	 * another station resets the player and clears it.
	 */
	private boolean isFirstPlay = false;

	private Handler mastersHandler = new Handler();

	/**
	 * Pending callback on mastersHandler; it is removed whenever the user switches station.
	 */
	private Runnable mastersRunnable = null;

	public WebView getWebView() {
		return mWebview;
	}

	/**
	 * Id, and so list index, of the highlighted station button; a click on the button that is
	 * already selected is ignored.
	 */
	private int selectedBtn = 0;
	
	/**
	 * Page loaded by initWebView; replaced by the site field of each successful radio list
	 * response.
	 */
	private String site = "http://www.portal.example/site";

	private RadioListResponse radioListResponse;

	private CityListResponse cityListResponse;

	public Radio(Context context) {
		this.context = context;
	}

	public Radio() {
		context = getActivity();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.media_radio;

	}

	@SuppressLint("NewApi")
	@Override
	protected void initWedgets() {

		// 读取缓存中的电台和城市信息
		lilbuttonlayout = (LinearLayout) mView
				.findViewById(R.id.lilbuttonlayout);
		txtradioname = (TextView) mView.findViewById(R.id.txtradioname);
		btncity = (Button) mView.findViewById(R.id.btncity);
		txtradioprogram = (TextView) mView.findViewById(R.id.txtradioprogram);
		txtradioplaying = (TextView) mView.findViewById(R.id.txtradioplaying);
		imvradiologo = (RemoteImageView) mView.findViewById(R.id.imvradiologo);
		lilmasterslayout = (LinearLayout) mView
				.findViewById(R.id.lilmasterslayout);
		lilcitynamelayout = (LinearLayout) mView
				.findViewById(R.id.lilcitynamelayout);
		relradiolayout = (RelativeLayout) mView
				.findViewById(R.id.relradiolayout);
		scrcityname = (ScrollView) mView.findViewById(R.id.scrcityname);
		mprogressbar = (ProgressBar) mView.findViewById(R.id.mprogressbar);
		imvprogress = (ImageView) mView.findViewById(R.id.imvprogress);

		radiolayout = (RelativeLayout) mView.findViewById(R.id.radiolayout);
		relwebviewlayout = (RelativeLayout) mView
				.findViewById(R.id.relwebviewlayout);
		btnback = (Button) mView.findViewById(R.id.btnback);
		mWebview = (WebView) mView.findViewById(R.id.mWebview);

		// Only taken when the layout starts with the web page shown and the player hidden.
		if (relwebviewlayout.getVisibility() == View.VISIBLE
				&& radiolayout.getVisibility() == View.GONE) {
			initWebView();
		}

		// Cached station JSON is drawn at once; if its data list is null the web page is shown
		// instead.
		String body = AccessTokenKeeper.getRadioKey(context);
		if (null != body && body != "") {
			Gson gson = new Gson();
			RadioListResponse radioListResponse = gson.fromJson(body,
					RadioListResponse.class);
			RadioList = radioListResponse.data;
			if (RadioList != null) {
				setRadioListData();
			} else {

				initWebView();
			}
		}
		String cityBody = AccessTokenKeeper.getRadioCity(context);
		if (null != cityBody && cityBody != "") {
			Gson gson = new Gson();
			CityListResponse cityListResponse = gson.fromJson(cityBody,
					CityListResponse.class);
			cityList = cityListResponse.data;

			setCityListData();

		}

		// Fresh lists are requested after the cached data is drawn; the first station request
		// passes an empty city name.
		initRadioListThread("");

		initCityListThread();

		createMedia();
		// 3G网络
		listen3GNetworkState();

	}

	/**
	 * pauseTimers pauses the timers of every WebView in the process; initWebView and onResume
	 * resume them.
	 */
	private void showMedia() {

		radiolayout.setVisibility(View.VISIBLE);
		relwebviewlayout.setVisibility(View.GONE);

		mWebview.pauseTimers();

	}

	/**
	 * Pauses playback before hiding the player so the stream does not keep sounding behind the
	 * page. Settings and the client are applied again on each call.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void initWebView() {
		
		playPause();

		radiolayout.setVisibility(View.GONE);
		relwebviewlayout.setVisibility(View.VISIBLE);

		WebSettings webSettings = mWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// A null or blank site loads the bundled error page.
		if (site == null || site.trim().length() <= 0)
			mWebview.loadUrl(ERROR_URL);
		else 
			mWebview.loadUrl(site);
		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the page with the bundled error page.
				view.loadUrl(ERROR_URL);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps all navigation inside
				// this WebView.
				view.loadUrl(url);
				return true;
			}

			@TargetApi(Build.VERSION_CODES.FROYO)
			@Override
			public void onReceivedSslError(final WebView view,
					final SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so the page is not shown.
				handler.cancel();
			}
		});

		mWebview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming long clicks suppresses the WebView's default long-press handling.
				return true;
			}

		});

		mWebview.resumeTimers();

	}

	/**
	 * Starts a request only when no thread exists or the previous one was marked END in
	 * handleMessage, so a city tap while a request is running is dropped. The result arrives on
	 * handler with code 10023.
	 */
	private void initRadioListThread(String radio_city_name) {

		Log.v(TAG, "init Radio city=" + radio_city_name);

		if (radioListThread == null
				|| radioListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {

			radioListThread = new RadioListThread(
					handler,
					10023,
					radio_city_name);

			radioListThread.start();

		}

	}

	/**
	 * Same start rule as the station request; the result arrives with code 10044.
	 */
	private void initCityListThread() {

		if (cityListThread == null
				|| cityListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {

			cityListThread = new CityListThread(handler,
					10044);

			cityListThread.start();

		}

	}

	/**
	 * Only the first five city names reach RadioCityView. With three cities, text4 and text5 stay
	 * empty; with seven, the last two are skipped.
	 */
	private void setCityListData() {

		lilcitynamelayout.removeAllViews();

		// 设置城市列表
		if ((cityList != null) && (cityList.size() > 0)) {

			String text1 = "", text2 = "", text3 = "", text4 = "", text5 = "";

			for (int i = 0; i < cityList.size(); i++) {
				switch (i) {
				case 0:
					text1 = cityList.get(i).name;
					break;
				case 1:
					text2 = cityList.get(i).name;
					break;
				case 2:
					text3 = cityList.get(i).name;
					break;
				case 3:
					text4 = cityList.get(i).name;
					break;
				case 4:
					text5 = cityList.get(i).name;
					break;
				default:
					break;
				}
			}

			lilcitynamelayout.addView(new RadioCityView(context, text1, text2,
					text3, text4, text5, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The tapped view's text is the city name passed to the station
							// request.
							String et = ((TextView) v).getText().toString();
							
							initRadioListThread(et);
							
						}
					}));

		}
	}

	/**
	 * Rebuilds one button per station, switches back to the player view and selects the first
	 * station, which loads its details.
	 */
	private void setRadioListData() {

		if (RadioList == null & RadioList.size() <= 0) {

			Toast.makeText(context, "电台列表数据为空，请检查网络连接之后重试!", Toast.LENGTH_LONG)
					.show();
			((Activity) context).finish();
		}

		else {

			// Old buttons must go so that the ids 0..n-1 match the child positions that
			// setButtonSelected loops over.
			lilbuttonlayout.removeAllViews();

			if (btnback.getVisibility() == View.GONE) {
				btnback.setVisibility(View.VISIBLE);
			}

			showMedia();

			final int RADIO_COUNT = RadioList.size();

			android.widget.FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// One or two buttons are centred; three or more keep the default alignment.
			if (RADIO_COUNT > 2)
				lps.gravity = Gravity.NO_GRAVITY;
			else
				lps.gravity = Gravity.CENTER_HORIZONTAL;

			lilbuttonlayout.setLayoutParams(lps);

			for (int i = 0; i < RADIO_COUNT; i++) {

				final RadioListModel r = RadioList.get(i);

				final Button btn = new Button(mView.getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				if (i != 0) {
					lp.setMargins(MetricsUtil.dip2px(context, 10), 0, 0, 0);
				}

				btn.setLayoutParams(lp);
				btn.setText(r.name);
				// The id is the index into RadioList, and setButtonSelected reads the station with
				// it.
				btn.setId(i);
				btn.setTextColor(Color.WHITE);

				btn.setBackgroundResource(R.drawable.media_radio_button_2);

				btn.setPadding(MetricsUtil.dip2px(context, 10),
						MetricsUtil.dip2px(context, 6),
						MetricsUtil.dip2px(context, 10),
						MetricsUtil.dip2px(context, 6));

				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (selectedBtn != v.getId()) {

							if (mastersRunnable != null) {
								mastersHandler.removeCallbacks(mastersRunnable);
							}

							setButtonSelected(v);

						}

					}

				});

				lilbuttonlayout.addView(btn);

				// Selected directly because the click listener skips a button whose id equals
				// selectedBtn, which may already be 0.
				if (i == 0) {
					setButtonSelected(btn);
				}

			}

		}

	}

	/**
	 * Highlights the button, clears the old station's details and pauses the stream. If a source
	 * was loaded, it resets the player so the next logo tap prepares the new address.
	 */
	private void setButtonSelected(final View btn) {

		selectedBtn = btn.getId();

		for (int j = 0; j < lilbuttonlayout.getChildCount(); j++) {
			lilbuttonlayout.getChildAt(j).setBackgroundResource(
					j == btn.getId() ? R.drawable.media_radio_button_bg_selected_3
							: R.drawable.media_radio_button_2);

			// Padding is set again because setBackgroundResource replaces it with the drawable's
			// own padding.
			lilbuttonlayout.getChildAt(j).setPadding(MetricsUtil.dip2px(context, 10),
					MetricsUtil.dip2px(context, 6),
					MetricsUtil.dip2px(context, 10),
					MetricsUtil.dip2px(context, 6));

		}

		resetUI();

		if (RadioList == null & RadioList.size() <= 0) {

			Toast.makeText(context, "电台列表数据为空，请检查网络连接之后重试!", Toast.LENGTH_LONG)
					.show();
		} else {

			RadioListModel r = RadioList.get(btn.getId());

			if (r != null && r.address != null) {

				mVideoSource = r.address.trim();

				playPause();

				stopProgress();

				// reset returns the player to idle so startPaly can call setDataSource again.
				if (isFirstPlay) {
					mMediaPlayer.reset();
					isFirstPlay = false;
				}

				imvradiologo.setImageResource(R.drawable.media_radiologo_play);
				txtradioplaying.setText("等待播放中");

				// Image strings shorter than two characters count as no logo.
				if (r.image != null && r.image.length() > 1) {
					logoUrl = r.image;
				} else {
					logoUrl = "";
				}

				txtradioname.setText(r.name);

				if (r.programs != null) {

					List<RadioProgramsModel> radioProgramsList = r.programs;

					if (!(radioProgramsList == null
							& radioProgramsList.size() <= 0)) {

						RadioProgramsModel rp = null;

						// Keeps the last program for which DateUtil.matchingRadioTime returns a
						// positive value; if programs 0 and 2 both match, program 2 is shown.
						for (int i = 0; i < radioProgramsList.size(); i++) {

							String startTime = radioProgramsList.get(i).startTime;
							String endTime = radioProgramsList.get(i).endTime;

							int minutes = DateUtil.matchingRadioTime(startTime,
									endTime);

							if (minutes > 0) {
								rp = radioProgramsList.get(i);
							}

						}

						/**
						 * 电台节目名称设置
						 */
						if (rp == null) {
							txtradioprogram.setText("没有节目");
							lilmasterslayout.removeAllViews();
						} else {
							txtradioprogram.setText(rp.name);

							if (rp.masters != null) {

								List<RadioMastersModel> radioMastersList = rp.masters;
								// 主持人列表设置
								if (radioMastersList != null) {

									lilmasterslayout.removeAllViews();

									final int MASTERS_COUNT = radioMastersList
											.size();

									FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);

									// More than four hosts keep the default alignment; four or
									// fewer are centred.
									if (MASTERS_COUNT > 4)
										lps.gravity = Gravity.NO_GRAVITY;
									else
										lps.gravity = Gravity.CENTER_HORIZONTAL;

									lilmasterslayout.setLayoutParams(lps);

									for (int m = 0; m < MASTERS_COUNT; m++) {

										RadioMastersInfo masterInfo = new RadioMastersInfo(
												context);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);

										if (m != 0) {
											params.setMargins(
													MetricsUtil
															.dip2px(context, 7),
													0, 0, 0);
										}

										masterInfo.setLayoutParams(params);

										// An avatar shorter than two characters leaves the entry's
										// default icon.
										if (radioMastersList.get(m).avatar != null
												&& radioMastersList.get(m).avatar
														.length() > 1) {
											masterInfo
													.setImageToMasterIcon(radioMastersList
															.get(m).avatar);
										}

										masterInfo
												.setTextToMasterName(radioMastersList
														.get(m).name);

										lilmasterslayout.addView(masterInfo);

									}

									// An empty host list shows one placeholder entry with a blank
									// name.
									if (MASTERS_COUNT <= 0) {

										RadioMastersInfo masterInfo = new RadioMastersInfo(
												context);
										masterInfo
												.setImageToMasterIcon(R.drawable.radio_null);
										masterInfo.setTextToMasterName(" ");

										lilmasterslayout.addView(masterInfo);

									}

								}

							}

						}

					}

				}

			}

		}

	}

	/**
	 * Clears the previous station's program, logo and hosts so that a station without program data
	 * shows the defaults.
	 */
	private void resetUI() {

		txtradioprogram.setText("没有节目");

		logoUrl = "";

		lilmasterslayout.removeAllViews();

	}

	/**
	 * The fragment's onClick handles these views; the dialog buttons are wired in showDialog.
	 */
	@Override
	protected void initListens() {

		imvradiologo.setOnClickListener(this);
		btncity.setOnClickListener(this);
		relradiolayout.setOnClickListener(this);
		btnback.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 播放电台的点击事件
		case R.id.imvradiologo:
			// On Wi-Fi a tap goes straight to startPaly. On mobile data, a tap before any source
			// is loaded, or on a paused stream, asks for confirmation first; a tap while playing
			// pauses without asking.
			if (Tools.isNetWorkAvailable(context)) {
				if (isWifi(context)) {
					startPaly();
				} else if (!isFirstPlay) {

					// 走网络且第一次播放提示
					showDialog();
				} else if (mMediaPlayer.isPlaying()) {

					startPaly();
				} else {

					showDialog();
				}

			} else {
				Toast.makeText(context, "没有网络连接，播放失败!", Toast.LENGTH_LONG)
						.show();
			}
			break;

		// 选择电台城市的点击事件
		case R.id.btncity:
			// Toggles the city picker with its slide animation; the relradiolayout case does the
			// same.
			if (scrcityname.getVisibility() == View.GONE) {
				startAnimation(scrcityname, true);
				scrcityname.setVisibility(View.VISIBLE);
			} else if (scrcityname.getVisibility() == View.VISIBLE) {
				startAnimation(scrcityname, false);
				scrcityname.setVisibility(View.GONE);
			}
			break;

		// 显示城市列表
		case R.id.relradiolayout:

			if (scrcityname.getVisibility() == View.GONE) {
				startAnimation(scrcityname, true);
				scrcityname.setVisibility(View.VISIBLE);
			} else if (scrcityname.getVisibility() == View.VISIBLE) {
				startAnimation(scrcityname, false);
				scrcityname.setVisibility(View.GONE);
			}

			break;

		// Confirmation on mobile data goes on to load or resume the stream.
		case R.id.btn_delete_sure:
			dialog.dismiss();
			startPaly();
			break;

		case R.id.btn_delete_cancel:
			dialog.dismiss();
			break;

		case R.id.btnback:

			// Returns from the web page to the player without reloading anything.
			showMedia();
			break;

		default:
			break;
		}

	}

	/**
	 * The dialog is built once and reused. It cannot be cancelled, so the user must pick one of
	 * the two buttons, both handled in onClick.
	 */
	private void showDialog() {

		if (dialog == null) {

			dialog = new Dialog(context);
			// A colour of 0 gives the window a transparent background.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_exit);
			Button btn_delete_cancel = (Button) dialog
					.findViewById(R.id.btn_delete_cancel);
			Button btn_delete_sure = (Button) dialog
					.findViewById(R.id.btn_delete_sure);

			TextView textView = (TextView) dialog.findViewById(R.id.text);
			textView.setText("您当前非WIFI网络，继续收听将使用较多的流量");

			btn_delete_sure.setOnClickListener(this);
			btn_delete_cancel.setOnClickListener(this);
		}

		dialog.show();
	}

	/**
	 * Does nothing until the decoders are ready and the player exists. The first call for a source
	 * sets it and starts async preparation, and onPrepared then starts playback; later calls
	 * toggle pause and resume.
	 */
	private void startPaly() {

		if (isInitDecodersOK && mMediaPlayer != null) {

			if (mVideoSource != null) {

				if (!isFirstPlay) {

					// Exceptions from setDataSource are only printed; isFirstPlay is still set and
					// preparation is still attempted.
					try {
						mMediaPlayer.setDataSource(mVideoSource);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					isFirstPlay = true;
					txtradioplaying.setText("加载电台中...");

					// The spinner stays up until onPrepared calls stopProgress.
					startProgress();

					mMediaPlayer.prepareAsync();

				}

				else if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					imvradiologo.setImageResource(R.drawable.media_radiologo_play);
					txtradioplaying.setText("停止");
				} else {
					mMediaPlayer.start();

					if ("".equals(logoUrl)) {
						imvradiologo
								.setImageResource(R.drawable.media_radiologo_pause);
					} else {
						imvradiologo.setImageUrl(logoUrl);
					}
					txtradioplaying.setText("正在直播中");
				}

			} else {
				Toast.makeText(context, "播放地址为空，请检查网络连接", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * True only when there is an active network and its type is Wi-Fi.
	 */
	private boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Receives the results the two threads post by message code and always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		/**
		 * 返回电台数据
		 */
		case 10023:

			radioListResponse = (RadioListResponse) radioListThread
					.getResponse();

			if (radioListResponse.isSuccess()) {

				// site and the cached body are stored before the data list is checked.
				site = radioListResponse.site;
				AccessTokenKeeper.putRadioKey(context, radioListResponse.body);

				if (radioListResponse.data != null
						&& radioListResponse.data.size() > 0) {

					Log.v(TAG, "radio list size=" + radioListResponse.data.size());

					RadioList = radioListResponse.data;

					if (RadioList != null) {
						setRadioListData();
					}

				} else {

					// A missing or empty station list shows the web page instead.
					initWebView();
				}

			} else {

				Toast.makeText(context, radioListResponse.text,
						Toast.LENGTH_LONG).show();
			}

			// Marking the thread END lets initRadioListThread start another request; this runs on
			// failure too.
			radioListThread.setYunThreadStatusEnd();

			break;

		/**
		 * 返回城市列表数据
		 */
		case 10044:

			cityListResponse = (CityListResponse) cityListThread.getResponse();

			if (cityListResponse.isSuccess()) {

				if (cityListResponse.data != null
						&& cityListResponse.data.size() > 0) {

					Log.v(TAG, "city list size=" + cityListResponse.data.size());

					cityList = cityListResponse.data;
					// The city body is cached only when the list is non-empty.
					AccessTokenKeeper.putRadioCity(context,
							cityListResponse.body);
					setCityListData();
				} else {
					Toast.makeText(context, "城市列表数据为空！", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(context, cityListResponse.text,
						Toast.LENGTH_LONG).show();
			}
			cityListThread.setYunThreadStatusEnd();
			break;

		// 网络连接失败
		case -10001:

			Toast.makeText(context, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG)
					.show();

			if (radioListThread != null) {

				// Both threads are marked END so the next request can start.
				radioListThread.setYunThreadStatusEnd();

			}

			if (cityListThread != null) {

				cityListThread.setYunThreadStatusEnd();

			}

			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mMediaPlayer.start();

		if ("".equals(logoUrl)) {
			imvradiologo.setImageResource(R.drawable.media_radiologo_pause);
		} else {
			imvradiologo.setImageUrl(logoUrl);
		}

		txtradioplaying.setText("正在直播中");
		stopProgress();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * isOut selects the out animation, which the callers use when showing the picker; the in
	 * animation is used when hiding it.
	 */
	private void startAnimation(View view, boolean isOut) {
		Animation anim;
		if (isOut) {
			anim = AnimationUtils.loadAnimation(context,
					R.anim.radio_city_out_anim);
		} else {
			anim = AnimationUtils.loadAnimation(context,
					R.anim.radio_city_in_anim);
		}
		view.startAnimation(anim);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Web timers are paused only while the web page, not the player, is shown.
		if (relwebviewlayout.getVisibility() == View.VISIBLE
				&& radiolayout.getVisibility() == View.GONE) {
			mWebview.pauseTimers();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters the phone listener with LISTEN_NONE and releases the player, so later
		// callbacks find it null.
		if (phoneStateListener != null) {
			((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).listen(
					phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (relwebviewlayout.getVisibility() == View.VISIBLE
				&& radiolayout.getVisibility() == View.GONE) {
			mWebview.resumeTimers();
		}
	}

	private void createMedia() {

		// When LibsChecker reports the libraries as not ready, the decoders are set up in the
		// background and the player is created later through UIHandler; otherwise the player is
		// created now.
		if (!LibsChecker.checkVitamioLibs((Activity) context)) {
			initDecoders();
		} else {
			isInitDecodersOK = true;
			initMedia();
		}
	}

	private void initMedia() {

		mMediaPlayer = new MediaPlayer(context);
		mMediaPlayer.setOnPreparedListener(this);

	}

	private void initDecoders() {

		uiHandler = new UIHandler();

		new AsyncTask<Object, Object, Boolean>() {

			@Override
			protected void onPreExecute() {
				isInitDecodersOK = false;
			}

			@Override
			protected Boolean doInBackground(Object... params) {
				// The raw resource id is looked up by name at run time.
				return Vitamio.initialize(context,
						getResources().getIdentifier("libarm", "raw",
								context.getPackageName()));
			}

			@Override
			protected void onPostExecute(Boolean inited) {
				// On false nothing is sent, so isInitDecodersOK stays false and startPaly and
				// playPause do nothing.
				if (inited)
					uiHandler.sendEmptyMessage(UIHandler.INIT_DECODERS_OK);
			}
		}.execute();
	}

	/**
	 * Only ever pauses, never resumes, and does nothing before the decoders are ready.
	 */
	private void playPause() {

		if (mMediaPlayer != null && isInitDecodersOK) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		}

	}

	/**
	 * Gate for every player call; it is set here, in createMedia, or by UIHandler once the
	 * background setup succeeds.
	 */
	private boolean isInitDecodersOK = false;

	private UIHandler uiHandler;

	private PhoneStateListener phoneStateListener;

	/**
	 * Bound to the thread that creates it, which is where initDecoders runs, so initMedia is
	 * called on that thread.
	 */
	private class UIHandler extends Handler {

		public static final int INIT_DECODERS_OK = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DECODERS_OK:
				isInitDecodersOK = true;
				initMedia();

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Registers a listener for mobile data state changes; onDestroy unregisters it.
	 */
	private void listen3GNetworkState() {

		// The Wi-Fi NetworkInfo is read once, when the listener is registered.
		final NetworkInfo wifi = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		phoneStateListener = new PhoneStateListener() {

			@Override
			public void onDataConnectionStateChanged(int state) {
				switch (state) {
				case TelephonyManager.DATA_DISCONNECTED:
					Log.v(TAG, "3G网络断开");
					break;
				case TelephonyManager.DATA_CONNECTING:
					Log.v(TAG, "3G网络正在连接");
					break;
				case TelephonyManager.DATA_CONNECTED:
					Log.v(TAG, "3G网络连接上");

					// When mobile data connects without Wi-Fi while a stream is playing, playback
					// pauses and the confirmation dialog appears.
					if (!wifi.isAvailable()) {

						// 播放器可能尚未创建或已被释放
						if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
							playPause();
							showDialog();
						}

					}
					break;
				default:
					break;
				}
			}

		};
		mTelephonyMgr.listen(phoneStateListener,
				PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}

	/**
	 * Hides the spinner and shows the static progress image.
	 */
	private void stopProgress() {
		if (imvprogress.getVisibility() == View.GONE) {
			imvprogress.setVisibility(View.VISIBLE);
		}
		if (mprogressbar.getVisibility() == View.VISIBLE) {
			mprogressbar.setVisibility(View.GONE);
		}
	}

	/**
	 * The reverse of stopProgress: hides the static image and shows the spinner while the stream
	 * loads.
	 */
	private void startProgress() {
		if (imvprogress.getVisibility() == View.VISIBLE) {
			imvprogress.setVisibility(View.GONE);
		}
		if (mprogressbar.getVisibility() == View.GONE) {
			mprogressbar.setVisibility(View.VISIBLE);
		}
	}

}
