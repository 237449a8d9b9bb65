/*
 * Clears the mask image when a video finishes and leaves the player and the queue as they are.
 * Unlike PlaybackCompletionListener, it starts no next item.
 */
package hk.com.selsaza.talking.activity;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final TalkingActivity activity;

    VideoCompletionListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.maskView.setImageSource(null);
    }

}
