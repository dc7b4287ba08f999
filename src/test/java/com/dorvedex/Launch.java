package com.dorvedex;

import com.dorvedex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app twice from its launcher, as a first and a
 * later start, and prints each screen it reaches with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		Host host = new Host();
		for (int launch = 1; launch <= 2; launch++) {
			host.launch();
			System.out.println("launch " + launch + " -> " + host.screen());
			String last = host.current.getClass().getName();
			// Ten one-second runs. A screen that lasts less than a second between checks is never
			// printed.
			for (int i = 0; i < 10; i++) {
				host.run(1000);
				if (!host.current.getClass().getName().equals(last)) {
					last = host.current.getClass().getName();
					System.out.println("  -> " + host.screen());
				}
			}
		}
	}
}
