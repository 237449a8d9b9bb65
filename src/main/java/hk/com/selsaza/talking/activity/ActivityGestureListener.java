/*
 * Turns a confirmed single tap into a toggle: the media controller when a video is ready,
 * otherwise the Bluetooth popup when an adapter exists. The tap is reported as consumed even when
 * neither branch applies.
 */
package hk.com.selsaza.talking.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ActivityGestureListener extends GestureDetector.SimpleOnGestureListener {

    final TalkingActivity activity;

    ActivityGestureListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (activity.videoReady) {
            if (activity.mediaController.getVisibility() == View.GONE) {
                TalkingActivity.showMediaController(activity);
            } else {
                TalkingActivity.hideMediaController(activity);
            }
        } else if (activity.bluetoothAdapter != null) {
            if (activity.btPopup == null) {
                TalkingActivity.showBtPopup(activity);
                // Removing any pending message 6 before queueing a new one restarts the 12-second
                // timer, so the popup closes 12 s after its latest opening rather than an earlier
                // one.
                activity.handler.removeMessages(6);
                activity.handler.sendEmptyMessageDelayed(6, 12000);
            } else {
                TalkingActivity.dismissBtPopup(activity);
            }
        }
        return true;
    }

}
