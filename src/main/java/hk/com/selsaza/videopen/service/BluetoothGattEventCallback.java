/*
 * Receives GATT events for the connection that BluetoothLeService opens and turns them into
 * broadcasts that other components can listen for. Connection changes update the service's
 * connectionState field, and a successful connect immediately starts service discovery on the
 * service's bluetoothGatt. Characteristic values from reads and notifications go through
 * DyCodeParser, and only non-negative parse results are broadcast, as an int extra. A successful
 * write is followed by a read of the same characteristic, so the device's reply reaches listeners
 * through onCharacteristicRead.
 */
package hk.com.selsaza.videopen.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.util.Log;

import hk.com.selsaza.talking.parser.DyCodeParser;

final class BluetoothGattEventCallback extends BluetoothGattCallback {

	/**
	 * The owning service; these callbacks write its connectionState field and use its
	 * bluetoothGatt.
	 */
	final BluetoothLeService service;
	
	BluetoothGattEventCallback(BluetoothLeService service) {
		super();
		this.service = service;
	}

	/*
	 * (non-Javadoc)
	 * @see android.bluetooth.BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)
	 */
	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		
	    // Only the connected and disconnected states are handled; connecting and disconnecting
	    // transitions change nothing here.
	    if (newState == BluetoothProfile.STATE_CONNECTED) {
	    	
	        service.connectionState = BluetoothProfile.STATE_CONNECTED;
	        
	        Intent intent = new Intent("hk.com.selsaza.videopen.ble.ACTION_GATT_CONNECTED");
	        service.sendBroadcast(intent);
	        
	        Log.d(BluetoothLeService.TAG, "Connected to GATT server.");
	        // Attempts to discover services after successful connection.
	        Log.d(BluetoothLeService.TAG, "Attempting to start service discovery:" + service.bluetoothGatt.discoverServices());

	    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
	    	
	        service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
	        Log.e(BluetoothLeService.TAG, "Disconnected from GATT server.");
	        
	        Intent intent = new Intent("hk.com.selsaza.videopen.ble.ACTION_GATT_DISCONNECTED");
	        // The device address goes with the disconnect broadcast so that a listener can tell
	        // which device dropped.
	        intent.putExtra("hk.com.selsaza.videopen.ble.EXTRA_MAC_ADDR", gatt.getDevice().getAddress());
	        service.sendBroadcast(intent);
	    }
	}

	/*
	 * (non-Javadoc)
	 * @see android.bluetooth.BluetoothGattCallback#onServicesDiscovered(android.bluetooth.BluetoothGatt, int)
	 */
	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {

	    // A discovery failure is only logged; no broadcast is sent, so listeners waiting for
	    // discovery hear nothing.
	    if (status == BluetoothGatt.GATT_SUCCESS) {
	        service.sendBroadcast(new Intent("hk.com.selsaza.videopen.ble.ACTION_GATT_SERVICES_DISCOVERED"));
	    } else {
	        Log.e(BluetoothLeService.TAG, "onServicesDiscovered received: " + status);
	    }
	}

	/*
	 * (non-Javadoc)
	 * @see android.bluetooth.BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)
	 */
	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt,
	        BluetoothGattCharacteristic characteristic,
	        int status) {
	    if (status == BluetoothGatt.GATT_SUCCESS) {
	        Intent intent = new Intent("hk.com.selsaza.videopen.ble.ACTION_DATA_AVAILABLE");
	        
		    final byte[] data = characteristic.getValue();
            // Null or empty values, and values the parser maps to a negative result, produce no
            // broadcast.
            if (data != null && data.length > 0) {
            	int res = DyCodeParser.parse(data);
            	if(res >= 0){
    		        intent.putExtra("hk.com.selsaza.videopen.ble.EXTRA_DATA", res);
    		        service.sendBroadcast(intent);
            	}
            }
	    	Log.e("", BluetoothServerSocket.class + " onCharacteristicRead ");

	    }
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.bluetooth.BluetoothGattCallback#onCharacteristicWrite(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)
	 */
	@Override
	public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			int status) {
		
		Log.e("", "onCharacteristicWrite " + characteristic.getUuid());
		
		// Reading back after a successful write makes the device's answer arrive through
		// onCharacteristicRead; failed writes are only logged.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			Log.d(BluetoothLeService.TAG, "onCharacteristicWrite received: " + characteristic.getValue());
			service.readCharacteristic(characteristic);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.bluetooth.BluetoothGattCallback#onCharacteristicChanged(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic)
	 */
	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt,
	        BluetoothGattCharacteristic characteristic) {
		
		Log.d("", "onCharacteristicChanged " + characteristic.getUuid());

        // Notifications take the same parse-and-broadcast path as reads, but without a status
        // check.
        Intent intent = new Intent("hk.com.selsaza.videopen.ble.ACTION_DATA_AVAILABLE");
    
	    final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
        	int res = DyCodeParser.parse(data);
        	if(res >= 0){
		        intent.putExtra("hk.com.selsaza.videopen.ble.EXTRA_DATA", res);
		        service.sendBroadcast(intent);
        	}
        }

	}
}
