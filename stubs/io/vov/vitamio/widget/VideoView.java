// Stand-in for the Vitamio player library (native code, not served): hands playback to Android's own
// VideoView, and the controller and the listeners to Vitamio's types.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	private MediaController controller;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(this);
	}

	/** The controller shows once the listener has run. */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(mp -> {
			l.onPrepared(new MediaPlayer());
			if (controller != null) {
				controller.show();
			}
		});
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(mp -> l.onCompletion(new MediaPlayer()));
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		super.setOnInfoListener((mp, what, extra) -> l.onInfo(new MediaPlayer(), what, extra));
	}

	public void seekTo(long msec) {
		super.seekTo((int) msec);
	}

	/** A touch shows the controller, or hides it when it shows. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (controller != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.isShowing()) {
				controller.hide();
			} else {
				controller.show();
			}
		}
		return true;
	}
}
