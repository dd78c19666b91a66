/*
 * Robolectric tests of PlayerActivity against the local news server. They play a VideoInfo
 * directly, or a News whose address the server resolves. They check failure with a toast and a
 * delayed finish; the controller's title bar, volume and share controls; exit by button or double
 * back; and keeping the position across recreation. Helpers build the Intent, idle the main looper
 * so AsyncTask answers arrive, and fire the video's prepared callback to bring up the controller
 * popup. WeChat requests land in WXAPIFactory.lastReq, which is cleared before each test.
 */
package com.tallania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallania.news.model.News;
import com.tallania.news.player.PlayerActivity;
import com.tallania.news.player.VideoInfo;
import com.tallania.news.wushan.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	/**
	 * This is the address the server gives for news 1001; playsVideoInfoOfType1 passes it
	 * directly.
	 */
	private static final String URL = "http://127.0.0.1:8086/media/1001.m3u8";
	@ClassRule
	public static final TestServer SERVER = new TestServer();

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		WXAPIFactory.lastReq = null;
	}

	private static ActivityController<PlayerActivity> play(VideoInfo info, News news) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		if (info != null) {
			intent.putExtra("videoinfo", info);
		}
		if (news != null) {
			intent.putExtra("news", news);
		}
		// Position 3 in the play list; positionIsKeptOverPauseAndRecreation checks that it
		// survives recreation.
		intent.putExtra("VideoPlayListPos", 3);
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		// Idling lets the resolve request's answer reach the activity before the test looks.
		idle();
		return controller;
	}

	private static VideoInfo video(String url) {
		VideoInfo info = new VideoInfo();
		info.setType(1);
		info.setUrl(url);
		info.setTitle("直播");
		return info;
	}

	private static News news(String id, int type) {
		News news = new News();
		news.setId(id);
		news.setType(type);
		news.setTitle("新闻" + id);
		return news;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static android.widget.VideoView viewOf(PlayerActivity activity) {
		return activity.findViewById(R.id.surface_view);
	}

	private static ShadowVideoView videoOf(PlayerActivity activity) {
		return shadowOf(viewOf(activity));
	}

	/** Reports the video prepared and returns the controller's view that then shows. */
	private static View prepare(PlayerActivity activity) {
		// This calls the listener PlayerActivity set, as the video view would once the media is
		// ready; the controller then shows as a popup window.
		videoOf(activity).getOnPreparedListener().onPrepared(null);
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void assertFinishesAfterDelay(PlayerActivity activity) {
		assertFalse(activity.isFinishing());
		// The activity finishes only after a delay; 1500 ms of looper time is enough for it to
		// pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playsVideoInfoOfType1() {
		PlayerActivity activity = play(video(URL), null).get();
		assertEquals(URL, videoOf(activity).getVideoPath());

		View controller = prepare(activity);
		// Preparing starts playback.
		assertEquals(ShadowVideoView.START, videoOf(activity).getCurrentVideoState());
		assertTrue(controller.isShown());
		assertEquals("直播", ((TextView) controller.findViewById(R.id.file_name)).getText().toString());
		// A VideoInfo shows no title bar, no time display and an invisible share button.
		assertEquals(View.GONE, controller.findViewById(R.id.title_bar).getVisibility());
		assertEquals(View.GONE, controller.findViewById(R.id.timedisplay).getVisibility());
		assertEquals(View.INVISIBLE, controller.findViewById(R.id.btn_share).getVisibility());
	}

	@Test
	public void nothingToPlayFinishesAfterDelay() {
		// An empty address gives the err_vod_url toast before the delayed finish.
		PlayerActivity empty = play(video(""), null).get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_vod_url), ShadowToast.getTextOfLatestToast());
		assertFinishesAfterDelay(empty);

		// With neither extra, the activity still finishes after the delay.
		assertFinishesAfterDelay(play(null, null).get());
	}

	@Test
	public void playsNewsResolvedByTheServer() {
		PlayerActivity activity = play(null, news("1001", 1)).get();
		// News 1001 of type 1 resolves to the same address as URL, and its title fills the
		// controller with the title bar visible.
		assertEquals(URL, videoOf(activity).getVideoPath());
		View controller = prepare(activity);
		assertEquals("新闻1001", ((TextView) controller.findViewById(R.id.file_name)).getText().toString());
		assertEquals(View.VISIBLE, controller.findViewById(R.id.title_bar).getVisibility());

		// Type 3 news resolves to an .mp3 address.
		PlayerActivity audio = play(null, news("1003", 3)).get();
		assertEquals("http://127.0.0.1:8086/media/1003.mp3", videoOf(audio).getVideoPath());

		// Type 33 news plays with the title bar hidden.
		PlayerActivity live = play(null, news("1002", 33)).get();
		assertEquals(View.GONE, prepare(live).findViewById(R.id.title_bar).getVisibility());
	}

	@Test
	public void unknownNewsToastsAndFinishes() {
		// Id 404 fails to resolve, giving the err_load_vod toast and the delayed finish.
		PlayerActivity activity = play(null, news("404", 1)).get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_load_vod), ShadowToast.getTextOfLatestToast());
		assertFinishesAfterDelay(activity);
	}

	@Test
	public void volumeBarMuteButtonAndKeysSetTheVolume() {
		PlayerActivity activity = play(null, news("1001", 1)).get();
		View controller = prepare(activity);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = controller.findViewById(R.id.seekBar_volume);
		View mute = controller.findViewById(R.id.player_button_Volume);

		// Moving the bar sets the music stream volume directly. The mute button drops it to 0 and
		// switches its icon, and a second press restores the last level, 7.
		bar.setProgress(7);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		mute.performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.player_volume_mute, shadowOf(mute.getBackground()).getCreatedFromResId());
		mute.performClick();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.player_volume, shadowOf(mute.getBackground()).getCreatedFromResId());

		// Volume keys are consumed and step the volume by one.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Dragging the bar to 0 also shows the mute icon.
		bar.setProgress(0);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.player_volume_mute, shadowOf(mute.getBackground()).getCreatedFromResId());
	}

	@Test
	public void exitButtonAndDoubleBackFinish() {
		PlayerActivity activity = play(null, news("1001", 1)).get();
		// The exit button finishes the activity at once.
		prepare(activity).findViewById(R.id.btn_exit).performClick();
		idle();
		assertTrue(activity.isFinishing());

		PlayerActivity other = play(null, news("1001", 1)).get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only toasts press_to_exit; a second one finishes.
		other.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.press_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(other.isFinishing());
		other.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idle();
		assertTrue(other.isFinishing());
	}

	@Test
	public void positionIsKeptOverPauseAndRecreation() {
		ActivityController<PlayerActivity> controller = play(null, news("1001", 1));
		// 42000 of 60000 ms shows as 00:42 and 01:00, with the bar at 1000 × 42000 / 60000 = 700.
		videoOf(controller.get()).setDuration(60000);
		viewOf(controller.get()).seekTo(42000);
		View bar = prepare(controller.get());
		assertEquals("00:42", ((TextView) bar.findViewById(R.id.time_current)).getText().toString());
		assertEquals("01:00", ((TextView) bar.findViewById(R.id.time_total)).getText().toString());
		assertEquals(700, ((SeekBar) bar.findViewById(R.id.progress_bar)).getProgress());

		// Recreation must restore both the play position and playListPos, which is read by
		// reflection.
		controller.recreate();
		idle();
		assertEquals(42000, viewOf(controller.get()).getCurrentPosition());
		assertEquals(3, (int) ReflectionHelpers.getField(controller.get(), "playListPos"));
	}

	@Test
	public void shareSendsTheNewsToWeChat() {
		PlayerActivity activity = play(null, news("1001", 1)).get();
		// Sharing sends the news title and resolved address as a web page to the scene in
		// MainActivity2.shareOption, then closes the controller popup.
		prepare(activity).findViewById(R.id.btn_share).performClick();

		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		assertEquals("新闻1001", req.message.title);
		assertEquals(URL, req.message.mediaObject.webpageUrl);
		assertEquals(MainActivity2.shareOption, req.scene);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
