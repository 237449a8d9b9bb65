/*
 * Hands in-process clients that bind to BluetoothLeService a direct reference to that service.
 */
package hk.com.selsaza.videopen.service;

import android.os.Binder;

public final class LocalBinder extends Binder{
	
	final BluetoothLeService service;
	
	public LocalBinder(BluetoothLeService service){
		this.service = service;
	}

	public final BluetoothLeService getService() {
		return service;
	}

}
