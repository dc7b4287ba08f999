/*
 * Places discovered Bluetooth devices as icons at random spots inside a given RelativeLayout,
 * rather than in a list. addData ignores a device that was already added. Otherwise it builds an
 * icon labelled with the device's one-based index, positions it, and plays an entry animation
 * followed by a shake. It also keeps the view so removeSearchView can remove every icon and reset
 * the device list. The context must be an Activity, because screen size is read through its window
 * manager.
 */
package com.dorvedex.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dorvedex.R;
import com.dorvedex.view.SyncPedoMeter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BluetoothDeviceListAdapter2 {
	
	private Context context;
	/**
	 * A device's index here becomes its icon's view id and label number, so clearing the list in
	 * removeSearchView restarts numbering at 1.
	 */
	public List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	private List<View> viewList = new ArrayList<View>();
	private RelativeLayout relsync;
	private DisplayMetrics dm = new DisplayMetrics();
	
	public BluetoothDeviceListAdapter2(Context context,RelativeLayout relsync){
		this.context = context;
		this.relsync = relsync;
	}
	
	public void addData(BluetoothDevice bluetoothDevice,View.OnClickListener o){
		if(deviceList != null && !deviceList.contains(bluetoothDevice)) {
			deviceList.add(bluetoothDevice);
			
			View view = getView(deviceList.size()-1,o);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int screenWidth = getScreenWidth();
			// The top margin is random within half the screen height, and the left margin within
			// 70% of the width. On a 1080x1920 screen that gives a top of 0..959 and a left of
			// 0..755.
			lp.topMargin = getRandomData(getScreenHeight()/2);
			lp.leftMargin =getRandomData((int) (screenWidth-screenWidth*0.3));
			relsync.addView(view, lp);
			mStartAnimation(view);
			viewList.add(view);
		}
	}
	
	private int getScreenWidth() {
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private int getScreenHeight(){
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Returns a value from 0 to seed-1. The seed must be positive, or nextInt throws
	 * IllegalArgumentException.
	 */
	private int getRandomData(int seed){
		Random r = new Random();
		return r.nextInt(seed);
	}
	
	private View getView(int id,View.OnClickListener o) {
		SyncPedoMeter s = new SyncPedoMeter(context);
		s.setTextToPedometer("优伴"+(id+1));
		// The view id is the zero-based index, so a click listener shared by all icons can tell
		// them apart through getId.
		s.setId(id);
		// Icons alternate drawables: index 0 gets sync_pedometer, index 1 gets sync_pedometer2,
		// and so on.
		s.setImageResouce((id+1)%2==0 ? R.drawable.sync_pedometer2 : R.drawable.sync_pedometer);
		s.setClickToPedometer(o);
		return s;
	}
	
	public void removeSearchView(){
		for(View v : viewList){
			relsync.removeView(v);
		}
		viewList.clear();
		deviceList.clear();
	}
	
	private void mStartAnimation(final View view) {
        // The shake animation starts only when the entry animation ends, and it replaces that
        // animation on the same view.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.sync_in_anim);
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
				Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.shake);
				view.startAnimation(anim1);
			}
		});
	}
}
