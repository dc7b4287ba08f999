package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The right-hand button of the title bar.
 */
public class XButton extends Button {

	public XButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
