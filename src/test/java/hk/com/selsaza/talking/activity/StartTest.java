/*
 * Checks startup against storage roots built in temporary folders: a good book is loaded and the
 * "Books loaded" cue shows, and an empty root shows the loading cue and then the no-data cue. Bad
 * files placed beside a good one are skipped without stopping the scan. A mounted-storage
 * broadcast adds a root, which is remembered and scanned, and the eject broadcast drops its book.
 * Each test starts the app afresh through TestHost.
 */
package hk.com.selsaza.talking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;

import hk.com.selsaza.videopen.util.AppSettings;

/** The start, the storage scan and its cues, bad files and mounted storage. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each test gets fresh folders, which are deleted afterwards, so no storage root carries over.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    static byte[] book(int bookCode) {
        // Builds a small book file under the given book code that the app loads, with one
        // language, one code and a 64-byte inline resource.
        return new BookFile(bookCode, 1).language(2001, 1).code(10001, 1).inline(1, new byte[64]).bytes();
    }

    @Test
    public void startLoadsTheBookAndShowsCue15() throws Exception {
        // TestHost.storage writes the bytes as 趣读笔/book0.dat under the new root.
        File root = TestHost.storage(temp.newFolder(), book(1001));
        TalkingActivity activity = TestHost.start(root.getPath());
        assertTrue(activity.codeEnabled);
        assertNotNull(activity.bookData.resourceMap.get(1001));
        assertEquals(View.VISIBLE, activity.notificationView.getVisibility());
        assertEquals("Books loaded", activity.notificationView.getText().toString());
        // The first player the app created is already playing once the start returns.
        assertEquals(ShadowMediaPlayer.State.STARTED, TestHost.players.get(0).getState());
    }

    @Test
    public void nothingToLoadShowsLoadingThenCue14ThreeSecondsLater() throws Exception {
        // The folder has no 趣读笔 subfolder, so the scan finds nothing.
        TalkingActivity activity = TestHost.start(temp.newFolder().getPath());
        assertEquals("Loading books…", activity.notificationView.getText().toString());
        // The no-data cue is posted with a delay, so the looper's clock has to move 3 s before the
        // text changes.
        TestHost.idleFor(3000);
        assertEquals("No book data found", activity.notificationView.getText().toString());
    }

    @Test
    public void badSignatureCustomerCodeOrTruncatedFileIsSkippedBesideAGoodFile() throws Exception {
        // Each bad file differs from a good one in a single respect, either its first string or
        // its second argument, and the truncated file keeps only its first 40 bytes.
        byte[] badSignature = new BookFile("DYCXVPBX", 1, 1002, 1).language(2001, 1).code(10001, 1)
                .inline(1, new byte[8]).bytes();
        byte[] badCustomer = new BookFile("DYCXVPBD", 7, 1003, 1).language(2001, 1).code(10001, 1)
                .inline(1, new byte[8]).bytes();
        byte[] truncated = Arrays.copyOf(book(1004), 40);
        // The good book is written as book1.dat, after a bad file, so the test also shows that one
        // rejected file does not end the scan of the folder.
        File root = TestHost.storage(temp.newFolder(), badSignature, book(1001), badCustomer, truncated);
        TalkingActivity activity = TestHost.start(root.getPath());
        assertNotNull(activity.bookData.resourceMap.get(1001));
        assertNull(activity.bookData.resourceMap.get(1002));
        assertNull(activity.bookData.resourceMap.get(1003));
        assertNull(activity.bookData.resourceMap.get(1004));
        assertEquals("Books loaded", activity.notificationView.getText().toString());
    }

    @Test
    public void mountedStorageIsRememberedScannedAloneAndDroppedOnEject() throws Exception {
        // The app starts on an empty root, so any book found later can only come from the mounted
        // card.
        TalkingActivity activity = TestHost.start(temp.newFolder().getPath());
        File card = TestHost.storage(temp.newFolder(), book(1005));
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card));
        activity.sendBroadcast(mounted);
        // awaitScan lets the scan begin, joins the scan thread and then runs its result on the
        // main looper.
        TestHost.awaitScan(activity);
        assertNotNull(activity.bookData.resourceMap.get(1005));
        assertEquals("Books loaded", activity.notificationView.getText().toString());
        // The remembered path is checked with contains because the stored value can hold other
        // roots as well.
        assertTrue(AppSettings.getInstance(activity).getDevicePath().contains(card.getPath()));
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(card)));
        // The eject broadcast is delivered on the main looper, so idle has to run before the book
        // is gone.
        TestHost.idle();
        assertNull(activity.bookData.resourceMap.get(1005));
    }
}
