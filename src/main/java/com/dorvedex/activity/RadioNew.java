/*
 * Shows a list of radio stations as buttons, plays the selected station's stream through a Vitamio
 * MediaPlayer, and switches to a WebView that shows a site page when no station list is available.
 * initWedgets first rebuilds the station and city lists from JSON cached by AccessTokenKeeper,
 * then starts RadioListThread and CityListThread, whose results come back through handleMessage
 * and rebuild the same views. Selecting a station stores its address in mVideoSource and resets
 * the player. Tapping the logo goes through startPaly, which sets the source and prepares once,
 * then toggles pause and start. The flags isFirstPlay and isInitDecodersOK are shared by all the
 * playback paths and gate every player call.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;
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
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;

import java.io.IOException;
import java.util.List;

@SuppressLint("ValidFragment")
public class RadioNew extends FragmentBase implements OnPreparedListener,OnTouchListener{
	private static final String TAG = RadioNew.class.getSimpleName();
	
	private TextView txttitlebarright;
	private LinearLayout lilbuttonlayout,lilmasterslayout,lilcitynamelayout,scrollicon;
	private UIHandler uiHandler;
	private TextView txtradioname,txtradioprogram,txtradioplaying;
	private RemoteImageView imvradiologo;
	private RelativeLayout relradiolayout,relwebviewlayout,radiolayout;
	private Button btncity,btnback;
	private ScrollView scrcityname;
	private HorizontalScrollView hsvbuttonlayout;
	private ProgressBar mprogressbar;
	private ImageView imvprogress;
	private WebView mWebview;
	
	private static final String ERROR_URL = "file:///android_asset/error.html";
	private String logoUrl="";
	private Dialog dialog=null;
	/**
	 * Stream address given to the player the next time startPaly sets a data source;
	 * setButtonSelected replaces it with the selected station's trimmed address.
	 */
	private String mVideoSource = "rtmp://stream.example/live/video/channel_3";
	private RadioListResponse radioListResponse;
	private RadioListThread radioListThread;
	private CityListResponse cityListResponse;
	private CityListThread cityListThread;
	/**
	 * Stations currently shown; a station's index in this list is also the id of its button, which
	 * setButtonSelected uses to look the station up.
	 */
	private List<RadioListModel> RadioList=null;
	private List<CityListModel> cityList=null;
	/**
	 * True once a data source has been set and prepareAsync issued for the current mVideoSource;
	 * while false, the next startPaly call must set the source before anything can play.
	 */
	private boolean isFirstPlay = false;
	
	private Handler mastersHandler = new Handler();
	private Runnable mastersRunnable=null;
	/**
	 * Id, and so the list index, of the highlighted station button; a click on the button that is
	 * already highlighted is ignored.
	 */
	private int selectedBtn=0;
	/**
	 * URL loaded by the WebView fallback; each successful radio list response overwrites it with
	 * the server's value.
	 */
	private String site="http://www.radio-portal.example/site";
	private MediaPlayer mMediaPlayer;
	private SlidingActivityHelper mHelper;
	
	/**
	 * Gates every player call; it becomes true either when the Vitamio libraries are already
	 * present or after asynchronous initialisation succeeds.
	 */
	private boolean isInitDecodersOK = false;
	/**
	 * Kept in a field so that onDestroy can unregister it from the TelephonyManager.
	 */
	private PhoneStateListener phoneStateListener;
	
	public RadioNew() {
		context=getActivity();
	}
	/**
	 * mHelper is used only by the title-bar right button to show the content.
	 */
	public RadioNew(Context context, SlidingActivityHelper mHelper) {
		this.context = context;
		this.mHelper = mHelper;
	}
	
	public WebView getWebView(){
		return mWebview;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// On a network failure both threads are ended, so that the next request is not blocked by
		// the END status check.
		case -10001:
			Toast.makeText(context, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			if(radioListThread!=null)
			{
				radioListThread.setYunThreadStatusEnd();
			}
			if(cityListThread!=null)
			{
				cityListThread.setYunThreadStatusEnd();
			}
			break;
		case 10023:
			radioListResponse = (RadioListResponse)radioListThread.getResponse();
			if(radioListResponse.isSuccess()){
				site=radioListResponse.site;
				// Saves the raw body so that initWedgets can redraw the list from cache the next
				// time the fragment starts.
				AccessTokenKeeper.putRadioKey(context, radioListResponse.body);
				if(radioListResponse.data!=null&&radioListResponse.data.size()>0){
					Log.v(TAG, "radio list size="+radioListResponse.data.size());
					RadioList=radioListResponse.data;
					if(RadioList!=null)setRadioListData();
				}else{
					// A successful but empty station list switches to the WebView, which loads the
					// site value just received.
					initWebView();
				}
			}else{
					Toast.makeText(context, radioListResponse.text, Toast.LENGTH_LONG).show();
			}
			radioListThread.setYunThreadStatusEnd();
			break;
		case 10044:
			cityListResponse = (CityListResponse)cityListThread.getResponse();
			if(cityListResponse.isSuccess()){
				if(cityListResponse.data!=null&&cityListResponse.data.size()>0){
					Log.v(TAG, "city list size="+cityListResponse.data.size());
					cityList=cityListResponse.data;
					// Caches the city JSON only when the list is non-empty, so an empty reply
					// never overwrites a good cache.
					AccessTokenKeeper.putRadioCity(context, cityListResponse.body);
					setCityListData();
				}else{
					Toast.makeText(context, "城市列表数据为空！", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(context, cityListResponse.text, Toast.LENGTH_LONG).show();
			}
			cityListThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete_cancel:
			dialog.dismiss();
			break;
		case R.id.btn_delete_sure:
			dialog.dismiss();
			startPaly();
			break;
		case R.id.relradiolayout:
			if(scrcityname.getVisibility()==View.VISIBLE){
				startAnimation(scrcityname, false);
				scrcityname.setVisibility(View.GONE);
			}
			break;
		case R.id.txttitlebarright:
			if(scrcityname.getVisibility()==View.VISIBLE){
				startAnimation(scrcityname, false);
				scrcityname.setVisibility(View.GONE);
			}
			mHelper.showContent();
			break;
		// On Wi-Fi, playback toggles directly. On mobile data, starting or resuming asks for
		// confirmation first, while pausing a playing stream does not. For example, not on Wi-Fi
		// with isFirstPlay true and the stream playing, startPaly is called and pauses.
		case R.id.imvradiologo:
			// 判断网络是否有效
			if (Tools.isNetWorkAvailable(context)) {
				if (isWifi(context)) { // 是否是wifi网络
					startPaly();
				} else {
					// mMediaPlayer is read only when isFirstPlay is true, which startPaly sets
					// only after the player exists.
					if (!isFirstPlay) {
						showDialog();
					} else {
						if (!mMediaPlayer.isPlaying()) {
							showDialog();
						} else {
							startPaly();
						}
					}

				}
			} else {
				Toast.makeText(context, "没有网络连接，播放失败!", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.btncity:
			// Toggles the city panel, playing the matching animation before the visibility
			// changes.
			if(scrcityname.getVisibility()==View.GONE){
				startAnimation(scrcityname, true);
				scrcityname.setVisibility(View.VISIBLE);
			}else if(scrcityname.getVisibility()==View.VISIBLE){
				startAnimation(scrcityname, false);
				scrcityname.setVisibility(View.GONE);
			}
			break;
		case R.id.btnback:
			// Returns from the web page to the player view and pauses the WebView timers.
			showMedia();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the dialog once and reuses it on later calls. It cannot be cancelled, so the user
	 * must pick a button, and both buttons are routed back to onClick.
	 */
	private void showDialog(){
			if (dialog == null) {
				dialog = new Dialog(context);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(0));
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dialog_exit);
				Button btn_delete_cancel = (Button) dialog
						.findViewById(R.id.btn_delete_cancel);
				Button btn_delete_sure = (Button) dialog
						.findViewById(R.id.btn_delete_sure);
				TextView delete_title = (TextView) dialog
						.findViewById(R.id.text);
				delete_title.setText("您当前非WIFI网络，继续收听将使用较多的流量");
				btn_delete_sure.setOnClickListener(this);
				btn_delete_cancel.setOnClickListener(this);
			}
			dialog.show();
	}
	
	/**
	 * Works as a three-state toggle and does nothing until the decoders are ready and the player
	 * exists. The first call for a source sets it and calls prepareAsync, and onPrepared then
	 * starts playback. Later calls pause a playing stream or start a paused one.
	 */
	private void startPaly(){
		if(isInitDecodersOK&&mMediaPlayer!=null){
			if(mVideoSource != null) {
				if(!isFirstPlay){
					try {
						// Exceptions from setDataSource are only printed, and the flow goes on to
						// mark the source as set and prepare.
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
					isFirstPlay=true;
					txtradioplaying.setText("加载电台中...");
					startProgress();
					mMediaPlayer.prepareAsync();
				}else if(mMediaPlayer.isPlaying()){
					mMediaPlayer.pause();
					imvradiologo.setImageResource(R.drawable.media_radiologo_play);
					txtradioplaying.setText("停止");
				}else{
					mMediaPlayer.start();
					imvradiologo.setImageResource(R.drawable.media_radiologo_pause);
					txtradioplaying.setText("正在直播中");
				}
			}else{
				Toast.makeText(context,"播放地址为空，请检查网络连接", Toast.LENGTH_LONG).show();
			}
		}
	}
		
	/**
	 * Returns true only when an active network exists and its type is Wi-Fi; with no active
	 * network it returns false.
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
		
	
	@Override
	protected int getLayoutId() {
		return R.layout.media_radio;
	}

	@Override
	protected void initWedgets() {
		txttitlebarright=(TextView) mView.findViewById(R.id.txttitlebarright);
		lilbuttonlayout=(LinearLayout) mView.findViewById(R.id.lilbuttonlayout);
		txtradioname=(TextView) mView.findViewById(R.id.txtradioname);
		btncity=(Button) mView.findViewById(R.id.btncity);
		txtradioprogram=(TextView) mView.findViewById(R.id.txtradioprogram);
		txtradioplaying=(TextView) mView.findViewById(R.id.txtradioplaying);
		imvradiologo=(RemoteImageView) mView.findViewById(R.id.imvradiologo);
		lilmasterslayout=(LinearLayout) mView.findViewById(R.id.lilmasterslayout);
		lilcitynamelayout=(LinearLayout) mView.findViewById(R.id.lilcitynamelayout);
		relradiolayout=(RelativeLayout) mView.findViewById(R.id.relradiolayout);
		scrcityname=(ScrollView) mView.findViewById(R.id.scrcityname);
		mprogressbar=(ProgressBar) mView.findViewById(R.id.mprogressbar);
		imvprogress=(ImageView) mView.findViewById(R.id.imvprogress);
		radiolayout=(RelativeLayout) mView.findViewById(R.id.radiolayout);
		relwebviewlayout=(RelativeLayout) mView.findViewById(R.id.relwebviewlayout);
		btnback=(Button) mView.findViewById(R.id.btnback);
		mWebview=(WebView) mView.findViewById(R.id.mWebview);
		scrollicon=(LinearLayout) mView.findViewById(R.id.scrollicon);
		hsvbuttonlayout=(HorizontalScrollView)mView.findViewById(R.id.hsvbuttonlayout);
		// If the layout starts in web mode, the page is loaded right away.
		if(relwebviewlayout.getVisibility()==View.VISIBLE&&radiolayout.getVisibility()==View.GONE)initWebView();
		String body=AccessTokenKeeper.getRadioKey(context);
		if(body!=null&&!body.equals("")){
			Gson gson=new Gson();
			// Cached JSON is parsed into the same response type the thread returns, so
			// setRadioListData works the same for cached and fresh data.
			RadioListResponse radioListResponse =gson.fromJson(body,RadioListResponse.class);
			RadioList=radioListResponse.data;
			if(RadioList!=null)setRadioListData();
			else initWebView();
		}
		String cityBody=AccessTokenKeeper.getRadioCity(context);
		if(cityBody!=null&&!cityBody.equals("")){
			Gson gson=new Gson();
			CityListResponse cityListResponse=gson.fromJson(cityBody,CityListResponse.class);
			cityList=cityListResponse.data;
			setCityListData();
		}
		// The first request uses an empty city name; a city tap later repeats the request with the
		// chosen name.
		initRadioListThread("");
		initCityListThread();
		
		createMedia();
		listen3GNetworkState();
	}
	
	private void showMedia(){
		radiolayout.setVisibility(View.VISIBLE);
		relwebviewlayout.setVisibility(View.GONE);
		// pauseTimers pauses timers for every WebView in the process, not just this one.
		mWebview.pauseTimers();
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	@SuppressWarnings("deprecation")
	private void initWebView(){
		// Any playing stream is paused before the player view is hidden.
		playPause();
		radiolayout.setVisibility(View.GONE);
		relwebviewlayout.setVisibility(View.VISIBLE);
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		// A blank or missing site falls back to the bundled error page.
		if(site!=null&&site.trim().length()>0)mWebview.loadUrl(site);
		else mWebview.loadUrl(ERROR_URL);
		mWebview.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				// Any load error replaces the page with the local error page.
				view.loadUrl(ERROR_URL);  
			}
			
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		           // Links open inside this WebView instead of being handed to another app.
		           view.loadUrl(url);
		           return true;
		    }
			
		    @Override
		    public void onReceivedSslError(WebView view, SslErrorHandler handler,
		            SslError error) {
		        // Cancelling the handler stops the load whenever a certificate error occurs.
		        handler.cancel();
		    }
		});
		 mWebview.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Consumes the long press so the WebView's default long-press handling does
					// not run.
					return true;
				}
			});
		
		mWebview.resumeTimers();
	}
	
	/**
	 * A new thread starts only if none exists or the last one has ended. For example, a city tap
	 * while a station request is still running is ignored.
	 */
	private void initRadioListThread(String cityName){
		Log.v(TAG, "init Radio city="+cityName);
		if(radioListThread == null || radioListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			radioListThread = new RadioListThread(handler, 10023,cityName);
			radioListThread.start();
		}
	}
	private void initCityListThread(){
		if(cityListThread == null || cityListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			cityListThread = new CityListThread(handler, 10044);
			cityListThread.start();
		}
	}
	/**
	 * Builds a single RadioCityView from the names at indexes 0 to 4. Later entries are dropped,
	 * and missing ones stay empty: with three cities, text4 and text5 are "".
	 */
	private void setCityListData(){
		lilcitynamelayout.removeAllViews();
		if(cityList!=null&&cityList.size()>0){
			String text1="",text2="",text3="",text4="",text5="";
				for(int i=0;i<cityList.size();i++){
					switch (i) {
					case 0:
						text1=cityList.get(i).name;
						break;
					case 1:
						text2=cityList.get(i).name;
						break;
					case 2:
						text3=cityList.get(i).name;
						break;
					case 3:
						text4=cityList.get(i).name;
						break;
					case 4:
						text5=cityList.get(i).name;
						break;
					default:
						break;
					}
				}
				lilcitynamelayout.addView(new RadioCityView(context, text1, text2, text3, text4, text5,new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped city becomes the button label and the argument of a new
						// station request, and the panel closes.
						btncity.setText(((TextView)v).getText().toString());
						initRadioListThread(((TextView)v).getText().toString());
						if(scrcityname.getVisibility()==View.VISIBLE){
							startAnimation(scrcityname, false);
							scrcityname.setVisibility(View.GONE);
						}
					}
				}));
		}
	}
	private void setRadioListData(){
		if(null==RadioList&RadioList.size()<=0){
			Toast.makeText(context, "电台列表数据为空，请检查网络连接之后重试!", Toast.LENGTH_LONG).show();
			((Activity)context).finish();
		}else{
			// Rebuilds all buttons from scratch, shows the back button, and switches to the player
			// view.
			lilbuttonlayout.removeAllViews();
			if(btnback.getVisibility()==View.GONE)btnback.setVisibility(View.VISIBLE);
			showMedia();
			final int RADIO_COUNT = RadioList.size();
			FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// With more than two stations the row keeps no gravity, and with one or two it is
			// centred; two stations are therefore centred.
			if(RADIO_COUNT>2){
				lps.gravity = Gravity.NO_GRAVITY;
			}else{
				lps.gravity = Gravity.CENTER_HORIZONTAL;
			}
			lilbuttonlayout.setLayoutParams(lps);
			for(int i=0; i < RADIO_COUNT; i++){
				RadioListModel r = RadioList.get(i);
				Button btn = new Button(mView.getContext());
				// Each button is a fixed 200 by 200 pixels, and every button after the first gets
				// a 10 dp left margin.
				LayoutParams lp=new LayoutParams(200, 200);
				if(i!=0){lp.setMargins(MetricsUtil.dip2px(context,10), 0, 0, 0);}
				btn.setLayoutParams(lp);
				btn.setText(r.name);
				// The id equals the list index. This ties the click handler to RadioList and to
				// the child-index comparison in setButtonSelected.
				btn.setId(i);
				btn.setTextSize(14.0f);
				btn.setTextColor(Color.WHITE); //设置字体的颜色
				btn.setGravity(Gravity.CENTER); //设置字体显示的位置属性
				btn.setBackgroundResource(R.drawable.else_fm);//按钮样式
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-selecting the current station is skipped so the player is not reset.
						if(selectedBtn!=v.getId()){
							if(mastersRunnable!=null)
							mastersHandler.removeCallbacks(mastersRunnable);
							setButtonSelected(v);
						}
					}
				});
				lilbuttonlayout.addView(btn);
				// The first station is selected as soon as its button is added, which loads it and
				// resets the player.
				if(i==0)setButtonSelected(btn);
			}
		}
	}
	/**
	 * Highlights the button whose child index equals its id, which holds because ids are assigned
	 * by position. Every button gets the same padding. It then clears the program area and loads
	 * the station at that index.
	 */
	private void setButtonSelected(View btn){
		this.selectedBtn=btn.getId();
		for(int j=0; j< lilbuttonlayout.getChildCount(); j++){
			lilbuttonlayout.getChildAt(j).setBackgroundResource(j==btn.getId()?R.drawable.present_fm:R.drawable.else_fm);
			lilbuttonlayout.getChildAt(j).setPadding(MetricsUtil.dip2px(context, 10), MetricsUtil.dip2px(context, 6), MetricsUtil.dip2px(context, 10), MetricsUtil.dip2px(context, 6));
		}
        resetUI();
		if(null==RadioList&RadioList.size()<=0){
			Toast.makeText(context, "电台列表数据为空，请检查网络连接之后重试!", Toast.LENGTH_LONG).show();
		}else{
			final RadioListModel r = RadioList.get(btn.getId());
			RadioListModel radio = r;
			if(radio!=null&&radio.address!=null){
				mVideoSource=radio.address.trim();
				// Playback is paused and the spinner hidden. If a source was already set, the
				// player is reset and isFirstPlay cleared, so the next startPaly sets the new
				// address.
				playPause();
			    stopProgress();
				if (isFirstPlay) {
					mMediaPlayer.reset();
					isFirstPlay=false;
				}
				imvradiologo.setImageResource(R.drawable.media_radiologo_play);
				txtradioplaying.setText("等待播放中");
				txtradioname.setText(radio.name);
				if(radio.programs!=null){
					List<RadioProgramsModel> radioProgramsList=radio.programs;
					if(!(null==radioProgramsList&radioProgramsList.size()<=0)){
						RadioProgramsModel rp = null;
						// Picks the last program for which matchingRadioTime returns a positive
						// value. If programs 0 and 2 both return positive values, rp ends up as
						// program 2.
						for ( int i = 0; i < radioProgramsList.size(); i++) {
							    String startTime=radioProgramsList.get(i).startTime;
							    String endTime=radioProgramsList.get(i).endTime;
								int minutes=DateUtil.matchingRadioTime(startTime, endTime);
								if (minutes>0) {
									rp = radioProgramsList.get(i);
								}
						}
						if(rp==null){
							txtradioprogram.setText("没有节目");
							lilmasterslayout.removeAllViews();
						}else{
							txtradioprogram.setText(rp.name);
							if(rp.masters!=null){
								List<RadioMastersModel> radioMastersList=rp.masters;
								if(radioMastersList!=null){
									lilmasterslayout.removeAllViews();
									final int MASTERS_COUNT = radioMastersList.size();
									FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									// More than four presenters keeps no gravity; four or fewer
									// are centred.
									if(MASTERS_COUNT>4){
										lps.gravity = Gravity.NO_GRAVITY;
									}else{
										lps.gravity = Gravity.CENTER_HORIZONTAL;
									}
									lilmasterslayout.setLayoutParams(lps);
									for(int m=0; m < MASTERS_COUNT; m++){
										RadioMastersInfo masterInfo=new RadioMastersInfo(context);
										LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
										// Every presenter after the first gets a 7 dp left margin.
										if(m!=0){params.setMargins(MetricsUtil.dip2px(context,7), 0, 0, 0);}
										masterInfo.setLayoutParams(params);
										// An avatar is loaded only when its string has more than
										// one character.
										if (radioMastersList.get(m).avatar != null&&radioMastersList.get(m).avatar.length()>1) {
											masterInfo.setImageToMasterIcon(radioMastersList.get(m).avatar);
										}
										masterInfo.setTextToMasterName(radioMastersList.get(m).name);
										lilmasterslayout.addView(masterInfo);
									}
									// With zero presenters a placeholder entry is shown, so the
									// row is never left blank.
									if(MASTERS_COUNT<=0){
										RadioMastersInfo masterInfo=new RadioMastersInfo(context);
										masterInfo.setImageToMasterIcon(R.drawable.radio_null);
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
	 * Clearing logoUrl makes onPrepared show the pause drawable instead of a remote image.
	 */
	private void resetUI(){
		txtradioprogram.setText("没有节目");
		logoUrl = "";
		lilmasterslayout.removeAllViews();
	}
	
	@Override
	protected void initListens() {
		 imvradiologo.setOnClickListener(this);
		 btncity.setOnClickListener(this);
		 relradiolayout.setOnClickListener(this);
		 btnback.setOnClickListener(this);
		 txttitlebarright.setOnClickListener(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mMediaPlayer.start();
		if ("".equals(logoUrl)) {
			imvradiologo
					.setImageResource(R.drawable.media_radiologo_pause);
		} else {
			imvradiologo.setImageUrl(logoUrl);
		}
		txtradioplaying.setText("正在直播中");
		stopProgress();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(relwebviewlayout.getVisibility()==View.VISIBLE&&radiolayout.getVisibility()==View.GONE)mWebview.pauseTimers();
	}
	/**
	 * Pauses only when the player exists, the decoders are ready, and it is actually playing.
	 */
	private void playPause(){
		if (mMediaPlayer != null&&isInitDecodersOK&&mMediaPlayer.isPlaying())
			mMediaPlayer.pause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (phoneStateListener != null) {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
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
		if(relwebviewlayout.getVisibility()==View.VISIBLE&&radiolayout.getVisibility()==View.GONE)mWebview.resumeTimers();
	}
	
	private void createMedia() {
		// When checkVitamioLibs returns false, the libraries are initialised asynchronously;
		// otherwise the player is created at once.
		if (!LibsChecker.checkVitamioLibs((Activity)context)){
			initDecoders();
		}else{
			isInitDecodersOK = true;
			initMedia();
		}
	}
	private void initMedia() {
		mMediaPlayer = new MediaPlayer(context);
		mMediaPlayer.setOnPreparedListener(this);
	}
	/**
	 * Message 0 arrives after successful decoder initialisation and creates the player on the
	 * thread the handler belongs to.
	 */
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isInitDecodersOK = true;
				initMedia();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * If initialisation returns false nothing more happens, isInitDecodersOK stays false, and taps
	 * on the logo do nothing.
	 */
	private void initDecoders() {
		uiHandler = new UIHandler();
		new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected void onPreExecute() {
				isInitDecodersOK = false;
			}
			@Override
			protected Boolean doInBackground(Object... params) {
				// The raw resource named libarm is looked up by name and passed to
				// Vitamio.initialize.
				return Vitamio.initialize(mView.getContext(), getResources()
						.getIdentifier("libarm", "raw", context.getPackageName()));
			}
			@Override
			protected void onPostExecute(Boolean inited) {
				if (inited)
					uiHandler.sendEmptyMessage(0);
			}
		}.execute();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch event is not consumed.
		return false;
	}
	
	/**
	 * isOut true uses the "out" animation, which the callers play when showing the panel; false
	 * uses the "in" animation when hiding it.
	 */
	private void startAnimation(View view,boolean isOut){
		Animation anim;
		if(isOut){
			anim = AnimationUtils.loadAnimation(context, R.anim.radio_city_out_anim);
		}else{
			anim = AnimationUtils.loadAnimation(context, R.anim.radio_city_in_anim);
		}
		view.startAnimation(anim);
	}
	private void listen3GNetworkState(){
		// The Wi-Fi NetworkInfo object is fetched once here, and its availability is read on each
		// callback.
		final NetworkInfo wifi = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyMgr.listen(phoneStateListener = new PhoneStateListener(){
			@Override
			public void onDataConnectionStateChanged(int state) {
				switch (state) {
				case 0:
					Log.v(TAG, "3G网络断开");
					break;
				case 1:
					Log.v(TAG, "3G网络正在连接");
					break;
				case 2:
					Log.v(TAG, "3G网络连接上");
					// When mobile data connects (state 2) while Wi-Fi is unavailable and a stream
					// is playing, playback pauses and the data-usage dialog asks whether to
					// continue.
					if(!wifi.isAvailable())if(mMediaPlayer!=null&&isInitDecodersOK&&mMediaPlayer.isPlaying()){
						playPause();
						showDialog();
					}
					break;
				default:
					break;
				}
			}},PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}
	
	/**
	 * Shows the static image and hides the spinner, changing each view only when it is not already
	 * in the target state.
	 */
	private void stopProgress(){
		if(imvprogress.getVisibility()==View.GONE)imvprogress.setVisibility(View.VISIBLE);
		if(mprogressbar.getVisibility()==View.VISIBLE)mprogressbar.setVisibility(View.GONE);
	}
	/**
	 * The reverse of stopProgress: hides the static image and shows the spinner while a stream
	 * loads.
	 */
	private void startProgress(){
		if(imvprogress.getVisibility()==View.VISIBLE)imvprogress.setVisibility(View.GONE);
		if(mprogressbar.getVisibility()==View.GONE)mprogressbar.setVisibility(View.VISIBLE);
	}
	
}
