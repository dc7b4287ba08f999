/*
 * A LinearLayout that highlights itself while pressed. On a touch it renders its own current look
 * into an offscreen ARGB bitmap and brightens every pixel through addGrayMask. It shows that
 * bitmap as the background during down and move events, then puts back the background saved on the
 * first touch. The generated highlight is cached until reset() clears it, or is replaced through
 * setHighlight. With setOBArea(true), touches that land on a fully transparent pixel of the
 * rendered view are swallowed and never reach the normal click handling.
 */
package com.dorvedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可以点击的按钮，被点击后如果不是透明色部分都会采取高亮色染色<br>
 * 使用方法为 setOBArea(true)
 * */
public class ShadowLinearLayout extends LinearLayout {
	/**
	 * Only this constructor centres content and zeroes padding; the XML constructors keep whatever
	 * the attributes set.
	 */
	public ShadowLinearLayout(Context context) {
		super(context);
		this.setDefault();
	}

	public ShadowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ShadowLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private Bitmap mHighlightBitmap = null;// 高亮Bitmap
	private Drawable mDefaultBackgroud = null;// 用于存储背景图
	private boolean isOBArea = false;

	// 默认居中显示

	private void setDefault() {
		this.setGravity(Gravity.CENTER);
		this.setPadding(0, 0, 0, 0);
	}

	public void setOBArea(boolean flag) {
		this.isOBArea = flag;
	}

	public void reset() {
		mDefaultBackgroud = null;
		mHighlightBitmap = null;
	}

	/**
	 * Supplying a bitmap here means the touch handler skips building its own highlight.
	 */
	public void setHighlight(Bitmap highBmp) {
		mHighlightBitmap = Bitmap.createBitmap(highBmp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Captured on the first touch, before any highlight is installed, so the original
		// background is what gets restored; reset() clears it so the next touch captures it again.
		if (mDefaultBackgroud == null) {
			mDefaultBackgroud = getBackground();
		}

		boolean result = true;
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean alpha = isAlpah(x, y);
		// Returning true without calling super consumes the event, so transparent hits never
		// produce a click.
		if (alpha) {// 透明区域不触发事件
			setBackgroundDrawable(mDefaultBackgroud);
			return true;
		} else {// 其他区域才触发事件
			if (mHighlightBitmap == null) {
				int w = getWidth();
				int h = getHeight();
				Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bm);
				layout(getLeft(), getTop(), getLeft() + w, getTop() + h);
				draw(canvas);

				// 获取初始像素Array
				int pixArray[] = new int[w * h];
				// Reads all w*h pixels row by row with stride w, so index i maps to x = i % w, y =
				// i / w.
				bm.getPixels(pixArray, 0, w, 0, 0, w, h);
				// 设定新像素
				for (int i = 0; i != pixArray.length; i++)
					pixArray[i] = addGrayMask(pixArray[i]);
				// 刷成新位图
				mHighlightBitmap = Bitmap.createBitmap(pixArray, w, h,
						Bitmap.Config.ARGB_8888);
			}
			// DOWN and MOVE show the highlight; UP, CANCEL and any other action restore the saved
			// background.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				setBackgroundDrawable(new BitmapDrawable(mHighlightBitmap));
				break;
			default:
				setBackgroundDrawable(mDefaultBackgroud);
				break;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Keeps alpha and maps each colour channel c to c/2 + 50, capped at 255 by hold: 200 becomes
	 * 150, 0 becomes 50, 255 becomes 177. The shift by 24 sign-extends alpha, but shifting it back
	 * left by 24 restores the same top byte.
	 */
	private int addGrayMask(int pix) {
		int b = pix & 0x000000FF;
		int g = (pix & 0x0000FF00) >> 8;
		int r = (pix & 0x00FF0000) >> 16;
		int a = pix >> 24;

		int bright = 50;
		b = hold(b * (1.5 - 1) + bright);
		g = hold(g * (1.5 - 1) + bright);
		r = hold(r * (1.5 - 1) + bright);

		a = (a << 24);
		r = (r << 16);
		g = (g << 8);

		return a | r | g | b;
	}

	/**
	 * Always false unless setOBArea(true) was called; otherwise it redraws the whole view to test
	 * the touched pixel, and a point outside the view counts as transparent.
	 */
	private boolean isAlpah(int x, int y) {
		if (isOBArea) {
			int w = getWidth();
			int h = getHeight();
			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			// 刷新新的位图
			draw(canvas);

			if (x < 0 || x >= w || y < 0 || y >= h) {
				return true;
			}

			// 获取触点像素
			int rgb = bm.getPixel(x, y);
			int alpha = rgb >> 24;
			bm.recycle();
			if (alpha == 0) {
				return true;
			}
		}

		return false;
	}

	private int hold(double x) {
		int v = (int) x;

		if (v > 255)
			v = 255;

		return v;
	}

}
