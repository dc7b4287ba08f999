/*
 * Runs a live-radio screen that shows cached station and city lists, then replaces them with fresh
 * lists fetched on worker threads whose results come back through handleMessage under codes 10023
 * and 10044. setRadioListData builds one button per station, and setButtonSelected loads that
 * station's stream address, its current program and its hosts. Playback goes through a Vitamio
 * MediaPlayer, which exists only after createMedia has confirmed or initialised the decoders;
 * isInitDecodersOK and isFirstPlay decide whether a tap prepares the stream or toggles pause and
 * start. When no station list is available, the radio layout is hidden and a WebView shows the
 * site page instead. A phone-state listener pauses playback and asks for confirmation when mobile
 * data connects while WiFi is unavailable.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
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
import com.dorvedex.struct.ActivityBase;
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

@SuppressLint("ValidFragment")
public class IndexNewSlideRadioNew extends ActivityBase implements MediaPlayer.OnPreparedListener, View.OnTouchListener {
    private static final String TAG = "IndexNewSlideRadioNew";

    /**
     * radiolayout and relwebviewlayout are shown as alternatives: showMedia makes the radio layout
     * visible, initWebView shows the web layout, and onPause and onResume check this pair to
     * decide whether to touch the WebView timers.
     */
    private RelativeLayout rellogolayout, relradiolayout, radiolayout,
            relwebviewlayout;
    private Button btncity, btnback;
    private LinearLayout lilbuttonlayout, lilmasterslayout,
            lilcitynamelayout;
    public WebView getWebView() {
        return mWebview;
    }

    private ScrollView scrcityname;
    private HorizontalScrollView hsvbuttonlayout;
    private LinearLayout scrollicon;// 城市全屏标识布局

    private RemoteImageView  imvradiologo;
    private ImageView  imvprogress;
    private TextView txtradioname, txtradioplaying, txtradioprogram,txttitlebarright;
    private ProgressBar mprogressbar;
    private WebView mWebview;
    /**
     * When empty, onPrepared shows the local pause drawable instead of loading a remote image;
     * resetUI empties it on every station change.
     */
    private String logoUrl = "";
    /**
     * Built once on first use in showDialog and reused afterwards; its two buttons are routed back
     * to onClick.
     */
    private Dialog dialog=null;
    private MediaPlayer mMediaPlayer;
    /**
     * Stream address handed to setDataSource on the first play; setButtonSelected replaces it with
     * the chosen station's trimmed address.
     */
    private String mVideoSource = "rtmp://live.radio.example/live/video/stream_3";
    private RadioListResponse radioListResponse = null;
    /**
     * Station list; each station button's view id is its index here, which is how
     * setButtonSelected finds the model for a tapped button.
     */
    private List<RadioListModel> RadioList = null;
    private CityListResponse cityListResponse = null;
    private List<CityListModel> cityList = null;
    private RadioListThread radioListThread;
    private CityListThread cityListThread;
    /**
     * Becomes true once startPaly has set the data source and called prepareAsync, so later taps
     * toggle pause and start; setButtonSelected resets the player and clears it so the next play
     * loads the new address.
     */
    private boolean isFirstPlay = false;
    private Handler mastersHandler = new Handler();
    private Runnable mastersRunnable = null;
    private PhoneStateListener mPhoneStateListener;
    /**
     * View id of the highlighted station button, which equals its list index; tapping the button
     * that is already selected does nothing.
     */
    private int selectedBtn = 0;
    /**
     * Page loaded by initWebView; it is overwritten by the site field of a successful radio list
     * response, and a null or blank value loads ERROR_URL instead.
     */
    private String site = "http://www.radio-app.example/site";
    /**
     * Local asset page shown when site is blank or when the WebView reports a load error.
     */
    private static final String ERROR_URL = "file:///android_asset/error.html";
    /**
     * Receives results from the worker threads. On -10001 it calls setYunThreadStatusEnd on both
     * threads, because the init methods start a new thread only when the old one is null or
     * reports END. On 10023 and 10044 it reads the thread's response and applies it. Returns false
     * in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -10001:
                Toast.makeText(IndexNewSlideRadioNew.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
                if(radioListThread != null){
                    radioListThread.setYunThreadStatusEnd();
                }
                if(cityListThread != null){
                    cityListThread.setYunThreadStatusEnd();
                }
                break;
            case 10023:
                // On success the site URL and the raw response body are kept, and the body is what
                // initWedgets parses on the next launch to fill the screen before the network
                // answers.
                radioListResponse = (RadioListResponse) radioListThread
                        .getResponse();
                if (radioListResponse.isSuccess()) {
                    site = radioListResponse.site;
                    //存储电台列表信息至本地
                    AccessTokenKeeper.putRadioKey(this, radioListResponse.body);
                    //直播地址不为空
                    if(radioListResponse.data != null && radioListResponse.data.size() > 0){
                        Log.v(TAG, "radio list size=" + radioListResponse.data.size());
                        RadioList = radioListResponse.data;
                        if(RadioList != null){
                            setRadioListData();
                        }
                    } else {
                        //直播地址为空 打开电台首页
                        initWebView();
                    }
                } else {
                    Toast.makeText(IndexNewSlideRadioNew.this, radioListResponse.text, Toast.LENGTH_LONG)
                            .show();
                }
                // Ending the thread lets a later city tap start a fresh fetch through
                // initRadioListThread.
                radioListThread.setYunThreadStatusEnd();
                break;
            // City list result; the raw body is cached only when the list is non-empty, so an
            // empty reply leaves the previous cache in place.
            case 10044:
                cityListResponse = (CityListResponse) cityListThread
                        .getResponse();
                if (cityListResponse.isSuccess()) {
                    //城市不为空
                    if(cityListResponse.data!=null&&cityListResponse.data.size()>0){
                        Log.v(TAG, "city list size=" + cityListResponse.data.size());
                        cityList = cityListResponse.data;
                        //存储电台城市信息至本地
                        AccessTokenKeeper.putRadioCity(this, cityListResponse.body);
                        setCityListData();
                    } else {
                        Toast.makeText(IndexNewSlideRadioNew.this, "城市列表数据为空！", Toast.LENGTH_LONG).show();
                    }
                }  else {
                    Toast.makeText(IndexNewSlideRadioNew.this, cityListResponse.text, Toast.LENGTH_LONG)
                            .show();
                }
                cityListThread.setYunThreadStatusEnd();
                break;
        }
        return false;
    }

    /**
     * Handles the dialog buttons, the city panel toggles and the play button. The dialog's confirm
     * button is the only path that starts playback on mobile data after the warning.
     */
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
                if (scrcityname.getVisibility() == View.VISIBLE) {
                    startAnimation(scrcityname, false);
                    scrcityname.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.rellogolayout:
            case R.id.imvradiologo:
                // Worked cases: offline shows a toast; on WiFi every tap goes to startPaly. On
                // mobile data, before the first play the warning dialog always appears; after it,
                // a tap while playing pauses with no dialog, while a tap to resume from pause asks
                // again.
                if (Tools.isNetWorkAvailable(IndexNewSlideRadioNew.this)) {
                    if (isWifi(IndexNewSlideRadioNew.this)) {
                        //wifi
                        startPaly();
                    } else {
                        //非wifi
                        if (!isFirstPlay) {
                            showDialog();
                        } else {
                            if (mMediaPlayer.isPlaying()) {
                                startPaly();
                            } else {
                                showDialog();
                            }
                        }
                    }
                } else {
                    Toast.makeText(IndexNewSlideRadioNew.this, "没有网络连接，播放失败!",Toast.LENGTH_LONG).show();
                }
                break;
            // bringToFront draws the sliding city panel above the station layout; the animation
            // only plays, and visibility is set right after it.
            case R.id.btncity:
                if (scrcityname.getVisibility() == View.INVISIBLE) {
                    startAnimation(scrcityname, true);
                    scrcityname.setVisibility(View.VISIBLE);
                    scrcityname.bringToFront();
                } else if (scrcityname.getVisibility() == View.VISIBLE) {
                    startAnimation(scrcityname, false);
                    scrcityname.setVisibility(View.INVISIBLE);
                }
                break;
            // Returns from the web page to the radio layout.
            case R.id.btnback:
                showMedia();
            default:
                break;
        }
    }

    /**
     * The dialog is non-cancelable, so the user must choose one of its two buttons, and its window
     * background is made transparent with a zero ColorDrawable. The text warns that listening on a
     * non-WiFi network uses a lot of data.
     */
    private void showDialog() {
        if(dialog==null){
            dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_exit);
            Button btn_delete_cancel = (Button)dialog.findViewById(R.id.btn_delete_cancel);
            Button btn_delete_sure = (Button)dialog.findViewById(R.id.btn_delete_sure);
            TextView text=(TextView)dialog.findViewById(R.id.text);
            text.setText("您当前非WIFI网络，继续收听将使用较多的流量");
            btn_delete_sure.setOnClickListener(this);
            btn_delete_cancel.setOnClickListener(this);
        }
        dialog.show();
    }
    /**
     * Does nothing until the decoders are ready and the player exists. The first call sets the
     * source, shows the spinner and calls prepareAsync, and onPrepared starts playback. Later
     * calls pause or start the prepared stream and swap the logo drawable and status text.
     * isFirstPlay is set even when setDataSource throws, because the exceptions are only printed.
     */
    private void startPaly() {
        if(isInitDecodersOK && mMediaPlayer != null){
            if (mVideoSource != null) {
                if (!isFirstPlay) {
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
                    startProgress();
                    mMediaPlayer.prepareAsync();
                } else {
                    if (mMediaPlayer.isPlaying()) {

                        mMediaPlayer.pause();
                        imvradiologo
                                .setImageResource(R.drawable.media_radiologo_play);
                        txtradioplaying.setText("停止");
                    } else {

                        mMediaPlayer.start();
                        imvradiologo
                                .setImageResource(R.drawable.media_radiologo_pause);
                        txtradioplaying.setText("正在直播中");
                    }
                }
            } else {
                Toast.makeText(IndexNewSlideRadioNew.this,"播放地址为空，请检查网络连接",Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Returns true only when there is an active network and its type is WiFi; with no active
     * network, as when offline, it returns false.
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
        return R.layout.media_radio_new;
    }

    /**
     * The order matters: views are looked up first, then cached lists are applied, sizes are
     * adjusted for density, the fetch threads start, and the player and data listener are created.
     * The cached station list is applied before createMedia, so the playPause called from
     * setButtonSelected finds no player and returns, and isFirstPlay is still false, so no reset
     * happens.
     */
    @Override
    protected void initWedgets() {
        rellogolayout = (RelativeLayout) findViewById(R.id.rellogolayout);
        rellogolayout.setOnClickListener(this);
        txttitlebarright = (TextView) findViewById(R.id.txttitlebarright);
        final ImageView iv_radioBtn_index = (ImageView) findViewById(R.id.btntitlebarright);
        final View iv_radioBtn_index_one = findViewById(R.id.btntitlebarrightlayoutnew);
        iv_radioBtn_index_one.bringToFront();
        // Swaps the icon and text colour on press and release; returning false lets the view's
        // normal click handling still run.
        iv_radioBtn_index_one.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_radioBtn_index.setImageResource(R.drawable.home_pen);
                        txttitlebarright.setTextColor(0xff333333);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_radioBtn_index.setImageResource(R.drawable.home_nor);
                        txttitlebarright.setTextColor(0xffffffff);
                        break;
                }
                return false;
            }
        });

        lilbuttonlayout = (LinearLayout) findViewById(R.id.lilbuttonlayout);
        txtradioname = (TextView) findViewById(R.id.txtradioname);
        btncity = (Button) findViewById(R.id.btncity);
        txtradioprogram = (TextView) findViewById(R.id.txtradioprogram);
        txtradioplaying = (TextView) findViewById(R.id.txtradioplaying);
        imvradiologo = (RemoteImageView) findViewById(R.id.imvradiologo);
        lilmasterslayout = (LinearLayout) findViewById(R.id.lilmasterslayout);
        lilcitynamelayout = (LinearLayout) findViewById(R.id.lilcitynamelayout);
        relradiolayout = (RelativeLayout) findViewById(R.id.relradiolayout);
        scrcityname = (ScrollView) findViewById(R.id.scrcityname);
        mprogressbar = (ProgressBar) findViewById(R.id.mprogressbar);
        imvprogress = (ImageView) findViewById(R.id.imvprogress);
        radiolayout = (RelativeLayout) findViewById(R.id.radiolayout);
        relwebviewlayout = (RelativeLayout) findViewById(R.id.relwebviewlayout);
        btnback = (Button) findViewById(R.id.btnback);
        mWebview = (WebView) findViewById(R.id.mWebview);
        scrollicon = (LinearLayout) findViewById(R.id.scrollicon);
        hsvbuttonlayout = (HorizontalScrollView) findViewById(R.id.hsvbuttonlayout);

        // Opens the web page straight away if the layout file starts with the web view showing and
        // the radio layout gone.
        if(relwebviewlayout.getVisibility() == View.VISIBLE && radiolayout.getVisibility() == View.GONE){
            initWebView();
        }
        //获取缓存数据
        String body = AccessTokenKeeper.getRadioKey(this);
        if(body!=null&&body!=""){
            Gson _Gson = new Gson() ;
            // Cached JSON is parsed with Gson into the same response type the thread returns; a
            // null data list switches to the web page.
            RadioListResponse responseRadios = _Gson.fromJson(body,RadioListResponse.class);
            //直播地址不为空
            RadioList = responseRadios.data;
            if(RadioList!=null){//电台card不为空
                setRadioListData();
            }else{
                //直播地址为空 打开电台首页
                initWebView();
            }
        }

        // The city list is restored from its cached body the same way, before the network result
        // replaces it.
        String bodyCity = AccessTokenKeeper.getRadioCity(this);
        if(bodyCity!=null&&bodyCity!=""){
            Gson _Gson = new Gson() ;
            CityListResponse responseCity = _Gson.fromJson(bodyCity,CityListResponse.class);
            cityList=responseCity.data;
            setCityListData();
        }

        setViewByMetrics();

        // An empty city name requests the default station list; city taps later pass the chosen
        // name.
        initRadioListThread("");
        initCityListThread();
        createMedia();

        listen3GNetworkState();
    }
    /**
     * Pausing the WebView timers while the radio layout is shown balances the resumeTimers call at
     * the end of initWebView.
     */
    private void showMedia(){
        radiolayout.setVisibility(View.VISIBLE);
        relwebviewlayout.setVisibility(View.GONE);
        mWebview.pauseTimers();
    }
    /**
     * 初始化webview控件，一般初次加载和切换城市才会加载
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void initWebView(){
        //先停止音频
        playPause();
        // Audio is paused before the layout swap so the stream does not keep playing behind the
        // web page.
        radiolayout.setVisibility(View.GONE);

        relwebviewlayout.setVisibility(View.VISIBLE);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // A null or whitespace-only site loads the local error page instead.
        if (site == null || (site != null && site.trim().length() <= 0)) {
            mWebview.loadUrl(ERROR_URL);
        } else {
            mWebview.loadUrl(site);
        }
        // Load errors redirect to ERROR_URL, every link opens inside this same WebView, and
        // certificate errors cancel the load instead of continuing.
        mWebview.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                view.loadUrl(ERROR_URL);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书校验失败时终止加载
            }

        });
        // Consuming the long click blocks the WebView's default long-press behaviour.
        mWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        // Resumes the timers that showMedia or onPause may have paused.
        mWebview.resumeTimers();
    }

    /**
     * A new fetch starts only when there is no thread or the previous one reports END; a call
     * while a fetch is still running is dropped, so a quick second city tap has no effect.
     */
    private void initRadioListThread(String cityName) {
        Log.v(TAG,"init Radio city="+cityName);
        if (radioListThread == null
                || radioListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            radioListThread = new RadioListThread(handler,
                    10023,cityName);
            radioListThread.start();
        }
    }

    /**
     * Follows the same start-once rule as initRadioListThread, reporting under code 10044.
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
     * 设置城市列表数据在ui中
     */
    private void setCityListData() {
        // Only the first five city names are used: with three cities, text4 and text5 stay empty,
        // and cities after the fifth are ignored. A single RadioCityView holds them all, and its
        // click handler sets the city button text, refetches stations for that city and hides the
        // panel.
        lilcitynamelayout.removeAllViews();
        if(cityList!=null&&cityList.size()>0){
            String text1="";
            String text2="";
            String text3="";
            String text4="";
            String text5="";
            for(int i=0;i<cityList.size() ;i++){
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
            // 真完成的城市列表
            lilcitynamelayout.addView(new RadioCityView(this, text1, text2,
                    text3, text4, text5, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btncity.setText(((TextView) v).getText().toString());
                    initRadioListThread(((TextView) v).getText().toString());
                    if (scrcityname.getVisibility() == View.VISIBLE) {
                        startAnimation(scrcityname, false);
                        scrcityname.setVisibility(View.INVISIBLE);
                    }
                }
            }));
        }
    }

    private void setRadioListData(){
        if (RadioList == null & RadioList.size() <= 0) {
            Toast.makeText(this, "电台列表数据为空，请检查网络连接之后重试!",
                    Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Clears the old buttons and switches back to the radio layout, since this also runs
            // after the web page was showing.
            lilbuttonlayout.removeAllViews();
            if(btnback.getVisibility() == View.GONE){
                btnback.setVisibility(View.VISIBLE);
            }
            showMedia();
            final int RADIO_COUNT = RadioList.size();
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // With more than two stations the row uses no gravity so it can scroll from the left
            // edge; with one or two it is centred.
            if(RADIO_COUNT > 2){
                lps.gravity = android.view.Gravity.NO_GRAVITY;
            } else {
                lps.gravity = android.view.Gravity.CENTER_HORIZONTAL;
            }
            lilbuttonlayout.setLayoutParams(lps);
            for (int i = 0; i < RADIO_COUNT; i++) {
                RadioListModel r = RadioList.get(i);
                Button btn = new Button(this);
                LinearLayout.LayoutParams lp;
                //高密度屏幕
                if(MetricsUtil.dip2px(this, 1) >= 3){
                    lp = new LinearLayout.LayoutParams(
                            MetricsUtil.dip2px(this, 80),
                            MetricsUtil.dip2px(this, 80));
                }else{
                    lp = new LinearLayout.LayoutParams(
                            MetricsUtil.dip2px(this, 65),
                            MetricsUtil.dip2px(this, 65));
                }
                // Every button except the first gets a 20dp left margin.
                if(i != 0){
                    lp.setMargins(MetricsUtil.dip2px(this, 20), 0,
                            0, 0);
                }
                btn.setLayoutParams(lp);
                btn.setText(r.name);
                btn.setSingleLine(true);
                // The id is the list index, which setButtonSelected relies on both to highlight
                // the button and to fetch the model.
                btn.setId(i);
                if(MetricsUtil.dip2px(this, 1) >= 3){
                    btn.setTextSize(14);
                }else{
                    btn.setTextSize(12);
                }
                btn.setPadding(0, 0, 0, 0);
                btn.setTextColor(0xffffffff);
                btn.setGravity(android.view.Gravity.CENTER);
                btn.setBackgroundResource(R.drawable.else_fm);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap on the already selected station is ignored; otherwise any pending
                        // callback for the hosts runnable is removed before switching.
                        if(selectedBtn != v.getId()){
                            if(mastersRunnable != null){
                                mastersHandler.removeCallbacks(mastersRunnable);
                            }
                            setButtonSelected(v);
                        }
                    }
                });
                lilbuttonlayout.addView(btn);
                // The first station is selected as soon as the row is built, which loads its
                // address and program info without starting playback.
                if (i == 0) {
                    setButtonSelected(btn);
                }
            }
        }
    }

    /**
     * Child index j matches the button id only because ids were assigned in the same order the
     * buttons were added, so exactly one button gets the selected background.
     */
    private void setButtonSelected(View btn) {
        selectedBtn = btn.getId();
        for (int j = 0; j < lilbuttonlayout.getChildCount(); j++) {
            lilbuttonlayout.getChildAt(j).setBackgroundResource(
                    j == btn.getId() ? R.drawable.present_fm
                            : R.drawable.else_fm);
        }
        resetUI();

        if (RadioList == null & RadioList.size() <= 0) {
            Toast.makeText(this, "电台列表数据为空，请检查网络连接之后重试!",
                    Toast.LENGTH_LONG).show();
        } else {
            // The new address is stored and any playback is paused. If the old stream was already
            // prepared, reset clears it and isFirstPlay becomes false, so the next startPaly calls
            // setDataSource with the new address. The station is shown as waiting rather than
            // started automatically.
            RadioListModel r = RadioList.get(btn.getId());
            if (r != null && r.address != null) {
                mVideoSource = r.address.trim();
                playPause();
                stopProgress();
                if(isFirstPlay){
                    mMediaPlayer.reset();
                    isFirstPlay = false;
                }
                imvradiologo
                        .setImageResource(R.drawable.media_radiologo_play);
                txtradioplaying.setText("等待播放中");
                txtradioname.setText(r.name);
                if(r.programs != null){
                    List<RadioProgramsModel> radioProgramsList = r.programs;
                    if (!(radioProgramsList == null & radioProgramsList.size() <= 0)) {
                        RadioProgramsModel rp = null;
                        // Every program is checked and the last one whose minutes value is
                        // positive wins; for example, if programs 2 and 5 both match the current
                        // time, program 5 is shown.
                        for (int i = 0; i < radioProgramsList.size(); i++) {
                            String startTime = radioProgramsList.get(i).startTime;
                            String endTime = radioProgramsList.get(i).endTime;
                            int minutes = DateUtil.matchingRadioTime(startTime, endTime);
                            if(minutes > 0){
                                rp = radioProgramsList.get(i);
                            }
                        }
                        if (rp != null) {
                            txtradioprogram.setText(rp.name);
                            //取到节目
                            if (rp.masters != null) {//主持人
                                List<RadioMastersModel> radioMastersList = rp.masters;
                                if (radioMastersList != null) {//主持人不为空
                                    lilmasterslayout.removeAllViews();
                                    FrameLayout.LayoutParams lps = null;
                                    final int MASTERS_COUNT = radioMastersList.size();
                                    lps = new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.WRAP_CONTENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT);
                                    // More than four hosts fall back to no gravity so the row can
                                    // scroll; four or fewer are centred.
                                    if(MASTERS_COUNT > 4){
                                        lps.gravity = android.view.Gravity.NO_GRAVITY;
                                    }else{
                                        lps.gravity = android.view.Gravity.CENTER_HORIZONTAL;
                                    }
                                    lilmasterslayout.setLayoutParams(lps);
                                    RadioMastersInfo masterInfo;
                                    for (int m = 0; m < MASTERS_COUNT; m++) {
                                        masterInfo = new RadioMastersInfo(this);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // Hosts after the first are spaced 7dp apart.
                                        if(m != 0){
                                            params.setMargins(MetricsUtil.dip2px(this, 7), 0, 0, 0);
                                        }
                                        masterInfo.setLayoutParams(params);
                                        // An avatar is loaded only when its string is longer than
                                        // one character; otherwise the view keeps its default
                                        // icon.
                                        if (radioMastersList.get(m).avatar != null && radioMastersList.get(m).avatar.length() > 1) {
                                            masterInfo
                                                    .setImageToMasterIcon(radioMastersList
                                                            .get(m).avatar);
                                        }
                                        masterInfo
                                                .setTextToMasterName(radioMastersList
                                                        .get(m).name);
                                        lilmasterslayout.addView(masterInfo);
                                    }
                                    // An empty host list gets a single placeholder with the
                                    // radio_null icon and a blank name.
                                    if(MASTERS_COUNT <= 0){
                                        masterInfo = new RadioMastersInfo(this);
                                        masterInfo.setImageToMasterIcon(R.drawable.radio_null);
                                        masterInfo.setTextToMasterName(" ");
                                        lilmasterslayout.addView(masterInfo);
                                    }
                                }
                            }
                        } else {
                            // When no program matches the current time, the host row is cleared
                            // along with showing the no-program text.
                            txtradioprogram.setText("没有节目");
                            lilmasterslayout.removeAllViews();
                        }

                    }
                }


            }
        }
    }

    /**
     * 重置节目信息ui
     */
    private void resetUI() {
        // Runs before each station switch so the previous station's program and hosts do not
        // remain if the new station has no matching program.
        txtradioprogram.setText("没有节目");
        logoUrl = "";
        lilmasterslayout.removeAllViews();
    }

    /**
     * rellogolayout already got its click listener in initWedgets; these views are also routed to
     * onClick.
     */
    @Override
    protected void initListens() {
        imvradiologo.setOnClickListener(this);
        btncity.setOnClickListener(this);
        relradiolayout.setOnClickListener(this);
        btnback.setOnClickListener(this);
    }

    /**
     * Called after the prepareAsync issued by startPaly; it starts the stream, switches the logo
     * to its playing state and hides the spinner.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        if ("".equals(logoUrl))
            imvradiologo.setImageResource(R.drawable.media_radiologo_pause);
        else
            imvradiologo.setImageUrl(logoUrl);
        txtradioplaying.setText("正在直播中");
        stopProgress();
    }


    /**
     * Pauses timers only while the web page is the visible layout, mirroring the check in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(relwebviewlayout.getVisibility() == View.VISIBLE && radiolayout.getVisibility() == View.GONE){
            mWebview.pauseTimers();
        }
    }

    /**
     * Releasing the player and setting it to null makes later playPause and startPaly calls do
     * nothing. Passing LISTEN_NONE unregisters the data-state listener added in
     * listen3GNetworkState.
     */
    @Override
    public void onDestroy() {
        Log.v("devtag", "destory Radio start");
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
        Log.v("devtag", "destory Radio end");
    }
    @Override
    public void onResume() {
        super.onResume();
        if(relwebviewlayout.getVisibility() == View.VISIBLE && radiolayout.getVisibility() == View.GONE){
            mWebview.resumeTimers();
        }
    }
    /**
     * Gate checked by startPaly and playPause; it becomes true only after the Vitamio libraries
     * are found or initialised, right before the player is created.
     */
    private boolean isInitDecodersOK = false;
    /**
     * If checkVitamioLibs returns true the player is created at once; if it returns false the
     * decoders are initialised asynchronously first. Any exception is only logged, leaving the
     * player null so playback calls do nothing.
     */
    private void createMedia() {
        try {
            if (!LibsChecker.checkVitamioLibs(IndexNewSlideRadioNew.this))
                initDecoders();
            else {
                isInitDecodersOK = true;
                initMedia();
            }
        } catch (Exception e) {
            Log.v(TAG, "createMedia ERROR");
        }
    }

    private void initMedia() {
        mMediaPlayer = new MediaPlayer(IndexNewSlideRadioNew.this);
        mMediaPlayer.setOnPreparedListener(IndexNewSlideRadioNew.this);
    }

    private UIHandler uiHandler;
    /**
     * Vitamio.initialize runs in the background. Only a true result sends message 0 to uiHandler,
     * which creates the player, so on failure isInitDecodersOK stays false.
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
                return Vitamio.initialize(IndexNewSlideRadioNew.this);
            }

            @Override
            protected void onPostExecute(Boolean inited) {
                if (inited)
                    uiHandler.sendEmptyMessage(0);
            }
        }.execute();
    }
    /**
     * Created on the main thread in initDecoders, so initMedia runs on that thread's looper.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isInitDecodersOK = true;
                    initMedia();
                    break;
            }
        }
    }

    /**
     * Returns false so touches are never consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * 布局动态效果
     * @param view
     * @param isOut
     */
    private void startAnimation(final View view, boolean isOut) {
        // Callers pass true when revealing the city panel and false when hiding it; they set the
        // panel's visibility themselves right after the animation starts.
        Animation anim;
        if(isOut){
            anim =  AnimationUtils.loadAnimation(this, R.anim.radio_city_out_anim);
        } else{
            anim =  AnimationUtils.loadAnimation(this, R.anim.radio_city_in_anim);
        }
        view.startAnimation(anim);
    }

    /**
     * 监听切换到3g网络下的状态
     */
    private void listen3GNetworkState(){
        // The WiFi NetworkInfo is fetched once at registration and queried later with isAvailable.
        // When mobile data connects while that WiFi info reports unavailable and the stream is
        // playing, playback is paused and the data-usage dialog is shown. The listener is kept in
        // a field so onDestroy can unregister it.
        ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyMgr.listen(mPhoneStateListener = new PhoneStateListener () {
            @Override
            public void onDataConnectionStateChanged(int state) {
                // 手机的网络状态
                switch (state) {
                    case TelephonyManager.DATA_DISCONNECTED:
                        Log.v(TAG, "3G网络断开");
                        break;
                    case TelephonyManager.DATA_CONNECTING:
                        Log.v(TAG, "3G网络正在连接");
                        break;
                    case TelephonyManager.DATA_CONNECTED:
                        Log.v(TAG, "3G网络连接上");
                        if (!(wifi.isAvailable()) && mMediaPlayer != null && mMediaPlayer.isPlaying()){
                            playPause();
                            showDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
                ,
                PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
        );
    }
    /**
     * 暂停播放
     */
    private void playPause() {
        // Does nothing when the player is missing, the decoders are not ready or nothing is
        // playing; it leaves the logo and status text unchanged.
        if(mMediaPlayer != null && isInitDecodersOK){
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }
    /**
     * 停止播放 progress动画
     */
    private void stopProgress(){
        // Shows the static image and hides the spinner, the opposite of startProgress.
        if(imvprogress.getVisibility()== View.GONE){
            imvprogress.setVisibility(View.VISIBLE);
        }
        if(mprogressbar.getVisibility()==View.VISIBLE){
            mprogressbar.setVisibility(View.GONE);
        }
    }
    /**
     * 开始播放 progress动画
     */
    private void startProgress(){
        // Hides the static image and shows the spinner while the stream is being prepared.
        if(imvprogress.getVisibility()== View.VISIBLE){
            imvprogress.setVisibility(View.GONE);
        }
        if(mprogressbar.getVisibility()==View.GONE){
            mprogressbar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 根据分辨率动态设定布局
     */
    private void setViewByMetrics() {
        //高密度屏幕
        if(MetricsUtil.dip2px(this, 1) >= 3){
            // On high-density screens only, the program title is centred in its parent; other
            // screens keep the layout from the XML.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            txtradioprogram.setLayoutParams(params);
        }
    }
}
