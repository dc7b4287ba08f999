// Stand-in for the ResideMenu library: the activity's content shrinks aside to show a side menu, and a tap on the content closes it.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dorvedex.R;

public class ResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	private final ImageView background;
	private final ImageView shadow;
	/** menus by direction */
	private final ScrollView[] menus;
	private final boolean[] swipeDisabled = new boolean[2];
	private final int touchSlop;
	private View content;
	private float scale = 0.5f;
	/** direction of the open menu, -1 when closed */
	private int openDirection = -1;
	private float downX;
	/** the gesture began on the shrunken content */
	private boolean closing;

	public ResideMenu(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.indexnewslide_residemenu, this);
		background = (ImageView) findViewById(R.id.iv_background);
		shadow = (ImageView) findViewById(R.id.iv_shadow);
		menus = new ScrollView[] { (ScrollView) findViewById(R.id.sv_left_menu),
				(ScrollView) findViewById(R.id.sv_right_menu) };
		for (ScrollView menu : menus) {
			menu.setVisibility(INVISIBLE);
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setBackground(int resId) {
		background.setImageResource(resId);
	}

	public void setScaleValue(float scale) {
		this.scale = scale;
	}

	public void setShadowVisible(boolean visible) {
		shadow.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setSwipeDirectionDisable(int direction) {
		swipeDisabled[direction] = true;
	}

	public ScrollView getScrollViewRightMenu() {
		return menus[DIRECTION_RIGHT];
	}

	/** Moves the activity's view from its window into this menu, above the menus. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeViewAt(0);
		addView(content);
		decor.addView(this, 0);
	}

	// The content shrinks by the scale value and moves aside until its edge meets the menu's.
	public void openMenu(int direction) {
		float dx = getWidth() * (1 - scale) / 2 - menus[direction].getWidth();
		place(direction, direction == DIRECTION_RIGHT ? dx : -dx, scale);
	}

	private void closeMenu() {
		place(-1, 0, 1);
	}

	/**
	 * Scale and shift take effect at once here; the library animates the content to them on
	 * opening and back on closing.
	 */
	private void place(int direction, float dx, float s) {
		openDirection = direction;
		for (View v : new View[] { content, shadow }) {
			v.setScaleX(s);
			v.setScaleY(s);
			v.setTranslationX(dx);
		}
		for (int i = 0; i < menus.length; i++) {
			menus[i].setVisibility(i == direction ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	/** Returns true when the gesture is the menu's: a tap on the shrunken content, or a sideways swipe that opens it. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			Rect r = new Rect();
			content.getHitRect(r);
			closing = openDirection >= 0 && r.contains((int) ev.getX(), (int) ev.getY());
			return closing;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// a swipe to the left opens the right menu, and the other way round
			int direction = dx < 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
			// Past the touch slop the menu opens fully at once; the library instead scales the
			// content along with the finger and settles it on release.
			if (openDirection < 0 && Math.abs(dx) > touchSlop && !swipeDisabled[direction]) {
				openMenu(direction);
				return true;
			}
			return closing;
		case MotionEvent.ACTION_UP:
			if (closing) {
				closing = false;
				closeMenu();
				return true;
			}
		}
		return false;
	}
}
