package com.dorvedex.remoteImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvedex.listener.OnRemoteImageLoadFinishListener;
import com.dorvedex.utils.CommonUtil;

/**
 * An ImageView that shows a picture from a URL. The picture is downloaded off the UI thread into
 * the image cache (CommonUtil/ImageCache) and read from there the next time; until it arrives the
 * view keeps what it shows. setRound clips it to rounded corners.
 */
public class RemoteImageView extends ImageView {

	private final Path clip = new Path();
	private String url;
	private boolean round;
	private int radius;

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads the picture only, scaled to the given width, and hands it to the listener. */
	public RemoteImageView(Context context, String url, int size,
			OnRemoteImageLoadFinishListener listener) {
		super(context);
		load(url, size, listener);
	}

	public void setImageUrl(String url) {
		load(url, 0, null);
	}

	public void setRound(boolean round, int radius) {
		this.round = round;
		this.radius = radius;
		invalidate();
	}

	private void load(final String url, final int size,
			final OnRemoteImageLoadFinishListener listener) {
		this.url = url;
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				CommonUtil.saveDrawableFromUrl(getContext(), url);
				final Drawable d = CommonUtil.loadDiskDrawableFromUrl(getContext(), url);
				ui.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							// A later setImageUrl (a recycled list row) wins over this one.
							if (d != null && url.equals(RemoteImageView.this.url)) {
								setImageDrawable(d);
							}
						} else if (d instanceof BitmapDrawable) {
							Bitmap b = ((BitmapDrawable) d).getBitmap();
							listener.onRemoteImageLoadFinish(Bitmap.createScaledBitmap(b, size,
									b.getHeight() * size / b.getWidth(), true));
						} else {
							listener.onRemoteImageLoadFailure();
						}
					}
				});
			}
		}.start();
	}

	/** The outline the picture is clipped to when round. */
	protected void addClip(Path path, int w, int h) {
		path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!round) {
			super.onDraw(canvas);
			return;
		}
		clip.reset();
		addClip(clip, getWidth(), getHeight());
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
