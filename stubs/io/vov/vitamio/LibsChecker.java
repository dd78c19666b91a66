// Stand-in for the Vitamio player library (native code, not served): playback is handed to Android's
// own VideoView, which needs no native libraries, so they are always ready.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
