/*
 * Hands each BLE scan result to DeviceFoundTask on the UI thread, because scan callbacks can
 * arrive on another thread. rssi and scanRecord are not used.
 */
package hk.com.selsaza.talking.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class BleScanCallback implements BluetoothAdapter.LeScanCallback {

    final TalkingActivity activity;

    BleScanCallback(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        activity.runOnUiThread(new DeviceFoundTask(this, device));
    }

}
