/*
 * Robolectric tests of what a played code turns into. Message 1 carries the code in arg1 to the
 * activity's handler. The tests then check what TestHost recorded as played, the controller's play
 * status, the mask picture, the web view and the notification cue. Entries in the form
 * "segment@offset" show which inline record played. The autoplay test creates files in an
 * _autoplay folder before start and checks that they loop until a pen code takes over.
 */
package hk.com.selsaza.talking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

/** A pen code plays its resources; the player's controls; autoplay. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The 16-byte header, then three pairs of 4-byte ints (book and language count, language and
     * code count, code and resource count), then one 21-byte record: 16 + 24 + 21 = 61 is where
     * the first inline data begins.
     */
    static final int SEGMENT_A = BookFile.HEADER + 8 + 8 + 8 + 21;

    /**
     * The first record's 100 bytes and the second 21-byte record follow, so 61 + 100 + 21 = 182.
     */
    static final int SEGMENT_B = SEGMENT_A + 100 + 21;

    static TalkingActivity startWith(BookFile book) throws Exception {
        return TestHost.start(TestHost.storage(new File(Environment.getExternalStorageDirectory(), "sd"),
                book.bytes()).getPath());
    }

    static void code(TalkingActivity activity, int code) {
        // Idling runs the message before the caller checks anything.
        activity.handler.sendMessage(activity.handler.obtainMessage(1, code, 0));
        TestHost.idle();
    }

    @Test
    public void twoMediaRecordsPlayInOrderThenPlaybackEnds() throws Exception {
        TalkingActivity activity = startWith(new BookFile(1001, 1).language(2001, 1).code(10001, 2)
                .inline(1, new byte[100]).inline(1, new byte[50]));
        code(activity, 10001);
        assertTrue(activity.videoView.isPlaying());
        assertEquals(10001, activity.currentCode);
        // 11 is the started state; after both records end it is 10, stopped, and videoReady is
        // false.
        assertEquals(11, activity.mediaController.getPlayStatus());
        // Each MEDIA_MILLIS of idle time plays one record to its end; after the first, the second
        // is already playing.
        TestHost.idleFor(TestHost.MEDIA_MILLIS);
        assertTrue(activity.videoView.isPlaying());
        TestHost.idleFor(TestHost.MEDIA_MILLIS);
        // Entry 0 comes from launch; entries 1 and 2 are the records at offsets 61 and 182.
        assertEquals(Arrays.asList("segment@" + SEGMENT_A, "segment@" + SEGMENT_B),
                TestHost.played().subList(1, 3));
        assertFalse(activity.videoReady);
        assertEquals(10, activity.mediaController.getPlayStatus());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureUnder1KbIsDrawnOnTheMaskAndAudioKeepsIt() throws Exception {
        // An 8x4 red PNG, well under the 1 KB the test name gives for drawing on the mask.
        Bitmap picture = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The type 2 record holds the picture and the type 1 record the audio; the picture stays
        // on the mask while the audio plays.
        TalkingActivity activity = startWith(new BookFile(1001, 1).language(2001, 1).code(10001, 2)
                .inline(2, png.toByteArray()).inline(1, new byte[100]));
        code(activity, 10001);
        TestHost.awaitMask(activity);
        assertTrue(activity.videoReady);
        // A red centre pixel shows the picture was decoded and drawn.
        assertEquals(Color.RED, TestHost.mask.getPixel(TestHost.mask.getWidth() / 2, TestHost.mask.getHeight() / 2));
        assertEquals(View.VISIBLE, activity.maskView.getVisibility());
    }

    @Test
    public void codeWithoutContentGivesCue17() throws Exception {
        TalkingActivity activity = startWith(new BookFile(1001, 1).language(2001, 1).code(10001, 1)
                .inline(1, new byte[10]));
        // 10009 is not in the book, so the no content cue shows and nothing new is played.
        code(activity, 10009);
        assertEquals("No content for this code", activity.notificationView.getText().toString());
        assertEquals(1, TestHost.played().size());
    }

    @Test
    public void bookAndLanguageCodesSwitchWhatPlays() throws Exception {
        // Book 1002 has two languages, each with its own 10001: 10 bytes under 2001 and 20 bytes
        // under 2002.
        TalkingActivity activity = startWith(new BookFile(1002, 2)
                .language(2001, 1).code(10001, 1).inline(1, new byte[10])
                .language(2002, 1).code(10001, 1).inline(1, new byte[20]));
        // Before 1002 is sent, 10001 finds no content.
        code(activity, 10001);
        assertEquals("No content for this code", activity.notificationView.getText().toString());
        // 3 s lets the cue hide itself, so GONE later shows that the book and language codes
        // raised no new cue.
        TestHost.idleFor(3000);
        code(activity, 1002);
        code(activity, 2002);
        assertEquals(View.GONE, activity.notificationView.getVisibility());
        code(activity, 10001);
        // 61 + 10 for the first data, 16 for the second language and code pairs, and 21 for its
        // record give 108.
        int second = BookFile.HEADER + 8 + 8 + 8 + 21 + 10 + 8 + 8 + 21;
        assertEquals("segment@" + second, TestHost.played().get(TestHost.played().size() - 1));
    }

    @Test
    public void tapShowsTheControllerWhoseIconTogglesPlayAndPause() throws Exception {
        TalkingActivity activity = startWith(new BookFile(1001, 1).language(2001, 1).code(10001, 1)
                .inline(1, new byte[10]));
        code(activity, 10001);
        // 500 ms lets the duration reach the total time label.
        TestHost.idleFor(500);
        assertEquals("0:01", ((android.widget.TextView) activity.findViewById(
                com.quduedu.videopen.R.id.total_time_textview)).getText().toString());
        // A tap shows the controller; each click on the status icon toggles playback, with 12
        // meaning paused.
        new ActivityGestureListener(activity).onSingleTapConfirmed(null);
        assertEquals(View.VISIBLE, activity.mediaController.getVisibility());
        View icon = activity.findViewById(com.quduedu.videopen.R.id.iv_status);
        icon.performClick();
        assertFalse(activity.videoView.isPlaying());
        assertEquals(12, activity.mediaController.getPlayStatus());
        icon.performClick();
        assertTrue(activity.videoView.isPlaying());
        // Each click pushes the hide back, so the controller goes 2500 ms after the last one.
        TestHost.idleFor(2500);
        assertEquals(View.GONE, activity.mediaController.getVisibility());
    }

    @Test
    public void webContentLoadsWithBufferingShown() throws Exception {
        // The URL is a type 5 path record; it loads in the web view instead of the player.
        String page = "http://127.0.0.1/page.html";
        TalkingActivity activity = startWith(new BookFile(1001, 1).language(2001, 1).code(10001, 1)
                .path(page));
        code(activity, 10001);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        View buffering = activity.findViewById(com.quduedu.videopen.R.id.buffering_bar);
        // The page callbacks are called by hand: onPageStarted shows the buffering bar and
        // onPageFinished hides it.
        client.onPageStarted(activity.webView, page, null);
        TestHost.idle();
        assertEquals(View.VISIBLE, buffering.getVisibility());
        client.onPageFinished(activity.webView, page);
        TestHost.idle();
        assertEquals(View.GONE, buffering.getVisibility());
    }

    @Test
    public void autoplayFolderLoopsUntilAPenCodeTakesOver() throws Exception {
        // The folder exists before start, so the activity finds two files and begins autoplay.
        File folder = new File(Environment.getExternalStorageDirectory(), "_autoplay");
        folder.mkdirs();
        new File(folder, "a.mp4").createNewFile();
        new File(folder, "b.mp4").createNewFile();
        TalkingActivity activity = startWith(new BookFile(1001, 1).language(2001, 1).code(10001, 1)
                .inline(1, new byte[10]));
        assertTrue(activity.autoPlay.active);
        // Two media lengths of idle time play both files; the idle that follows starts the first
        // file again.
        TestHost.idleFor(TestHost.MEDIA_MILLIS);
        TestHost.idleFor(TestHost.MEDIA_MILLIS);
        TestHost.idle();
        String[] files = activity.autoPlay.files;
        // The check compares against the activity's own files array, so the order of the directory
        // listing does not matter.
        assertEquals(Arrays.asList(files[0], files[1], files[0]), TestHost.played().subList(1, 4));
        // A pen code ends autoplay.
        code(activity, 10001);
        assertFalse(activity.autoPlay.active);
    }
}
