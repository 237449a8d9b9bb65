/*
 * Starts playback as soon as the player is prepared and sizes the controller's progress bar and
 * total time to the duration. It then starts the 100 ms progress loop of message 10.
 */
package hk.com.selsaza.talking.activity;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final TalkingActivity activity;

    PlayerPreparedListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        activity.videoView.start();
        TalkingActivity.onVideoPrepared(activity);
        int total = activity.videoView.getDuration();
        activity.mediaController.setMaxProgress(total);
        activity.mediaController.setTotalTime(TalkingActivity.formatTime(total));
        activity.handler.sendEmptyMessage(10);
    }

}
