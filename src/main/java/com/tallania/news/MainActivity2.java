/*
 * Opens the app's main screen: loads the channels through ChannelManage, then shows the server_url
 * page in a WebViewFragment tagged "home".
 */
package com.tallania.news;

import android.app.Activity;
import android.os.Bundle;

import com.tallania.news.fragments.WebViewFragment;
import com.tallania.news.helper.ChannelManage;
import com.tallania.news.wushan.R;

public class MainActivity2 extends Activity {

	/** The WeChat scene that news is shared to: 0, a chat. */
	public static int shareOption = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChannelManage.getManage().loadChannel();
		// This is skipped on recreation, where the framework restores the fragment itself.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content,
					WebViewFragment.newInstance(getString(R.string.server_url), "home")).commit();
		}
	}
}
