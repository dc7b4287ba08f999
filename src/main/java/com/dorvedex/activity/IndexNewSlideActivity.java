/*
 * Shows two child activities as pages of one swiping pager, with a slide-out settings menu on the
 * right. onCreate starts the radio child and then the main child through the local activity
 * manager, and adds each one's root view to a shared list, so the radio page sits at position 0
 * and the main page at 1. The adapter serves that same list. Buttons found in the child views
 * switch pages or open the menu, and the menu's items open other screens or log out. Where touches
 * go depends on the current page.
 */
package com.dorvedex.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.Util;
import com.special.ResideMenu.ResideMenu;
import com.dorvedex.R;
import com.dorvedex.utils.AccessTokenKeeper;

import java.util.ArrayList;

public class IndexNewSlideActivity extends ActivityGroup {

    private JazzyViewPager mJazzy;
    private LocalActivityManager am = null;
    private View pagerRadio;
    private View pagerIndex;
    private View ivRadioBtnIndex;
    private ImageView ivIndexBtnRadio;
    private ImageView ivIndexBtnSetting;
    private ResideMenu resideMenu;
    private ScrollView scrollRightMenu;
    /**
     * Shared by reference with the adapter; the order of the add calls decides each page's
     * position.
     */
    ArrayList<View> views ;
    TextView tvSettingBtnAlarm, tvSettingBtnBuy, tvSettingBtnFriend,
            tvSettingBtnSetting, tvSettingBtnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        super.onCreate(savedInstanceState);
        
        // Must run before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.indexnewslide_jazzypager);

        views = new ArrayList<View>();
        am = this.getLocalActivityManager();
		
        // The order matters: the pager must exist before pages are added, both page views and
        // their buttons must exist before showJazzyViewPager wires listeners, and initResideMenu
        // must set scrollRightMenu before addSettingLayout fills it.
        initJazziness(JazzyViewPager.TransitionEffect.Standard);
        addRadioLayout();
        addIndexLayout();
        showJazzyViewPager();
        initResideMenu();
    	addSettingLayout();
    }

	private void initResideMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.setting_bg);
        resideMenu.attachToActivity(this);
        
       // Scale the menu according to the screen density
       if(Util.dpToPx(getResources(), 1) == 3){
    	   resideMenu.setScaleValue(0.66f);
       }
       if(Util.dpToPx(getResources(), 1) <= 2){
    	   resideMenu.setScaleValue(0.63f);
       }
        
        resideMenu.setShadowVisible(false);
        // Only the right menu may be opened by swiping, matching the settings button that opens
        // it.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        // Kept so addSettingLayout can replace this scroll view's content with the settings items.
        scrollRightMenu = resideMenu.getScrollViewRightMenu();
	}
	
	

    private void initJazziness(JazzyViewPager.TransitionEffect effect) {
        mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        mJazzy.setTransitionEffect(effect);
        mJazzy.setPageMargin(1);
        mJazzy.setHorizontalFadingEdgeEnabled(false);
        mJazzy.setVerticalFadingEdgeEnabled(false);
    }
    
    private void addSettingLayout(){
    	 View viewSetting = getLayoutInflater().inflate(R.layout.indexnewslide_right_menu_setting, null);
    	 View rightMenu = viewSetting.findViewById(R.id.right);
    	 // A ScrollView holds at most one child, so any existing content is removed before the
    	 // settings view is added.
    	 scrollRightMenu.removeAllViews();
    	 scrollRightMenu.addView(rightMenu);
     	tvSettingBtnAlarm = (TextView)viewSetting.findViewById(R.id.setting_btn_alarm);
     	tvSettingBtnBuy= (TextView)viewSetting.findViewById(R.id.setting_btn_buyubunta);
     	tvSettingBtnFriend= (TextView)viewSetting.findViewById(R.id.setting_btn_myfriends);
     	tvSettingBtnSetting= (TextView)viewSetting.findViewById(R.id.setting_btn_setting);
     	tvSettingBtnExit = (TextView)viewSetting.findViewById(R.id.setting_btn_logout);
     	
     	setSettingOnClickListener(tvSettingBtnAlarm, tvSettingBtnBuy, tvSettingBtnFriend, tvSettingBtnSetting, tvSettingBtnExit);
    }
    

    private void showJazzyViewPager() {
    	setIndexOnClickListener();
        mJazzy.setAdapter(new ViewPagerAdapter(views));
        // Opens on the main page; the radio page is reached by swiping or by the main page's
        // button.
        mJazzy.setCurrentItem(1);
    }

	private void addIndexLayout() {
		Intent i = new Intent();  
	    i.setClass(IndexNewSlideActivity.this, IndexNewSlideMain.class);  
	    // The id string names the child so the logout handler can later find and finish it with
	    // the same key.
	    Window w = am.startActivity("Index_Main_Activity",i);
	    View viewIndex = w.getDecorView();
	    pagerIndex = viewIndex.findViewById(R.id.main_layout);  
	    // Added after the radio page, so it becomes position 1.
	    views.add(pagerIndex);
	    
	    ivIndexBtnRadio = (ImageView)viewIndex.findViewById(R.id.main_fm);
	    ivIndexBtnSetting = (ImageView)viewIndex.findViewById(R.id.main_listicon);
	}

	private void addRadioLayout() {
		Intent i = new Intent();  
	    i.setClass(IndexNewSlideActivity.this, IndexNewSlideRadioNew.class);  
	    Window w = am.startActivity("Index_Radio_Activity",i);
	    View viewRadio = w.getDecorView();  
        pagerRadio = viewRadio.findViewById(R.id.relradiolayout); 
	    // Added first, so it becomes position 0.
	    views.add(pagerRadio);
	    
	    ivRadioBtnIndex = viewRadio.findViewById(R.id.btntitlebarrightlayoutnew);
	}

    private void setIndexOnClickListener() {
    	ivRadioBtnIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  // The radio page's title-bar button goes back to the main page.
				  mJazzy.setCurrentItem(1);
			}
		});
        ivIndexBtnRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mJazzy.setCurrentItem(0);
			}
		});
        ivIndexBtnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the same right-side menu that swiping would.
				resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
				
			}
		});
    }
    
    private void setSettingOnClickListener(View btnAlarm, View btnBuy,
			View btnFriend, View btnSetting, View btnExit) {
    	btnAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(IndexNewSlideActivity.this, MyBand.class);
			    startActivity(intent);  
			}
		});
    	btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	Intent intent = new Intent();
		    	intent.setAction("android.intent.action.VIEW");
		    	// The target address comes from a string resource and is opened with the VIEW
		    	// action; if no app can handle it, startActivity throws ActivityNotFoundException.
		    	Uri content_url = Uri.parse(getResources().getString(R.string.buyUrl));
		    	intent.setData(content_url);
		    	startActivity(intent);  
			}
		});
    	btnFriend.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(IndexNewSlideActivity.this, FriendList.class);  
    			startActivity(intent);  
    		}
    	});
    	btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(IndexNewSlideActivity.this, SetPerson.class);
			    startActivity(intent);  
			}
		});
    	btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            // Logout finishes both child activities by the ids used when starting them, clears
	            // the values kept by AccessTokenKeeper, opens the login screen with isLoad set to
	            // false and then closes this activity.
	            am.getActivity("Index_Radio_Activity").finish();
	            am.getActivity("Index_Main_Activity").finish();
				AccessTokenKeeper.clearBluetoothAddress(IndexNewSlideActivity.this);
				AccessTokenKeeper.clearAll(IndexNewSlideActivity.this);
				AccessTokenKeeper.clear(IndexNewSlideActivity.this);
				AccessTokenKeeper.clearUuid(IndexNewSlideActivity.this);
				Intent i = new Intent(IndexNewSlideActivity.this, LoginRegisterActivity.class);
				i.putExtra("isLoad", false);
				overridePendingTransition(0, 0);
				startActivity(i);
				IndexNewSlideActivity.this.finish();
			}
		});
	}


    /**
     * Serves fixed, already-built views rather than creating pages, so the page count is the size
     * of the list when it is asked.
     */
    private class ViewPagerAdapter extends PagerAdapter {
    	
        private ArrayList<View> views ;
    	
        public ViewPagerAdapter(ArrayList<View> views){
        	this.views = views;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            // Each view is added at full size and registered with the pager by position, which the
            // pager's transition effects and destroyItem rely on.
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mJazzy.setObjectForPosition(v, position);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // The view is looked up through the pager's position map rather than taken from obj,
            // so it must have been registered in instantiateItem.
            container.removeView(mJazzy.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Plain identity works because instantiateItem returns the page view itself as the
            // key.
            return view == obj;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }


	// On the index page touches go through the reside menu, otherwise straight to the pager
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the main page routes touches through the reside menu, so the menu can be swiped
		// open there; on the radio page the menu gets no touch events.
		return mJazzy.getCurrentItem() == 1?
				resideMenu.dispatchTouchEvent(ev): 
					mJazzy.dispatchTouchEvent(ev);
	}
}
