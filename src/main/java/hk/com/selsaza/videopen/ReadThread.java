/*
 * Reads the connected socket in a loop, turns each 6-byte buffer into a code with DyCodeParser,
 * posts it to the service handler, and pauses 10 ms between reads. It runs until cancel clears
 * running or a read fails. It then closes the stream and the service socket.
 */
package hk.com.selsaza.videopen;

import android.util.Log;

import hk.com.selsaza.talking.parser.DyCodeParser;

import java.io.IOException;
import java.io.InputStream;

final class ReadThread extends Thread {
	final BluetoothService service ;
	private InputStream inputStream = null;
	/**
	 * Volatile so the loop sees a cancel made from another thread.
	 */
	private volatile boolean running = true ;

	ReadThread(BluetoothService service) {
		this.service = service;
	}

	private void closeStream(){
		if (inputStream != null) {			
			try {
				if (inputStream.markSupported()) {
					inputStream.reset() ;
				}
				inputStream.close() ;	
			} catch (IOException e) {
				Log.v("BluetoothTransferService","exit:"+e.toString()) ;			
			} finally {
				inputStream = null ;
			}
		}
	}

	public final synchronized void cancel() {
		running = false ;
		closeStream() ;
	}

	@Override
	public final void run(){
		int code = 0 ;
		Log.v("BluetoothTransferService","Start read") ;
		// One read may fill fewer than 6 bytes. The whole buffer still goes to DyCodeParser.
		byte[] buffer = new byte[6] ;
		try {
			inputStream = service.socket.getInputStream() ;
		} catch (IOException e) {
			Log.v("BluetoothTransferService",e.toString()) ;
		}
		while(running){
			try {
				inputStream.read(buffer) ;
				code = DyCodeParser.parse(buffer) ;
				// 1: pen code received
				service.handler.sendMessage(service.handler.obtainMessage(1,code,0));
				sleep(10) ;
			} catch (IOException e) {
				Log.v("BluetoothTransferService",e.toString()) ;
				closeStream() ;
				service.closeSocket() ;
				break ;
			} catch (InterruptedException e) {
				Log.v("BluetoothTransferService",e.toString()) ;
			}
		}
		closeStream() ;
		service.closeSocket() ;
		Log.v("BluetoothTransferService","Transfer Thread exit") ;
	}
}
