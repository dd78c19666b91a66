/*
 * Robolectric tests of the app's start: launching MainActivity2 syncs the channels against the
 * local news server, shows the WebViewFragment's page and loading view, and configures Glide. The
 * TestServer class rule serves the whole class. setUp resets the ChannelManage singleton and runs
 * AsyncTasks on the calling thread.
 */
package com.tallania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.tallania.news.fragments.WebViewFragment;
import com.tallania.news.helper.ChannelManage;
import com.tallania.news.model.ChannelItem;
import com.tallania.news.wushan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/** The app's start: App, MainActivity2, the channel sync against the stand-in server, the site's page, Glide. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@ClassRule
	public static final TestServer SERVER = new TestServer();

	@Before
	public void setUp() {
		// Clearing the static singleton keeps channels from one test out of the next.
		ChannelManage.channelManage = null;
		// Requests run at once; their answers still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * ChannelManageTest also uses this to compare channel lists by name.
	 */
	static List<String> names(List<ChannelItem> items) {
		List<String> names = new ArrayList<String>();
		for (ChannelItem item : items) {
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void startSyncsChannelsAndShowsTheSite() {
		MainActivity2 activity = Robolectric.setupActivity(MainActivity2.class);
		// Idling delivers the getnav answer, which the AsyncTask posts back to the main looper.
		shadowOf(activity.getMainLooper()).idle();

		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		ChannelManage manage = ChannelManage.getManage();
		assertEquals(Arrays.asList("推荐", "点播", "时政新闻", "巫山新闻", "部门新闻", "乡镇新闻"), names(manage.getUserChannel()));
		// Eight other channels, not the 49 of the local defaults, show that the server's list was
		// stored.
		assertEquals(8, manage.getOtherChannel().size());
		assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof WebViewFragment);
		assertTrue(activity.findViewById(R.id.web_news).isShown());
	}

	@Test
	public void webPageLoadsUrlAndHidesLoadingView() {
		MainActivity2 activity = Robolectric.setupActivity(MainActivity2.class);
		WebView web = activity.findViewById(R.id.web_news);
		View loading = activity.findViewById(R.id.list_loading_view);
		ShadowWebView shadow = shadowOf(web);

		// Before any progress, the page is server_url and the loading view shows.
		assertEquals(activity.getString(R.string.server_url), shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, loading.getVisibility());
		// The first "UT" log line ends with the fragment's class name followed by its tag.
		assertTrue(ShadowLog.getLogsForTag("UT").get(0).msg.endsWith(" WebViewFragmenthome"));

		// Progress below 100 keeps the loading view; at 100 it hides, and the WebView then loads
		// the script from getDomOperationStatements.
		shadow.getWebChromeClient().onProgressChanged(web, 60);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.INVISIBLE, loading.getVisibility());
		assertEquals(WebViewFragment.getDomOperationStatements(), shadow.getLastLoadedUrl());

		// Navigating to another page shows the loading view again until that page finishes.
		shadow.getWebViewClient().onPageStarted(web, "http://127.0.0.1:8086/?p=2", null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1:8086/?p=2");
		assertEquals(View.INVISIBLE, loading.getVisibility());
	}

	@Test
	public void glideTakesTheManifestModulesSizes() {
		try {
			Glide glide = Glide.get(RuntimeEnvironment.getApplication());
			// The bitmap pool is a tenth of the heap limit, set by the Glide module the manifest
			// declares.
			assertEquals((int) Runtime.getRuntime().maxMemory() / 10, glide.getBitmapPool().getMaxSize());
		} finally {
			// tearDown resets Glide's singleton so other tests build it afresh.
			Glide.tearDown();
		}
	}
}
