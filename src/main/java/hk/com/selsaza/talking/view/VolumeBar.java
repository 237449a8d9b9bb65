package hk.com.selsaza.talking.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 音量条: shows the music stream's volume, and hides itself 3 seconds after it was last shown.
 */
public class VolumeBar extends ProgressBar {

    public VolumeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * One volume step up or down, then the bar shows the new level.
     */
    public void adjustVolume(boolean up) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        refreshVolume();
    }

    public void refreshVolume() {
        setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        show();
    }

    /**
     * Level 1, which mute shares, is silence; each next level is one step louder. The stream
     * clamps the index to its maximum.
     */
    public void setVolume(int level) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level - 1, 0);
        refreshVolume();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        handler.removeMessages(10);
        handler.sendEmptyMessageDelayed(10, 3000);
    }

    public void hide() {
        handler.removeMessages(10);
        setVisibility(View.GONE);
    }

    private final AudioManager audioManager;

    private final Handler handler = new VolumeBarHandler(this);
}
