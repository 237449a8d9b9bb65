/*
 * Releases the boot-sound MediaPlayer once its clip ends, so the player started by BootSoundTask
 * frees its resources.
 */
package hk.com.selsaza.talking.activity;

import android.media.MediaPlayer;

final class BootSoundCompletionListener implements MediaPlayer.OnCompletionListener {

    final BootSoundTask owner;

    BootSoundCompletionListener(BootSoundTask bootSoundTask) {
        owner = bootSoundTask;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.release();
    }

}
