/*
 * On a playback error, this stops the player and runs the end-of-playback handling. Returning true
 * keeps MediaPlayer from calling the completion listener. When an autoplay list is loaded, message
 * 25 also shows an empty mask.
 */
package hk.com.selsaza.talking.activity;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    final TalkingActivity activity;

    PlaybackErrorListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        String[] arrTracks = activity.autoPlay.files;
        if (arrTracks != null && arrTracks.length > 0) {
            activity.handler.sendEmptyMessage(25);
        }
        activity.videoView.stopPlayback();
        TalkingActivity.onPlaybackFinished(activity);
        return true;
    }

}
