/*
 * Codes are typed as 7-key frames through TestHost against a book with three content codes, 10001
 * to 10003. Content codes play. 3003 and 3004 step to the previous and next content code and stop
 * at the ends. 3012, 3001 and 3008 set the music volume. 3006 stops, 3007 plays the current code
 * again and 3009 shows the low battery cue.
 */
package hk.com.selsaza.talking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The pen types 7-key frames; control codes act, other codes play. */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {

    /**
     * Three content codes, each with one 10-byte type 1 record, give prev and next a range with
     * two ends.
     */
    static TalkingActivity start() throws Exception {
        BookFile book = new BookFile(1001, 1).language(2001, 3)
                .code(10001, 1).inline(1, new byte[10])
                .code(10002, 1).inline(1, new byte[10])
                .code(10003, 1).inline(1, new byte[10]);
        return TestHost.start(TestHost.storage(new File(Environment.getExternalStorageDirectory(), "sd"),
                book.bytes()).getPath());
    }

    /**
     * Reads the music stream index straight from AudioManager, the same stream VolumeBar drives.
     */
    static int volume(TalkingActivity activity) {
        return ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void frameOfAContentCodePlaysIt() throws Exception {
        TalkingActivity activity = start();
        TestHost.typeCode(activity, 10002);
        assertEquals(10002, activity.currentCode);
        assertTrue(activity.videoView.isPlaying());
    }

    @Test
    public void badCheckDigitStartFrameAndCountAboveFiveSendNothingAndTheNextFrameStillDecodes() throws Exception {
        TalkingActivity activity = start();
        // According to the test name these frames have a bad check digit, are a start frame, and
        // have a count above five. None changes currentCode, and played() still holds only its
        // entry from launch.
        TestHost.typeFrame(activity, new int[] {5, 1, 0, 0, 0, 2, 4});
        TestHost.typeFrame(activity, new int[] {5, 0, 0, 0, 0, 0, 0});
        TestHost.typeFrame(activity, new int[] {6, 1, 0, 0, 0, 2, 3});
        assertEquals(0, activity.currentCode);
        assertEquals(1, TestHost.played().size());
        // A valid frame afterwards still decodes, so the rejected frames left nothing half read.
        TestHost.typeCode(activity, 10001);
        assertEquals(10001, activity.currentCode);
    }

    @Test
    public void prevAndNextWalkTheContentCodesAndStopAtTheEnds() throws Exception {
        TalkingActivity activity = start();
        TestHost.typeCode(activity, 10002);
        // From 10002, 3003 goes back to 10001; a second 3003 stays there, as 10001 is the first
        // code.
        TestHost.typeCode(activity, 3003);
        assertEquals(10001, activity.currentCode);
        TestHost.typeCode(activity, 3003);
        assertEquals(10001, activity.currentCode);
        // Two 3004 steps go from 10001 to 10002 to 10003; a third stays on the last code.
        TestHost.typeCode(activity, 3004);
        TestHost.typeCode(activity, 3004);
        assertEquals(10003, activity.currentCode);
        TestHost.typeCode(activity, 3004);
        assertEquals(10003, activity.currentCode);
    }

    @Test
    public void volumeCodesSetTheMusicVolumeAndShowTheBar() throws Exception {
        TalkingActivity activity = start();
        // Each volume code sets a fixed music index and shows the bar; 3008 brings it to 0.
        TestHost.typeCode(activity, 3012);
        assertEquals(1, volume(activity));
        assertTrue(activity.volumeBar.isShowing());
        TestHost.typeCode(activity, 3001);
        assertEquals(2, volume(activity));
        TestHost.typeCode(activity, 3008);
        assertEquals(0, volume(activity));
        // After 3 s with no volume code, the bar's handler hides it.
        TestHost.idleFor(3000);
        assertFalse(activity.volumeBar.isShowing());
    }

    @Test
    public void stopRepeatAndLowBatteryCodes() throws Exception {
        TalkingActivity activity = start();
        TestHost.typeCode(activity, 10001);
        // 3006 stops playback, and 3007 plays the current code again rather than a new one.
        TestHost.typeCode(activity, 3006);
        assertFalse(activity.videoView.isPlaying());
        TestHost.typeCode(activity, 3007);
        assertTrue(activity.videoView.isPlaying());
        assertEquals(10001, activity.currentCode);
        TestHost.typeCode(activity, 3009);
        assertEquals("Pen battery is low", activity.notificationView.getText().toString());
    }
}
