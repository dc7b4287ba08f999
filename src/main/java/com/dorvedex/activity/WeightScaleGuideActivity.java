/*
 * Shows the scale's guide pages in a ViewPager built in code, reusing GuideActivity.setPages. On
 * confirm it calls AccessTokenKeeper.putWeightScaleFirst and then closes.
 */
package com.dorvedex.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvedex.R;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.AccessTokenKeeper;

/**
 * The scale's first-use guide, shown over the scale screen; its confirm button ends it.
 */
public class WeightScaleGuideActivity extends ActivityBase {

	private View lastPage;

	@Override
	protected int getLayoutId() {
		// There is no layout resource here; initWedgets sets the pager itself as the content view.
		return 0;
	}

	@Override
	protected void initWedgets() {
		ViewPager pager = new ViewPager(this);
		setContentView(pager);
		lastPage = GuideActivity.setPages(pager, R.layout.guide_weightscale_one, R.layout.guide_weightscale_two,
				R.layout.guide_weightscale_three, R.layout.guide_weightscale_four);
	}

	@Override
	protected void initListens() {
		// Only the confirm button on the last page is wired to onClick.
		lastPage.findViewById(R.id.btn_guide_weightscale_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AccessTokenKeeper.putWeightScaleFirst(this);
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
