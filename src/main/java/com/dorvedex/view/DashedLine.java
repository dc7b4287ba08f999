/*
 * Draws a red, 4 px thick, horizontal dashed line across the full width of the view. The line's
 * position, color and dash pattern are set inside onDraw and cannot be changed from outside.
 */
package com.dorvedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class DashedLine extends View {
	
	 private final String namespace = "com.dorvedex.view.dashedLine"; 
	  
	 	private float startX;
	 	private float startY;
	 	
	 	private float endX;
	 	private float endY;
	  
	    private Rect mRect;  
	  
	    public DashedLine(Context context, AttributeSet attrs) {  
	        super(context, attrs);  

	    }

	    @Override  
	    protected void onDraw(Canvas canvas) {  
	        super.onDraw(canvas);  
	        Paint paint = new Paint();  
	        paint.setStyle(Paint.Style.STROKE);  
	        paint.setColor(Color.rgb(211, 7, 7));  
	        paint.setStrokeWidth(4); 
	      
	        Path path = new Path();  
	        // The line sits at y 10, so with a 4 px stroke it covers y 8 to 12. The view needs at
	        // least 12 px of height to show it whole.
	        path.moveTo(0,10);
	        path.lineTo(this.getWidth(), 10); 
	        // The pattern is 25 px on and 25 px off, repeated; a phase of 1 shifts its start by 1
	        // px.
	        PathEffect effects = new DashPathEffect(new float[] { 25, 25, 25, 25 }, 1); //虚线效果
	        paint.setPathEffect(effects);  
	        canvas.drawPath(path, paint);  
	    } 
}
