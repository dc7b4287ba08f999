/*
 * Drives the home's radio page against the fake API server and checks what it shows against that
 * server's own data. setUp starts the server, signs in "ann", starts the app and opens the radio
 * page, so every test begins on it. shown() reads the page and onAir() reads the server's station
 * list at the current clock time, and both build the same " | "-joined string, so the expected
 * programme follows whatever hour the test runs at. network() sets the shadow connectivity state
 * that the logo taps made by tapLogo() react to.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.server.ApiServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The radio page of the home: stations of a city with their programme of the hour, city picking, playing.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

	private Host host;
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		host = new Host();
		Account.signIn(host, "ann");
		host.startApp();
		// Every test assumes the radio page opened by this click is the current screen from here
		// on.
		host.current.findViewById(R.id.main_fm).performClick();
	}

	/** The texts of the station buttons, then the station, programme and hosts shown. */
	private String shown() {
		// Host.texts ends each text with " | ", as the city list assertion "北京 | 上海 | 广州 | "
		// shows, so the separators here are placed to line up with onAir's format.
		return Host.texts(host.current.findViewById(R.id.lilbuttonlayout)) + host.text(R.id.txtradioname) + " | "
				+ host.text(R.id.txtradioprogram) + " | " + Host.texts(host.current.findViewById(R.id.lilmasterslayout));
	}

	/** The programme the server's list gives a station at this minute, and its hosts, as the page shows them. */
	private String onAir(int city, int station) {
		// Walks cities[city].stations[station] in the server's data, the same list the page is
		// filled from.
		JsonObject s = server.data.getAsJsonArray("cities").get(city).getAsJsonObject().getAsJsonArray("stations")
				.get(station).getAsJsonObject();
		// A zero-padded "HH:mm" string sorts like the time it names, which lets the loop below
		// compare times as plain strings.
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		for (JsonElement e : s.getAsJsonArray("programs")) {
			JsonObject p = e.getAsJsonObject();
			// The start is inclusive and the end exclusive: with startTime "08:00" and endTime
			// "09:00", "08:59" matches and "09:00" does not. A programme whose endTime sorts
			// before its startTime can never match.
			if (now.compareTo(p.get("startTime").getAsString()) >= 0 && now.compareTo(p.get("endTime").getAsString()) < 0) {
				StringBuilder hosts = new StringBuilder();
				for (JsonElement h : p.getAsJsonArray("masters")) {
					// Each host name gets its own trailing " | ", mirroring how Host.texts renders
					// the hosts layout.
					hosts.append(h.getAsJsonObject().get("name").getAsString()).append(" | ");
				}
				return s.get("name").getAsString() + " | " + p.get("name").getAsString() + " | " + hosts;
			}
		}
		// When no programme covers the current minute, the page shows the station name, the "没有节目"
		// text and an empty hosts list. The Shanghai case in the city test expects exactly this.
		return s.get("name").getAsString() + " | 没有节目 | ";
	}

	/**
	 * Opens the city scroller, checks that it became visible, taps the city's view by id and gives
	 * the page time to load that city's stations.
	 */
	private void pickCity(int index, int id) throws Exception {
		host.current.findViewById(R.id.btncity).performClick();
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.scrcityname).getVisibility());
		host.current.findViewById(id).performClick();
		host.run(1000);
	}

	@Test
	public void theDefaultCitysStationsShowTheirProgrammeOfTheHour() throws Exception {
		// The default city is index 0 and its first station is selected, so the expected text
		// starts with both station buttons.
		assertEquals("新闻广播 | 音乐广播 | " + onAir(0, 0), shown());
		((ViewGroup) host.current.findViewById(R.id.lilbuttonlayout)).getChildAt(1).performClick();
		// The buttons stay the same, and only the station, programme and hosts switch to station
		// 1.
		assertEquals("新闻广播 | 音乐广播 | " + onAir(0, 1), shown());
	}

	@Test
	public void anotherCitysStationsReplaceTheListAndACityWithoutStationsShowsItsSite() throws Exception {
		// The cities are listed in the server's order, so index 1 is Shanghai and index 2 is
		// Guangzhou in the picks below.
		assertEquals("北京 | 上海 | 广州 | ", Host.texts(host.current.findViewById(R.id.lilcitynamelayout)));
		pickCity(1, R.id.txtcity2);
		assertEquals("上海", host.text(R.id.btncity));
		// Shanghai's two stations share one name, and neither has a programme now.
		assertEquals("交通广播 | 交通广播 | 没有节目 | ", shown());
		pickCity(2, R.id.txtcity3);
		// Guangzhou has no stations, so the page swaps to a web view that loads the server's site
		// URL with the city as the query.
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.relwebviewlayout).getVisibility());
		assertEquals(server.base + "/radio/site?city=广州",
				shadowOf((WebView) host.current.findViewById(R.id.mWebview)).getLastLoadedUrl());
		// The back button leaves the web view and makes the station layout visible again.
		host.current.findViewById(R.id.btnback).performClick();
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.radiolayout).getVisibility());
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type sets no active network at all. Any other type gives a connected network
		// of that type, which the player checks before playing.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Returns the playing label right after the tap and again after 500 ms, as "before > after",
	 * so one assertion covers both the immediate and the settled state.
	 */
	private String tapLogo() throws Exception {
		host.current.findViewById(R.id.imvradiologo).performClick();
		String loading = host.text(R.id.txtradioplaying);
		host.run(500);
		return loading + " > " + host.text(R.id.txtradioplaying);
	}

	@Test
	public void theLogoPlaysOnWifiAtOnceAsksFirstOnMobileDataAndNeedsANetwork() throws Exception {
		for (String station : new String[] { "bj-news", "bj-music" }) {
			// The shadow player only knows media registered here; each stream URL gets a one-hour
			// duration and a 200 ms preparation delay, which is why the label reads "loading"
			// first.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base + "/radio/" + station),
					new ShadowMediaPlayer.MediaInfo(3600000, 200));
		}
		network(ConnectivityManager.TYPE_WIFI);
		// On Wi-Fi, the first tap loads and then plays, the second tap stops, and the third shows
		// live at once.
		assertEquals("加载电台中... > 正在直播中", tapLogo());
		assertEquals("停止 > 停止", tapLogo());
		assertEquals("正在直播中 > 正在直播中", tapLogo());

		network(ConnectivityManager.TYPE_MOBILE);
		((ViewGroup) host.current.findViewById(R.id.lilbuttonlayout)).getChildAt(1).performClick();
		// On mobile data the tap only waits and opens a data-use warning; nothing plays until the
		// warning is confirmed.
		assertEquals("等待播放中 > 等待播放中", tapLogo());
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals("您当前非WIFI网络，继续收听将使用较多的流量", ((TextView) warning.findViewById(R.id.text)).getText().toString());
		warning.findViewById(R.id.btn_delete_sure).performClick();
		host.run(500);
		assertEquals("正在直播中", host.text(R.id.txtradioplaying));

		// With no active network the tap fails with a toast rather than a label change.
		network(-1);
		tapLogo();
		assertEquals("没有网络连接，播放失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOlderHomesRadioMenuAndTheRadioFragmentListAndPlayStations() throws Exception {
		// Only bj-news is registered because only the first station is played in this test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base + "/radio/bj-news"),
				new ShadowMediaPlayer.MediaInfo(3600000, 200));
		network(ConnectivityManager.TYPE_WIFI);
		// Main is started directly instead of through the home used in setUp.
		Main main = (Main) host.start(new Intent(host.app, Main.class));
		// Round 0 checks the page Main shows by itself. Round 1 first swaps in the Radio fragment,
		// and then both rounds run the same listing and playing checks.
		for (int round = 0; round < 2; round++) {
			if (round == 1) { // the Radio fragment, which nothing in the app creates, put where RadioNew is
				main.getSupportFragmentManager().beginTransaction().replace(R.id.left_content_id, new Radio(main)).commit();
			}
			host.run(1000);
			// The radio page sits in Main's menu, so the menu must be shown before its views are
			// read.
			main.showMenu();
			assertEquals("新闻广播 | 音乐广播 | " + onAir(0, 0), shown());
			assertEquals("加载电台中... > 正在直播中", tapLogo());
			assertEquals("停止 > 停止", tapLogo());
		}
	}
}
