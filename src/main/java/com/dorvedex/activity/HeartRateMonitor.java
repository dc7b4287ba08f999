/*
 * Measures pulse by opening the back camera with the torch lit and reading the mean red level of
 * each preview frame in onPreviewFrame. A tap runs startMeasure. Frames then reset the count while
 * no fingertip covers the lens, and count a beat each time the smoothed red drops below its slower
 * mean. After MEASURE_TIME the count becomes beats per minute and stopMeasure ends the run. camera
 * doubles as the running flag: it is non-null only between startMeasure and stopMeasure, and
 * onPause stops it so the camera and torch are let go.
 */
package com.dorvedex.activity;

import java.io.IOException;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.view.TitleBarNew;

/**
 * Pulse measurement: with a fingertip on the camera and the flash lit, each beat darkens the red
 * level of the preview frames a little; the beats counted over the measuring time give the beats
 * per minute.
 */
@SuppressWarnings("deprecation")
public class HeartRateMonitor extends ActivityBase implements Camera.PreviewCallback {

	private static final int MEASURE_TIME = 15 * 1000;
	/** Below this mean red level no fingertip covers the lens. */
	private static final int FINGER_RED = 180;
	/** Beats closer than this are one beat (at most 200 a minute). */
	private static final int MIN_BEAT_GAP = 300;

	private TitleBarNew tibheartrate;
	private SurfaceView preview;
	private TextView heartbeatnumbertext, bottomtext;
	private ProgressBar progressBar1;
	private SoundPool soundPool;
	private int beatSound;

	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * startTime is when the current measuring window began and lastBeat when the last beat was
	 * counted, both in uptimeMillis. beats counts the beats within the window.
	 */
	private long startTime, lastBeat;
	private int beats;
	/** Red level smoothed over a few frames, and its mean over about a second. */
	private float fastRed, meanRed;
	/**
	 * Whether fastRed was below meanRed on the previous frame, so that only a fall across the mean
	 * counts as a beat.
	 */
	private boolean belowMean;

	@Override
	protected int getLayoutId() {
		return R.layout.heart_rate;
	}

	@Override
	protected void initWedgets() {
		tibheartrate = (TitleBarNew) findViewById(R.id.tibheartrate);
		tibheartrate.setTextToCenterTextView(R.string.heart_rate);
		tibheartrate.setVisibilityToRightButton(View.INVISIBLE);
		preview = (SurfaceView) findViewById(R.id.preview);
		heartbeatnumbertext = (TextView) findViewById(R.id.heartbeatnumbertext);
		bottomtext = (TextView) findViewById(R.id.bottomtext);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beatSound = soundPool.load(this, R.raw.beat, 1);
	}

	@Override
	protected void initListens() {
		tibheartrate.setClickListenerToLeftButton(this);
		bottomtext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btntitlebarleftlayout) {
			finish();
		} else if (camera == null) {
			startMeasure();
		}
	}

	private void startMeasure() {
		camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		// redAverage walks each frame by this size, so it is read from the same parameters the
		// camera was set with.
		previewSize = parameters.getPreviewSize();
		try {
			camera.setPreviewDisplay(preview.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
		// A mean of 0 sends the first frame into the reset branch of onPreviewFrame, which starts
		// the timer and seeds both averages.
		meanRed = 0;
		heartbeatnumbertext.setText("0");
	}

	private void stopMeasure() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames arrive on the thread that called Camera.open, here the main thread, so the views
		// are updated directly.
		long now = SystemClock.uptimeMillis();
		float red = redAverage(data, previewSize.width, previewSize.height);
		if (red < FINGER_RED || meanRed < FINGER_RED) {
			// Measuring starts at the first frame with the fingertip on, and again when it is lifted.
			startTime = now;
			beats = 0;
			fastRed = meanRed = red;
			progressBar1.setProgress(0);
			return;
		}
		// fastRed moves a quarter of the way toward each frame: from 200, a frame of 196 gives
		// 199.
		fastRed += (red - fastRed) / 4;
		boolean below = fastRed < meanRed;
		// A beat is the frame where fastRed first falls below meanRed, and only if more than 300
		// ms have passed since the last one. With meanRed at 200, fastRed going from 201 to 199
		// counts one beat.
		if (below && !belowMean && now - lastBeat > MIN_BEAT_GAP) {
			beats++;
			lastBeat = now;
			soundPool.play(beatSound, 1, 1, 0, 0, 1);
		}
		belowMean = below;
		// meanRed moves only a twentieth of the way, so it lags fastRed and each beat shows as
		// fastRed dipping under it.
		meanRed += (red - meanRed) / 20;
		// Progress is the share of MEASURE_TIME elapsed: 7.5 s in gives 7500 * 100 / 15000 = 50.
		progressBar1.setProgress((int) ((now - startTime) * 100 / MEASURE_TIME));
		if (now - startTime >= MEASURE_TIME) {
			// Beats are scaled to a minute by the actual elapsed time in long arithmetic. 18 beats
			// over 15000 ms give 72, and over 15040 ms give 71 after truncation.
			heartbeatnumbertext.setText(String.valueOf(beats * 60000 / (now - startTime)));
			stopMeasure();
		}
	}

	/** Mean red (0..255) of an NV21 preview frame. */
	private static float redAverage(byte[] nv21, int width, int height) {
		// A long sum keeps large frames from overflowing.
		long sum = 0;
		// The frame must hold width * height luma bytes plus half as many chroma bytes.
		int frameSize = width * height;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int y = nv21[j * width + i] & 0xff;
				// In NV21 the Y plane is followed by interleaved V and U bytes at half resolution.
				// One chroma row serves two image rows, and V sits at the even offset of each
				// pair, so (j >> 1) * width + (i & ~1) finds this pixel's V.
				int v = nv21[frameSize + (j >> 1) * width + (i & ~1)] & 0xff;
				// Red is Y + 1.402 (V - 128), clamped to 0..255: Y 150 and V 178 give 150 + 70 =
				// 220.
				sum += Math.max(0, Math.min(255, y + (int) (1.402f * (v - 128))));
			}
		}
		return (float) sum / frameSize;
	}

	@Override
	public void onPause() {
		// Leaving the screen ends any measurement and frees the camera and torch; a new tap starts
		// over.
		stopMeasure();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
