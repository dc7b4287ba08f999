/*
 * Draws a progress ring in the largest square that fits the view. It first draws a full circle
 * with a transparent paint, then a grey arc for the part not yet done, so the completed share
 * shows whatever lies behind. progress and maxProgress set that share. setProgress redraws from
 * the UI thread; setProgressNotInUiThread redraws through postInvalidate.
 */
package com.dorvedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorvedex.log.Log;

public class CircleProgressBar extends View {

	//Method var
	Paint paint;
	RectF oval;
	
	//property var
	private int maxProgress = 100;
	private int progress = 0;
	private float progressStrokeWidth = 64; 
	
	public CircleProgressBar( Context context, AttributeSet attrs ){
		super(context, attrs);
		this.paint = new Paint();
		this.oval = new RectF();
		// Scales the stroke by density / 3: 64 stays 64 at density 3 and becomes 32 at density
		// 1.5.
		progressStrokeWidth = (int)(progressStrokeWidth * getResources().getDisplayMetrics().density / 3);
	}
	
	@Override
	protected void onDraw( Canvas canvas ){
		super.onDraw(canvas);
		int w = this.getWidth();
		int h = this.getHeight();
		// A 300×200 view becomes 200×200, drawn from the top-left corner.
		if( w != h )
			w = h = Math.min( w, h );
		
		Log.v("sportprogressvalue:",progress+";scale="+getResources().getDisplayMetrics().density+";progressStrokeWidth="+progressStrokeWidth);

		
		paint.setAntiAlias(true);
		paint.setColor(Color.TRANSPARENT);
		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth( progressStrokeWidth );
		paint.setStyle( Paint.Style.STROKE );
		
		// Insets the oval by half the stroke width so the stroke stays inside the square.
		oval.left = progressStrokeWidth/2;
		oval.top = progressStrokeWidth/2;
		oval.right = w - progressStrokeWidth/2;
		oval.bottom = h - progressStrokeWidth/2;
		
		canvas.drawArc( oval, -90, 360, false, paint );
		paint.setColor( Color.rgb(230, 231, 232));
		// The grey sweep is the remaining share of 360° and ends at 270°, the top of the ring.
		// Progress 25 of 100 gives a 270° sweep starting at 0° (3 o'clock), leaving the top-right
		// quarter uncovered.
		canvas.drawArc( oval, 270-((float)(maxProgress-progress)/maxProgress*360), 360*((float)(maxProgress-progress)/maxProgress), false, paint );
	}
	
	public int getMaxProgress(){
		return maxProgress;
	}
	
	/**
	 * Does not invalidate; the new maximum appears on the next draw.
	 */
	public void setMaxProgress( int maxProgress ){
		this.maxProgress = maxProgress;
	}
	
	public void setProgress( int progress ){
		this.progress = progress;
		invalidate();
	}
	
	public void setProgressStrokeWidth( int strokewidth ){
		this.progressStrokeWidth = (int)(strokewidth * getResources().getDisplayMetrics().density / 3);
	}
	
	/**
	 * 在UI线程以外的线程更新ProgressBar
	 * @param progress
	 */
	public void setProgressNotInUiThread( int progress ){
		this.progress = progress;
		// postInvalidate queues a redraw on the UI thread from any thread.
		this.postInvalidate();
	}
}
