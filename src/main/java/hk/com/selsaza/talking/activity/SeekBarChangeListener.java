/*
 * Wired to the media controller's seek bar in onCreate. Progress values go to videoView.seekTo
 * unchanged, so the bar must use the same units as the video position.
 */
package hk.com.selsaza.talking.activity;

import android.widget.SeekBar;

/**
 * A user's drag seeks; the controller stays up while dragging and hides 2.5 s after.
 */
final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final TalkingActivity activity;

    SeekBarChangeListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code rather than by touch are skipped, so setting the bar's progress
        // never causes a seek.
        if (fromUser) {
            activity.videoView.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.mediaController.cancelHide();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        activity.mediaController.hideDelayed();
    }

}
