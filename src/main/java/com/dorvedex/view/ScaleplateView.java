/*
 * Draws a horizontal ruler of numbered ticks, sized from the screen width minus the parent's side
 * padding, whose total width grows with the tick count. init computes canvasWidth and totelLength,
 * onMeasure reports that width, and onDraw places ticks from those fields, so reDraw re-runs init
 * before invalidating. getUnitLength exposes the tick spacing to the scrolling container.
 */
package com.dorvedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dorvedex.log.Log;

public class ScaleplateView extends View {

	private static final String NAMESPACE = "com.dorvedex.view.scaleplateView";
	/**
	 * Ticks per canvas width: spacing is canvasWidth / UNIT, and the same value sets the label
	 * text size.
	 */
	private static final float UNIT = 20.0f;
	private static final int LINE_COLOR = Color.rgb(53, 158, 255);

	private static final String TAG = ScaleplateView.class.getSimpleName();
	private Context context;

	private int height = 0;
	private int min = 0;
	private int count = 0;
	private int scale = 10;

	private int canvasHeight = 0;
	private int canvasWidth = 0;
	private int totelLength = 0; // 总长度
	

	public ScaleplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attributes come from the custom namespace and default to 0 when absent; a height of 0
		// measures the view zero pixels tall.
		init(attrs.getAttributeIntValue(NAMESPACE, "height", 0), attrs
				.getAttributeIntValue(NAMESPACE, "parentPaddingLeft", 0),
				attrs.getAttributeIntValue(NAMESPACE, "parentPaddingRight", 0),
				attrs.getAttributeIntValue(NAMESPACE, "count", 0));
	}

	public ScaleplateView(Context context, int height, int parentPaddingLeft,
			int parentPaddingRight, int count) {
		super(context);
		this.context = context;
		init(height, parentPaddingLeft, parentPaddingRight, count);
	}

	public void reDraw(int min, int count, int scale) {
		this.min = min;
		this.scale = scale;
		// A fixed 70 dp height and 50 dp side padding replace whatever the constructor was given.
		init(70, 50, 50, count);
		invalidate();
	}

	private void init(int height, int parentPaddingLeft, int parentPaddingRight,
			int count) {
		Log.v(TAG, "height=" + height + ",parentPaddingLeft="
				+ parentPaddingLeft + ",parentPaddingRight="
				+ parentPaddingRight + ",count=" + count);
		this.height = height;
		this.count = count;
		parentPaddingLeft = dip2px(parentPaddingLeft);
		parentPaddingRight = dip2px(parentPaddingRight);
		// 获取屏幕分辨率
		DisplayMetrics metric = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metric);
		int widthPixels = metric.widthPixels; // 屏幕宽度（像素）
		canvasWidth = widthPixels - parentPaddingLeft - parentPaddingRight;

		// Half a canvas of margin on each side lets tick 0 and the last tick sit mid-canvas; e.g.
		// a 720 px screen at density 2 with 50 dp padding gives canvasWidth 520 and spacing 26, so
		// count 300 gives 520 + 7800 = 8320.
		totelLength = (int) (canvasWidth + count * (canvasWidth / UNIT));
		Log.v(TAG, "totelLength=" + totelLength);
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int topPadding = this.getPaddingTop();
		int bottomPadding = this.getPaddingBottom();
		canvasHeight = getHeight() - topPadding - bottomPadding;

		Rect r = new Rect();
		Paint p = new Paint();
		p.setColor(LINE_COLOR);
		// canvasWidth / 100 is integer division, floored at 1; 520 gives a 5 px stroke.
		p.setStrokeWidth((canvasWidth / 100 >= 1) ? canvasWidth / 100 : 1);
		// Nothing is drawn unless min < count; scale must be non-zero or the modulo throws.
		if (min < count) {
			for (int i = min; i <= count; i++) {
				// Every scale-th tick is half height with its number centred below it; the others
				// are a quarter of the height.
				if (i % scale == 0) {
					canvas.drawLine(canvasWidth / 2 + i * (canvasWidth / UNIT),
							1, canvasWidth / 2 + i * (canvasWidth / UNIT),
							canvasHeight / 2, p);
					p.setTextSize(canvasWidth / UNIT);
					p.getTextBounds(new StringBuilder(String.valueOf(i))
							.toString(), 0,
							new StringBuilder(String.valueOf(i)).toString()
									.length(), r);
					canvas.drawText(new StringBuilder(String.valueOf(i))
							.toString(), ((canvasWidth / 2 + i
							* (canvasWidth / UNIT))
							- (r.width() / 2)), canvasHeight - canvasHeight
							/ 4, p);
				} else {
					canvas.drawLine(canvasWidth / 2 + i * (canvasWidth / UNIT),
							1, canvasWidth / 2 + i * (canvasWidth / UNIT),
							canvasHeight / 4, p);
				}
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure specs are ignored in favour of totelLength and the dp height.
		setMeasuredDimension(totelLength, this.dip2px(height));
	}

	public float getUnitLength() {
		return canvasWidth / UNIT;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dip2px(int dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero; e.g. 33 dp at density 1.5 gives 49.5 + 0.5 = 50 px.
		return (int) (dipValue * scale + (dipValue >= 0 ? 0.5f : -0.5f));
	}

}
