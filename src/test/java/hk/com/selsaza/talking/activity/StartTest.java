package hk.com.selsaza.talking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 1 and 2: the start, the storage scan and its cues, bad files and mounted storage. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    static byte[] book(int bookCode) {
        return new BookFile(bookCode, 1).language(2001, 1).code(10001, 1).inline(1, new byte[64]).bytes();
    }

    @Test
    public void startLoadsTheBookAndShowsCue15() throws Exception {
        File root = TestHost.storage(temp.newFolder(), book(1001));
        TalkingActivity activity = TestHost.start(root.getPath());
        assertTrue(activity.codeEnabled);
        assertNotNull(activity.bookData.resourceMap.get(1001));
        assertEquals(View.VISIBLE, activity.notificationView.getVisibility());
        assertEquals("Books loaded", activity.notificationView.getText().toString());
    }
}
