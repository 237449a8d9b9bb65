package hk.com.selsaza.talking.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 视频视图 </br></br>
 * Plays a whole file or URL, or a byte range of a file, on its surface. A source set before the
 * surface exists opens once VideoSurfaceCallback reports the surface.
 */
public class VideoView extends SurfaceView {
	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(new VideoSurfaceCallback(this));
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new VideoSurfaceCallback(this));
	}

	public void setVideoURI(Uri uri) {
		playSegment(uri, 0, 0);
	}

	/**
	 * Plays bytes start to end of the file at uri. An end of 0 plays the whole source.
	 */
	public void playSegment(Uri uri, long start, long end) {
		this.uri = uri;
		segmentStart = start;
		segmentEnd = end;
		seekWhenPrepared = 0;
		open();
	}

	public void start() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Releases the player and forgets the source, so a new surface does not play it again.
	 */
	public void stopPlayback() {
		release();
		uri = null;
	}

	public boolean isPlaying() {
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	/**
	 * Before the player is prepared the position is kept and applied once it is.
	 */
	public void seekTo(int msec) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(msec);
		} else {
			seekWhenPrepared = msec;
		}
	}

	public int getCurrentPosition() {
		return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * -1 until the player is prepared.
	 */
	public int getDuration() {
		return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : -1;
	}

	/**
	 * 0 for audio, or until the player is prepared.
	 */
	public int getVideoHeight() {
		return videoHeight;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		onInfoListener = listener;
	}

	final void setState(int state) {
		prepared = state == STATE_PREPARED;
	}

	/**
	 * Makes a new player for the source on the surface. Nothing happens without both; a source
	 * that cannot be opened is reported as an error.
	 */
	final void open() {
		if (uri == null || surfaceHolder == null) {
			return;
		}
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
		mediaPlayer.setOnCompletionListener(new VideoPlaybackEndListener(this));
		mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
		mediaPlayer.setOnInfoListener(new VideoInfoListener(this));
		mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
		try {
			if (segmentEnd > 0) {
				FileInputStream in = new FileInputStream(uri.getPath());
				try {
					mediaPlayer.setDataSource(in.getFD(), segmentStart, segmentEnd - segmentStart);
				} finally {
					in.close();
				}
			} else {
				mediaPlayer.setDataSource(getContext(), uri);
			}
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException e) {
			Log.w(TAG, "Unable to open " + uri + ": " + e);
			new VideoErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			setState(STATE_DEFAULT);
		}
	}

	static final int STATE_DEFAULT = 0;
	static final int STATE_PREPARED = 1;

	final String TAG = "VideoView";
	MediaPlayer mediaPlayer = null;
	boolean prepared = false;
	int videoWidth = 0;
	int videoHeight = 0;
	int surfaceWidth = 0;
	int surfaceHeight = 0;
	int seekWhenPrepared = 0;
	int bufferPercent = 0;
	SurfaceHolder surfaceHolder = null;
	/**
	 * The platform's controller; VideoView never sets one, so the listeners leave it alone.
	 */
	android.widget.MediaController mediaController = null;
	MediaPlayer.OnPreparedListener onPreparedListener = null;
	MediaPlayer.OnCompletionListener onCompletionListener = null;
	MediaPlayer.OnErrorListener onErrorListener = null;
	MediaPlayer.OnInfoListener onInfoListener = null;
	private Uri uri = null;
	private long segmentStart = 0;
	private long segmentEnd = 0;
}
