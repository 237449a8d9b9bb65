/*
 * Ties VideoView playback to its drawing surface. Creation stores the holder and opens the video.
 * A size change that matches a prepared video applies any pending seek and starts playback.
 * Destruction hides the controller, releases the player and resets the view state.
 */
package hk.com.selsaza.talking.view;

import android.util.Log;
import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
	final VideoView videoView ;
	
	VideoSurfaceCallback(VideoView videoView){
		this.videoView = videoView ;
	}
	@Override  
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {     
		videoView.surfaceWidth = w;  
		videoView.surfaceHeight = h;  
		// Playback starts only when a player exists, is prepared, and the new surface size equals
		// the video size; for example, a 640x360 surface for a 640x360 video.
		if (videoView.mediaPlayer != null && videoView.prepared && videoView.videoWidth == w && videoView.videoHeight == h) {  
			if (videoView.seekWhenPrepared != 0) { 
				videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
				// Cleared so that the pending seek position is applied only once.
				videoView.seekWhenPrepared = 0 ;
			}  
			videoView.mediaPlayer.start();
			if (videoView.mediaController != null) { 
				videoView.mediaController.show() ;
			}
		}  
	}  

	@Override  
	public final void surfaceCreated(SurfaceHolder holder) {
		Log.v(videoView.TAG, "surfaceCreated") ;
		videoView.surfaceHolder = holder ;
		videoView.open() ;
	}  

	@Override  
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(videoView.TAG, "surfaceDestroyed") ;
		videoView.surfaceHolder = null ;
		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}
		if (videoView.mediaPlayer != null) {  
			videoView.mediaPlayer.reset() ;
	       	videoView.mediaPlayer.release() ;
	       	videoView.mediaPlayer = null ;
	       	videoView.setState(VideoView.STATE_DEFAULT) ;
		}  
	} 
}
