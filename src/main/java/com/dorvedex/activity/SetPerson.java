/*
 * A settings menu whose rows each open another screen, except the cache row, which deletes the
 * image cache on the spot. The row and title-bar clicks all go to the shared onClick.
 */
package com.dorvedex.activity;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvedex.R;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;

public class SetPerson extends ActivityBase{
	private LinearLayout information_set;
	private LinearLayout target_set;
	private LinearLayout person_set;
	private LinearLayout bind_weibo;
	private LinearLayout my_cache;
	private TitleBarNew tibsporttarget;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.information_set:
			toNextActivity(PersonalInfomation.class);
			break;
		case R.id.person_set: // 隐私设置
			toNextActivity(SetPrivacy.class);
			break;
		case R.id.my_cache:
			// Deletes everything under the fixed cache folder and reports the boolean result; a
			// false result shows the failure toast.
			boolean flag=new More().delAllFile("mnt/sdcard/Dorvedex/Cache/AsyncImg/");
			if (flag) {
				Tools.myToast(SetPerson.this, "清除成功");
			}else {
				Tools.myToast(SetPerson.this, "清除失败");
			}
			break;
		case R.id.target_set:
			toNextActivity(SportTargetNew.class);
			break;

		case R.id.bind_weibo:
			toNextActivity(BindWeibo.class);
			break;
		case R.id.btntitlebarleftlayout:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.set_person;
	}

	@Override
	protected void initWedgets() {
		information_set = (LinearLayout) findViewById(R.id.information_set);
		target_set = (LinearLayout) findViewById(R.id.target_set);
		person_set = (LinearLayout) findViewById(R.id.person_set);
		bind_weibo = (LinearLayout) findViewById(R.id.bind_weibo);
		my_cache = (LinearLayout) findViewById(R.id.my_cache);
		// The title bar shows only its left button, which onClick handles under
		// btntitlebarleftlayout to close the screen.
		tibsporttarget = (TitleBarNew) findViewById(R.id.clock_title);
		tibsporttarget.setVisibilityToRightButton(View.INVISIBLE);
		tibsporttarget.setTextToCenterTextView(R.string.preferences_name);
	}

	@Override
	protected void initListens() {
		information_set.setOnClickListener(this);
		person_set.setOnClickListener(this);
		target_set.setOnClickListener(this);
		tibsporttarget.setClickListenerToLeftButton(this);
		bind_weibo.setOnClickListener(this);
		my_cache.setOnClickListener(this);
	}

}
