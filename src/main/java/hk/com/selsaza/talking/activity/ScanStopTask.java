/*
 * Ends a BLE scan and refreshes the scan button. The empty-list text is shown only when the list
 * has no rows.
 */
package hk.com.selsaza.talking.activity;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

final class ScanStopTask implements Runnable {

    final TalkingActivity activity;

    private final BluetoothAdapter.LeScanCallback callback;

    ScanStopTask(TalkingActivity activity, BluetoothAdapter.LeScanCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TalkingActivity.prepareScanStop(activity);
        // stopLeScan needs the same callback instance that was passed to startLeScan, or the scan
        // keeps running.
        activity.bluetoothAdapter.stopLeScan(callback);
        activity.updateScanButton();
        activity.noneDeviceTextView
                .setVisibility(activity.deviceListView.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

}
