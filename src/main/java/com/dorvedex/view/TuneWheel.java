/*
 * Draws a horizontal ruler whose fixed centre pointer marks the current value, and lets the user
 * drag or fling the scale to change it. Touch moves add up a pixel offset in mMove.
 * changeMoveAndValue turns each full tick spacing of that offset into a value step, and
 * countMoveEnd rounds the rest to the nearest tick when the finger lifts or a fling stops. Flings
 * run through a Scroller that computeScroll polls each frame, feeding the same offset path. In
 * half mode every stored value is doubled so each tick is a half unit, and the listener gets the
 * halved float.
 */
package com.dorvedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dorvedex.R;

/**
 * <p> 尺子控件 </p>
 */
@SuppressLint("ClickableViewAccessibility")
public class TuneWheel extends View {
	
	/**
	 * The mode constants double as the modulus in the draw loop: with 1 every tick gets a number,
	 * with 2 only even stored values do and odd ones get a half mark.
	 */
	public static final int MOD_TYPE_ONE  = 1; //1整数刻度
	public static final int MOD_TYPE_HALF = 2; //0.5刻度
	
	private static final String NAMESPACE = "com.dorvedex.view.TuneWheel";
	private static final int TEXT_SIZE = 22;
	private static final int ITEM_MIN_HEIGHT = 10;
	private static final int ITEM_MAX_HEIGHT = 50;
	private static final int ITEM_ONE_DIVIDER = 40;
	private static final int ITEM_HALF_DIVIDER = 40;
	
	private int mHeight;
	private int mWidth;
	
	/**
	 * Holds the last finger x, or the last Scroller x during a fling. countMoveEnd resets it to 0,
	 * which matches the Scroller's start x when a fling begins.
	 */
	private int mLastX;
	/** 滑动过程中X需要移动的距离 */
	private int mMove;
	/**
	 * Stored in ticks: equal to the shown value in MOD_TYPE_ONE and twice it in MOD_TYPE_HALF.
	 * mMin and mMaxValue use the same scale.
	 */
	private int mValue = 50; //默认中间值
	private int mMin   = 100;
	private int mMaxValue   = 100;
	
	/** 整数类型  半整数类型 */
	private int mModType = MOD_TYPE_ONE;
	
	/** 每个刻度线之间相隔距离，单位DP */ 
	private int mLineDivider = ITEM_ONE_DIVIDER;
	private int showLine = 0; // 显示的刻度
	private OnValueChangeListener mListener;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	/** 手指滑动最小速率，单位： 像素/每秒 */
	private int mMinVelocity;
	/** 像素密度 */
	private float mDensity;

	public interface OnValueChangeListener {
		public void onValueChange(float value);
	}

	/**
	 * Density is read before createBackground because that method sizes padding, stroke and
	 * corners from it.
	 */
	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(getContext());
		mDensity = getContext().getResources().getDisplayMetrics().density;

		mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
		setBackgroundDrawable(createBackground());
		
	}
	/**
	 * As a side effect, sets 4dp padding on the left, top and right and none at the bottom. The
	 * draw code checks these paddings to keep ticks inside the border.
	 */
	private GradientDrawable createBackground() {
		float size = 4.0f * mDensity;
		float rounded = 6.0f * mDensity;
		int border = Color.parseColor("#FF666666");//声明stroke的颜色和粗细  
		int bg     = Color.parseColor("#FFFFFF");//背景色  
		
		// inset padding
		setPadding((int)size, (int)size, (int)size, 0);
		int[] colors = new int[] { 0xFF999999, 0xFFFFFFFF, 0xFF999999 };
		GradientDrawable bkg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		// rounded corners
		bkg.setCornerRadius(rounded);
		// inset stroke
		bkg.setStroke((int)size, border);
		return bkg;
	}
	
	
	/**
	 * <p>description :初始化尺子参数 </p>
	 * <p>param
	 * 			@param defaultValue : 尺子的默认值
	 * 			@param minValue :		尺子的最小值
	 * 			@param maxValue :		尺子的最大值
	 * 			@param modType :		尺子模型，MOD_TYPE_ONE，MOD_TYPE_HALF
	 * </p>
	 * @param lineDivider : 每个刻度线之间相隔距离，单位DP
	 */
	public void initViewParam(int defaultValue,int minValue,int maxValue,int modType,int lineDivider){
		
		// A modType other than the two constants leaves range, value and divider unchanged, but
		// the offset is still reset and the listener still notified. In half mode, (5, 0, 10,
		// MOD_TYPE_HALF, 40) stores 10, 0 and 20 and reports 5.0.
		switch (modType) {
		case MOD_TYPE_ONE:
			mModType    = MOD_TYPE_ONE;
			mLineDivider = lineDivider;
			mValue    = defaultValue;
			mMin      = minValue;
			mMaxValue = maxValue;
			break;
		case MOD_TYPE_HALF:
			mModType    = MOD_TYPE_HALF;
			mLineDivider = lineDivider;
			mValue    = defaultValue * 2;
			mMin      = minValue * 2;
			mMaxValue = maxValue * 2;
		break;
		}

		invalidate();
		mLastX = 0;
		mMove  = 0;
		notifyValueChange();
	}

	
	public void setValueChangeListener(OnValueChangeListener l) {
		mListener = l;
	}

	/**
	 * Returns the stored tick count, so in half mode this is twice what the listener receives.
	 */
	public float getValue() {
		return mValue;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mWidth = getWidth();
		mHeight = getHeight();
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawScaleLine(canvas);
		drawMiddleLine(canvas);
	}
	private void drawWheel(Canvas canvas){
		Drawable drawable = getResources().getDrawable(R.drawable.vernier);
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
	}
	/**
	 * <p>description : 绘制刻度值（数字位于底部）</p>
	 * @param canvas
	 */
	private void drawScaleLine1(Canvas canvas) {
		canvas.save();
		Paint indexPaint = new Paint();
		indexPaint.setStrokeWidth(2);
		indexPaint.setColor(Color.BLACK);
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TEXT_SIZE * mDensity);
		
		int w2 = mWidth;
		Layout.getDesiredWidth("0", textPaint);
		for (int i = 0, k = 0 ; k <= w2 * 4 ; k = (int)(k + mLineDivider * 2 * mDensity) , i++) {
			float itemWidth;
			int strValueW = String.valueOf(mValue + i).length();
			if ( i == 0) {
				textPaint.setTextSize(32 * mDensity);
				itemWidth = Layout.getDesiredWidth("0", textPaint);
			}else{
				textPaint.setTextSize(TEXT_SIZE * mDensity);
				itemWidth = Layout.getDesiredWidth("0", textPaint);
			}
			
			float xRight = (float) (w2 / 2 - mMove + mLineDivider * i * mDensity);
			if ( xRight + getPaddingRight() < mWidth && (mValue + i) <= mMaxValue) {
				if ( ( mValue + i ) % mModType == 0 ) {
					
					switch (mModType) {
					case MOD_TYPE_ONE :
						canvas.drawText(String.valueOf(mValue + i), xRight  - strValueW * itemWidth / 2.0f,
								getHeight() - itemWidth, textPaint);
						break;
					case MOD_TYPE_HALF:
						canvas.drawText(String.valueOf((mValue + i) / 2), countLeftStart(mValue+i,xRight,itemWidth),  getHeight() - itemWidth, textPaint);
					break;
					}
				}else { // 需要绘制半刻度
					
					canvas.drawLine(xRight, getPaddingTop(), xRight, 10 * mDensity, indexPaint);
					textPaint.setTextSize(14 * mDensity);
					itemWidth = Layout.getDesiredWidth("0", textPaint);
					canvas.drawText(String.valueOf(0.5),countLeftStart(mValue+i,xRight,itemWidth), 20 * mDensity, textPaint);
				}
			}
			float xLeft = (float) (w2 / 2 - mMove - mLineDivider * i * mDensity);
			if( xLeft > getPaddingLeft() && ( mValue - i ) >= mMin ) {
				if ( (mValue - i) % mModType == 0) {
					// 水平方向 宽度  （所占个位数字 * 一个字体宽度） / 误差值  
					switch (mModType) {
					case MOD_TYPE_ONE :
						canvas.drawText(String.valueOf(mValue - i), xLeft - strValueW * itemWidth / 2.0f,
								getHeight() - itemWidth, textPaint);
						break;
					case MOD_TYPE_HALF:
						canvas.drawText(String.valueOf((mValue - i) / 2), countLeftStart(mValue - i, xLeft, itemWidth),  getHeight() - itemWidth, textPaint);
					break;
					}
				}else{
					// 需要绘制半刻度
					canvas.drawLine(xLeft, getPaddingTop(), xLeft, 10 * mDensity, indexPaint);
					textPaint.setTextSize(14 * mDensity);
					itemWidth = Layout.getDesiredWidth("0", textPaint);
					canvas.drawText(String.valueOf(0.5),countLeftStart(mValue+i,xLeft,itemWidth), 20 * mDensity, textPaint);
				}
			}
			
		}
		canvas.restore();
	}
	
	/**
	 * <p>description : 绘制刻度值（数字垂直居中）</p>
	 * @param canvas
	 */
	private void drawScaleLine(Canvas canvas) {
		canvas.save();
		Paint indexPaint = new Paint();
		indexPaint.setStrokeWidth(2);
		indexPaint.setColor(Color.BLACK);
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TEXT_SIZE * mDensity);
		
		int w2 = mWidth;
		Layout.getDesiredWidth("0", textPaint);
		// k only bounds the loop: it grows by two tick spacings per pass until it passes four view
		// widths. With width 400px, density 2 and divider 40 (80px per tick), k steps by 160, so i
		// runs 0 to 10. Each pass handles the tick i steps right of centre and the one i steps
		// left.
		for (int i = 0, k = 0 ; k <= w2 * 4 ; k = (int)(k + mLineDivider * 2 * mDensity) , i++) {
			float itemWidth;
			int strValueW = String.valueOf(mValue + i).length();
			// The centre value gets a 32dp label and the others 22dp. itemWidth, the width of one
			// "0", is used both to centre labels horizontally and as an approximate text height.
			if ( i == 0) {
				textPaint.setTextSize(32 * mDensity);
				itemWidth = Layout.getDesiredWidth("0", textPaint);
			}else{
				textPaint.setTextSize(TEXT_SIZE * mDensity);
				itemWidth = Layout.getDesiredWidth("0", textPaint);
			}
			// The tick x is the view centre shifted by i spacings and pulled back by the unsettled
			// offset, so a positive mMove slides the scale left. In the example, with mMove 20 and
			// i = 2, x is 200 - 20 + 160 = 340.
			float xRight = (float) (w2 / 2 - mMove + mLineDivider * i * mDensity);
			// A tick is skipped once it would cross the right padding or exceed mMaxValue. The
			// left side below mirrors this with the left padding and mMin.
			if ( xRight + getPaddingRight() < mWidth && (mValue + i) <= mMaxValue) {
				// mValue + i and mValue - i always share parity, so in half mode both sides of one
				// pass draw the same kind of mark.
				if ( (mValue + i) % mModType == 0 ) {
					switch (mModType) {
					case MOD_TYPE_ONE :
						// The label starts half its width left of the tick, taking its width as
						// digit count times one digit width. For example, "105" at 12px per digit
						// starts 18px left. A baseline at (height + itemWidth) / 2 roughly centres
						// the digits vertically.
						canvas.drawText(String.valueOf(mValue + i), xRight - strValueW * itemWidth / 2.0f,
								(getHeight() + itemWidth) / 2.0f, textPaint);
						break;
					case MOD_TYPE_HALF:
						canvas.drawText(String.valueOf((mValue + i)/2), countLeftStart(mValue + i, xRight, itemWidth),  (getHeight() + itemWidth) / 2.0f, textPaint);
					break;
					}
				}else { // 需要绘制半刻度
					
					// A half mark is a short line from the top padding down to 10dp, plus a small
					// "0.5" with its baseline at 20dp.
					canvas.drawLine(xRight, getPaddingTop(), xRight, 10 * mDensity, indexPaint);
					textPaint.setTextSize(14 * mDensity);
					itemWidth = Layout.getDesiredWidth("0", textPaint);
					canvas.drawText(String.valueOf(0.5),countLeftStart(mValue+i,xRight,itemWidth), 20 * mDensity, textPaint);
				}
			}
			float xLeft = (float) (w2 / 2 - mMove - mLineDivider * i * mDensity);
			if( xLeft > getPaddingLeft() && ( mValue - i ) >= mMin ) {
				if ( (mValue - i) % mModType == 0) {
					// 水平方向 宽度  （所占个位数字 * 一个字体宽度） / 误差值  
					switch (mModType) {
					case MOD_TYPE_ONE :
						canvas.drawText(String.valueOf(mValue - i), xLeft - strValueW * itemWidth / 2.0f,
								(getHeight() + itemWidth) / 2.0f, textPaint);
						break;
					case MOD_TYPE_HALF:
						canvas.drawText(String.valueOf((mValue - i)/2), countLeftStart( mValue - i, xLeft, itemWidth),  (getHeight() + itemWidth) / 2.0f, textPaint);
					break;
					}
				}else{
					// 需要绘制半刻度
					canvas.drawLine(xLeft, getPaddingTop(), xLeft, 10 * mDensity, indexPaint);
					textPaint.setTextSize(14 * mDensity);
					itemWidth = Layout.getDesiredWidth("0", textPaint);
					canvas.drawText(String.valueOf(0.5),countLeftStart(mValue+i,xLeft,itemWidth), 20 * mDensity, textPaint);
				}
			}
		}
		canvas.restore();
	}
	/**
	 * Shifts a label half a digit width left of its tick for values below 20 and a full digit
	 * width otherwise, roughly centring one- and two-digit labels. value is the stored count, so
	 * in half mode the cutoff is a shown value of 10.
	 */
	private float countLeftStart(int value,float xpicture,float itemWidth){
		float f = 0.0f;
		if (value < 20) {
			f = xpicture - 1f * itemWidth / 2.0f;
		}else{
			f = xpicture - itemWidth * 2f / 2.0f;
		}
		return f;
	}

	/**
	 * <p>description : 绘制中间指针线</p>
	 * @param canvas
	 */
	private void drawMiddleLine(Canvas canvas) {
		// These sizes are raw pixels, not scaled by density: an 8px line through the full height,
		// plus 24px-wide, 10px-tall caps at the top and bottom.
		int indexWidth = 8 ;
		int indexTitleWidth = 24 ;
		int indexTitleHight = 10 ;
		
		canvas.save();
		
		Paint oPaint = new Paint();
		oPaint.setStrokeWidth(indexWidth);
		oPaint.setColor(Color.RED);
		canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight, oPaint); // 指针
		
		Paint ovalPaint = new Paint() ;
		ovalPaint.setColor(Color.RED) ;
		ovalPaint.setStrokeWidth(indexTitleWidth) ;
		canvas.drawLine(mWidth / 2, 0, mWidth / 2, indexTitleHight, ovalPaint); // 顶
		canvas.drawLine(mWidth / 2, mHeight - indexTitleHight, mWidth / 2, mHeight, ovalPaint); // 底
		
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int action = event.getAction();
		int x = (int) event.getX();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// 强制停止mScroller所带来的任务
			mScroller.forceFinished(true);
			mLastX = x;
			mMove   = 0;
			handled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging left lowers x and grows mMove, which raises the value as the scale slides
			// left under the fixed pointer.
			mMove += mLastX - x;
			changeMoveAndValue();
			mLastX = x;
			handled = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 对齐到最近的刻度
			countMoveEnd();
			handled = false;
			countVelocityTracker(event);
			return handled;
		}

		mLastX = x;
		return true;
	}

	/**
	 * <p>description : 控制手指滑动开始到离开屏幕</p>
	 * @param event
	 */
	private void countVelocityTracker(MotionEvent event) {
		// Velocity is in pixels per second. A release slower than the system minimum fling
		// velocity ends on the snapped value. The fling's x limits are unbounded, so the range is
		// enforced in changeMoveAndValue.
		mVelocityTracker.computeCurrentVelocity(1000); // 初始化velocity的单位 像素／秒
		float xVelocity = mVelocityTracker.getXVelocity();
		if (Math.abs(xVelocity) > mMinVelocity) {
			mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		}
	}

	/**
	 * <p>description : 整数值变化，move像素变化</p>
	 */
	private void changeMoveAndValue() {
		// Whole tick spacings of offset become value steps, truncated toward zero. With 80px per
		// tick, mMove 170 gives +2 and leaves 10px, while -70 gives 0 and stays as offset.
		int tValue = (int) (mMove / (mLineDivider * mDensity));
		if (Math.abs(tValue) > 0) {
			mValue   += tValue;
			mMove     = (int) (mMove - tValue * mLineDivider * mDensity);
			// Reaching or passing mMin, or passing mMaxValue, pins the value to that end, drops
			// the offset and stops any fling, so the scale cannot run past its range.
			if (mValue <= mMin || mValue > mMaxValue) {
				mValue = mValue <= mMin ? mMin : mMaxValue;
				mMove   = 0;
				mScroller.forceFinished(true);
			}
			notifyValueChange();
		}
		// Redraws even when the value is unchanged, because the remaining sub-tick offset still
		// shifts the scale.
		postInvalidate();
	}

	/**
	 * <p>description : 滑动后自动校准/规范值</p>
	 */
	private void countMoveEnd() {
		
		// Rounds the leftover offset to the nearest tick: 50px of 80 is 0.625 and adds 1, while
		// -30px is -0.375 and adds nothing. The result is then clamped to the range.
		int roundMove = Math.round(mMove / (mLineDivider * mDensity));
		mValue = mValue + roundMove;
		mValue = mValue <= mMin ? mMin : mValue;
		mValue = mValue > mMaxValue ? mMaxValue : mValue;
		mLastX = 0;
		mMove  = 0;
		notifyValueChange();
		postInvalidate();
	}

	private void notifyValueChange() {
		if (mListener != null) {
			if (mModType == MOD_TYPE_ONE) {
				mListener.onValueChange(mValue);
			}
			if (mModType == MOD_TYPE_HALF) {
				mListener.onValueChange(mValue / 2.0f);
			}
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// Once the current x equals the final x, the scale is snapped and settled through
		// countMoveEnd. Until then each frame applies the x change since the last frame, as a drag
		// does, so a rightward fling lowers the value.
		if (mScroller.computeScrollOffset()) { // 如果返回true，表示动画还没结束
			if (mScroller.getCurrX() == mScroller.getFinalX()) { // 考虑动画已经结束了
				countMoveEnd();
			} else {
				int x = mScroller.getCurrX();
				mMove += mLastX - x;
				changeMoveAndValue();
				mLastX = x;
			}
		}
	}
}
