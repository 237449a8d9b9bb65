/*
 * When the MediaPlayer has prepared, the VideoView is marked prepared, which unblocks its start,
 * seek and position calls. The video size and any stored seek are applied before the view's own
 * listener runs.
 */
package hk.com.selsaza.talking.view;

import android.media.MediaPlayer;

/**
 * 准备完成监听器: records the video size, applies a pending seek, then hands on.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoView videoView ;

	VideoPreparedListener(VideoView videoView){
		this.videoView = videoView ;
	}
	@Override
	public final void onPrepared(MediaPlayer mp) {
		videoView.setState(VideoView.STATE_PREPARED) ;
		videoView.videoWidth = mp.getVideoWidth() ;
		videoView.videoHeight = mp.getVideoHeight() ;
		// Cleared after use, so a later prepare does not seek again.
		if (videoView.seekWhenPrepared != 0) {
			mp.seekTo(videoView.seekWhenPrepared) ;
			videoView.seekWhenPrepared = 0 ;
		}
		if (videoView.onPreparedListener != null) {
			videoView.onPreparedListener.onPrepared(mp) ;
		}
	}
}
