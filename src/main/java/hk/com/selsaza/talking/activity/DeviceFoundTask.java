/*
 * Adds one BLE scan result to the device list on the UI thread and creates the adapter on first
 * use. Each row is a CodeInfo with the device name in label and the address in text, and a row
 * matching the saved device is connected automatically.
 */
package hk.com.selsaza.talking.activity;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import hk.com.selsaza.talking.adapter.DeviceListAdapter;
import hk.com.selsaza.talking.parser.CodeInfo;

final class DeviceFoundTask implements Runnable {

    final BleScanCallback callback;

    private final BluetoothDevice device;

    DeviceFoundTask(BleScanCallback callback, BluetoothDevice device) {
        this.callback = callback;
        this.device = device;
    }

    @Override
    public final void run() {
        CodeInfo ci = new CodeInfo();
        ci.label = device.getName();
        ci.text = device.getAddress();
        if (callback.activity.leDeviceAdapter == null) {
            callback.activity.leDeviceAdapter = new DeviceListAdapter(callback.activity);
        }
        callback.activity.leDeviceAdapter.addItem(ci);
        callback.activity.leDeviceAdapter.notifyDataSetChanged();
        // These keys are written after each successful connect, in handler cases 4 and 27.
        String addr = callback.activity.prefs.getString("MacAddr", null);
        String name = callback.activity.prefs.getString("DevName", null);
        // Reconnect automatically to the last saved device.
        if ((callback.activity.deviceAddress == null || "".equals(callback.activity.deviceAddress))
                && ci.text.equals(addr) && TextUtils.equals(ci.label, name)) {
            // The row was just appended, so its index is count - 1, and the handler later writes
            // the connection status into that row. Auto-connect runs only while no deviceAddress
            // is set. TextUtils.equals treats two null names as equal.
            callback.activity.selectedPosition = callback.activity.leDeviceAdapter
                    .getCount() - 1;
            TalkingActivity.connectDevice(callback.activity, ci.text, ci.label);
        }
    }

}
