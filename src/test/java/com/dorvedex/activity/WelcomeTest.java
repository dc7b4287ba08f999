/*
 * Checks which screen a launch opens, decided only by what AccessTokenKeeper holds. With nothing
 * stored, the app shows the guide. With the first launch marked done but no uuid, it shows the
 * login screen, and with a uuid it shows the home.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: from the launcher through Welcome to the guide, the login screen or the home.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		host = new Host();
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseLoginOpensTheLoginScreen() throws Exception {
		assertEquals(GuideActivity.class, host.startApp().getClass());
		((ViewPager) host.current.findViewById(R.id.viewpager)).setCurrentItem(4, false);
		// setCurrentItem(4, false) jumps straight to the fifth guide page, where the login button
		// is.
		host.run(100);
		host.current.findViewById(R.id.login_guide).performClick();
		assertEquals(LoginRegisterActivity.class, host.run(100).getClass());
	}

	@Test
	public void laterLaunchGoesToLoginWithoutUuidAndHomeWithIt() throws Exception {
		// Marks the first launch as done, so only the uuid decides between the login screen and
		// the home.
		AccessTokenKeeper.putFirst(host.app);
		assertEquals(LoginRegisterActivity.class, host.startApp().getClass());
		AccessTokenKeeper.putUuidKey(host.app, "u1");
		assertEquals(IndexNewSlideActivity.class, host.startApp().getClass());
	}
}
