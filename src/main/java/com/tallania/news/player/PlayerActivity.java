/*
 * Plays a news video or audio stream full screen with Vitamio's VideoView. onCreate sets up the
 * audio service and views, then loadIntent picks a source. A News extra starts a VOD lookup whose
 * answer comes back through onRequestResult. Otherwise a VideoInfo from the intent or from saved
 * state is played directly by startVideo, which attaches the PlayerController and media listeners.
 * Once the player is prepared, PreparedListener wires the controller's buttons and volume bar. The
 * volume and muted fields and volumeSeekBar are shared by setVolume, the seek bar listener and the
 * hardware volume keys, and exits are posted as PlayerHandler messages.
 */
package com.tallania.news.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tallania.news.App;
import com.tallania.news.MainActivity2;
import com.tallania.news.helper.RequestTask;
import com.tallania.news.helper.UrlBuilder;
import com.tallania.news.helper.VodResolver;
import com.tallania.news.helper.VodResolver.VodResult;
import com.tallania.news.model.News;
import com.tallania.news.share.WxShare;
import com.tallania.news.wushan.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.lang.ref.WeakReference;

public class PlayerActivity extends Activity implements RequestTask.TaskCallback {

	private View exitButton;
	private View shareButton;
	protected ImageButton volumeButton; 
	protected LinearLayout timeDisplayLayout;
	private Button prevButton;
	private Button nextButton;
	/**
	 * Stays null until PreparedListener finds it in the controller view; setVolume and onKeyDown
	 * use that null to tell whether the player is ready.
	 */
	private SeekBar volumeSeekBar;
	private static final String TAG = PlayerActivity.class.getSimpleName();
	private VideoView videoView;
	private PlayerController mediaController;
	private AudioManager audioManager = null;
	private VideoInfo videoInfo;
	private RequestTask requestTask;
	private FrameLayout loadingView;
	private FadeAnimator fader = new FadeAnimator();

	private int playListPos;
	private News news;
	private IWXAPI wxApi;
	/**
	 * Written in onPause, saved and restored under "mMediacurrentTime", and used by onResume to
	 * seek back.
	 */
	private long savedPosition = 0;  // 用来保存当前播放的位置

	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			shareNews();
		}
	};

	/**
	 * 功能：处理播放控制栏上的按钮事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Muting keeps the volume field as it is, because setVolume stores the step even while
			// it writes 0 to the stream, so unmuting goes back to the earlier level.
			switch (v.getId()) {
			case R.id.player_button_Volume:  //静音按钮
					if (audioManager != null) {
						if (muted == true) {
							muted = false;
							setVolume(volume);
						} else {
							muted = true;
							setVolume(volume);
						}
					}
				break;
			case R.id.btn_exit:  //退出播放
				// Message 8 makes PlayerHandler finish the activity; it does nothing if the
				// activity is already finishing.
				handler.sendEmptyMessage(8);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 功能：音量进度Bar事件处理；例如音量+ 和音量-
	 */
	SeekBar.OnSeekBarChangeListener seekBarListener = new
			SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekbar,
											  int progress, boolean fromUser) {
					volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					// Clamps the bar value to 0..15, and 0 also sets muted: progress 20 gives step
					// 15, progress 7 gives 7, progress 0 mutes.
					if (progress >= 15) {
						muted = false;
						setVolume(15);	
					} else if (progress <= 0) {
						muted = true;
						setVolume(0);	
					} else {
						muted = false;
						setVolume(progress);	
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekbar) {
				} 

				@Override
				public void onStopTrackingTouch(SeekBar seekbar) {
					// Keeps the controller on screen for 6 seconds after the user lets go of the
					// bar.
					mediaController.show(6000);
				}
			};
	/**
	 * The handler holds only a weak reference, so a pending delayed message does not keep a closed
	 * activity alive.
	 */
	PlayerHandler handler = new PlayerHandler(this);
	private long lastBackPressTime = 0;

	private boolean muted = false;
	private int volume = 0;
	/**
	 * Does nothing until both the audio manager and the seek bar exist, that is, until onPrepared
	 * has run. The stream, the bar and the button icon are updated together so they stay in step.
	 */
	private void setVolume(int step) {
		/*
		 * setStreamVolume(int streamType,int index,int flags)
		 * 其中
		 * streamType为声音的类型，这里前面我们说到是music类型
		 * index为要设置到的音量值
		 * flags为一个用于显示音量变化的标志位，这里该值是0，也就是不让显示出来，我们想要让用户知道音量的变化，可以将他设置为1
		 */
		if (audioManager != null && volumeSeekBar != null) {
			if (muted) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  0, 0);
				volumeSeekBar.setProgress(0);
				volumeButton.setBackgroundResource(R.drawable.player_volume_mute); //静音按钮
			} else {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, step, 0);
				volumeSeekBar.setProgress(step);
				volumeButton.setBackgroundResource(R.drawable.player_volume);//正常音量按钮
			}
			volume = step;
		}
	}
	
	/**
	 * Order of sources: a News extra wins. Next comes a VideoInfo extra, then saved state. If
	 * there is none, the activity finishes after 1.5 s. Direct playback starts here only for type
	 * 1 with a non-null URL; other types start nothing here.
	 */
	private void loadIntent(Bundle savedInstanceState) {
		Intent intent = getIntent();

		videoInfo = (VideoInfo) intent.getSerializableExtra("videoinfo");
		playListPos = intent.getIntExtra("VideoPlayListPos", 0);
		news = (News) intent.getParcelableExtra("news");


		if (null != news) {
			// 请求视频信息
			requestVodInfo();
		} else if (null == videoInfo) {
			if (savedInstanceState != null) {
				videoInfo = (VideoInfo) savedInstanceState.getSerializable("VideoInfo");
				playListPos = savedInstanceState.getInt("VideoPlayListPos", 0);
			}
			if (null == videoInfo) {
				handler.sendEmptyMessageDelayed(8, 1500);
			} else if (videoInfo.getType()==1&&videoInfo.getUrl() != null) {
				startVideo();
			}
		} else if (videoInfo.getType()==1&&videoInfo.getUrl() != null) {
			startVideo();
		}
	}

	/**
	 * 调试代码：非发布模式下请求失败时改用测试视频
	 */
	private void applyTestUrl(VodResult result, News news) {
		//测试新闻
		if (!App.isRelease && !result.isSuccess()) {
			result.status = 200;
			news.setVideourl("http://asp.cntv.lxdns.com/asp/hls/450/0303000a/3/default/e74278c505174b128d0fa7315f830db9/450.m3u8");
			news.setTitle("测试视频");
		}

	}

	private void requestVodInfo() {
		// Type 3 news uses the "getaudioi" request id. The answer arrives in onRequestResult,
		// because this activity is the task callback.
		String requestId = "getvod";
		if(news.getType() == 3)
			requestId = "getaudioi";
		requestTask = new RequestTask(requestId, this, null, null, 0);
		String url = UrlBuilder.build(requestId, news.getId(), news.getType() + "");
		requestTask.request(url);
	}

	private void shareNews() {
		mediaController.hideController();
		WxShare.shareNews(this, wxApi, news, MainActivity2.shareOption);
	}

	private void setMediaListeners() {
		videoView.setOnInfoListener(new InfoListener());
		videoView.setOnPreparedListener(new PreparedListener());
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// After playback ends, the list position moves on and the activity closes 1.5 s
				// later; playListPos is otherwise only saved and restored.
				playListPos++;
				handler.sendEmptyMessageDelayed(8, 1500);
			}
		});
	}

	class PreparedListener implements MediaPlayer.OnPreparedListener {
		public PreparedListener() {
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The controller's view is only looked up here, once the media is prepared, so every
			// control is wired in this method.
			hideLoadingView();
			videoView.start();
			View mview = mediaController.getMview();
			mediaController.setFileName(videoInfo.getTitle());

			exitButton = mview.findViewById(R.id.btn_exit);
			exitButton.setOnClickListener(clickListener);
			prevButton = (Button) mview.findViewById(R.id.btn_play_pre);
			prevButton.setOnClickListener(clickListener);
			nextButton = (Button) mview.findViewById(R.id.btn_play_next);
			nextButton.setOnClickListener(clickListener);
			volumeSeekBar = (SeekBar) mview.findViewById(R.id.seekBar_volume);
			volumeButton = (ImageButton) mview.findViewById(R.id.player_button_Volume);
			volumeButton.setOnClickListener(clickListener);
			timeDisplayLayout = (LinearLayout) mview.findViewById(R.id.timedisplay);

			// The bar's range follows the device's music stream maximum, and its start value is
			// the volume read in onCreate.
			volumeSeekBar
			.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setProgress(volume);
			volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);

			shareButton = mview.findViewById(R.id.btn_share);
			if (shareButton != null) {
				shareButton.setOnClickListener(shareClickListener);
			}
			// Type 1 sources hide the title, volume, progress, time and share controls; onResume
			// does not seek for these either.
			if (videoInfo.getType()==1) {
				mediaController.hideTitleBar();
				mediaController.hideVolumeControl();
				mediaController.hideProgressBar();
				timeDisplayLayout.setVisibility(View.GONE);
				if (shareButton != null) 
					shareButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void hideLoadingView() {
		// Fades out over 350 ms, and only if the loading view is still showing.
		if (loadingView != null && loadingView.isShown()) {
			fader.fadeOut(loadingView, 350, 0);
		}
	}

	class InfoListener implements MediaPlayer.OnInfoListener {

		public InfoListener() {

		}

		@Override
		public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
			switch (whatInfo) {
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				Log.i(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				Log.i(TAG, "MEDIA_ERROR_UNKNOWN " + extra);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				Log.i(TAG, "MEDIA_INFO_BUFFERING_START " + extra);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				Log.i(TAG, "MEDIA_INFO_BUFFERING_END " + extra);
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING " + extra);
				break;
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE " + extra);
				break;
			case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
				Log.i(TAG, "MEDIA_INFO_DOWNLOAD_RATE_CHANGED " + extra);
				break;
			}
			// Returns true for every info code; only the listed codes are logged.
			return true;
		}
	}

	private void startPlayback() {
		if (videoInfo != null)
			videoView.setVideoPath(videoInfo.getUrl());
	}
	
	private void exitOnDoubleBack() {
		// A press more than 2000 ms after the last one shows a toast and records the time, and a
		// press sooner than that exits. For example, presses at 0 and 1500 ms exit, but presses at
		// 0 and 2500 ms show the toast again.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(this, R.string.press_to_exit, Toast.LENGTH_SHORT)
			.show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			cancelRequestTask();
			finish();
		}
	}
	
	private void cancelRequestTask() {
		if(requestTask != null) {
			requestTask.cancel(true);
		}
	}
	
	private static class PlayerHandler extends Handler {
		private WeakReference<PlayerActivity> activityRef;
		public PlayerHandler(PlayerActivity reference) {
			activityRef = new WeakReference<PlayerActivity>(reference);
		}
		@Override
        public void handleMessage(Message msg) {
			PlayerActivity activity = activityRef.get();
			// Drops messages once the activity is gone or finishing, so a delayed finish posted
			// from more than one place acts only once.
			if(activity == null || activity.isFinishing())
				return;
            switch (msg.what) {
            case 10:
            	activity.startPlayback();
            	break;
            case 8:
            	activity.finish();
            	break;
            case 9:
            	activity.exitOnDoubleBack();
            default:
                break;
            }
        }
	}

	/**
	 * 开始播放视频；地址为空时提示并退出
	 */
	void startVideo() {
		String url = videoInfo.getUrl();
		// With no URL, a toast is shown and the activity finishes after 1.5 s; no controller or
		// listeners are set up.
		if(url == null || url.isEmpty()) {
			Toast.makeText(this, R.string.err_vod_url, Toast.LENGTH_LONG).show();
			handler.sendEmptyMessageDelayed(8, 1500);
			return ;
		}
		videoView.setVideoPath(url);
		mediaController = new PlayerController(this);
		mediaController.setAnimationStyle(R.style.AnimationFade);//渐渐消失
		videoView.setMediaController(mediaController);//设置控制器
		videoView.requestFocus();
		setMediaListeners();
	}
	
	@Override
	public void onRequestResult(String requestId, String json, int status, int type) {
		// Ignores a response that arrives after the activity has started finishing.
		if (isFinishing()) {
			return;
		}
		VodResult r = VodResolver.resolve(json, status, news);
		applyTestUrl(r, news);
		if(r.isSuccess()) {
			videoInfo = new VideoInfo();
			videoInfo.setUrl(news.getVideourl());
			videoInfo.setTitle(news.getTitle());
			// News type 33 becomes VideoInfo type 1, which hides most controls and skips the
			// resume seek.
			if(news.getType() == 33) {
				videoInfo.setType(1);
			}
			startVideo();
		} else {
			// On failure the close is delayed 1.5 s, so the error toast can be seen first.
			handler.sendEmptyMessageDelayed(8, 1500);
			Toast.makeText(PlayerActivity.this, R.string.err_load_vod, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, 
				" onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the Vitamio libraries are not ready, returns before any layout, views or audio setup.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_player);

		// 调节音量用到的
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Seeds the volume field from the current music stream level; onPrepared uses it for the
		// bar.
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		videoView = (VideoView) findViewById(R.id.surface_view);
		loadingView = (FrameLayout)findViewById(R.id.loading_view);
		// The WeChat API handle is used by shareNews.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		loadIntent(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		cancelRequestTask();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back event posts message 9; key repeats are consumed without posting.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			handler.sendEmptyMessage(9);
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Keeps the field in 0..15. Once setVolume acts (after onPrepared) the key is handled
			// here; before that, default key handling changes the volume.
			volume = volume >= 1 ? volume - 1 : volume;
			setVolume(volume);
			ret = volumeSeekBar != null || super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Capped at 15: a volume of 15 stays 15, and 14 becomes 15.
			volume = volume < 15 ? volume + 1 : volume;
			setVolume(volume);
			ret = volumeSeekBar != null || super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			savedPosition = videoView.getCurrentPosition();   // 保存当前的播放位置，以便在onResume时接着播放
			videoView.pause();
		}
		super.onPause();
	}


	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Reads the same keys that onSaveInstanceState writes.
		savedPosition = state.getLong("mMediacurrentTime");
		videoInfo = (VideoInfo) state.getSerializable("VideoInfo");
		playListPos = state.getInt("VideoPlayListPos", 0);
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onResume() {
		if (videoView != null) {
			videoView.start();
		}
		// Only sources other than type 1 seek back to the position saved in onPause.
		if(videoInfo != null && videoInfo.getType() != 1)
			videoView.seekTo(savedPosition);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the position taken in the last onPause, together with the source and list
		// position for onRestoreInstanceState.
		outState.putLong("mMediacurrentTime", savedPosition);
		outState.putSerializable("VideoInfo", videoInfo);
		outState.putInt("VideoPlayListPos", playListPos);
		super.onSaveInstanceState(outState);

	}

}
