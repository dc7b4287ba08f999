package com.dorvedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorvedex.R;

/**
 * An on/off slide switch: a tap flips it; a drag moves the knob, which settles on the nearer side
 * (right is on).
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	private final Drawable trackOn, trackOff, knobOn, knobOff;
	private final int touchSlop;
	private boolean nowChoose;
	/** Knob left edge while dragged, -1 otherwise. */
	private float knobX = -1;
	private float downX;
	private OnChangedListener listener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackOn = getResources().getDrawable(R.drawable.switch_on);
		trackOff = getResources().getDrawable(R.drawable.switch_off);
		knobOn = getResources().getDrawable(R.drawable.split_right_1);
		knobOff = getResources().getDrawable(R.drawable.split_left_1);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setCheck(boolean check) {
		nowChoose = check;
		invalidate();
	}

	public boolean getNowChoose() {
		return nowChoose;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(trackOn.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(trackOn.getIntrinsicHeight(), heightMeasureSpec));
	}

	/** The knob covers half the track. */
	private int maxKnobX() {
		return getWidth() - getWidth() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = knobX >= 0 ? knobX : nowChoose ? maxKnobX() : 0;
		boolean on = x * 2 > maxKnobX();
		Drawable track = on ? trackOn : trackOff;
		Drawable knob = on ? knobOn : knobOff;
		track.setBounds(0, 0, getWidth(), getHeight());
		track.draw(canvas);
		knob.setBounds((int) x, 0, (int) x + getWidth() / 2, getHeight());
		knob.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			knobX = -1;
		} else {
			knobX = Math.max(0, Math.min(maxKnobX(), event.getX() - getWidth() / 4f));
			if (action == MotionEvent.ACTION_UP) {
				boolean check = Math.abs(event.getX() - downX) < touchSlop ? !nowChoose : knobX * 2 > maxKnobX();
				knobX = -1;
				if (check != nowChoose) {
					nowChoose = check;
					if (listener != null) {
						listener.OnChanged(check);
					}
				}
			}
		}
		invalidate();
		return true;
	}
}
