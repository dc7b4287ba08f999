/*
 * Shows the first-run guide pages in a ViewPager and wires the two buttons on the last page to
 * open LoginRegisterActivity. setPages is shared with WeightScaleGuideActivity and returns the
 * last page so callers can find its buttons. initListens reads lastPage, so it depends on
 * initWedgets having set it first.
 */
package com.dorvedex.activity;

import java.util.ArrayList;
import java.util.List;

import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorvedex.R;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.AccessTokenKeeper;

/**
 * First-run guide: swipe pages, the last one leading to log in or register.
 */
public class GuideActivity extends ActivityBase {

	private View lastPage;

	@Override
	protected int getLayoutId() {
		return R.layout.guide;
	}

	@Override
	protected void initWedgets() {
		AccessTokenKeeper.putFirst(this);
		// The static Welcome.welcome activity is finished here, so it must have been set before
		// this guide starts.
		Welcome.welcome.finish();
		lastPage = setPages((ViewPager) findViewById(R.id.viewpager), R.layout.guide_one, R.layout.guide_two,
				R.layout.guide_three, R.layout.guide_four, R.layout.guide_fifth);
	}

	@Override
	protected void initListens() {
		lastPage.findViewById(R.id.login_guide).setOnClickListener(this);
		lastPage.findViewById(R.id.register_guide).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The login and register buttons lead to the same activity. The guide then finishes so
		// that back does not return to it.
		toNextActivity(LoginRegisterActivity.class);
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Shows the given layouts as the pager's pages and returns the last page.
	 */
	static View setPages(final ViewPager pager, int... layouts) {
		// All pages are inflated up front and kept, so the adapter adds and removes the same views
		// rather than recreating them. Each view is its own key, which is why isViewFromObject
		// compares identity.
		final List<View> pages = new ArrayList<View>();
		for (int layout : layouts) {
			pages.add(View.inflate(pager.getContext(), layout, null));
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// At least one layout is required, since with none pages.get(-1) throws.
		return pages.get(pages.size() - 1);
	}
}
