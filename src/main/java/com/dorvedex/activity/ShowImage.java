/*
 * Shows one avatar full screen and closes on any touch. The avatar URL is baseUrl plus avatar;
 * when there is no avatar, a default icon is chosen by sex.
 */
package com.dorvedex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.remoteImage.RemoteImageView;

public class ShowImage extends Activity {
	private static final String TAG = ShowImage.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		RemoteImageView img = (RemoteImageView) findViewById(R.id.mImageview);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String avatar = bundle.getString("avatar");
			// getInt returns 0 when no sex is given, which falls through to the man icon.
			int sex = bundle.getInt("sex");
			String baseUrl = bundle.getString("baseUrl");
			Log.v(TAG, "avatar=" + avatar + ",sex=" + sex);
			// A non-null avatar takes priority over sex.
			if (avatar != null) {
				img.setImageUrl(baseUrl+avatar);
			} else if (sex == 1) {
				img.setImageResource(R.drawable.man_icon);
			} else if (sex == 2) {
				img.setImageResource(R.drawable.women_icon);
			} else {
				img.setImageResource(R.drawable.man_icon);
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, including the first press, closes the viewer.
		finish();
		return super.onTouchEvent(event);
	}

}
