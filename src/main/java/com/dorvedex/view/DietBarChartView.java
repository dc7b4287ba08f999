/*
 * Draws calorie records as a time-based bar chart with an optional touch cursor. setDataParam must
 * run before drawing shows data: it parses each record's time into epoch minutes, sorts the
 * records, merges them into at most 60 bars, and fixes the time range and maximum that onDraw
 * scales against. onDraw places each bar by its minute offset and colours it by its share of the
 * maximum. While touch is enabled, onTouchEvent moves a vertical line whose label shows the time
 * under it. resume blanks one frame and resets the running maximum and group size for the next
 * data set.
 */
package com.dorvedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvedex.model_date.DietListDataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("DrawAllocation")
public class DietBarChartView extends View{
	
	public static final int ADD_BAR=0x0005; 
	/**
	 * Shared parser for record times; setMinutes and setDataParam both read times in this pattern,
	 * so a record in any other format throws ParseException.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Epoch milliseconds of the earliest record after sorting; coordinate2minutes offsets the
	 * cursor label from it.
	 */
	private long minTime=(long) 0;
	private int backColor=Color.rgb(222, 255, 148);
	/**
	 * Largest calorie value seen; setMinutes only ever raises it, so it carries over between data
	 * sets until resume() zeroes it.
	 */
	private float maxData=0;
	private int barColor=Color.rgb(1, 67, 141);
	/**
	 * Touch x in view pixels; NaN means no selection line is drawn.
	 */
	private float X=Float.NaN;
	private boolean isTouch= false;
	private int canvasWidth=0,canvasHeight=0;
	private boolean isLongClick=false;
	private DietListDataModel ds[] = null;
	private boolean isResume=false;
	private int dataCount=0;
	private int minutesGap=0; //数据最大值的多少分钟 
	private float minutesWidth=0;//分钟宽度 
	/**
	 * Epoch minute of the first record, subtracted from each record's minutes to get its
	 * horizontal offset.
	 */
	private int startMinutes=0;
	/**
	 * Records merged into each bar; stays 1 unless parseData groups, and it also scales the right
	 * padding in minutesGap.
	 */
	private int countLength=1;
	
	public DietBarChartView(Context context) {		
		super(context);
	}
	
	public DietBarChartView(Context context,AttributeSet attributeSet) {		
		super(context, attributeSet);
	}
	
	public DietBarChartView(Context context,AttributeSet attributeSet,int defStyle) {
		super(context, attributeSet, defStyle);
		
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		// One frame with only the background; the flag clears so the next invalidate draws
		// normally again.
		if(isResume){
			canvas.drawColor(backColor);
			isResume=false;
			return;
		}
		
		int paddingLeft=getPaddingLeft();
		int paddingRight=getPaddingRight();
		int paddingTop=getPaddingTop();
		int paddingBottom=getPaddingBottom();
		canvasHeight=getHeight()-paddingTop-paddingBottom;
		canvasWidth=getWidth()-paddingLeft-paddingRight;
		//绘制画布背景色 
		canvas.drawColor(backColor);	 
		// 绘制表格
		canvas.save();
		canvas.translate(paddingLeft,paddingTop);
		canvas.clipRect(0, 0,canvasWidth,canvasHeight);
		Paint p=new Paint();
		p.setColor(barColor);//设置画笔的颜色 
		// Example: 900 px over a 180-minute gap gives 5 px per minute, so a record 30 minutes
		// after the first starts at x=150.
		minutesWidth=(float)canvasWidth/(float)minutesGap; 	//获得每分钟的像素
		final float top=(float)canvasHeight/ maxData; //获取每卡路里的距离  
		// Integer division happens before the float conversion, so bar width is a whole number of
		// pixels.
		float showWidth=canvasWidth/90;
		for(int i=0;i<dataCount;i++)
		{
			// 点位坐标 
			final float value = ds[i].getCalories();  
			// Skipping non-positive values also means no bar is drawn when maxData is 0 and top
			// would be infinite.
			if(value<=0) continue; 
			//将时间点换算成横坐标 （当前时间与开始时间差 乘以 每分钟像素）
			final float left =minutesWidth*(ds[i].minutes-startMinutes); 
			float bar_top=canvasHeight-top*value;  //直角坐标系转换 
			if(bar_top<0) bar_top=0;
			// 按颜色表 只填充 
			float percent=value/maxData; 
			if(percent<=0.1){
				p.setColor(Color.rgb(192, 126, 0));
			}else if(percent<=0.3){
				p.setColor(Color.rgb(255, 174, 0));
			}else if(percent<=0.6){
				p.setColor(Color.rgb(172, 174, 0));
			}else{
				p.setColor(Color.rgb(65, 148, 24));
			}
				//绘制柱形图条状
				canvas.drawRect(left, bar_top, left+showWidth, canvasHeight, p);
		}
		canvas.restore();
		
		canvas.save();
		// 选中线的绘制
		if(!Float.isNaN(X)) 
		{ 
			Paint m_linePaint = new Paint();			
			m_linePaint.setColor(Color.WHITE);//画笔的颜色
			m_linePaint.setStrokeWidth(2f);
			// Keeps the line inside the content area even when the finger is on the padding.
			if(X<paddingLeft) 
			{
				X=paddingLeft;
			}else if(X>canvasWidth+paddingLeft) 
			{
				X=canvasWidth+paddingLeft;
			}
			// Drawn after restore, so x is in view coordinates, which is why X is clamped with
			// paddingLeft added.
			canvas.drawLine(X, 0,X, canvasHeight, m_linePaint);	//参数（起点x坐标，起点y坐标，终点x坐标，终点y坐标，画笔）
		
			// 计算文字内容所需的矩形面积  
			Paint p3=new Paint();
			p3.setColor(Color.BLACK); 
			// Label sizes scale with width, e.g. 900 px gives text 36, box offset 25 and gap 10.
			int txtSize= canvasWidth/25;
			int rect_height=canvasWidth/36;
			int gap=canvasWidth/90;
			p3.setTextSize(txtSize);
			Rect  bounds = new Rect();
			// Turns the line's x back into whole minutes after the first record for the time
			// label.
			final String text = coordinate2minutes((int)((X-paddingLeft)/minutesWidth));
			p3.getTextBounds(text, 0,text.length(), bounds);
			
			// If the label box would run past the right edge, it is drawn to the left of the line
			// instead.
			if((X+bounds.width()+gap*2)>getWidth())
			{				
				canvas.drawRect(X-(bounds.width()+gap*2), rect_height , X, bounds.height()+rect_height+gap*2, m_linePaint);//画白色矩形
				canvas.drawText(text, X-(bounds.width()+gap*2)+gap, bounds.height()+rect_height+gap, p3);//写上刻度时间
			}else 
			{						
				canvas.drawRect(X, rect_height, X+bounds.width()+gap*2, bounds.height()+rect_height+gap*2, m_linePaint);
				canvas.drawText(text, X+gap, bounds.height()+rect_height+gap, p3); 
			} 
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		if(isTouch&&1==event.getPointerCount()){
			final int action = event.getAction();			
			if ( action == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == action )
			{// 如果事件为按下或滑动
				X=event.getX();
				invalidate();
			}else if ( MotionEvent.ACTION_UP == action ) {// 如果事件为抬起
				X=Float.NaN;
				invalidate();
			} else if ( MotionEvent.ACTION_CANCEL == action){
				X=Float.NaN;
				invalidate(); 
			}
		}
		// Returns true for every event, even with touch disabled, so the view always consumes
		// touches.
		return true;
	}
	
	//按时间进行排序，用的是冒泡排序
	private DietListDataModel[] sortTime(List<DietListDataModel> dataList) throws ParseException{				
		
		// Bubble sort by epoch minute; records in the same minute keep their input order.
		DietListDataModel[] tf=setMinutes(dataList);
    	for(int i=0;i<tf.length-1;i++){
    		for(int j=0;j<tf.length-i-1;j++){
    			if(tf[j].minutes>tf[j+1].minutes){
    				DietListDataModel temp=tf[j];
    				tf[j]=tf[j+1];
    				tf[j+1]=temp;
    			}
    		}
    	}
		return tf;
	}
	
	//设置分钟数，并找出最大卡路里
	private DietListDataModel[] setMinutes(List<DietListDataModel> list) throws ParseException{
		DietListDataModel[] f=new DietListDataModel[list.size()];
		for(int i=0;i<list.size();i++){
			f[i]=list.get(i);
	    	Date d1=sdf.parse(f[i].time);
	    	// Seconds are dropped, so records within one minute share the same x position.
	    	f[i].minutes=(int) (d1.getTime()/1000/60);
	    	if(maxData<f[i].getCalories()) maxData=f[i].getCalories();//找到最大卡路里数据
		}
		return f;
	}
	
	//通过坐标获取时间，分钟  
	private String coordinate2minutes(int minutes){		
		SimpleDateFormat sd=new SimpleDateFormat("HH:mm");
		// Adds the minute offset to minTime and formats the result as hours and minutes in the
		// default time zone.
		long tempMinutes=minTime+minutes*1000*60;
		return sd.format(new Date(tempMinutes));
	}
	
	
	/**
	 * The list must be non-empty, since ds[0] is read. Sorting and merging must come before
	 * minTime, maxTime and dataCount are taken from ds.
	 */
	public void setDataParam(List<DietListDataModel> list,int dataColor,int backgroundColor,boolean isTouch) throws ParseException
	{		
		this.isTouch= isTouch;
		isResume=false;
		
		ds = sortTime(list);
		parseData();
		dataCount=ds.length;
		minTime=sdf.parse(ds[0].time).getTime();
		long maxTime=sdf.parse(ds[ds.length-1].time).getTime();
		// Example: a 120-minute span with countLength 3 gives 135, leaving room for the last bar.
		minutesGap=(int) ((maxTime-minTime)/1000/60+countLength*5);
		startMinutes=(int) (minTime/1000/60);
		setBarColor(dataColor);//设置画笔的颜色 
		setBackgroundColor(backgroundColor);
		invalidate();		
	}
	public void setDataParam(List<DietListDataModel> list,boolean isTouch) throws ParseException
	{		
		setDataParam(list, barColor, backColor, isTouch);
	}
	
	private void parseData() throws ParseException{//最多只取60的条柱状条，多了就合起来
		List<DietListDataModel> list=new ArrayList<DietListDataModel>();
		int length=ds.length;
		if(length>60){
			// Ceiling of length/60; e.g. 130 records give 3 per group and 44 bars.
			countLength=length/60;
			if(length%60>0) countLength++;
			for(int i=0;i<length;i+=countLength){
				DietListDataModel f=new DietListDataModel();
				f.time=ds[i].time;
				float count=0;
				for(int j=0;j<countLength;j++){
					if(i+j<length) count+=ds[i+j].getCalories();
				}
				// Each group gets a new model with the first one's time; its calories are the
				// group sum, stored times 1000 as getCalories reads them.
				f.setCalories(count*1000);
				list.add(f);
			}			
			// Recomputes minutes for the new group models and raises maxData to their sums, which
			// are not reset first.
			ds=setMinutes(list);
		}
	}
	
	@Override
	public void setBackgroundColor(int color) {
		backColor = color;
	}
	/**
	 * Returns the internal array, which holds the merged groups when there were more than 60
	 * records.
	 */
	public DietListDataModel[] getSortDietList(){
		return ds;
	}
	
	
	private void setBarColor(int color) {
		barColor = color;
	}
	
	/**
	 * Zeroing maxData and countLength is needed because setMinutes only raises the maximum and
	 * parseData only sets the group size when merging.
	 */
	public void resume() {
		isResume=true;
		isTouch = false;
		maxData=0;
		countLength=1;
		invalidate();
	}

	
}
