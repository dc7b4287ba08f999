// Stand-in for the SlidingMenu library's menu view: a frame whose left and right menu panes open over the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;
	/** width of the content left in sight beside an open pane */
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		menu = addPane(Gravity.LEFT);
		secondaryMenu = addPane(Gravity.RIGHT);
	}

	private FrameLayout addPane(int gravity) {
		FrameLayout pane = new FrameLayout(getContext());
		// a pane takes the touches that fall on it
		pane.setClickable(true);
		pane.setVisibility(GONE);
		addView(pane, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return pane;
	}

	// The panes neither slide nor fade nor cast a shadow: these settings are taken and not used.
	public void setMode(int mode) {
	}

	public void setSlidingEnabled(boolean enabled) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** The content goes under both panes. */
	public void setContent(int layoutRes) {
		addView(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), 0);
	}

	public void setMenu(int layoutRes) {
		LayoutInflater.from(getContext()).inflate(layoutRes, menu, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenu, true);
	}

	public void showMenu() {
		show(menu);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu);
	}

	public void showContent() {
		show(null);
	}

	private void show(View pane) {
		menu.setVisibility(pane == menu ? VISIBLE : GONE);
		secondaryMenu.setVisibility(pane == secondaryMenu ? VISIBLE : GONE);
	}

	private View shownPane() {
		return menu.getVisibility() == VISIBLE ? menu : secondaryMenu.getVisibility() == VISIBLE ? secondaryMenu : null;
	}

	public boolean isMenuShowing() {
		return shownPane() != null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		menu.getLayoutParams().width = width;
		secondaryMenu.getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// A touch on the content beside an open pane closes the pane.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View pane = shownPane();
		return pane != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& (ev.getX() < pane.getLeft() || ev.getX() >= pane.getRight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A tap beside an open pane only closes it, and nothing here opens a pane by dragging;
		// with TOUCHMODE_FULLSCREEN the library lets a swipe anywhere slide a menu out.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}
}
