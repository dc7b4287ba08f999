/*
 * Shows a translucent screen on which the user cuts a food picture with a SplitView to measure a
 * share of it. initWedgets reads the food, unit, date and unit id from the launching intent. It
 * then loads the food image from its URL into the SplitView, or falls back to a bundled default
 * image. When a cut finishes, the cut piece slides up and the SplitView slides down. Once the
 * upward slide ends, AddDietSplitFinish starts with the percentage as a fraction and the same
 * extras passed on. The screen finishes itself whenever it is paused.
 */
package com.dorvedex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.listener.OnRemoteImageLoadFinishListener;
import com.dorvedex.listener.OnSplitFinishListener;
import com.dorvedex.model_date.FoodListModel;
import com.dorvedex.remoteImage.RemoteImageView;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.view.SplitView;

/** 
* @ClassName: AddDietForSplit 
* @Description: 要切的图片展示页面
*/ 
public class AddDietForSplit extends ActivityBase {
	/** 定义类TAG **/
	private static final String TAG = AddDietForSplit.class.getSimpleName();
	private ImageView iamgeview;
	
	/**
	 * Bundled default image, decoded only when a food is present; it is used when the URL is empty
	 * or the remote load fails.
	 */
	private Bitmap defaultBitmap = null;
	
	private String unit = "";
	private String imageUrl = "";
	/**
	 * The unit, food and related extras are passed on unchanged to AddDietSplitFinish; food also
	 * decides whether the split screen is built at all.
	 */
	private FoodListModel food = null;
	
	/**
	 * 标记是从哪个页面打开的，默认为1<br>
	 * AddDietForSearch为3
	 */
	private int fatherView = 1;
	
	/**
	 * 需要添加到的日期
	 */
	private String addTime = "";
	
	/**
	 *  单位ID
	 */
	private int unitId;


	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Because the screen finishes on pause, starting AddDietSplitFinish or leaving the app
		// closes it, so going back never returns to this cut.
		finish();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.add_diet_for_split;
	}


	@Override
	protected void initWedgets() {
		DisplayMetrics dm = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		/** 使activity半透明 **/
		Window window = getWindow();  
		WindowManager.LayoutParams layoutParams = window.getAttributes();  
		// Alpha 0.85 makes the whole window slightly see-through.
		layoutParams.alpha=0.85f;  
		window.setAttributes(layoutParams);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// getInt returns 0 when the key is absent, so a bundle without fatherView replaces the
			// default of 1 with 0; without any bundle the defaults stay.
			fatherView = bundle.getInt("fatherView");
			addTime = bundle.getString("addTime", "");
			unit = bundle.getString("unit");
			food = (FoodListModel) bundle.get("food");
			imageUrl = bundle.getString("imageUrl");
			unitId = bundle.getInt("unitId");
		}

		// Without a food nothing is set up: no image is loaded and no split listener is attached,
		// so the screen stays empty.
		if (food == null) {
			Log.v(TAG, "food is null");
		} else {
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.diet_default_img);
			int width = dm.widthPixels;
			// Leaves a tenth of the screen width on each side, using integer division: for 1080
			// px, 1080/10 = 108, so 1080 - 216 = 864 px.
			final int imgageSize = width - ((width/10) * 2);
			final SplitView split = (SplitView) findViewById(R.id.split);
			iamgeview = (ImageView) findViewById(R.id.iamgeview);
			
			split.setOnSplitFinishListener(new OnSplitFinishListener() {
				@Override
				public void onSplitFinish(Bitmap bm, int percentage) {
					// 输出一下本次切图数据
					Toast.makeText(AddDietForSplit.this, "您切了" + percentage + "%", Toast.LENGTH_LONG).show();
					iamgeview.setImageBitmap(bm);
					// Both animations start together and run for 800 ms; only the upward one moves
					// on to the next screen.
					doAnimactionTop(iamgeview, percentage);
					doAnimactionBottom(split);
				}
			});
			// A null or empty URL skips the network load.
			if (imageUrl != null && !"".equals(imageUrl)) {
				new RemoteImageView(AddDietForSplit.this, imageUrl, imgageSize, new OnRemoteImageLoadFinishListener() {
					@Override
					public void onRemoteImageLoadFinish(Bitmap bmp) {
						split.setResourceSRC(bmp);
					}
					
					@Override
					public void onRemoteImageLoadFailure() {
						Toast.makeText(AddDietForSplit.this, "获取食物图片失败，使用默认图片切图！", Toast.LENGTH_LONG).show();
						split.setResourceSRC(defaultBitmap);
					}
				});
			} else {
				Toast.makeText(AddDietForSplit.this, "食物图片路径为空，使用默认图片切图！", Toast.LENGTH_LONG).show();
				split.setResourceSRC(defaultBitmap);
			}
		}
	}

	/** 
	* @Title: doAnimactionTop 
	* @Description: 执行切图完成后的向上移动的动画
	* @param view
	* @param percentage
	*/ 
	private void doAnimactionTop(final View view, final int percentage) {
		// Slides the cut piece 600 px up from its own position.
		Animation anim = new TranslateAnimation(0, 0, 0, -600);
		anim.setDuration(800);
		view.startAnimation(anim);
		
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden at the end because the animation does not keep its final
				// position, so the piece would otherwise jump back into place.
				view.setVisibility(View.GONE);
				Intent i = new Intent(getApplicationContext(), AddDietSplitFinish.class);
				// Sent as a double fraction: a 35% cut gives 35/100.0 = 0.35.
				i.putExtra("percentage", (percentage/100.0));
				i.putExtra("unit", unit);
				i.putExtra("food", food);
				i.putExtra("fatherView", fatherView);
				i.putExtra("addTime", addTime);
				i.putExtra("unitId", unitId);
				startActivity(i);
			}
		});
	}
	
	/** 
	* @Title: doAnimactionBottom 
	* @Description: 执行切图完成后的向下移动的动画
	* @param view
	*/ 
	private void doAnimactionBottom(final View view) {
		// Moves the SplitView 900 px down, then leaves it invisible but still taking layout space,
		// unlike the GONE used for the cut piece.
		Animation anim = new TranslateAnimation(0, 0, 0, 900);
		anim.setDuration(800);
		view.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void initListens() {
		
	}
}
