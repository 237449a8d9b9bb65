/*
 * Bridges BluetoothLeService's broadcasts to TalkingActivity. onCreate registers this receiver for
 * the four actions below. Each action becomes either a handler message or a further call on
 * activity.leService.
 */
package hk.com.selsaza.talking.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns BluetoothLeService's broadcasts into handler messages: 27 connected, 28 disconnected, 29
 * no pen characteristic, 1 a pen code.
 */
final class GattUpdateReceiver extends BroadcastReceiver {

    /**
     * The same four strings build the IntentFilter in onCreate, so a change here changes what is
     * received.
     */
    static final String ACTION_GATT_CONNECTED = "hk.com.selsaza.videopen.ble.ACTION_GATT_CONNECTED";
    static final String ACTION_GATT_DISCONNECTED = "hk.com.selsaza.videopen.ble.ACTION_GATT_DISCONNECTED";
    static final String ACTION_GATT_SERVICES_DISCOVERED = "hk.com.selsaza.videopen.ble.ACTION_GATT_SERVICES_DISCOVERED";
    static final String ACTION_DATA_AVAILABLE = "hk.com.selsaza.videopen.ble.ACTION_DATA_AVAILABLE";

    final TalkingActivity activity;

    GattUpdateReceiver(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_GATT_CONNECTED.equals(action)) {
            activity.handler.sendEmptyMessage(27);
        } else if (ACTION_GATT_DISCONNECTED.equals(action)) {
            activity.handler.sendEmptyMessage(28);
        } else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            // The end of discovery is when the pen's characteristic is looked up. When it is
            // found, notification is enabled on it and no message is sent.
            BluetoothGattCharacteristic characteristic = activity.leService.findTargetCharacteristic();
            if (characteristic == null) {
                activity.handler.sendEmptyMessage(29);
            } else {
                activity.leService.setCharacteristicNotification(characteristic);
            }
        } else if (ACTION_DATA_AVAILABLE.equals(action)) {
            // A missing extra gives -1, which is still passed on as arg1. For example, a code of
            // 305 arrives as obtainMessage(1, 305, 0).
            int code = intent.getIntExtra("hk.com.selsaza.videopen.ble.EXTRA_DATA", -1);
            activity.handler.sendMessage(activity.handler.obtainMessage(1, code, 0));
        }
    }

}
