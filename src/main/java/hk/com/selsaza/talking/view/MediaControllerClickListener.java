package hk.com.selsaza.talking.view;

import android.view.View;

import hk.com.selsaza.talking.activity.TalkingActivity;

/**
 * The status icon toggles play and pause, as the activity's message 14 does, and keeps the
 * controller up for another 2.5 s.
 */
final class MediaControllerClickListener implements View.OnClickListener {

    final MediaController controller;

    MediaControllerClickListener(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        ((TalkingActivity) controller.getContext()).togglePlayPause();
        controller.hideDelayed();
    }
}
