// Stand-in for the Vitamio player library (native code, not served): the listener interfaces and the
// info and error codes; the codes are those of Android's MediaPlayer, which the VideoView stand-in hands on.
package io.vov.vitamio;

public class MediaPlayer {
	public static final int MEDIA_ERROR_UNKNOWN = android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN;
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK =
			android.media.MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = android.media.MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING;
	public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
	public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
	public static final int MEDIA_INFO_NOT_SEEKABLE = android.media.MediaPlayer.MEDIA_INFO_NOT_SEEKABLE;
	/** Android's player reports no download rate: a code that it never sends. */
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 0x10000;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}
}
