package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard shows or hides, seen from its own height:
 * shrinking means the keyboard came up, growing back means it went away.
 */
public class KeyboardLayout extends RelativeLayout {

	private static final int KEYBOARD_STATE_INIT = -1;
	private static final int KEYBOARD_STATE_HIDE = -2;
	private static final int KEYBOARD_STATE_SHOW = -3;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null && h != oldh) {
			listener.onKeyBoardStateChange(oldh == 0 ? KEYBOARD_STATE_INIT
					: h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}
}
