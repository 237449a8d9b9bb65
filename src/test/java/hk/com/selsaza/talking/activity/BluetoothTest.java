/*
 * Robolectric tests that drive TalkingActivity with simulated pens. A classic SPP pen is connected
 * through connectDevice and fed bytes on its shadow socket. BLE pens are found by a shadowed LE
 * scan, connected through a shadow GATT and fed through characteristic notifications. pen, scan,
 * tapFirstRow and connectLe build that setup step by step. awaitMessage polls the activity's
 * handler in real time, up to a deadline, before idling the looper. Tests check the connect
 * dialog, the saved MacAddr preference, the selected row's detail text and which code plays.
 */
package hk.com.selsaza.talking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.util.UUID;

import hk.com.selsaza.talking.parser.CodeInfo;

/** Classic SPP and BLE pens, the device popup and reconnection. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    /**
     * The one address all tests use, and the value expected under MacAddr after a successful
     * connection.
     */
    static final String PEN = "00:11:22:33:44:55";

    /** DyCodeParser's frame for 10002 (0x002712): tags AE/EA, checksum makes the sum 0. */
    static final byte[] FRAME = {(byte) 0xae, 0x00, 0x27, 0x12, (byte) (0x100 - 0x39), (byte) 0xea};

    /**
     * Book 1001 with language 2001 and two codes, each with one 10-byte type 1 record; 10002 is
     * the code FRAME carries.
     */
    static TalkingActivity start() throws Exception {
        BookFile book = new BookFile(1001, 1).language(2001, 2)
                .code(10001, 1).inline(1, new byte[10])
                .code(10002, 1).inline(1, new byte[10]);
        // The book bytes go through TestHost.storage under an sd folder of external storage, and
        // the activity starts from the returned path.
        return TestHost.start(TestHost.storage(new File(Environment.getExternalStorageDirectory(), "sd"),
                book.bytes()).getPath());
    }

    /**
     * The name and type are set on the default adapter's device for PEN; tests use the classic
     * type for the socket path and the LE type for the GATT path.
     */
    static BluetoothDevice pen(int type) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PEN);
        shadowOf(device).setName("Pen");
        shadowOf(device).setType(type);
        return device;
    }

    /** Opens the popup with a tap, scans and lets the pen answer. */
    static void scan(TalkingActivity activity, BluetoothDevice device) {
        // A confirmed single tap opens the Bluetooth popup; the event passed is null.
        new ActivityGestureListener(activity).onSingleTapConfirmed(null);
        activity.btPopup.getContentView().findViewById(com.quduedu.videopen.R.id.scan_button).performClick();
        // A null device means no scan answer, for the test where nothing is found.
        if (device != null) {
            // One advertisement goes to the single LE scan callback the shadow adapter holds, with
            // RSSI -40 and an empty scan record.
            shadowOf(activity.bluetoothAdapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
        }
        TestHost.idle();
    }

    /** Taps the first row while the scan runs, through the list's own touch handling. */
    static void tapFirstRow(TalkingActivity activity) {
        View row = activity.deviceListView.getChildAt(0);
        // The touch point is the centre of the first child row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place form a tap that the list handles as an item
        // click.
        activity.deviceListView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.deviceListView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Idling 500 ms lets the list's posted tap handling run before the caller continues.
        TestHost.idleFor(500);
    }

    /** Waits until the handler holds message what, or until end, then handles it. */
    static void awaitMessage(TalkingActivity activity, int what, long end) {
        // The wait is bounded by wall time, not the looper clock. It ends without failing when the
        // message is queued or the deadline passes, so the caller's asserts catch a timeout; idle
        // then handles what is queued.
        while (!activity.handler.hasMessages(what) && System.currentTimeMillis() < end) {
            TestHost.sleep(5);
        }
        TestHost.idle();
    }

    static String row(TalkingActivity activity) {
        // The detail text of the adapter's selected row, through which the BLE tests read the
        // connection state.
        return ((CodeInfo) activity.leDeviceAdapter.getItem(activity.selectedPosition)).detail;
    }

    static BluetoothGatt connectLe(TalkingActivity activity, BluetoothGattService service) {
        BluetoothDevice device = pen(BluetoothDevice.DEVICE_TYPE_LE);
        scan(activity, device);
        // The progress bar is still showing, so the tap below happens while the scan runs.
        assertEquals(View.VISIBLE, activity.searchProgressBar.getVisibility());
        tapFirstRow(activity);
        // The tap opened a GATT client; the first one the shadow device recorded is the
        // activity's.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // With null, the GATT has no service to discover.
        if (service != null) {
            shadowOf(gatt).addDiscoverableService(service);
        }
        // Reports the connection to the activity's GATT callback; idle then runs whatever that
        // callback posted.
        shadowOf(gatt).notifyConnection(PEN);
        TestHost.idle();
        return gatt;
    }

    @Test
    public void sppPenFrameCodePlays() throws Exception {
        TalkingActivity activity = start();
        pen(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // The dialog shows at once; the connection itself completes later.
        TalkingActivity.connectDevice(activity, PEN, "Pen");
        assertTrue(activity.connectDialog.isShowing());
        // One 5-second deadline covers both waits below.
        long end = System.currentTimeMillis() + 5000;
        // Message 4 is awaited as the connect outcome; after it the dialog is closed and the
        // address saved.
        awaitMessage(activity, 4, end);
        assertFalse(activity.connectDialog.isShowing());
        assertEquals(PEN, activity.prefs.getString("MacAddr", null));
        // The service's private socket field is read by reflection to reach the shadow socket's
        // input feeder.
        BluetoothSocket socket = ReflectionHelpers.getField(activity.bluetoothService, "socket");
        OutputStream pen = shadowOf(socket).getInputStreamFeeder();
        // FRAME arrives as pen input; then message 1 is awaited, the same message PlaybackTest
        // sends to play a code.
        pen.write(FRAME);
        pen.flush();
        awaitMessage(activity, 1, end);
        assertEquals(10002, activity.currentCode);
        assertTrue(activity.videoView.isPlaying());
        // Stops the Bluetooth service so its connection does not run past the test.
        activity.bluetoothService.stop();
    }

    @Test
    public void blePenConnectsIsSavedAndItsNotifiedCodePlays() throws Exception {
        TalkingActivity activity = start();
        // Service ffe0 with the notify-only characteristic fff4;
        // bleDeviceWithoutThePenCharacteristicIsInvalid uses a service without it.
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(characteristic);
        BluetoothGatt gatt = connectLe(activity, service);
        assertEquals("Connected", row(activity));
        assertEquals(PEN, activity.prefs.getString("MacAddr", null));
        // After 10 s of idle time the row still reads Connected, where a pen that never answers
        // reads Connection failed.
        TestHost.idleFor(10000);
        assertEquals("Connected", row(activity));
        characteristic.setValue(FRAME);
        // The notification goes straight to the GATT callback the activity registered, as if the
        // pen had sent it.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        TestHost.idle();
        assertEquals(10002, activity.currentCode);
    }

    @Test
    public void switchingToAnotherLePenClosesTheFirstPensClient() throws Exception {
        TalkingActivity activity = start();
        // No service is needed; only the open client matters here.
        BluetoothGatt gatt = connectLe(activity, null);
        String other = "00:11:22:33:44:66";
        // The second address must also be LE, so connectDevice takes the GATT path again.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(other)).setType(BluetoothDevice.DEVICE_TYPE_LE);
        TalkingActivity.connectDevice(activity, other, "Pen 2");
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void sppPenWhoseSocketCannotBeMadeFails() throws Exception {
        TalkingActivity activity = start();
        pen(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // A disabled adapter stops the socket from being made; message 5 is then the failure
        // outcome, which closes the dialog and shows a toast naming the device.
        shadowOf(activity.bluetoothAdapter).setEnabled(false);
        TalkingActivity.connectDevice(activity, PEN, "Pen");
        long end = System.currentTimeMillis() + 5000;
        awaitMessage(activity, 5, end);
        assertFalse(activity.connectDialog.isShowing());
        assertEquals("Connect bluetooth device Pen fail!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bleDeviceWithoutThePenCharacteristicIsInvalid() throws Exception {
        TalkingActivity activity = start();
        // A random service UUID lacks the pen characteristic.
        connectLe(activity, new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        assertEquals("Not a pen", row(activity));
    }

    @Test
    public void bleConnectWithNoAnswerFailsAfterTheTimeOut() throws Exception {
        TalkingActivity activity = start();
        BluetoothDevice device = pen(BluetoothDevice.DEVICE_TYPE_LE);
        scan(activity, device);
        tapFirstRow(activity);
        // No connection is ever reported, so after 10 s the row shows that the attempt failed.
        TestHost.idleFor(10000);
        assertEquals("Connection failed", row(activity));
    }

    @Test
    public void scanThatFindsNothingShowsTheNoneText() throws Exception {
        TalkingActivity activity = start();
        // A scan that no device answers; after 10 s it has ended, the progress bar is hidden and
        // the none text shown.
        scan(activity, null);
        TestHost.idleFor(10000);
        assertEquals(View.VISIBLE, activity.noneDeviceTextView.getVisibility());
        assertEquals(View.GONE, activity.searchProgressBar.getVisibility());
    }

    @Test
    public void savedPenIsReconnectedByTheScanAtStart() throws Exception {
        reconnectAtStart(pen(BluetoothDevice.DEVICE_TYPE_LE), "Pen");
    }

    @Test
    public void savedPenWithoutANameIsReconnectedToo() throws Exception {
        // With no name on the shadow device and a null DevName saved, the reconnection has to
        // match on the address alone.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PEN);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        reconnectAtStart(device, null);
    }

    /** The saved pen is found by the scan that starts with the app. */
    static void reconnectAtStart(BluetoothDevice device, String name) throws Exception {
        // The pen is saved in the preferences named after TalkingActivity before start, so launch
        // already knows it.
        org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences(TalkingActivity.class.getName(), 0).edit()
                .putString("MacAddr", PEN).putString("DevName", name).commit();
        TalkingActivity activity = start();
        // The scan started at launch reports the pen; a single GATT client shows it was connected
        // exactly once.
        shadowOf(activity.bluetoothAdapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
        TestHost.idle();
        assertEquals(PEN, activity.deviceAddress);
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
    }
}
