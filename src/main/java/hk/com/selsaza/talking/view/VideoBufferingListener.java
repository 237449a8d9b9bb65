/*
 * Stores each buffering progress percent from the media player in the shared VideoView field
 * bufferPercent, replacing the previous value.
 */
package hk.com.selsaza.talking.view;

import android.media.MediaPlayer;

/** 
 * 缓冲监听器 
 */
final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoView videoView ;
	
	VideoBufferingListener(VideoView videoView){
		this.videoView = videoView ;
	}
    @Override  
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {  
    	videoView.bufferPercent = percent ;
    }  
}
