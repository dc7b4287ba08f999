package com.dorvedex.view.pulldown;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;

/**
 * The pull-to-refresh header (layout xlistview_header: arrow, progress, hint, last update), used
 * by PullDownScrollView and XListView. Its visible height follows the pull; the content stays at
 * its bottom. Pulled to its full height it asks to be released, and released there it refreshes
 * until finish().
 */
public class PullDownElasticImp extends LinearLayout {

	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

	private final int[] hints;
	private final int refreshHeight;
	private final View arrow, progress;
	private final TextView hint, time;
	private int state = -1;
	private int visibleHeight;

	public PullDownElasticImp(Context context) {
		this(context, R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label,
				R.string.pull_to_refresh_refreshing_label);
	}

	/** The hints shown while pulling, when ready to release, and while refreshing. */
	public PullDownElasticImp(Context context, int pullHint, int releaseHint, int refreshingHint) {
		super(context);
		hints = new int[] { pullHint, releaseHint, refreshingHint };
		setGravity(Gravity.BOTTOM);
		View content = inflate(context, R.layout.xlistview_header, null);
		content.measure(0, 0);
		refreshHeight = content.getMeasuredHeight();
		addView(content, LayoutParams.MATCH_PARENT, refreshHeight);
		arrow = findViewById(R.id.xlistview_header_arrow);
		progress = findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) findViewById(R.id.xlistview_header_time);
		time.setVisibility(GONE);
		setState(PULL);
	}

	private void setState(int s) {
		if (s == state) {
			return;
		}
		state = s;
		arrow.setVisibility(s == REFRESHING ? INVISIBLE : VISIBLE);
		arrow.setRotation(s == RELEASE ? 180 : 0);
		progress.setVisibility(s == REFRESHING ? VISIBLE : INVISIBLE);
		hint.setText(hints[s]);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(visibleHeight, MeasureSpec.EXACTLY));
	}

	/** Shows the header this many px high. */
	public void pull(int height) {
		visibleHeight = Math.max(height, 0);
		requestLayout();
		if (state != REFRESHING) {
			setState(height >= refreshHeight ? RELEASE : PULL);
		}
	}

	public boolean isRefreshing() {
		return state == REFRESHING;
	}

	/** The finger is lifted: true when this starts a refresh. */
	public boolean release() {
		boolean start = state == RELEASE;
		if (start) {
			setState(REFRESHING);
		}
		pull(isRefreshing() ? refreshHeight : 0);
		return start;
	}

	/** Ends the refresh and hides the header; a non-null text is shown as the last update. */
	public void finish(String updated) {
		setState(PULL);
		pull(0);
		if (updated != null) {
			time.setText(getContext().getString(R.string.pull_to_refresh_update) + updated);
			time.setVisibility(VISIBLE);
		}
	}
}
