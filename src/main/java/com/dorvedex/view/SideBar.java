package com.dorvedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvedex.R;

/**
 * The letter strip beside the friend list: touching or sliding over a letter reports it and shows it
 * in the centre overlay.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/** Index of the letter under the finger, -1 when not touched. */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sideBar_text_size));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.WHITE : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackground(null);
			choose = -1;
			textView.setVisibility(View.INVISIBLE);
			break;
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.sidebar_background);
			// fall through: the touched letter is picked as on a move
		default:
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				listener.onTouchingLetterChanged(LETTERS[index]);
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		return true;
	}
}
