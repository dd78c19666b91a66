// Stand-in for the UT analytics SDK (not served): an event is recorded in the log under the tag "UT".
package com.ut;

import android.util.Log;

public class UT {
	public static class Ext {
		public static void commitEvent(int eventId, String name) {
			Log.i("UT", eventId + " " + name);
		}
	}
}
