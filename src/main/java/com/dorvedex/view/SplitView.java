/*
 * Shows one bitmap, centred horizontally when narrower than the view, and lets a single finger
 * swipe across it to cut it in two. While the finger moves, onDraw repaints the bitmap with a
 * blade shape running from the touch-down point to the finger. On release, checkMoveLength accepts
 * or rejects the swipe, and a rejected swipe resets the four coordinates to NaN, which brings back
 * the plain picture. An accepted cut clips the view to the part below the cut line and, once per
 * cut, builds a bitmap of the part above it for the listener. Touches are then ignored until
 * resume().
 */
package com.dorvedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dorvedex.listener.OnSplitFinishListener;
import com.dorvedex.log.Log;
import com.dorvedex.utils.Tools;

public class SplitView extends View{
	/**
	 * NaN means no point recorded yet; onDraw treats NaN in startX or endY as no cut in progress.
	 */
	private float startX = Float.NaN,startY = Float.NaN,endX = Float.NaN,endY = Float.NaN;
	//资源图片
	private Bitmap resourceBitmap = null;
	private Context context;
	private Paint paint;
	//分割完成后监听器
	private OnSplitFinishListener splitFinishListener = null;
	//xml attrs属性
	private final static String NAMESPACE = "com.dorvedex.view.splitView";
	private final static String RESOURCE_SRC = "resouceSRC";
	private final static int ALPHA = 220;
	private final static int ALPHA_FULL = 255;
	private static final int GESTURE_COLOR = Color.rgb(153, 153, 153); 
	//判断剪切动作是否完成，和结束动作是否执行了,这样可以防止多次执行onTouch
	private boolean isExecute = true;
	//手指是否已抬起
	private boolean isUp = false;
	//控制只绘制一次Bitmap
	private boolean isDraw = true;
	//当图片宽度比屏幕小时，需定位图片在屏幕居中问题
	private int resourceLeft = 0;
	//设定判断产生切割特效的长度
	private final static int SHAPE_LENGTH = 250;
	//特效延时时间
	private final static int SHAPE_CUT_TIME = 200;

	public SplitView(Context context,Bitmap resourceSRC , OnSplitFinishListener splitFinishListener) { 
		super(context);
		this.splitFinishListener = splitFinishListener;
		this.init(context, resourceSRC);
	} 
	
	public SplitView(Context context, AttributeSet attr) {
        super(context, attr);
        // The source image is the drawable resource named by the resouceSRC attribute in the
        // view's custom namespace.
        this.init(context, BitmapFactory.decodeResource(this.getResources(), attr.getAttributeResourceValue(NAMESPACE, RESOURCE_SRC, 0)));
    }

	private final void init(Context context,Bitmap b){
		this.resourceBitmap = b;
		//设定paint，设定绘图物件
		this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.context = context;
	}
	
	/**
	 * 绘图
	 */
	@SuppressLint("NewApi") 
	@Override protected void onDraw(Canvas canvas) {
		// Chooses one of three renderings: the plain bitmap, the moving blade while the finger is
		// down, or the finished cut once the finger is up.
		super.onDraw(canvas);
		if(this.resourceBitmap == null){
			Toast.makeText(this.context, "找不到食物图片!",Toast.LENGTH_LONG).show();
			Log.v("SplitView.onDraw", "resourceBitmap is null");
			return ;
		}
		//view的可用宽度
		int measuredWidth = (int)(this.getWidth()) - this.getPaddingLeft() - this.getPaddingRight();
		//bitmap的宽度
		int bitWidth = this.resourceBitmap.getWidth();
		// resourceLeft changes only when the bitmap is narrower than the usable width and
		// otherwise keeps its earlier value, 0 at first; for example, 480 usable and 300 wide
		// gives 240 - 150 = 90.
		if(bitWidth < measuredWidth){
			//两者差值，这样将差值作为左边界，就可以保证图片居中了.
			this.resourceLeft = (measuredWidth/2) - (bitWidth/2);
		}
		// After release on a hardware-accelerated canvas only the whole bitmap is drawn, so no
		// split bitmap is built and the listener is not called.
		if(Tools.getAndroidSDKVersion() >= 11 && this.isUp && canvas.isHardwareAccelerated()){
			//硬件加速下只绘制原图,并提示关闭硬件加速
			Toast.makeText(this.context, "请关闭硬件加速!",Toast.LENGTH_LONG).show();
			canvas.drawBitmap(resourceBitmap, this.resourceLeft, 0, null);
		}else if(Float.isNaN(this.startX) || Float.isNaN(this.endY)){//未点中屏幕
			// Covers both a view that was never touched and a swipe rejected on release.
			canvas.drawBitmap(resourceBitmap, this.resourceLeft, 0, null);
		}else{
			if(this.isUp){
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
				//此段代码放置在移动结束后
				canvas.save();
				// The clip polygon runs from the top-left corner through the cut's left point and
				// then its right point, out to a far bottom-right and bottom-left corner, keeping
				// what lies below the cut line. Ordering the points left to right keeps the
				// outline from crossing itself.
				Path path = new Path();
				path.moveTo(0, 0);
				if(this.startX > this.endX){
					path.lineTo(this.endX, this.endY);
					path.lineTo(this.startX , this.startY);
				}else{
					path.lineTo(this.startX , this.startY);
					path.lineTo(this.endX, this.endY);
				}
				//画到屏幕右下角,画到Float.MAX_VALUE也不过份.
				path.lineTo(Float.MAX_VALUE, Float.MAX_VALUE);
				path.lineTo(0, Float.MAX_VALUE);
				path.close();
				//选择式的clip
				canvas.clipPath(path);
				canvas.drawBitmap(resourceBitmap, this.resourceLeft, 0, null);
				//恢复裁剪区域
				canvas.restore();
				//只创建一次切下部分的Bitmap
				if(this.isDraw){
					// Same size as the source and drawn at 0,0, so the cut points are shifted left
					// by resourceLeft into bitmap coordinates.
					Bitmap splitBitmap = Bitmap.createBitmap(resourceBitmap.getWidth(), resourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas splitCanvas = new Canvas(splitBitmap);
					path.reset();
					path.moveTo(0, 0);
					if(this.startX > this.endX){
						//起点在右边
						path.lineTo(this.endX - this.resourceLeft, this.endY);
						path.lineTo(this.startX - this.resourceLeft, this.startY);//画到第二个点,再加画一个点
					}else{
						//起点在左边
						path.lineTo(this.startX - this.resourceLeft, this.startY);//先画第一个点
						path.lineTo(this.endX - this.resourceLeft, this.endY);//画到第二个点,再加画一个点
					}
					// Closing back along the top edge keeps the part above the cut line, the
					// complement of the on-screen clip.
					path.lineTo(Float.MAX_VALUE, 0);
					path.lineTo(0, 0);
					path.close();
					//裁剪出上部分
					splitCanvas.clipPath(path);
					splitCanvas.drawBitmap(resourceBitmap, 0, 0, null);
					if(this.splitFinishListener != null && splitBitmap != null){
						// Estimates the cut-off share as a trapezoid: the mean of the two clamped
						// y values times the width, divided by one hundredth of the bitmap area.
						// For a 400x200 bitmap with startY 100 and endY 60, this gives 160*400/2 =
						// 32000 and 32000/800 = 40, and the result is capped at 100.
						int bw = (int)(this.endY < 0 ? 0 : this.endY) + (int)(this.startY < 0 ? 0 : this.startY);
						bw = bw*(resourceBitmap.getWidth())/2;
						bw = bw/(resourceBitmap.getWidth() * resourceBitmap.getHeight()/100);
						this.splitFinishListener.onSplitFinish(splitBitmap, bw > 100 ? 100 : bw);
					}
					// Clearing isExecute makes onTouchEvent ignore all input until resume();
					// clearing isDraw keeps later redraws from rebuilding or re-reporting the
					// split.
					this.isExecute = false;
					this.isDraw = false;
				}
			}else{
				//上面的操作是抬起手指扫描后的操作,这一步在移动的时候进行
				this.doMove(canvas);
			}
		}
	}

	public void setOnSplitFinishListener(OnSplitFinishListener o){
		this.splitFinishListener = o;
	}
	
	public void setResourceSRC(Bitmap b){
		this.resourceBitmap = b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Multi-finger gestures and any input after a finished cut are consumed without effect.
		if(event.getPointerCount() > 1 || !isExecute ){
			//说明是两指以上操作
			//不执行任何操作
			return true;
		}
		switch (event.getAction()) {

		    case MotionEvent.ACTION_DOWN:
		    	startX = event.getX();
		    	startY = event.getY();
		    	// With isUp false, onDraw takes the blade-drawing path once a move has supplied
		    	// end coordinates.
		    	isUp = false;
		        break;

		    case MotionEvent.ACTION_UP://抬起
		    	endX = event.getX();
		    	endY = event.getY();
		    	// A rejected swipe clears all four coordinates so onDraw shows the plain picture
		    	// and the next touch starts fresh.
		    	if(!checkMoveLength()){
		    		//说明没起到 切分作用.
		    		startX = Float.NaN;//Float.Nan is in order to init variable.
		    		startY = Float.NaN;
		    		endX = Float.NaN;
		    		endY = Float.NaN;
		    	}
		    	isUp = true;
		    	invalidate();
		        break;

		    case MotionEvent.ACTION_MOVE://移动
		    	endX = event.getX();
		    	endY = event.getY();
		    	if(Math.abs(endX - startX) > SplitView.SHAPE_LENGTH 
		    			|| Math.abs(endY - startY)  > SplitView.SHAPE_LENGTH){
		    	}
		    	invalidate();
		    	break;
		    	
			default:
				break;
		}
		return true;
	}

	/**
	 * Accepts a swipe whose horizontal travel exceeds the bitmap width minus 40 and whose start
	 * and end y stay below limits built from the bitmap height plus resourceLeft/2. For example, a
	 * 400x300 bitmap with resourceLeft 40 needs startY < 300, endY < 320 and |dx| > 360.
	 */
	private final boolean checkMoveLength(){
		boolean check = false;
		//开始点和结束点的Y要在bitmap范围内；
		//移动的距离大于bitmap的宽度-40了；
		if((this.startY < (resourceBitmap.getHeight() + resourceLeft/2 - 20))
			&& (this.endY < (resourceBitmap.getHeight() + resourceLeft/2) )
			&& (Math.abs(this.endX - this.startX) > (resourceBitmap.getWidth() - 40))){
			check = true;
		}
		return check;
	}
	
	/**
	 * Logs the same area and percentage estimate that onDraw passes to the listener.
	 */
	private final void showLog(){
		int bw = (int)(this.endY < 0 ? 0 : this.endY) + (int)(this.startY < 0 ? 0 : this.startY);
		bw = bw*(this.resourceBitmap.getWidth())/2;
		int ratio = (int)(this.endY < 0 ? 0 : this.endY) + (int)(this.startY < 0 ? 0 : this.startY);
		ratio = ratio * this.resourceBitmap.getWidth() / 2;
		ratio = ratio/(this.resourceBitmap.getWidth() * this.resourceBitmap.getHeight()/100);
		Log.v("SplitView", ("原图面积为:" + this.resourceBitmap.getWidth() * this.resourceBitmap.getHeight()
				+ ",切开的面积为:" + bw + ",切开百分之" + ratio));
	}
	
	/**
	 * Draws the bitmap, then two thin four-sided shapes from the touch-down point to the finger,
	 * each widened by two side points near the finger: a translucent gray one and a narrower
	 * opaque white one on top. The side points lie at angles of plus and minus atan(yskew/xskew)
	 * off the swipe direction. For example, a 300 px swipe gives a gap near 76, so xskew is about
	 * 7.6, yskew 7 and yskew2 about 4.7.
	 */
	private final void doMove(Canvas canvas){
		float gap = getGap(this.startX, this.startY, this.endX, this.endY);
		float xskew = gap / 10;//斧头长度
		float yskew = xskew > 7 ? 7 : xskew;//设定斧头倾斜偏移值
		float yskew2 = 2 * yskew / 3;
		double startSideLength = Math.pow((Math.pow(xskew, 2) + Math.pow(yskew, 2)),0.5);
		double endSideLength = Math.pow((Math.pow(xskew, 2) + Math.pow(yskew2, 2)),0.5);
		float x1,y1,x2,y2,x3,y3,x4,y4;
		// The arctangent of the slope only spans -90 to 90 degrees, so the branch below subtracts
		// the offsets for rightward swipes and adds them for leftward ones, placing the side
		// points back toward the start.
		double skewangle = Math.atan((this.endY  - this.startY) / (this.endX - this.startX));
		double op = Math.atan(yskew / xskew);
		double upStart , upEnd , downStart , downEnd;
		upStart = skewangle + op;
		upEnd = skewangle - op;
		op = Math.atan(yskew2 / xskew);
		downStart = skewangle + op;
		downEnd = skewangle - op;
		if(this.endX > this.startX){
			//起点在左边
			x1 = this.endX - (float)(Math.cos(upStart) * startSideLength);
			y1 = this.endY - (float)(Math.sin(upStart) * startSideLength);
			x2 = this.endX - (float)(Math.cos(upEnd) * startSideLength);
			y2 = this.endY - (float)(Math.sin(upEnd) * startSideLength);
			x3 = this.endX - (float)(Math.cos(downStart) * endSideLength);
			y3 = this.endY - (float)(Math.sin(downStart) * endSideLength);
			x4 = this.endX - (float)(Math.cos(downEnd) * endSideLength);
			y4 = this.endY - (float)(Math.sin(downEnd) * endSideLength);
			Path backPath = new Path();
			backPath.moveTo(this.startX, this.startY);
			backPath.lineTo(x1, y1);
			backPath.lineTo(this.endX, this.endY);
			backPath.lineTo(x2, y2);
			backPath.close();
			Path fillPath = new Path();
			fillPath.moveTo(this.startX, this.startY);
			fillPath.lineTo(x3, y3);
			fillPath.lineTo(this.endX, this.endY);
			fillPath.lineTo(x4, y4);
			fillPath.close();
			canvas.save();
			//基础初始bitmap图
			canvas.drawBitmap(this.resourceBitmap, this.resourceLeft, 0, null);
			canvas.restore();
			this.paint.setColor(SplitView.GESTURE_COLOR);
			this.paint.setAlpha(SplitView.ALPHA);
			canvas.drawPath(backPath, this.paint);
			this.paint.setColor(Color.WHITE);
			this.paint.setAlpha(SplitView.ALPHA_FULL);
			canvas.drawPath(fillPath, this.paint);
		}else{
			//起点在右边
			x1 = this.endX + (float)(Math.cos(upStart) * startSideLength);
			y1 = this.endY + (float)(Math.sin(upStart) * startSideLength);
			x2 = this.endX + (float)(Math.cos(upEnd) * startSideLength);
			y2 = this.endY + (float)(Math.sin(upEnd) * startSideLength);
			x3 = this.endX + (float)(Math.cos(downStart) * endSideLength);
			y3 = this.endY + (float)(Math.sin(downStart) * endSideLength);
			x4 = this.endX + (float)(Math.cos(downEnd) * endSideLength);
			y4 = this.endY + (float)(Math.sin(downEnd) * endSideLength);
			Path backPath = new Path();
			backPath.moveTo(this.startX, this.startY);
			backPath.lineTo(x1, y1);
			backPath.lineTo(this.endX, this.endY);
			backPath.lineTo(x2, y2);
			backPath.close();
			Path fillPath = new Path();
			fillPath.moveTo(this.startX, this.startY);
			fillPath.lineTo(x3, y3);
			fillPath.lineTo(this.endX, this.endY);
			fillPath.lineTo(x4, y4);
			fillPath.close();
			canvas.save();
			//基础初始bitmap图
			canvas.drawBitmap(this.resourceBitmap, this.resourceLeft, 0, null);
			canvas.restore();
			this.paint.setColor(SplitView.GESTURE_COLOR);
			this.paint.setAlpha(SplitView.ALPHA);
			canvas.drawPath(backPath, this.paint);
			this.paint.setColor(Color.WHITE);
			this.paint.setAlpha(SplitView.ALPHA_FULL);
			canvas.drawPath(fillPath, this.paint);
		}
	}
	
	/**
	 * The squared distance raised to 0.38 equals the distance raised to 0.76, so the blade grows
	 * more slowly than the swipe.
	 */
	private final static float getGap(float x1,float y1,float x2,float y2){
		return (float)Math.pow((Math.pow((x1 - x2),2) + Math.pow((y1 - y2),2)),0.38);
	}

	/**
	 * Clears the points, re-enables touch and the one-time split, then redraws the plain picture.
	 */
	public void resume(){
		this.startX = Float.NaN;//Float.Nan is in order to init variable.
		this.startY = Float.NaN;
		this.endX = Float.NaN;
		this.endY = Float.NaN;
		this.isExecute = true;
		this.isDraw = true;
		invalidate();
	}
}
