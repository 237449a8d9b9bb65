/*
 * Handles messages for one VolumeBar: message 10 sets the bar's visibility to GONE, and messages
 * with any other what value are ignored.
 */
package hk.com.selsaza.talking.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class VolumeBarHandler extends Handler {
	final VolumeBar volumeBar ;

	VolumeBarHandler(VolumeBar volumeBar) {
		this.volumeBar = volumeBar ;
	}
	 @Override
	 public final void handleMessage(Message msg)  {
		 switch (msg.what) {
		 	// hide the volume bar
		 	case 10:  
		 		volumeBar.setVisibility(View.GONE);
                break ;  
		 }
	 }
}
