/*
 * Starts the app through TestHost on one storage root, then acts as the pen for each code in the
 * comma-separated -Dcodes list and prints the cue, what is playing and any web page after the
 * start and after each code. It then renders the decor view into a bitmap and writes it and
 * TestHost's mask bitmap as PNG files. It runs under the Robolectric runner with native graphics
 * so that drawing fills real pixels.
 */
package hk.com.selsaza.talking.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README), not one of the tests: starts the app as its host does on the
 * storage folder -Dstorage (stubs/sample), acts as the pen for the codes in -Dcodes, prints what
 * the screen shows and saves the window as target/screen.png and what the mask drew as
 * target/mask.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        // The default is resolved against the working directory, so the printed root is always a
        // full path.
        String storage = new File(System.getProperty("storage", "stubs/sample")).getAbsolutePath();
        TalkingActivity activity = TestHost.start(storage);
        report(activity, "start on " + storage);
        // An unset property splits to a single empty string, which the trim check skips, so no
        // codes are sent; entries such as " 12" are trimmed, and a non-number makes parseInt throw
        // and ends the run.
        for (String code : System.getProperty("codes", "").split(",")) {
            if (!code.trim().isEmpty()) {
                TestHost.typeCode(activity, Integer.parseInt(code.trim()));
                // The main looper's clock moves 200 ms so delayed work queued by the code runs,
                // and then the mask thread is given time to finish drawing before the report reads
                // the state.
                TestHost.idleFor(200);
                TestHost.awaitMask(activity);
                report(activity, "pen code " + code.trim());
            }
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG is as large as the window.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved as " + png.getAbsolutePath());
        File mask = new File("target/mask.png");
        try (FileOutputStream out = new FileOutputStream(mask)) {
            // TestHost.mask is the bitmap that the mask surface's lockCanvas draws on, set up by
            // the most recent start.
            TestHost.mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("mask saved as " + mask.getAbsolutePath());
    }

    private static void report(TalkingActivity activity, String step) {
        System.out.println("== " + step);
        // The cue text is printed only while the notification view is visible; a hidden cue prints
        // "(none)".
        System.out.println("cue: " + (activity.notificationView.getVisibility() == View.VISIBLE
                ? activity.notificationView.getText() : "(none)"));
        List<String> played = TestHost.played();
        // The current code is paired with the last source handed to any player, as collected by
        // TestHost.played.
        System.out.println("playing: " + (activity.videoView.isPlaying()
                ? "code " + activity.currentCode + ", " + played.get(played.size() - 1) : "nothing"));
        if (activity.webView.getVisibility() == View.VISIBLE) {
            // The URL comes from Robolectric's WebView shadow and is the last one that view was
            // asked to load.
            System.out.println("web: " + org.robolectric.Shadows.shadowOf(activity.webView).getLastLoadedUrl());
        }
    }
}
