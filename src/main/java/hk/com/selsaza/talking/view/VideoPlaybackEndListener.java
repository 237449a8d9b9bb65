package hk.com.selsaza.talking.view;

import android.media.MediaPlayer;

/**
 * 播放完成监听器: the player is no longer in a playable state; the supplied listener decides
 * what plays next.
 */
final class VideoPlaybackEndListener implements MediaPlayer.OnCompletionListener {
	final VideoView videoView ;

	VideoPlaybackEndListener(VideoView videoView){
		this.videoView = videoView ;
	}
	@Override
	public final void onCompletion(MediaPlayer mp) {
		videoView.setState(VideoView.STATE_DEFAULT) ;
		if (videoView.onCompletionListener != null) {
			videoView.onCompletionListener.onCompletion(mp) ;
		}
	}
}
