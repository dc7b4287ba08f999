// Stand-in for Vitamio's library check: the stand-in needs no native libraries.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/**
	 * Always true here, while Vitamio's check returns false and opens its set-up activity until
	 * its libraries are unpacked.
	 */
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
