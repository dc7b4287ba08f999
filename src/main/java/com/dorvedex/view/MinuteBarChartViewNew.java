/*
 * Draws a minute-scaled bar chart of timestamped records over an optional bitmap background that
 * is stretched to fill the view. Bars take colors from fixed bands: step-like values (type 1) by
 * their share of the maximum, sleep values (type 2) by two thresholds. setDataParam parses each
 * record's time into epoch minutes and sorts the records. For type 1 it also merges them into at
 * most 60 groups. It then sets the span and scale fields that onDraw reads. onTouchEvent keeps the
 * finger's x in X so onDraw can add a crosshair with an HH:mm label. resume and init make the next
 * frame background only.
 */
package com.dorvedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorvedex.model_date.FindBlockListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("DrawAllocation")
public class MinuteBarChartViewNew extends View {
	
	/**
	 * Minutes one record covers; sleep bars are this long, and minutesGap gets countLength times
	 * this much extra room.
	 */
	public final static int HARDWARE_TIME = 5; // 5分钟
	private static final int SPORT = 1; // 运动
	private static final int SLEEP = 2; // 睡眠
	
	//设置color颜色
	private static int DEFINE_COLOR_HOLOGREEN = 0xFF1FFF7C;
	private static int DEFINE_COLOR_HOLOBLUE = 0xFF68DDFF;
	//深绿色
	private static int DEFINE_COLOR_DARKGREEN = 0xFF0C7A71;
	
	//睡眠三个柱状条颜色
	// 1. 浅睡
	private static int SLEEP_COLOR_SHALLOWSLEEP = DEFINE_COLOR_HOLOGREEN;
	// 2. 轻度睡眠
	private static int SLEEP_COLOR_LIGHTSLEEP = DEFINE_COLOR_HOLOBLUE;
	// 3. 深度睡眠
	private static int SLEEP_COLOR_DEEPSLEEP = DEFINE_COLOR_DARKGREEN;
	// "#4F4F4F"-- 睡眠背景 -11579569
	private static final int SLEEP_BACK_COLOR = 0xFF4F4F4F;
	
	
	//运动柱状条颜色
	//1. 低活跃
	private static int SPORT_COLOR_LOW = DEFINE_COLOR_DARKGREEN;
	//2. 中等活跃
	private static int SPORT_COLOR_MIDDLE = DEFINE_COLOR_HOLOBLUE;
	//3. 高活性
	private static int SPORT_COLOR_HIGH = DEFINE_COLOR_HOLOGREEN;
	
	// 运动的默认背景色
	private static final int SPORT_BACK_COLOR = Color.rgb(255, 229, 154);
	
	/**
	 * Parses record time strings; the epoch milliseconds it returns are divided down to whole
	 * minutes for the x axis.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private long minTime = 0; // 数据中最小的时间
	/**
	 * Never reassigned in this class, so it stays 0, a fully transparent color, and drawColor
	 * leaves the frame unchanged.
	 */
	private int backColor = 0;
	/**
	 * Set by setChartBackground; when present it is drawn after backColor, behind the bars.
	 */
	private Bitmap backBitmap = null;
	/**
	 * Only ever raised by setMinutes, so setDataParam resets it before records are loaded.
	 */
	private float maxData = 0; // 数据中的最大值
	private int barColor = Color.rgb(255, 255, 1); // 默认色
	/**
	 * Touch x in view coordinates, padding included; NaN means no crosshair.
	 */
	private float X = Float.NaN;
	private boolean isTouch = false;
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	/**
	 * 用于存储排序好的列表
	 */
	private FindBlockListModel[] fs = null;
	/**
	 * One-shot flag: the next onDraw paints only the background and clears it.
	 */
	private boolean isResume = false;
	private int dataCount = 0;

	/**
	 * 画布里面表示的时间长度
	 */
	private int minutesGap = 0;
	/**
	 * 每分钟对应的宽度
	 */
	private float minutesWidth = 0;
	/**
	 * 开始时间的分钟值，用于计算x轴坐标的偏移量
	 */
	private int startMinutes = 0; // 主要用来把X轴对齐

	/**
	 * 为了避免数据太多，将相邻的数据合并，表示每组合并的条数
	 */
	private int countLength = 1;
	
	/**
	 * 1.运动；2.睡眠
	 */
	private int type = 1;
	
	/**
	 * 浅睡阀值
	 */
	private int shallowSleep = 0;
	
	/**
	 * 深睡阀值
	 */
	private int deepSleep = 0;
	
	/**
	 * 是否是第一次加载数据
	 */
	private boolean isFirst = true;
	
	private Context context;

	public MinuteBarChartViewNew(Context context) {
		super(context);
		this.context = context;
	}

	public MinuteBarChartViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MinuteBarChartViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Bars are drawn in a space translated past the padding and clipped to the content area; the
	 * crosshair follows in view coordinates. Only the first dataCount entries of fs are read.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isResume) {
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int paddingTop = getPaddingTop();
			int paddingBottom = getPaddingBottom();

			canvasHeight = getHeight() - paddingTop - paddingBottom;
			this.canvasWidth = getWidth() - paddingLeft - paddingRight;
			
			//直接填色
			canvas.drawColor(backColor);
			if (backBitmap != null) {
				// Stretched over the whole view, padding included, not just the content area.
				canvas.drawBitmap(backBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}
			canvas.save();
			
			canvas.translate(paddingLeft, paddingTop);
			canvas.clipRect(0, 0, canvasWidth, canvasHeight);
			Paint p = new Paint();
			// Pixels per minute, e.g. a 60-minute span with countLength 1 gives minutesGap 65, so
			// 650 px gives 10 px per minute.
			minutesWidth = canvasWidth / (float) (minutesGap);
			// Pixels per unit of value for sport bars; the sleep branch reuses this variable as a
			// bar's top y.
			float top = canvasHeight / maxData;
			// Integer division, so the bar width is a whole number of pixels, e.g. 900 / 90 = 10.
			float showWidth = canvasWidth / 90;
			for (int i = 0; i < dataCount; i++) {
				float value = fs[i].value;//获得单条数据对应的Y轴值
				// Offset from the earliest record, whose minutes equal startMinutes, so the first
				// bar starts at x 0.
				float left = +minutesWidth * (fs[i].minutes - startMinutes);
				
				//绘制运动
				if (type == SPORT) {
					//只有大于10步的才会画出来
					if (value > 10) {
						//百分比
						float percent = 1 - value / maxData;
						// With maxData 1000: value 700 gives percent 0.3 and the high color, 450
						// gives 0.55 and the middle color, and 200 gives 0.8 and the low color.
						if (0 <= percent && percent < 0.4) {
							//活动状态--大于60% 高
							p.setColor(SPORT_COLOR_HIGH);
						}else if (0.4 <= percent && percent <= 0.7) {
							//活动状态--大于30%小于等于60%--中等
							p.setColor(SPORT_COLOR_MIDDLE);
						}else if (0.7 < percent && percent <= 1) {
							//活动状态--小于30%--低
							p.setColor(SPORT_COLOR_LOW);
						}
						//==竖条的top值
						float barTop = (canvasHeight - top * value) < 0 ? 0
								: (canvasHeight - top * value);
						canvas.drawRect(left, barTop, left
								+ showWidth, canvasHeight, p);	
					}
				}else if (type==SLEEP) {//绘制睡眠
					// Bar width for the record's span; countLength is 1 when sleep data is loaded,
					// so this covers 5 minutes.
					float right = minutesWidth * (fs[i].endMinutes-fs[i].minutes);
					if (value >= 0) {
						//小于0，不绘画
						if (value > shallowSleep) {
							//浅睡-绿色
							p.setColor(SLEEP_COLOR_SHALLOWSLEEP);
							// Integer arithmetic on the height: with 300 px, values above
							// shallowSleep start at y 200, those in between at 150 and those at or
							// below deepSleep at 75, so lower values get taller bars.
							top = (canvasHeight / 3 * 2);
						} else if (value > deepSleep && value <= shallowSleep) {
							//轻度睡眠
							p.setColor(SLEEP_COLOR_LIGHTSLEEP);
							top = (canvasHeight / 2);
						} else if (value <= deepSleep) {
							//深度睡眠
							p.setColor(SLEEP_COLOR_DEEPSLEEP);
							top = (canvasHeight / 4);
						}
						canvas.drawRect(left, top, left
								+ right, canvasHeight, p);	
					}
				}
			}
			// Undo the padding translate and clip before the crosshair is drawn.
			canvas.restore();
			canvas.save();
			//X为NaN的时候表示没有进行触摸
			if (!Float.isNaN(X)) {
				Paint mPaint = new Paint();
				/* 设置画笔颜色 */
				mPaint.setColor(Color.WHITE);
				/* 设置画笔宽度 */
				mPaint.setStrokeWidth(2.0f);
				
				// Keeps the line over the content area, so the label maps to a minute between 0
				// and minutesGap.
				if (X<paddingLeft) {
					X = paddingLeft;
				}else if (X>(canvasWidth+paddingLeft)) {
					X = (canvasWidth+paddingLeft);
				}
				canvas.drawLine(X, 0, X, canvasHeight, mPaint);

				Paint mPaint2 = new Paint();
				mPaint2.setColor(Color.BLACK);
				// Label font, box top and inner gap scale with the canvas width, e.g. 900 px gives
				// text 36, box top 90 and gap 10.
				int textSize = canvasWidth / 25;
				int rect_height = canvasWidth / 10;
				int gap = canvasWidth / 90;
				mPaint2.setTextSize(textSize);
				//=======时间标记===========
				Rect bounds = new Rect();
				// Converts the padded x back to whole minutes after minTime, e.g. 125 px past the
				// padding at 10 px per minute gives minute 12.
				String text = coordinate2minutes((int) (((X - paddingLeft)) / minutesWidth));
				mPaint2.getTextBounds(text, 0, text.length(), bounds);
				// When the white box would run past the view's right edge it is placed to the left
				// of the line.
				if (X + bounds.width() + gap * 2 > getWidth()) {
					canvas.drawRect(X - (bounds.width() + gap * 2),
							rect_height, X, rect_height + gap * 2
									+ bounds.height(), mPaint);
					canvas.drawText(text, X - (bounds.width() + gap * 2) + gap,
							rect_height + gap + bounds.height(), mPaint2);

				} else {
					canvas.drawRect(X, rect_height, X + bounds.width() + gap * 2,
							rect_height + gap * 2 + bounds.height(), mPaint);
					canvas.drawText(text, X + gap, gap + rect_height
							+ bounds.height(), mPaint2);
				}
			}
		} else {
			//恢复初始界面
			canvas.drawColor(backColor);
			if (backBitmap != null) {
				canvas.drawBitmap(backBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}
			// Cleared so only one frame shows the bare background; the next invalidate draws data
			// again.
			isResume = false;
		}
	}

	/**
	 * Consumes events only when isTouch is set; returning false on ACTION_DOWN means the rest of
	 * the gesture is not delivered here. Lifting or cancelling sets X to NaN, which hides the
	 * crosshair.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isTouch) {
			if (event.getPointerCount() == 1) {
				int action = event.getAction();
				if (MotionEvent.ACTION_DOWN == action
						|| MotionEvent.ACTION_MOVE == action) {
					X = event.getX();
					invalidate();
				} else if (MotionEvent.ACTION_UP == action) {
					X = Float.NaN;
					invalidate();
				} else if (MotionEvent.ACTION_CANCEL == action) {
					X = Float.NaN;
					invalidate();
				}
			}
		}
		return isTouch;
	}

	/**
	 * 对列表按时间进行排序 然后放入数组中
	 * 
	 * @param dataList
	 * @throws ParseException
	 */
	private FindBlockListModel[] sortTime(List<FindBlockListModel> dataList)
			throws ParseException {
		FindBlockListModel temp;
		FindBlockListModel[] fs = setMinutes(dataList);
		// Bubble sort ascending by minutes; only strictly larger values swap, so records with
		// equal minutes keep their list order.
		for (int i = 0; i < fs.length - 1; i++) {
			for (int j = 0; j < fs.length - i - 1; j++) {
				/* 比较相邻的元素，如果前面的比后面的大，则交换他们 */
				if (fs[j].minutes > fs[j + 1].minutes) {
					temp = fs[j];
					fs[j] = fs[j + 1];
					fs[j + 1] = temp;
				}
			}
		}
		return fs;
	}

	/**
	 * 根据时间值，设置对应的分钟数，用于计算柱子的偏移与长度
	 */
	private FindBlockListModel[] setMinutes(List<FindBlockListModel> dataList)
			throws ParseException {
		FindBlockListModel[] fs = new FindBlockListModel[(dataList.size())];
		for (int i = 0; i < dataList.size(); i++) {
			fs[i] = dataList.get(i);
			// Writes into the caller's record objects; a time string that does not match sdf
			// throws ParseException out of setDataParam.
			fs[i].minutes = (int) (sdf.parse(fs[i].time).getTime() / 1000 / 60);
			
			if (type==SLEEP) {
				// Uses the current countLength, which is 1 whenever this runs for sleep data.
				fs[i].endMinutes = fs[i].minutes+countLength*HARDWARE_TIME;
			}
			
			/* 将最大值赋值为要求的最大值 */
			if (maxData < fs[i].value) {
				maxData = fs[i].value;
			}
		}
		return fs;
	}

	/**
	 * 根据坐标轴上的x值算出当前位置的时间
	 */
	private String coordinate2minutes(int minutes) {
		SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
		// Adds the minute offset, in milliseconds, to minTime and formats it as local HH:mm.
		long tempMinutes = minTime + minutes * 1000 * 60;
		return sd.format(new Date(tempMinutes));
	}

	
	/**
	 * 获取是否是第一次加载数据
	 */
	public boolean getIsFrist(){
		return isFirst;
	}
	
	/**
	 * 设置表格数据
	 * @param type 1.运动；2.睡眠
	 */
	public void setDataParam(List<FindBlockListModel> dataList, boolean isTouch,int type)
			throws ParseException {
		// Per-load state is reset first, since setMinutes only raises maxData and reads
		// countLength.
		isFirst = false;
		maxData = 0;
		countLength = 1;
		
		//设置数据类型
		this.type = type;
		
		//判断是否可以触摸
		this.isTouch = isTouch;

		// Sorted into a new array; an empty list leaves fs empty, and the later fs[0] lookup
		// throws ArrayIndexOutOfBoundsException.
		fs = sortTime(dataList);
		
		//处理运动数据
		if (type==SPORT) {
			//仅针对运动数据，进行整理
			parseData();
		}
			
		// 表格数值个数
		dataCount = fs.length;
		
		// 数据最小的时间
		minTime = sdf.parse(fs[0].time).getTime();
		// 数据最大的时间
		long maxTime = sdf.parse(fs[fs.length - 1].time).getTime();
		// 需要显示时间的间长
		minutesGap = (int) (((maxTime - minTime) / 1000 / 60)+countLength*HARDWARE_TIME);
		// 设置开始时间的分钟值
		startMinutes = (int) (minTime / 1000 / 60);
		
		// 刷新界面
		this.postInvalidate();
	}
	
	/**
	 * 设置表格数据
	 * @param type 1.运动；2.睡眠
	 * @param shallowSleep 浅睡阀值
	 * @param deepSleep 深睡阀值
	 */
	public void setDataParam(List<FindBlockListModel> dataList, boolean isTouch,int type,int shallowSleep,int deepSleep)
			throws ParseException {
		// Non-positive thresholds fall back to 30 and 10; the three-argument overload keeps the
		// thresholds set last.
		this.shallowSleep = shallowSleep<=0?30:shallowSleep;
		this.deepSleep = deepSleep<=0?10:deepSleep;
		Log.e("MinuteBarChartView", "shallowSleep="+this.shallowSleep+",deepSleep="+this.deepSleep);
		setDataParam(dataList,isTouch,type);
	}
	
	/**
	 * 处理数据，超过60条时合并相邻数据，最多显示60条
	 * @throws ParseException 
	 */
	private void parseData() throws ParseException{
		List<FindBlockListModel> list = new ArrayList<FindBlockListModel>();
		FindBlockListModel f;
		int length = fs.length;
		if (length>60) {
			// Groups of ceil(length / 60): 130 records give countLength 3 and 44 groups, the last
			// holding one record.
			countLength = length/60;
			if (length%60>0) {
				countLength=countLength+1;
			}

			for (int i = 0; i < length; i=i+countLength) {
				// The group's first record is reused, so its time is kept and its value is
				// overwritten with the group's sum, accumulated in an int.
				f = fs[i];
				f.time = fs[i].time;
				int tempValue = 0;
				for (int j = 0; j < countLength; j++) {
					if (i+j<length) {
						tempValue += fs[i+j].value;	
					}
				}
				f.value = tempValue;
				list.add(f);
			}
			// Recomputes minutes; maxData is not cleared, so it ends as the larger of the earlier
			// maximum and every group sum.
			fs = setMinutes(list);
		}
	}

	/**
	 * Casts the resource to BitmapDrawable, so a drawable of any other kind throws
	 * ClassCastException.
	 */
	public void setChartBackground(int resDrawableId){
		Drawable d = getResources().getDrawable(resDrawableId);
		BitmapDrawable bd = (BitmapDrawable) d;
		backBitmap = bd.getBitmap();
		invalidate();
	}
	
	public FindBlockListModel[] getSortBlockList() {
		return fs;
	}

	private void setBarColor(int color) {
		barColor = color;
	}

	/**
	 * Clears the data counters and blanks the next frame; fs itself is kept.
	 */
	public void resume() {
		isResume = true;
		isTouch = false;
		maxData = 0;
		countLength = 1;
		dataCount = 0;
		invalidate();
		
		
	}
	
	/**
	 * 初始化图表
	 */
	public void init(int type){
		// Only sets the type and blanks the next frame; loaded data and the background stay as
		// they were.
		this.type = type;
		isResume = true;
		isTouch = false;
		invalidate();
	}

}
