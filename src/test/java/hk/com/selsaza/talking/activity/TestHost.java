package hk.com.selsaza.talking.activity;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hk.com.selsaza.videopen.service.BluetoothLeService;
import hk.com.selsaza.videopen.service.UpgradeService;
import hk.com.selsaza.videopen.util.AppSettings;

/**
 * Plays the host's part for tests and the start command: media the player can open, Bluetooth
 * on, the two services bound, the video and mask surfaces created, and storage paths remembered
 * as a mounted storage leaves them. Then the app starts as Android starts it.
 */
final class TestHost {

    /** Every media source plays for this long. */
    static final int MEDIA_MILLIS = 1000;

    static ServiceController<BluetoothLeService> leService;

    static ServiceController<UpgradeService> upgradeService;

    static ActivityController<TalkingActivity> controller;

    /** What the mask drew. */
    static Bitmap mask;

    private static ShadowSurfaceView.FakeSurfaceHolder maskHolder;

    /** Every player the app made, in order. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** What the players were given to play, in order: a path, a URL or segment@offset. */
    static List<String> played() {
        List<String> sources = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            if (player.getDataSource() != null) {
                sources.add(ReflectionHelpers.getField(player.getDataSource(), "dataSource"));
            }
        }
        return sources;
    }

    /** Starts the app on the given storage roots and waits for its first scan. */
    static TalkingActivity start(String... storageRoots) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "segment@" + offset);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        players.clear();
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putString("device_path", String.join(";", storageRoots)).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        leService = Robolectric.buildService(BluetoothLeService.class).create();
        upgradeService = Robolectric.buildService(UpgradeService.class).create();
        bind(app, BluetoothLeService.class, leService.get().onBind(null));
        bind(app, UpgradeService.class, upgradeService.get().onBind(null));
        controller = Robolectric.buildActivity(TalkingActivity.class).setup();
        TalkingActivity activity = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.videoView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        createMaskSurface(activity);
        awaitScan(activity);
        return activity;
    }

    /**
     * Robolectric's holder gives no canvas, so the mask draws on a bitmap of its size, {@link
     * #mask}. Created and changed come together, as in a window's first layout, before the mask's
     * drawing thread first looks at the size. The previous test's mask is destroyed, which ends
     * its thread.
     */
    private static void createMaskSurface(TalkingActivity activity) {
        if (maskHolder != null) {
            for (SurfaceHolder.Callback callback : maskHolder.getCallbacks()) {
                callback.surfaceDestroyed(maskHolder);
            }
        }
        Bitmap surface = Bitmap.createBitmap(activity.maskView.getWidth(), activity.maskView.getHeight(),
                Bitmap.Config.ARGB_8888);
        mask = surface;
        maskHolder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(surface);
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf(activity.maskView).getFakeSurfaceHolder().getCallbacks()) {
            maskHolder.addCallback(callback);
        }
        ReflectionHelpers.setField(activity.maskView, "holder", maskHolder);
        synchronized (ReflectionHelpers.getField(activity.maskView, "lock")) {
            for (SurfaceHolder.Callback callback : maskHolder.getCallbacks()) {
                callback.surfaceCreated(maskHolder);
                callback.surfaceChanged(maskHolder, PixelFormat.TRANSPARENT, surface.getWidth(), surface.getHeight());
            }
        }
    }

    /** Waits up to 2 s for the mask's drawing thread to draw what it was last shown. */
    static void awaitMask(TalkingActivity activity) {
        Object lock = ReflectionHelpers.getField(activity.maskView, "lock");
        for (int i = 0; i < 200; i++) {
            synchronized (lock) {
                if (!(Boolean) ReflectionHelpers.getField(activity.maskView, "imageDirty")) {
                    return;
                }
            }
            sleep(10);
        }
    }

    private static void bind(ShadowApplication app, Class<?> service, android.os.IBinder binder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        app.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), service), binder);
    }

    /** Lets a requested scan start, waits for StoragePathScanThread to end and handles its result. */
    static void awaitScan(TalkingActivity activity) {
        idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof StoragePathScanThread) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Types a code as the pen does: a 7-key frame of digit count, five digits and sum mod 8. */
    static void typeCode(TalkingActivity activity, int code) {
        String digits = String.valueOf(code);
        int[] frame = new int[7];
        frame[0] = digits.length();
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            frame[1 + i] = digits.charAt(i) - '0';
            sum += frame[1 + i];
        }
        frame[6] = sum % 8;
        typeFrame(activity, frame);
    }

    static void typeFrame(TalkingActivity activity, int[] frame) {
        for (int digit : frame) {
            activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                    android.view.KeyEvent.KEYCODE_0 + digit));
        }
        idle();
    }

    /** A storage root holding the given data files in its 趣读笔 folder. */
    static File storage(File root, byte[]... files) throws IOException {
        File dir = new File(root, "趣读笔");
        dir.mkdirs();
        for (int i = 0; i < files.length; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "book" + i + ".dat"))) {
                out.write(files[i]);
            }
        }
        return root;
    }
}
