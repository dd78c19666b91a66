// Stand-in for the flashday library's logger (not served): logs through android.util.Log.
package org.flashday.library.debug;

import android.util.Log;

public class DEBUG {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
