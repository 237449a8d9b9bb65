package hk.com.selsaza.talking.view;

import android.media.MediaPlayer;
import android.util.Log;

/** 
 * 错误监听器 
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoView videoView ;
	
	VideoErrorListener(VideoView videoView){
		this.videoView = videoView ;
	}
    @Override  
    public final boolean onError(MediaPlayer mp, int what, int extra) {  
        Log.d(videoView.TAG, "Error: " + what + "," + extra);
        if (videoView.mediaController != null) {
        	videoView.mediaController.hide() ;
        }
        /* Pass the error on to a supplied handler; the error is always reported as handled. */  
        if (videoView.onErrorListener != null) {  
        	videoView.onErrorListener.onError(videoView.mediaPlayer, what, extra) ;
        }  
        // Returning true stops MediaPlayer from also calling its completion listener after this
        // error, whether or not a handler is supplied.
        return true ;
    }  
}
