package com.dorvedex.remoteImage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The launch advert's picture on Welcome; it loads like RemoteImageView.
 */
public class RemoteImageViewNew extends RemoteImageView {

	public RemoteImageViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
