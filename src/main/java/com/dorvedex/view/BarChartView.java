/*
 * Draws seven columns with alternating background colors. Each column has a bar scaled against the
 * largest value and a weekday label in a band along the bottom. init and initNew set colors and
 * the value format and show an empty chart; setBarChartViewParam supplies data, and resume returns
 * to the empty chart. In the data state onDraw reads barDataList by index for each of the seven
 * columns, so a list needs at least seven entries. The first bar equal to the maximum gets the
 * highlight color and a star.
 */
package com.dorvedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dorvedex.R;
import com.dorvedex.utils.DateUtil;

import java.util.List;

public class BarChartView extends View {

	private int barBackColor1 = Color.rgb(199, 13, 18);
	private int barBackColor2 = Color.rgb(220, 27, 11);
	/**
	 * 底部文字后面黑色透明色
	 */
	private int barTextBackClolr = Color.argb(90, 0, 0, 0);
	/**
	 * 底部文字后面非透明色淡颜色
	 */
	private int barTextBackClolr1 = Color.rgb(230, 230, 230);

	/**
	 * 底部文字后面非透明色浓颜色
	 */
	private int barTextBackClolr2 = Color.rgb(255, 255, 255);
	/**
	 * 底部文字颜色
	 */
	private int textTextColor = Color.rgb(173, 171, 169);

	/**
	 * Fill for the drawing area in onDraw. setBackgroundColor in init sets the View background,
	 * which is a separate thing.
	 */
	private int backColor = 0xFFFFFFFF;
	private int canvasWidth = 0;
	private int canvasHeight = 0;

	/**
	 * 值显示类型 1 代表整形，2代表时间格式，3代表百分数
	 */
	private int textType = 1;

	public BarChartView(Context context) {
		super(context);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int barColor = Color.rgb(255, 150, 0);
	private int maxBarColor = Color.rgb(255, 241, 0);
	/**
	 * 是否是初始化界面(没有在界面显示BarData)
	 */
	private boolean isResume = true;
	/**
	 * 一屏内显示的Bar条数
	 */
	private int barDataCount = 7;

	/**
	 * Largest value from the last setMaxData; it is 0 until data arrives.
	 */
	private float maxData = 0;
	private List<Float> barDataList = null;

	@Override
	protected void onDraw(Canvas canvas) {
		int paddingLeft = this.getPaddingLeft();
		int paddingRight = this.getPaddingRight();
		int paddingTop = this.getPaddingTop();
		int paddingBottom = this.getPaddingBottom();

		// The drawing area is the view minus its padding. Translating and clipping let all later
		// coordinates start at 0,0 inside that padding.
		canvasHeight = this.getHeight() - paddingTop - paddingBottom;
		canvasWidth = this.getWidth() - paddingLeft - paddingRight;

		canvas.save();
		canvas.translate(paddingLeft, paddingTop);// 平移
		canvas.clipRect(0, 0, canvasWidth, canvasHeight);

		// 底色
		canvas.drawColor(backColor);
		// 每个Bar的默认宽度
		float barWidth = canvasWidth / barDataCount;
		// Bar底部文字显示区域高度
		float textZoneHeight = canvasHeight / 7;
		Paint barBackPaint = new Paint();
		Paint barPaint = new Paint();
		Paint textZoneBack = new Paint();
		Paint textPain = new Paint();
		textPain.setTextAlign(Paint.Align.CENTER);
		textPain.setColor(Color.BLACK);
		// Text sizes scale with width: a 700 px area gives 28 px weekday text and 14 px value
		// text.
		int textSize = canvasWidth / 25;
		textPain.setTextSize(textSize);

		Paint valueTextPaint = new Paint();
		valueTextPaint.setFakeBoldText(true);

		int barTextSize = canvasWidth / 50;
		valueTextPaint.setTextSize(barTextSize);

		Rect textBounds = new Rect();

		// Ensures only the first column equal to maxData is highlighted; later ties are drawn as
		// normal bars.
		boolean isMax = false;
		for (int i = 0; i < barDataCount; i++) {
			// 绘制Bar背景
			if ((i % 2) == 0) {
				barBackPaint.setColor(barBackColor1);
				textZoneBack.setColor(barTextBackClolr2);
			} else {
				barBackPaint.setColor(barBackColor2);
				textZoneBack.setColor(barTextBackClolr1);
			}

			// barWidth comes from integer division, so 705 / 7 gives 100 and leaves 5 px. The last
			// column stretches to canvasWidth to cover that remainder.
			if (i < barDataCount - 1)
				canvas.drawRect(i * barWidth, 0, i * barWidth + barWidth,
						canvasHeight, barBackPaint);
			else
				canvas.drawRect(i * barWidth, 0, canvasWidth, canvasHeight,
						barBackPaint);

			// In the empty state only the backgrounds and labels are drawn.
			if (!isResume) {
				// 绘制Bar数据
				float v = barDataList.get(i);
				// Zero or negative values draw neither a bar nor a value. Any drawn bar therefore
				// implies maxData > 0, which getBarTop divides by.
				if (v > 0) {
					// BarTop
					float barTop = getBarTop(canvasHeight, textZoneHeight,
							barDataList.get(i));
					// 绘制Bar
					if (v == maxData && isMax == false) {
						valueTextPaint.setColor(Color.rgb(241, 97, 0));

						barPaint.setColor(maxBarColor);
						// The bar fills the middle half of its column, from one quarter to three
						// quarters of barWidth.
						canvas.drawRect(i * barWidth + barWidth / 4, barTop,
								i * barWidth + barWidth / 4 + barWidth / 2,
								canvasHeight - textZoneHeight, barPaint);

						Bitmap b = ((BitmapDrawable) getResources().getDrawable(
								R.drawable.star)).getBitmap();
						// The star is drawn only if narrower than the bar. It is centred on the
						// column with its bottom 10 px above the bar's base.
						if (b.getWidth() < barWidth/2) {
							canvas.drawBitmap(
									b,
									i * barWidth + barWidth / 4
											+ (barWidth / 4 - b.getWidth() / 2),
									canvasHeight - textZoneHeight - 10
											- b.getHeight(), null);
						}

						isMax = true;
					} else {
						valueTextPaint.setColor(Color.WHITE);
						barPaint.setColor(barColor);
						canvas.drawRect(i * barWidth + barWidth / 4, barTop,
								i * barWidth + barWidth / 4 + barWidth / 2,
								canvasHeight - textZoneHeight, barPaint);
					}

					// 当Bar有数据时绘制数据信息
					String barText = null;

					// Type 1 truncates the value, so 12.9 shows "12". Type 2 formats minutes
					// through DateUtil, type 3 appends "%", and any other type shows the plain
					// float.
					if (textType == 1) {
						barText = String.valueOf((int) v);
					} else if (textType == 2) {
					    barText= DateUtil.minuteToTimeString(v);
					} else if(textType == 3){
                        barText=String.valueOf(v) + "%";
                    }else {
                            barText = String.valueOf(v);
                    }
					valueTextPaint.getTextBounds(barText, 0, barText.length(),
							textBounds);
					// The value text is skipped if it is wider than its column.
					if (textBounds.width() < barWidth) {
						// The text goes inside the bar, just below its top, when the bar is taller
						// than the text plus 10 px; otherwise it sits above the bar.
						if (textBounds.height() + 10 < canvasHeight
								- textZoneHeight - barTop) {
							canvas.drawText(barText,
									i
											* barWidth
											+ (barWidth / 2 - textBounds.width() / 2),
									barTop + textBounds.height() + 10,
									valueTextPaint);
						} else {
							canvas.drawText(barText,
									i
											* barWidth
											+ (barWidth / 2 - textBounds.width() / 2),
									barTop - textBounds.height(), valueTextPaint);
						}
					}
				}
			}
			// 绘制底部文字背景
			if (i < barDataCount - 1)
				canvas.drawRect(i * barWidth, canvasHeight - textZoneHeight, i
						* barWidth + barWidth, canvasHeight, textZoneBack);
			else
				canvas.drawRect(i * barWidth, canvasHeight - textZoneHeight,
						canvasWidth, canvasHeight, textZoneBack);

			// 绘制底部文字
			canvas.drawText(getWeekGroupTitle()[i],
					i * barWidth + barWidth / 2, 
					canvasHeight - textZoneHeight+textZoneHeight/2+textZoneHeight/5, 
					textPain);
		}
	}

	/**
	 * Returns the y of the bar top. With canvasHeight 700 and textZoneHeight 100 the usable height
	 * is 600; maxData 50 gives 12 px per unit, so value 25 tops out at y 300.
	 */
	private float getBarTop(int canvasHeight, float textZoneHeight, float value) {
		float height = (canvasHeight - textZoneHeight);
		float barItem = height / maxData;

		return (height - barItem * value);
	}

	public void resume() {
		isResume = true;
		invalidate();
	}

	public void setBarChartViewParam(List<Float> barDataList, int barColor,
			int maxbarColor, int barbackground1, int barbackground2,
			int backgroundColor, int textType) {
		// Colors and textType are applied before the list check, so they take effect even for a
		// null or empty list, but no invalidate is issued then.
		isResume = false;
		setBackgroundColor(backgroundColor);
		setBarBackColor1(barbackground1);
		setBarBackColor2(barbackground2);
		setBarColor(barColor);
		setMaxBarColor(maxbarColor);
		this.textType = textType;
		if (barDataList == null || barDataList.size() == 0) {
			return;
		}

		this.barDataList = barDataList;

		setMaxData();
		invalidate();
	}
	
	public void setBarChartViewParam(List<Float> barDataList) {
		isResume = false;
		// For the data-only overload, a null or empty list keeps the previous data. The chart
		// returns to the empty state only if no list was ever given.
		if (barDataList == null || barDataList.size() == 0) {
			if (this.barDataList == null) {
				isResume = true;
			}
			return;
		}

		this.barDataList = barDataList;

		setMaxData();
		invalidate();
	}

	/**
	 * Sets colors and value format, shows the empty chart, and applies backgroundColor to the View
	 * background. initNew does the same but takes its background from a drawable resource.
	 */
	public void init(int barColor, int maxBarColor,
			int barBackColor1, int barBackColor2, int backgroundColor,
			int textType) {
		isResume = true;
		setBackgroundColor(backgroundColor);
		setBarBackColor1(barBackColor1);
		setBarBackColor2(barBackColor2);
		setBarColor(barColor);
		setMaxBarColor(maxBarColor);
		this.textType = textType;
		invalidate();
	}

	public void initNew(int barbackground, int maxBarbarbackground,
			int barbackground1, int barbackground2, int backgroundResource,
			int textType) {
		isResume = true;
		setBackgroundResource(backgroundResource);
		setBarBackColor1(barbackground1);
		setBarBackColor2(barbackground2);
		setBarColor(barbackground);
		setMaxBarColor(maxBarbarbackground);
		this.textType = textType;
		invalidate();
	}

	private void setMaxData() {
		// Reset to 0 before the scan, so a list with no positive values leaves maxData at 0.
		maxData = 0;
		for (int i = 0; i < barDataList.size(); i++) {
			if (maxData < barDataList.get(i)) {
				maxData = barDataList.get(i);
			}
		}
	}
	/**
	 * 设置Bar的颜色
	 * @param barColor
	 */
	public void setBarColor(int barColor) {
		this.barColor = barColor;
	}

	public void setMaxBarColor(int maxBarColor) {
		this.maxBarColor = maxBarColor;
	}

	public void setBarBackColor1(int barBackColor1) {
		this.barBackColor1 = barBackColor1;
	}

	public void setBarBackColor2(int barBackColor2) {
		this.barBackColor2 = barBackColor2;
	}

	private String[] getWeekGroupTitle() {
		// One label per column, matching the seven columns drawn.
		return new String[] { "一", "二", "三", "四", "五", "六", "日" };
	}
}
