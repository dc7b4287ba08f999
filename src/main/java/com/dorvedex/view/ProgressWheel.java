package com.dorvedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.dorvedex.R;

/**
 * A ring with an arc on it: the spinning wheel of the progress dialog (spin/stopSpinning) and the
 * progress ring of the Today screens (setProgress in degrees, 0 at the top, clockwise).
 */
public class ProgressWheel extends View {

	private final Paint barPaint = paint(Paint.Style.STROKE);
	private final Paint rimPaint = paint(Paint.Style.STROKE);
	private final Paint circlePaint = paint(Paint.Style.FILL);
	private final Paint contourPaint = paint(Paint.Style.STROKE);
	private final Paint textPaint = paint(Paint.Style.FILL);
	private final RectF oval = new RectF();
	private final String text;
	private final float radius, barLength, spinSpeed;
	private final int delayMillis;
	private int[] sweepColors;
	private volatile int progress;
	private boolean spinning;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		text = a.getString(R.styleable.ProgressWheel_text);
		textPaint.setColor(a.getColor(R.styleable.ProgressWheel_textColor, 0xFF000000));
		textPaint.setTextSize(a.getDimension(R.styleable.ProgressWheel_textSize, 20));
		textPaint.setTextAlign(Paint.Align.CENTER);
		barPaint.setColor(a.getColor(R.styleable.ProgressWheel_barColor, 0xAA000000));
		barPaint.setStrokeWidth(a.getDimension(R.styleable.ProgressWheel_barWidth, 20));
		rimPaint.setColor(a.getColor(R.styleable.ProgressWheel_rimColor, 0xAADDDDDD));
		rimPaint.setStrokeWidth(a.getDimension(R.styleable.ProgressWheel_rimWidth, 20));
		circlePaint.setColor(a.getColor(R.styleable.ProgressWheel_pwcircleColor, 0));
		contourPaint.setColor(a.getColor(R.styleable.ProgressWheel_contourColor, 0xAA000000));
		contourPaint.setStrokeWidth(a.getDimension(R.styleable.ProgressWheel_contourSize, 0));
		radius = a.getDimension(R.styleable.ProgressWheel_pwradius, 0);
		barLength = a.getDimension(R.styleable.ProgressWheel_barLength, 60);
		spinSpeed = a.getDimension(R.styleable.ProgressWheel_spinSpeed, 2);
		delayMillis = a.getInt(R.styleable.ProgressWheel_delayMillis, 10);
		a.recycle();
	}

	private static Paint paint(Paint.Style style) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(style);
		return p;
	}

	/** Sets the arc in degrees; may be called from any thread. */
	public void setProgress(int degrees) {
		progress = degrees;
		postInvalidate();
	}

	/** Adds one degree; the Today sleep screen calls it from a worker thread. */
	public void incrementProgress() {
		progress++;
		postInvalidate();
	}

	/** Paints the arc with a sweep gradient of these colours, starting at the top. */
	public void setSweepGradientColors(int[] colors) {
		sweepColors = colors;
		setShader();
		invalidate();
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		progress = 0;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float r = radius > 0 ? radius : (Math.min(w - getPaddingLeft() - getPaddingRight(),
				h - getPaddingTop() - getPaddingBottom()) - barPaint.getStrokeWidth()) / 2;
		float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		setShader();
	}

	private void setShader() {
		if (sweepColors == null || oval.isEmpty()) {
			return;
		}
		SweepGradient shader = new SweepGradient(oval.centerX(), oval.centerY(), sweepColors, null);
		Matrix m = new Matrix();
		m.setRotate(-90, oval.centerX(), oval.centerY());
		shader.setLocalMatrix(m);
		barPaint.setShader(shader);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = oval.width() / 2, half = barPaint.getStrokeWidth() / 2;
		canvas.drawCircle(oval.centerX(), oval.centerY(), r - half, circlePaint);
		canvas.drawArc(oval, 0, 360, false, rimPaint);
		if (contourPaint.getStrokeWidth() > 0) {
			canvas.drawCircle(oval.centerX(), oval.centerY(), r + half, contourPaint);
			canvas.drawCircle(oval.centerX(), oval.centerY(), r - half, contourPaint);
		}
		if (spinning) {
			canvas.drawArc(oval, progress - 90, barLength, false, barPaint);
			progress = (int) (progress + spinSpeed) % 360;
			postInvalidateDelayed(delayMillis);
		} else {
			canvas.drawArc(oval, -90, progress, false, barPaint);
		}
		if (text != null) {
			canvas.drawText(text, oval.centerX(),
					oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}
}
