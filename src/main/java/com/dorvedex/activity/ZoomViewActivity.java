/*
 * Decodes the Base64 picture into an ImageView and turns every touch into changes to one shared
 * Matrix. A ScaleGestureDetector and a GestureDetector both see each event: pinching scales the
 * matrix about the fingers and scrolling moves it. The matrix is applied to the image after each
 * event.
 */
package com.dorvedex.activity;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.dorvedex.R;
import com.dorvedex.utils.Tools;

/**
 * Shows the picture of the Base64 extra "bitmap" full screen; pinch zooms, dragging moves it.
 */
public class ZoomViewActivity extends Activity implements View.OnTouchListener {

	private ImageView image;
	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector dragDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_view);
		image = (ImageView) findViewById(R.id.image);
		image.setImageBitmap(Tools.getBitmap(getIntent().getStringExtra("bitmap")));
		image.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor is relative to the previous event, so steps compound: 1.1 twice
				// gives 1.21.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				return true;
			}
		});
		dragDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are the old position minus the new one, so they are negated. A
				// finger moving 10 px right gives dx -10 and shifts the picture by +10.
				matrix.postTranslate(-dx, -dy);
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The picture starts fitted by the layout's scale type; the first touch takes over that fit.
		if (image.getScaleType() != ImageView.ScaleType.MATRIX) {
			// Copying the fitted matrix keeps the picture where it was instead of jumping to an
			// identity matrix.
			matrix.set(image.getImageMatrix());
			image.setScaleType(ImageView.ScaleType.MATRIX);
		}
		scaleDetector.onTouchEvent(event);
		dragDetector.onTouchEvent(event);
		image.setImageMatrix(matrix);
		// Returning true claims the whole gesture, so the view keeps getting the move and up
		// events.
		return true;
	}
}
