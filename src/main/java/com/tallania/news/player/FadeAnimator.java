package com.tallania.news.player;

import android.view.View;

public class FadeAnimator {

	/** Fades the view out over duration ms, starting after delay ms, then hides it. */
	public void fadeOut(final View view, long duration, long delay) {
		view.animate().alpha(0f).setDuration(duration).setStartDelay(delay).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
			}
		});
	}
}
