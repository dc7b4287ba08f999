/*
 * Wraps a centred button in a stack of coloured circles that grow and fade outward in a staggered
 * loop while the button is held, with an optional looping sound. The constructor reads sizes,
 * timings, colour and two button backgrounds from styled attributes and builds one circle and
 * animation per layer. It then sets up the Handler and the SoundPool. Button touches call
 * TouchDown and TouchUp, which start and stop the wave unless isAutoWave is set. The Handler
 * treats each message's what as a circle index and keeps rescheduling only while isRunning is
 * true.
 */
package com.dorvedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvedex.R;

public class WaveView extends RelativeLayout {
	private float fromScale;//开始放大倍数
	private float toScale;//结束放大倍数
	private float fromAlpha;//开始透明度
	private float toAlpha;//结束透明度
	private int delayTime;//延迟时间
	private int durationTime;//整个动画花费时间
	private int color;//波波的颜色
	private int circleS;//大圈的层数
	private ImageView[] imageViews;//装圈的
	private AnimationSet[] mAnimationSets;//装动画的
	private boolean isRunning = false;
	private Handler mHandlerAnimation;
	private Button thisView;
	Drawable button_bg;
	Drawable button_bg_search;

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext is set before InitialData because initBeepSound uses it to load the sound.
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.waveview);
		// Attributes are read by position in the waveview styleable: 0 is the circle count, 1-2
		// the scale range, 3-4 the alpha range, 5 the delay, 6 the colour, and 7-8 the button
		// backgrounds.
		fromScale = typedArray.getFloat(1, 1.0f);
		toScale = typedArray.getFloat(2, 4.0f);
		fromAlpha = typedArray.getFloat(3, 1.0f);
		toAlpha = typedArray.getFloat(4, 0.0f);
		circleS = (int) typedArray.getFloat(0, 3);
		delayTime = (int) typedArray.getFloat(5, 500.0f);
		color = typedArray.getColor(6, 0x0000);
		// Each ripple lasts the delay times the circle count. With the defaults of 3 circles and
		// 500ms, each ripple runs 1500ms and a new one starts every 500ms.
		durationTime = delayTime * circleS;

		button_bg = typedArray.getDrawable(7);
		button_bg_search = typedArray.getDrawable(8);

		InitialView(context);
		typedArray.recycle();
		InitialData(context);
	}

	@SuppressLint("NewApi")
	private void InitialView(Context context) {
		imageViews = new ImageView[circleS];
		mAnimationSets = new AnimationSet[circleS];
		ScaleAnimation[] scales = new ScaleAnimation[circleS];
		AlphaAnimation[] alphas = new AlphaAnimation[circleS];
		// All circles share this one 60dp centred LayoutParams and one oval drawable.
		LayoutParams layout = new LayoutParams(dip2px(context, 60),
				dip2px(context, 60));
		layout.addRule(CENTER_IN_PARENT);
		OvalShape o = new OvalShape();
		ShapeDrawable mShapeDrawable = new ShapeDrawable(o);
		mShapeDrawable.getPaint().setColor(color);// 设置颜色
		for (int i = 0; i < circleS; i++) {
			imageViews[i] = new ImageView(context);
			imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews[i].setLayoutParams(layout);
			imageViews[i].setBackgroundDrawable(mShapeDrawable);

			scales[i] = new ScaleAnimation(fromScale, toScale, fromScale,
					toScale, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			alphas[i] = new AlphaAnimation(fromAlpha, toAlpha);
			scales[i].setRepeatCount(0);
			scales[i].setDuration(durationTime);
			scales[i].setInterpolator(new LinearInterpolator());
			alphas[i].setRepeatCount(0);
			alphas[i].setDuration(durationTime);
			mAnimationSets[i] = new AnimationSet(true);
			mAnimationSets[i].addAnimation(scales[i]);
			mAnimationSets[i].addAnimation(alphas[i]);
			addView(imageViews[i]);
		}
		
		// The button is added after the circles so it draws above them.
		thisView = new Button(context);
		LayoutParams btlayout = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		btlayout.addRule(CENTER_IN_PARENT);
		thisView.setLayoutParams(btlayout);
		thisView.setBackgroundDrawable(button_bg);
		addView(thisView);
		thisView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				 switch (event.getAction()){
					 case MotionEvent.ACTION_DOWN: {
			    		 TouchDown();
			    		 break;
			    	 }
					 case MotionEvent.ACTION_MOVE: {
			    		 TouchMove();
			    		 break;
			    	 }
					 case MotionEvent.ACTION_CANCEL:
					 case  MotionEvent.ACTION_UP:{
			    		 TouchUp();
			    		 break;
			    	 }
				 }
				// Returning true consumes every touch on the button, so TouchDown and TouchUp
				// drive it instead of normal click handling.
				return true;
			}
			
		});
	}

	/**
	 * The wave and sound start only when isAutoWave is false. The listener is told in every case.
	 */
	public void TouchDown(){
		if(!isAutoWave)
		{
			BeginWave();
			if(isPlay)
				playBeepSound();
		}
		if(mTouchListener != null)
			mTouchListener.TouchDown();
	}
	public void TouchMove(){
		if(mTouchListener != null)
			mTouchListener.TouchMove();
	}
	public void TouchUp(){
		if(!isAutoWave){
			EndWave();
			if(isPlay)
				stopBeepSound();
		}
		if(mTouchListener != null)
			mTouchListener.TouchUp();
	}
	
	/**
	 * Stops the wave and sound regardless of isAutoWave and isPlay, and does not notify the
	 * listener.
	 */
	public void TouchReset(){
		EndWave();
		stopBeepSound();
	}
	private void InitialData(Context context) {
		mHandlerAnimation = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int i = msg.what;

				// While isRunning is true, a message starts its circle. Once the last circle has
				// started, every circle is queued again at delayTime*(j+1), for example 500, 1000
				// and 1500ms for three circles, and the last one's message repeats the cycle. When
				// the wave is stopped, the message and any queued copies are dropped.
				if (i >= 0 && i < circleS) {
					if (isRunning) {
						imageViews[i].startAnimation(mAnimationSets[i]);

						// 最后一圈启动后，重新按延迟依次排期所有圈
						if (i == circleS - 1)
							for (int j = 0; j < circleS; j++)
								sendEmptyMessageDelayed(j, delayTime * (j + 1));
					} else
						removeMessages(i);
				}
			}

		};
		initBeepSound();
	}

	public void BeginWave() {
		isRunning = true;
		// Sending the last index first makes the Handler start that circle and schedule the whole
		// cycle at once.
		mHandlerAnimation.sendEmptyMessage(circleS - 1);
		thisView.setPressed(true);
	}

	public void EndWave() {
		isRunning = false;
		// Clearing queued messages stops new ripples. Those already animating play to their end
		// unless clearAnimations is called.
		for (int i = 0; i < circleS; i++) {
			mHandlerAnimation.removeMessages(i);
		}
		if (thisView != null)
			thisView.setPressed(false);
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 60dp at density 1.5 gives 90.5 and becomes 90,
		// and at 2.625 it gives 158.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public void setTouchListener(TouchListener l){
		this.mTouchListener = l;
	}
	private TouchListener mTouchListener = null;
	private Context mContext;

	public interface TouchListener{
		public abstract void TouchDown();
		public abstract void TouchMove();
		public abstract void TouchUp();
	}
	
	private SoundPool soundPool = null;
	private boolean isLoadFinish = false;
	private int streamVolume = 0;
	private int soundID = 0;
	private int streamID = 0; 
	
	private void initBeepSound() {  
		// The pool plays one stream at a time. Loading is asynchronous, so playBeepSound does
		// nothing until onLoadComplete reports status 0 and stores the sample id.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		AudioManager mgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.load(mContext, R.raw.press_music_2, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {  
            public void onLoadComplete(SoundPool soundPool, int sampleId,  
                    int status) {  
                if (status == 0) {  
                	isLoadFinish = true;
               	 	soundID = sampleId;
                }  
            }  
        });  
	} 
	/**
	 * A loop count of -1 repeats the sound until stopBeepSound stops this stream id.
	 */
	private void playBeepSound() {
    	if(soundPool != null && isLoadFinish == true)
    		streamID = soundPool.play(soundID, streamVolume, streamVolume, 0, -1, 1);
	}
	private void stopBeepSound() {
		if(soundPool != null)
			soundPool.stop(streamID);
	}
    
    /**
     * true shows the attribute-8 background and false the attribute-7 one.
     */
    public void setBackgroudMode(boolean b)
    {
    	if(b)
    		thisView.setBackgroundDrawable(button_bg_search);
    	else
    		thisView.setBackgroundDrawable(button_bg);
    }
    
    public void clearAnimations(){
    	for(int i = 0;i < circleS;i++)
    		imageViews[i].clearAnimation();
    }
    
    public void onDestroy(){
    	if(soundPool != null){
    		soundPool.unload(soundID);
    		soundPool.release();
    	}
    }

	/**
	 * These flags are read on each touch, so a change takes effect from the next press.
	 */
	public boolean isPlay = true;
	public boolean isAutoWave = false;
}
