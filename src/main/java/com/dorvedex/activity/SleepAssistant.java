/*
 * Runs a sleep-sound screen with five looping tracks, each paired with a background and a
 * highlighted indicator dot, and a pull-out panel for choosing a 10 to 60 minute play time.
 * Horizontal flings on the main layout step the shared index nowindex between 1 and 5, reset the
 * timer to 10 minutes and restart playback. Each playback start also schedules the play Runnable
 * after playTime minutes; it sends what 1 through handler, and handleMessage stops the player on
 * that value. The player is first created from initWedgets, so the click, fling and destroy paths
 * that call mediaPlayer methods rely on it already existing.
 */
package com.dorvedex.activity;

import android.media.MediaPlayer;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.view.TitleBarNew;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepAssistant extends ActivityBase implements GestureDetector.OnGestureListener {

	private static final String TAG = SleepAssistant.class.getSimpleName();

	private LinearLayout mainlayout;
	private TitleBarNew tibsleepassitant;
	private LinearLayout sleepassitantlayout, timepikerlayout;
	private ImageView sleepassitanticon;

	/**
	 * Cached resource ids for the current track and background; getMusicId and getBackgroundId
	 * also overwrite these as a side effect.
	 */
	private int musicid, backgroundid;
	private GestureDetector detector;
	/**
	 * Current track, kept in the range 1 to 5 by the fling bounds checks; it picks the music, the
	 * background and the active dot.
	 */
	private int nowindex = 1;
	private MediaPlayer mediaPlayer = null;

	/**
	 * Play time in minutes, one of 10, 20, 30, 40, 50 or 60; it is multiplied by 60000 to give the
	 * stop delay.
	 */
	private int playTime = 10;

	private LinearLayout time_10_layout, time_20_layout, time_30_layout,
			time_40_layout, time_50_layout, time_60_layout;

	/**
	 * Ordered so that entry i-1 is the option for i*10 minutes, which setTimePickerBg depends on.
	 */
	private List<LinearLayout> timeslist = new ArrayList<LinearLayout>();
	/**
	 * The five indicator dots, where entry i-1 stands for track i.
	 */
	private List<ImageView> itemlist = new ArrayList<ImageView>();
	private ImageView item1, item2, item3, item4, item5;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sleepassitanticon:
			// The icon toggles the panel, and the highlight is refreshed on opening so the chosen
			// time shows.
			if (timepikerlayout.getVisibility() == View.INVISIBLE) {
				startAnimation(timepikerlayout, true);
				timepikerlayout.setVisibility(View.VISIBLE);
				setTimePickerBg();
			} else if (timepikerlayout.getVisibility() == View.VISIBLE) {
				startAnimation(timepikerlayout, false);
				timepikerlayout.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.time_10_layout:
			playTime = 10;
			setTimePickerBg();

			// Each time option stops the current player and cancels the pending stop before
			// restarting; without removeCallbacks an older timer could cut the new session short.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			handler.removeCallbacks(play);
			// Restarts the current track from the beginning with a new timer of playTime minutes.
			initMusicPlay();

			if (timepikerlayout.getVisibility() == View.VISIBLE) {
				startAnimation(timepikerlayout, false);
				timepikerlayout.setVisibility(View.INVISIBLE);
				setTimePickerBg();
			}

			break;
		case R.id.time_20_layout:
			playTime = 20;
			setTimePickerBg();

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			handler.removeCallbacks(play);
			initMusicPlay();

			if (timepikerlayout.getVisibility() == View.VISIBLE) {
				startAnimation(timepikerlayout, false);
				timepikerlayout.setVisibility(View.INVISIBLE);
				setTimePickerBg();
			}

			break;
		case R.id.time_30_layout:
			playTime = 30;
			setTimePickerBg();

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			handler.removeCallbacks(play);
			initMusicPlay();

			if (timepikerlayout.getVisibility() == View.VISIBLE) {
				startAnimation(timepikerlayout, false);
				timepikerlayout.setVisibility(View.INVISIBLE);
				setTimePickerBg();
			}

			break;
		case R.id.time_40_layout:
			playTime = 40;
			setTimePickerBg();

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			handler.removeCallbacks(play);
			initMusicPlay();

			if (timepikerlayout.getVisibility() == View.VISIBLE) {
				startAnimation(timepikerlayout, false);
				timepikerlayout.setVisibility(View.INVISIBLE);
				setTimePickerBg();
			}

			break;
		case R.id.time_50_layout:
			playTime = 50;
			setTimePickerBg();

			handler.removeCallbacks(play);
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			initMusicPlay();
			if (timepikerlayout.getVisibility() == View.VISIBLE) {
				startAnimation(timepikerlayout, false);
				timepikerlayout.setVisibility(View.INVISIBLE);
				setTimePickerBg();
			}

			break;
		case R.id.time_60_layout:
			playTime = 60;
			setTimePickerBg();

			handler.removeCallbacks(play);
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			initMusicPlay();
			if (timepikerlayout.getVisibility() == View.VISIBLE) {
				startAnimation(timepikerlayout, false);
				timepikerlayout.setVisibility(View.INVISIBLE);
				setTimePickerBg();
			}
			break;
		case R.id.btntitlebarleftlayout:
			// Stops playback and drops the pending timer before leaving the screen.
			mediaPlayer.stop();
			handler.removeCallbacks(play);
			finish();
			break;
		}
	}

	/**
	 * 时间选择面板的显示/隐藏动画
	 * 
	 * @param isTurnIn true 为显示
	 */
	private void startAnimation(View view, boolean isTurnIn) {
		// Showing the panel uses radio_city_out_anim and hiding it uses radio_city_in_anim.
		Animation translateAnimation = null;
		if (isTurnIn == true) {
			translateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.radio_city_out_anim);
		} else {
			translateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.radio_city_in_anim);
		}
		view.startAnimation(translateAnimation);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sleep_assistant;
	}

	@Override
	protected void initWedgets() {
		tibsleepassitant = (TitleBarNew) findViewById(R.id.tibsleepassitant);
		tibsleepassitant.setVisibilityToRightButton(View.INVISIBLE);
		tibsleepassitant.setTextToCenterTextView("");
		tibsleepassitant.setTopbarTransparent(true);

		sleepassitantlayout = (LinearLayout) findViewById(R.id.sleepassitantlayout);
		timepikerlayout = (LinearLayout) findViewById(R.id.timepikerlayout);
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);


		sleepassitanticon = (ImageView) findViewById(R.id.sleepassitanticon);
		time_10_layout = (LinearLayout) findViewById(R.id.time_10_layout);
		time_20_layout = (LinearLayout) findViewById(R.id.time_20_layout);
		time_30_layout = (LinearLayout) findViewById(R.id.time_30_layout);
		time_40_layout = (LinearLayout) findViewById(R.id.time_40_layout);
		time_50_layout = (LinearLayout) findViewById(R.id.time_50_layout);
		time_60_layout = (LinearLayout) findViewById(R.id.time_60_layout);

		timeslist.add(time_10_layout);
		timeslist.add(time_20_layout);
		timeslist.add(time_30_layout);
		timeslist.add(time_40_layout);
		timeslist.add(time_50_layout);
		timeslist.add(time_60_layout);

		item1 = (ImageView) findViewById(R.id.item1);
		item2 = (ImageView) findViewById(R.id.item2);
		item3 = (ImageView) findViewById(R.id.item3);
		item4 = (ImageView) findViewById(R.id.item4);
		item5 = (ImageView) findViewById(R.id.item5);

		itemlist.add(item1);
		itemlist.add(item2);
		itemlist.add(item3);
		itemlist.add(item4);
		itemlist.add(item5);

		// Gesture callbacks come back to this activity through the OnGestureListener methods
		// below.
		detector = new GestureDetector(this);

		// Playback starts right away with track 1 and the 10 minute default.
		initMusicPlay();
		setBottomicon();

	}

	@Override
	protected void initListens() {
		tibsleepassitant.setClickListenerToLeftButton(this);
		sleepassitanticon.setOnClickListener(this);
		time_10_layout.setOnClickListener(this);
		time_20_layout.setOnClickListener(this);
		time_30_layout.setOnClickListener(this);
		time_40_layout.setOnClickListener(this);
		time_50_layout.setOnClickListener(this);
		time_60_layout.setOnClickListener(this);

		// Touches on the main layout go to the gesture detector so that flings anywhere on it
		// switch tracks.
		mainlayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

	}

	/**
	 * Returns to the 10 minute default and stops playback and the timer before a track switch; the
	 * later setTimePickerBg call shows the reset.
	 */
	private void clearData() {

		playTime = 10;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		handler.removeCallbacks(play);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// what 1 comes from the play Runnable when the timer runs out.
		case 1:
			mediaPlayer.stop();
			break;
		}

		return false;

	}

	// 定时结束后停止播放
	Runnable play = new Runnable() {

		@Override
		public void run() {
			// The stop is sent as a message rather than done inside run; handleMessage acts on
			// what 1.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}
	};

	/**
	 * Plays the track for nowindex, then schedules play after playTime minutes, for example 30
	 * minutes gives 1800000 ms.
	 */
	public void initMusicPlay() {
		musicid = getMusicId(nowindex);
		PlayMusic(musicid);

		// No case in handleMessage handles what 0.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
		Log.v(TAG, "playtime:" + playTime + ";playing startTime："
				+ new Date());
		handler.postDelayed(play, playTime * 60000);

	}

	/**
	 * The previous player is released before a new one is made, so only one player holds the audio
	 * resource at a time.
	 */
	public void PlayMusic(int musicid) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(SleepAssistant.this, musicid);
		// Looping keeps the track playing until the timer or a user action stops it.
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return detector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true for the down event lets the detector go on to report the fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// Positive xx means the finger moved left; for example a start x of 300 and an end x of
		// 100 gives xx 200, which moves to the next track.
		float xx = e1.getX() - e2.getX();
		float yy = e1.getY() - e2.getY();
		Log.v("onFling--------------", "xx=" + xx + "               yy=" + yy);
		// Gestures with both offsets at most 10 px are ignored; only mostly horizontal gestures go
		// on to switch tracks.
		if (!(Math.abs(xx) <= 10 && Math.abs(yy) <= 10)) {

			Log.v("onFling2--------------", "xx=" + xx + "               yy="
					+ yy);
			if (Math.abs(xx) > Math.abs(yy)) {
				result = true;
				if (xx >= 0) {

					// At track 5 a left swipe does nothing, so the index never passes 5.
					if (nowindex < 5) {
						mainlayout.setAnimation(AnimationUtils.loadAnimation(
								SleepAssistant.this, R.anim.push_left_in));

						// The old session is cleared and the panel hidden before the index
						// changes; after that the background, the dots and the time highlight are
						// redrawn and the new track starts.
						clearData();
						if (timepikerlayout.getVisibility() == View.VISIBLE) {
							startAnimation(timepikerlayout, false);
							timepikerlayout.setVisibility(View.INVISIBLE);

						}
						nowindex++;
						musicid = getMusicId(nowindex);
						backgroundid = getBackgroundId(nowindex);
						sleepassitantlayout
								.setBackgroundResource(backgroundid);
						setBottomicon();
						setTimePickerBg();
						initMusicPlay();
					}
				} else {
					mainlayout.setAnimation(AnimationUtils.loadAnimation(
							SleepAssistant.this, R.anim.push_right_in));
					// At track 1 a right swipe only plays the slide animation and does not change
					// the track.
					if (nowindex > 1) {
						clearData();
						if (timepikerlayout.getVisibility() == View.VISIBLE) {
							startAnimation(timepikerlayout, false);
							timepikerlayout.setVisibility(View.INVISIBLE);

						}
						nowindex--;
						musicid = getMusicId(nowindex);
						backgroundid = getBackgroundId(nowindex);
						sleepassitantlayout
								.setBackgroundResource(backgroundid);
						setBottomicon();
						setTimePickerBg();
						initMusicPlay();
					}

				}
			}

		}
		return result;

	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public int getMusicId(int nowindex) {
		// Any index other than 2 to 5, including 1, maps to the first track.
		if (nowindex == 2) {
			musicid = R.raw.sleep_assistant_2;
		} else if (nowindex == 3) {
			musicid = R.raw.sleep_assistant_3;
		} else if (nowindex == 4) {
			musicid = R.raw.sleep_assistant_4;
		} else if (nowindex == 5) {
			musicid = R.raw.sleep_assistant_5;
		} else {
			musicid = R.raw.sleep_assistant_1;
		}
		return musicid;
	}

	public int getBackgroundId(int nowindex) {
		// Same mapping as getMusicId: indexes outside 2 to 5 get the first background.
		if (nowindex == 2) {
			backgroundid = R.drawable.sleep_assistant_bg2;
		} else if (nowindex == 3) {
			backgroundid = R.drawable.sleep_assistant_bg3;
		} else if (nowindex == 4) {
			backgroundid = R.drawable.sleep_assistant_bg4;
		} else if (nowindex == 5) {
			backgroundid = R.drawable.sleep_assistant_bg5;
		} else {
			backgroundid = R.drawable.sleep_assistant_bg1;
		}
		return backgroundid;
	}

	public void setBottomicon() {

		// For example, with nowindex 3 only itemlist entry 2 gets the active drawable and the
		// other four get the empty one.
		for (int i = 1; i <= 5; i++) {
			if (i == nowindex) {
				itemlist.get(i - 1).setBackgroundResource(
						R.drawable.radial_btn_active);

			} else {
				itemlist.get(i - 1).setBackgroundResource(
						R.drawable.radial_btn_empty);
			}
		}

	}

	public void setTimePickerBg() {

		// For example, with playTime 30 only i 3, which is timeslist entry 2, gets the selected
		// drawable.
		for (int i = 1; i <= 6; i++) {
			if (i * 10 == playTime) {
				timeslist.get(i - 1).setBackgroundResource(
						R.drawable.time_picker_bg_pen);
			} else {
				timeslist.get(i - 1).setBackgroundResource(
						R.drawable.time_picker_bg_ner);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback when the activity is destroyed.
		mediaPlayer.stop();
	}

}
