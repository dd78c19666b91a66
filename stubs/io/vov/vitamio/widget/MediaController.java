// Stand-in for the Vitamio player library (native code, not served): the base of a player's controller.
// Shows the view that the subclass makes in a window over the anchor, and hides it after the timeout.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.PopupWindow;

public abstract class MediaController extends FrameLayout {
	protected MediaPlayerControl mPlayer;
	private final PopupWindow window;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hider = this::hide;
	private View anchor;

	public MediaController(Context context) {
		super(context);
		window = new PopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected abstract View makeControllerView();

	public void setAnchorView(View view) {
		anchor = view;
		removeAllViews();
		addView(makeControllerView());
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	public void setAnimationStyle(int style) {
		window.setAnimationStyle(style);
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void show() {
		show(3000);
	}

	/** Shows the controller for timeout ms; 0 keeps it up until hide. */
	public void show(int timeout) {
		if (!window.isShowing() && anchor != null && anchor.getWindowToken() != null) {
			window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
		handler.removeCallbacks(hider);
		if (timeout != 0) {
			handler.postDelayed(hider, timeout);
		}
	}

	public void hide() {
		handler.removeCallbacks(hider);
		if (window.isShowing()) {
			window.dismiss();
		}
	}
}
