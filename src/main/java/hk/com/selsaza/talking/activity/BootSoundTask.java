/*
 * Raises the music stream to its maximum volume, then plays the boot voice clip once.
 * BootSoundCompletionListener releases the player at the end of the clip.
 */
package hk.com.selsaza.talking.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quduedu.videopen.R;

final class BootSoundTask implements Runnable {

    final TalkingActivity activity;

    BootSoundTask(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 sets the volume without showing the system volume UI. Nothing here restores the
        // earlier level.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        MediaPlayer mp = MediaPlayer.create(activity, R.raw.boot_voice);
        mp.start();
        mp.setOnCompletionListener(new BootSoundCompletionListener(this));
    }

}
