/*
 * Decides for each gesture whether a drag belongs to the pull-down header or to the content.
 * onInterceptTouchEvent watches each gesture from its ACTION_DOWN and claims it once a downward
 * pull starts at the content's top. onTouchEvent then feeds the drag to the header and, on
 * release, may ask the RefreshListener to refresh. The header must be set through
 * setPullDownElastic, which also places it first; finishRefresh hands the header its
 * end-of-refresh text.
 */
package com.dorvedex.view.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical container that puts a PullDownElasticImp header above its content (usually a
 * ScrollView). A downward drag while the content is at its top pulls the header; other touches,
 * such as horizontal flings and taps, stay with the content.
 */
public class PullDownScrollView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	private final int touchSlop;
	private RefreshListener listener;
	private PullDownElasticImp elastic;
	private float downX, downY;
	private boolean pulling;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void setPullDownElastic(PullDownElasticImp elastic) {
		this.elastic = elastic;
		// Index 0 puts the header before the content, so the content stays the last child, which
		// onInterceptTouchEvent checks for scrolling.
		addView(elastic, 0);
	}

	public void finishRefresh(String updated) {
		elastic.finish(updated);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN these differences use the previous gesture's start and are not used.
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && elastic != null
				&& !elastic.isRefreshing() && dy > touchSlop && dy > Math.abs(dx)
				&& !getChildAt(getChildCount() - 1).canScrollVertically(-1)) {
			// Claiming needs all of these: no refresh running, more than touchSlop downward, more
			// downward than sideways, and content that cannot scroll further up; e.g. dy 40 and dx
			// 10 with a slop of 16 start a pull.
			pulling = true;
		}
		// Once true this stays true until onTouchEvent sees the gesture's UP or CANCEL.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// The header moves half the finger's travel from the down point: a 300 px drag pulls
			// it 150 px.
			elastic.pull((int) (ev.getY() - downY) / 2);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP
				|| ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// Cleared first so that onInterceptTouchEvent judges the next gesture afresh.
			pulling = false;
			if (elastic.release() && listener != null) {
				listener.onRefresh(this);
			}
		}
		return true;
	}
}
