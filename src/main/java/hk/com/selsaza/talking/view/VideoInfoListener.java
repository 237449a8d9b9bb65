/*
 * Forwards media player info events to the VideoView's optional onInfoListener and returns its
 * answer; with no listener set it returns false, so the event counts as unhandled.
 */
package hk.com.selsaza.talking.view;

import android.media.MediaPlayer;

/** 
 * 资讯回调接口 
 */
final class VideoInfoListener implements MediaPlayer.OnInfoListener {
	final VideoView videoView ;
	
	VideoInfoListener(VideoView videoView){
		this.videoView = videoView ;
	}
    @Override  
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {  
        if (videoView.onInfoListener != null) {  
            return videoView.onInfoListener.onInfo(mp, what, extra);  
        }  
        return false;  
    }  
}
