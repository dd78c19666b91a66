/*
 * Extends Vitamio's MediaController with its own view: a title, the current and total time, and a
 * seek bar scaled to 1000 steps. While the controller shows, a runnable on the main looper
 * refreshes the bar and times once a second; show() restarts it, and it stops itself once the
 * controller is hidden. Dragging the bar seeks the player and keeps the controller up until
 * release, then for three more seconds.
 */
package com.tallania.news.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallania.news.wushan.R;

import java.util.Locale;

import io.vov.vitamio.widget.MediaController;

/** The player's controller: title bar, progress bar with the time, volume control and buttons. */
public class PlayerController extends MediaController {

	/**
	 * This is the seek bar's range; progress maps to position as duration × progress / 1000.
	 */
	private static final int PROGRESS_MAX = 1000;

	private View mview;
	private TextView fileName;
	private TextView timeCurrent;
	private TextView timeTotal;
	private SeekBar progressBar;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * It reposts itself only while isShowing() is true, so after hiding it runs once more and then
	 * ends.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (isShowing()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public PlayerController(Context context) {
		super(context);
	}

	@Override
	protected View makeControllerView() {
		mview = LayoutInflater.from(getContext()).inflate(R.layout.player_controller, this, false);
		fileName = (TextView) mview.findViewById(R.id.file_name);
		timeCurrent = (TextView) mview.findViewById(R.id.time_current);
		timeTotal = (TextView) mview.findViewById(R.id.time_total);
		progressBar = (SeekBar) mview.findViewById(R.id.progress_bar);
		progressBar.setMax(PROGRESS_MAX);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && mPlayer != null) {
					// The value is widened to long before multiplying, because duration × 1000
					// overflows int for media over about 35 minutes; progress 600 of 60000 ms
					// gives 36000 ms.
					long position = (long) mPlayer.getDuration() * progress / PROGRESS_MAX;
					mPlayer.seekTo((int) position);
					timeCurrent.setText(formatTime(position));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// show(0) keeps the controller visible while the user drags.
				show(0);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				show(3000);
			}
		});
		return mview;
	}

	public View getMview() {
		return mview;
	}

	public void setFileName(String title) {
		fileName.setText(title);
	}

	@Override
	public void show(int timeout) {
		super.show(timeout);
		// Removing the runnable first keeps only one updater chain running when show is called
		// again.
		handler.removeCallbacks(progressUpdater);
		handler.post(progressUpdater);
	}

	public void hideController() {
		hide();
	}

	public void hideTitleBar() {
		mview.findViewById(R.id.title_bar).setVisibility(View.GONE);
	}

	public void hideVolumeControl() {
		mview.findViewById(R.id.volume_control).setVisibility(View.GONE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	private void updateProgress() {
		if (mPlayer == null) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			progressBar.setProgress((int) ((long) PROGRESS_MAX * position / duration));
		}
		timeCurrent.setText(formatTime(position));
		timeTotal.setText(formatTime(duration));
	}

	static String formatTime(long ms) {
		long seconds = Math.max(ms, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
