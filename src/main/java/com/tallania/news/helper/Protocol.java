/*
 * Builds request URLs by adding query parameters to the server_url string read through
 * App.instance(), so App must have started first.
 */
package com.tallania.news.helper;

import android.net.Uri;

import com.tallania.news.App;
import com.tallania.news.wushan.R;

/** Builds the news server's URLs from the one server setting, R.string.server_url. */
public class Protocol {

	public static String genUrl(String cmd, String id) {
		return Uri.parse(App.instance().getString(R.string.server_url)).buildUpon()
				.appendQueryParameter("cmd", cmd).appendQueryParameter("id", id).build().toString();
	}

	public static String genPageUrl(String cmd, String id, int page, int pageSize) {
		// The page parameters are appended unencoded; page 2 with size 20 gives
		// "...&page=2&pagesize=20".
		return genUrl(cmd, id) + "&page=" + page + "&pagesize=" + pageSize;
	}
}
