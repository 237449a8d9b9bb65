package hk.com.selsaza.talking.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quduedu.videopen.R;

/**
 * 1 hides the controller. 10 to 14 are play states: 10 stopped and 12 paused show the play icon;
 * 11 started, 13 resumed and 14 restarted show the pause icon.
 */
final class MediaControllerHandler extends Handler {

    final MediaController controller;

    MediaControllerHandler(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            controller.setVisibility(View.GONE);
            break;
        case 10:
        case 12:
            controller.statusIcon.setImageResource(R.drawable.ic_play);
            break;
        case 11:
        case 13:
        case 14:
            controller.statusIcon.setImageResource(R.drawable.ic_pause);
            break;
        }
    }
}
