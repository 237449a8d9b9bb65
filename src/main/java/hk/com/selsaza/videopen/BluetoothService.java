/*
 * Holds the shared state of one RFCOMM link. connect stores the address and starts a
 * ConnectThread, which fills socket and sets the state. startTransfer then starts a ReadThread
 * only if that state is 2. Both threads read the adapter, socket, address and handler fields
 * directly. stop cancels the reader and closes the socket, and state reads and writes synchronize
 * on this object.
 */
package hk.com.selsaza.videopen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public final class BluetoothService {
    final static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;

    BluetoothAdapter adapter = null ;
    BluetoothSocket socket = null ;
    private ReadThread transferThread = null;
    private ConnectThread connectThread = null ;
    Handler handler = null ;
    String deviceAddress = null ;
    private int state ;

    public BluetoothService(Handler handler, BluetoothAdapter adapter){
        this.handler = handler ;
        this.adapter = adapter ;
        // Starts at 1; ConnectThread sets 2 after a successful connect or 3 after a failure.
        this.state = 1 ;
    }

    private synchronized int getState(){
        return state ;
    }

    final synchronized void closeSocket(){
        Log.v("BluetoothTransferService","Close") ;
        if (socket!=null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.v("BluetoothTransferService", "Close bluetooth socket fail:"+e.toString());
            } finally {
                // Nulled even when close throws, so later calls skip the close.
                socket = null;
            }
        }
    }

    public final synchronized void startTransfer(){
        Log.v("BluetoothTransferService","state = "+getState()) ;
        if (getState()==2){
            transferThread = new ReadThread(this) ;
            transferThread.start() ;
        }
    }

    public final synchronized void setState(int state){
        this.state  = state ;
    }

    public final synchronized void connect(String deviceAddress) {
        this.deviceAddress = deviceAddress ;
        connectThread = new ConnectThread(this) ;
        connectThread.start() ;
    }

    public final synchronized void stop(){
        if(transferThread!=null) {
            transferThread.cancel();
            transferThread = null ;
        }
        connectThread = null ;
        closeSocket();
    }

}
