package hk.com.selsaza.talking.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hk.com.selsaza.videopen.util.StoragePaths;

/** The upgrade: check, offer, download with progress, install; errors and stop. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * The offer has to name this URL, because the server below serves the APK on that port and
     * path.
     */
    static final String APK_URL = "http://127.0.0.1:18080/videopen.apk";

    /**
     * The body is 11 bytes long, which sets the progress figure seen after the first part.
     */
    static final byte[] APK = "a newer apk".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;

    /**
     * Written by the server's handler thread and read by the test thread, so it is volatile, as
     * checkAnswer is.
     */
    private volatile String versionAsked;

    private volatile String checkAnswer = "{\"code\":0,\"content\":\"" + APK_URL + "\"}";

    /** Opened once the download dialog is up, so the download's answer comes after it. */
    private final CountDownLatch dialogShown = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        // The port is fixed, so the server cannot start if the port is already in use.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/upgrade", exchange -> {
            versionAsked = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer(exchange, checkAnswer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/videopen.apk", exchange -> {
            await(dialogShown);
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Only the first 5 bytes are sent and flushed, so the app can report partial
                // progress while the handler waits for halfShown.
                out.write(APK, 0, 5);
                out.flush();
                await(halfShown);
                out.write(APK, 5, APK.length - 5);
            }
        });
        server.start();
        // The directory that holds the downloaded APK is created so the download has somewhere to
        // write.
        new File(StoragePaths.apkPath).getParentFile().mkdirs();
    }

    /** Opened once the progress of the first half is shown. */
    private final CountDownLatch halfShown = new CountDownLatch(1);

    @After
    public void stopServer() {
        // Opening both latches releases any handler still waiting, so stop does not sit out the
        // 10-second wait when a test fails early.
        dialogShown.countDown();
        halfShown.countDown();
        server.stop(0);
    }

    private static void await(CountDownLatch latch) {
        try {
            // The timeout result is ignored, so after 10 s the handler carries on anyway.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the handler thread still sees that it was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Polls for up to about 10 s, sleeping 10 ms of real time so background threads can progress
     * and then moving the looper 100 ms so posted and delayed UI work runs, and fails if the
     * condition still does not hold.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            TestHost.sleep(10);
            TestHost.idleFor(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the app, waits for the offer and takes it. */
    private TalkingActivity acceptOffer(long freeBlocks) {
        // Registers 1000 total blocks with the given number free and available, so passing 0
        // leaves no room for the download.
        ShadowStatFs.registerStats(StoragePaths.externalStorageDir, 1000, (int) freeBlocks, (int) freeBlocks);
        // No storage roots are given, so only the upgrade check matters here.
        TalkingActivity activity = TestHost.start();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(hint).getMessage().toString().contains(APK_URL));
        // The app posts its version code as a form field, here version=1.
        assertEquals("version=1", versionAsked);
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(activity.upgradeDialog.dialog.isShowing());
        // The download's answer is released only now that the dialog is known to be showing.
        dialogShown.countDown();
        return activity;
    }

    @Test
    public void newVersionIsOfferedDownloadedAndInstalled() throws Exception {
        TalkingActivity activity = acceptOffer(1000);
        UpgradeDialog dialog = activity.upgradeDialog;
        // After the first 5 of the 11 bytes, 5 / 11 gives 0.4545, which shows as 45%.
        await(() -> "45%".equals(dialog.percentText.getText().toString()));
        assertEquals(45, dialog.progressBar.getProgress());
        assertTrue(activity.upgradeService.isUpgrading());
        halfShown.countDown();
        // The install shows up as the next activity the app starts, once the whole body has been
        // written.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(StoragePaths.apkPath).toPath()));
        assertNull(activity.upgradeDialog);
    }

    @Test
    public void notEnoughSpaceShowsTheErrorRetryWithoutNetworkSaysSoAndStopCloses() throws Exception {
        // With no free blocks the download stops with the space error rather than writing the
        // file.
        TalkingActivity activity = acceptOffer(0);
        UpgradeDialog dialog = activity.upgradeDialog;
        await(() -> "Not enough space".equals(dialog.messageText.getText().toString()));
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the retry reports the network message at once, without waiting on
        // the looper.
        shadowOf(network).setActiveNetworkInfo(null);
        dialog.dialog.findViewById(com.quduedu.videopen.R.id.upgrade_retry).performClick();
        assertEquals("No network connection", dialog.messageText.getText().toString());
        dialog.dialog.findViewById(com.quduedu.videopen.R.id.upgrade_stop).performClick();
        assertNull(activity.upgradeDialog);
        assertTrue(!dialog.dialog.isShowing());
    }

    @Test
    public void noNewerVersionOffersNothing() {
        // Code 1 is the answer for no newer version, and it must be set before start triggers the
        // check.
        checkAnswer = "{\"code\":1,\"errorMessage\":\"newest\"}";
        TestHost.start();
        await(() -> versionAsked != null);
        // After the server has seen the check, the app gets 200 ms of real time to handle the
        // reply and then runs its posted work, and still no dialog appears.
        TestHost.sleep(200);
        TestHost.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
