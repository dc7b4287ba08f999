// Stand-in for the JazzyViewPager library: a support-v4 ViewPager that keeps each position's page object; pages turn without an effect.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard
	}

	private final SparseArray<Object> objects = new SparseArray<Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Standard, the only effect, turns the pages as a plain ViewPager does.
	public void setTransitionEffect(TransitionEffect effect) {
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	/** The child page of the object set for this position, or null. */
	public View findViewFromObject(int position) {
		Object obj = objects.get(position);
		for (int i = 0; obj != null && i < getChildCount(); i++) {
			if (getAdapter().isViewFromObject(getChildAt(i), obj)) {
				return getChildAt(i);
			}
		}
		return null;
	}
}
