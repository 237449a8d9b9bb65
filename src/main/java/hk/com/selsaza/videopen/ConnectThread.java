/*
 * Runs the blocking Bluetooth connect off the caller's thread. It builds an RFCOMM socket to the
 * service's stored address, stops discovery and connects. It then sets state 2 or 3 on the service
 * and reports the result, with the address and device name, to the service handler; on failure it
 * also closes the socket.
 */
package hk.com.selsaza.videopen;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

final class ConnectThread extends Thread{
	final BluetoothService service ;

	ConnectThread(BluetoothService service) {
		this.service = service;
	}

	@SuppressLint("NewApi")
	@Override
    public final void run(){
        BluetoothDevice device = service.adapter.getRemoteDevice(service.deviceAddress);
        try {
        	 // From API level 10 the insecure variant is used, which skips authentication; older
        	 // versions use the secure call.
        	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1){
        		 service.socket = device.createInsecureRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
        	 } else {
        		 service.socket = device.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
        	 }
        } catch(IOException e){
        	Log.e("BluetoothTransferService", "create rfcomm socket fail:"+e.toString());
        }
        // Discovery is cancelled before connecting, because an active scan slows the connection.
        service.adapter.cancelDiscovery();
        String name = device.getName() ;
        String[] deviceInfo = {service.deviceAddress,name} ;
        try {
        	// A socket that could not be made fails like a refused connect.
        	if (service.socket == null) {
        		throw new IOException("no rfcomm socket");
        	}
        	service.socket.connect();
        	service.setState(2);
        	// 4: device connected
        	service.handler.sendMessage(service.handler.obtainMessage(4,deviceInfo));
        } catch(IOException e){
			Log.e("BluetoothTransferService", "connect rfcomm socket fail:"+e.toString()) ;
			service.setState(3);
			// 5: connection failed
			service.handler.sendMessage(service.handler.obtainMessage(5,deviceInfo));
			service.closeSocket();
        }
        Log.d("BluetoothTransferService","Connect Thread exit") ;
    }
}
