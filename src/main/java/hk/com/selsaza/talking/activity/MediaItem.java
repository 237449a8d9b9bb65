/*
 * One queued playback segment: the media path plus the start and end values passed to
 * VideoView.playSegment.
 */
package hk.com.selsaza.talking.activity;

public final class MediaItem {

    public String path;

    public long start;

    public long end;

    final TalkingActivity activity;

    public MediaItem(TalkingActivity activity) {
        this.activity = activity;
    }

}
