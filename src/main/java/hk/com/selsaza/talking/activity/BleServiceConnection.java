/*
 * Keeps TalkingActivity's leService in step with the bound BluetoothLeService. It is set and
 * initialized on connect and cleared on disconnect, so GattUpdateReceiver and connectDevice reach
 * the service only through that field.
 */
package hk.com.selsaza.talking.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import hk.com.selsaza.videopen.service.LocalBinder;

final class BleServiceConnection implements ServiceConnection {

    final TalkingActivity activity;

    BleServiceConnection(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.leService = ((LocalBinder) service).getService();
        // A failed initialize is only logged; leService stays set all the same.
        if (!activity.leService.initialize()) {
            Log.e(TalkingActivity.TAG, "Unable to initialize Bluetooth LE");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.leService = null;
    }

}
