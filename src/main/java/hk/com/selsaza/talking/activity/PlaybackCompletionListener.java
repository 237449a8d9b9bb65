package hk.com.selsaza.talking.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import hk.com.selsaza.talking.view.VideoView;
import hk.com.selsaza.videopen.FileScanner;

/**
 * Picks what plays next: the autoplay list loops without end, and otherwise the pending segment
 * queue is played in order.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final TalkingActivity activity;

    PlaybackCompletionListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        Log.d(TalkingActivity.TAG, "Play complete!");
        if (activity.autoPlay != null && activity.autoPlay.active
                && !activity.autoPlay.isEmpty()) {
            VideoView view = activity.videoView;
            String[] files = activity.autoPlay.files;
            FileScanner sequence = activity.autoPlay;
            // Advance to the next track, wrapping around after the last one.
            if (!sequence.isEmpty()) {
                if (sequence.fileIndex == sequence.files.length - 1) {
                    sequence.fileIndex = 0;
                } else {
                    sequence.fileIndex++;
                }
            }
            view.setVideoURI(Uri.parse(files[sequence.fileIndex]));
        } else {
            // With two pending items, the first completion plays item 0 and the second plays item
            // 1 and clears the queue. The third ends playback.
            if (activity.pendingItems.size() <= 0
                    || activity.pendingIndex >= activity.pendingItems.size()) {
                TalkingActivity.onPlaybackFinished(activity);
            } else {
                if (!activity.videoView.isPlaying()) {
                    activity.maskView.show();
                }

                activity.videoView.playSegment(Uri.parse(activity.pendingItems.get(
                        activity.pendingIndex).path),
                        activity.pendingItems.get(activity.pendingIndex).start,
                        activity.pendingItems.get(activity.pendingIndex).end);
                activity.mediaController.setPlayStatus(11);
                // After the last pending item the queue is cleared and the index reset.
                if (activity.pendingIndex == activity.pendingItems.size() - 1) {
                    activity.pendingItems.clear();
                    activity.pendingIndex = 0;
                } else {
                    activity.pendingIndex++;
                }

            }
            // The mask image is cleared in both queue branches, but not while the autoplay list is
            // looping.
            activity.maskView.setImageSource(null);
        }

    }

}
