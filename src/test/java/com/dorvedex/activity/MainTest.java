package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;

import org.junit.Before;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older sliding home (Main), reached by logging in on LoginDorvedex, with the radio and More menus.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Host host;
	private ApiServer server;
	private ApiServer.User ann;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		host = new Host();
		ann = server.byUuid(Account.signIn(host, "ann"));
	}

	/** Logs in on LoginDorvedex, which opens Main. */
	private void open() throws Exception {
		host.start(new Intent(host.app, LoginDorvedex.class));
		((EditText) host.current.findViewById(R.id.account)).setText("ann");
		((EditText) host.current.findViewById(R.id.password)).setText("pwann");
		host.current.findViewById(R.id.login_send).performClick();
		host.run(3500);
	}

	private String text(int id) {
		return ((TextView) host.current.findViewById(id)).getText().toString();
	}

	private int syncAction() {
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.dorvedex.action.pedometer_sync", last.getAction());
		return last.getIntExtra("action", 0);
	}

	@Test
	public void mainShowsTheDayAndItsButtonsOpenTheMenusAndSyncTheBand() throws Exception {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		server.addRecord("sport", ann, ApiServer.map("beginTime", day + " 00:10:00", "endTime", day + " 00:20:00",
				"type", 0, "steps", 2000, "intensity", 1));
		open();
		assertEquals("Main: ann | 30岁 | 175cm | 70KG | 北京 | 18℃ | PM2.5  56 | 今日消耗 | 101.0大卡 | 一点圈奖励 | 2 | 绑定 | ",
				host.screen());
		host.current.findViewById(R.id.main_fm).performClick();
		assertTrue(host.current.findViewById(R.id.left_content_id).isShown());
		assertTrue(Host.texts(host.current.findViewById(R.id.left_content_id)).contains("新闻广播 | 音乐广播 | "));
		host.current.findViewById(R.id.txttitlebarright).performClick();
		assertFalse(host.current.findViewById(R.id.left_content_id).isShown());
		Thread.sleep(510);
		host.current.findViewById(R.id.main_listicon).performClick();
		assertTrue(host.current.findViewById(R.id.right_content_id).isShown());
		assertEquals("ann | ann | 30岁 | 175cm | 70kg", text(R.id.firend_name) + " | " + text(R.id.nick_name) + " | "
				+ text(R.id.age) + " | " + text(R.id.height) + " | " + text(R.id.weight));
		((Main) host.current).getSlidingMenu().showContent();
		Thread.sleep(510);
		host.current.findViewById(R.id.main_bind).performClick();
		assertEquals(12, syncAction());
		AccessTokenKeeper.putBluetoothAddress(host.app, "AA:BB:CC:DD:EE:01");
		Thread.sleep(510);
		host.current.findViewById(R.id.main_bind).performClick();
		assertEquals(1, syncAction());
	}
}
