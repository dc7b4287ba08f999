package com.dorvedex.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dorvedex.remoteImage.RemoteImageView;

/**
 * A RemoteImageView clipped to the largest circle that fits it (avatars, food types).
 */
public class CircleImageView extends RemoteImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRound(true, 0);
	}

	@Override
	protected void addClip(Path path, int w, int h) {
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}
}
