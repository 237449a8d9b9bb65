/*
 * Shows the buffering indicator when the player reports that buffering has started and hides it
 * when buffering ends, as handler messages 31 and 32 do. Every info event is reported as not
 * handled.
 */
package hk.com.selsaza.talking.activity;

import android.media.MediaPlayer;
import android.util.Log;

final class PlaybackBufferListener implements MediaPlayer.OnInfoListener {

    final TalkingActivity activity;

    PlaybackBufferListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            TalkingActivity.showBuffering(activity);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            Log.v(TalkingActivity.TAG, "buffer end");
            TalkingActivity.hideBuffering(activity);
        }
        return false;
    }

}
