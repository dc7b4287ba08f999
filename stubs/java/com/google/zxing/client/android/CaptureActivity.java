// Stand-in for zxing's Android scanner activity: decodes camera preview frames with zxing core and hands the text to the caller by its "code" extra.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.dorvedex.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	/** the preview surface, once it exists */
	private SurfaceHolder surface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The camera opens with no preview settings or autofocus, which zxing's CameraManager
			// applies.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, R.string.scan_result_fail, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		camera.setOneShotPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decoder.shutdownNow();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surface = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surface = null;
	}

	// The preview runs once both the camera and its surface are there.
	private void startPreview() {
		if (camera == null || surface == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surface);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// One frame at a time is decoded off the main thread; a frame with no code asks for the next.
	@Override
	public void onPreviewFrame(final byte[] data, Camera c) {
		final Camera.Size size = c.getParameters().getPreviewSize();
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onDecoded(text);
					}
				});
			}
		});
	}

	/** The text of the code in an NV21 frame, or null. */
	private String decode(byte[] data, int width, int height) {
		// Decodes the whole preview frame, whereas zxing's scanner decodes only the crop under its
		// framing rectangle.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	// Code 4 (sleep belt) returns the text as "deviceId" with result 10079; for codes 2 and 3 a caller
	// waiting for a result gets it as "result", else AddFriendSpecial opens with it.
	private void onDecoded(String text) {
		if (camera == null) {
			return;
		}
		if (text == null) {
			camera.setOneShotPreviewCallback(this);
			return;
		}
		if (getIntent().getIntExtra("code", 0) == 4) {
			setResult(10079, new Intent().putExtra("deviceId", text));
		} else if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		} else {
			startActivity(new Intent().setClassName(this, "com.dorvedex.activity.AddFriendSpecial")
					.putExtra("code", 2).putExtra("result", text));
		}
		finish();
	}
}
