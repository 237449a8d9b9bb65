package hk.com.selsaza.videopen.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
    final static String TAG = BluetoothLeService.class.getSimpleName();
    
    private final static GattUuidPair[] GATT_UUID_PAIRS = { new GattUuidPair(
            "0000ffe0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb"), 
            new GattUuidPair("0783b03e-8535-b5a0-7140-a304d2495cb7", "0783b03e-8535-b5a0-7140-a304d2495cb8"),
            new GattUuidPair("00006666-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb") };
    
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    
    private String deviceAddress;
    
    BluetoothGatt bluetoothGatt;
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    
    private final BluetoothGattCallback gattCallback = new BluetoothGattEventCallback(this);

    private final IBinder binder = new LocalBinder(this);

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public final boolean initialize() {
    	boolean result = true;
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            result = false;
        }

        return result;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device. 
     *
     * @return Return true if the connection is initiated successfully. The connection result is reported 
     * asynchronously through the #onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int) callback.
     */
    public final boolean connect(String address) {
    	boolean result = true;
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            result = false;
        } else {

	        // Previously connected device.  Try to reconnect.
	        if (deviceAddress != null && address.equals(deviceAddress)
	                && bluetoothGatt != null) {
	            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
	            if (bluetoothGatt.connect()) {
	                connectionState = BluetoothProfile.STATE_CONNECTING;
	            } else {
	                result = false;
	            }
	        } else {
	        	disconnect();
	        	// The old client is closed too, or each switch of device keeps a GATT client slot.
	        	if (bluetoothGatt != null) {
	        		bluetoothGatt.close();
	        		bluetoothGatt = null;
	        	}
		        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		        if (device == null) {
		            Log.w(TAG, "Device not found.  Unable to connect.");
		            result = false;
		        } else {
			        // We want to directly connect to the device, so we are setting the autoConnect
			        // parameter to false.
			        bluetoothGatt = device.connectGatt(this, false, gattCallback);
			        Log.d(TAG, "Trying to create a new connection.");
			        deviceAddress = address;
			        connectionState = BluetoothProfile.STATE_CONNECTING;
		        }
	        }
        }
        return result;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} callback.
     */
    public final void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
        } else {
        	bluetoothGatt.disconnect();
        }
    }

    /**
     * Request a read on a given {@code bluetoothGatt} characteristic. The read result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)} callback.
     *
     * @param characteristic The characteristic to read from.
     */
    public final void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
        } else {
        	bluetoothGatt.readCharacteristic(characteristic);
        }
    }

    /**
     * Enables notification on a given characteristic.
     *
     * @param characteristic Characteristic to act on.
     */
    public final void setCharacteristicNotification(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
        } else {
        	bluetoothGatt.setCharacteristicNotification(characteristic, true);
        }
    }
    
    public final BluetoothGattCharacteristic findTargetCharacteristic() {
        for (BluetoothGattService service : bluetoothGatt.getServices()) {
            for (int i = 0; i < GATT_UUID_PAIRS.length; i++) {
                if (service.getUuid().toString().equals(GATT_UUID_PAIRS[i].serviceUuid)) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        if (characteristic.getUuid().toString().equals(GATT_UUID_PAIRS[i].characteristicUuid))
                            return characteristic;
                    }
                }
            }
        }
        return null;
    }
    
    @Override
    public IBinder onBind(Intent intent){
    	return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly. Here close() is 
        // invoked when the UI is disconnected from the Service.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }

}
