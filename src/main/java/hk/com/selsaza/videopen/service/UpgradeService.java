/*
 * Bound service behind the upgrade binder; its package-private fields hold the state shared by
 * UpgradeServiceBinder and the check and download threads: the registered callback, a lazily
 * created HTTP client, the current worker threads, progress counters and a cancel flag.
 */
package hk.com.selsaza.videopen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.apache.http.client.HttpClient;

import hk.com.selsaza.videopen.upgrade.UpgradeCallback;
import hk.com.selsaza.videopen.upgrade.UpgradeServiceStub;

public class UpgradeService extends Service {
	
	UpgradeCallback listener = null;
	HttpClient httpClient = null;
	UpgradeCheckThread checkThread = null;
	DownloadThread downloadThread = null;
	long downloadedBytes = 0;
	long totalBytes = 0;
	boolean cancelled = false;
	
	/**
	 * Every bind returns this same binder, so all clients share one listener slot and one set of
	 * threads.
	 */
	private UpgradeServiceStub binder = new UpgradeServiceBinder(this);
	
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
	
	@Override  
	public void onCreate() {  
	}  
	
	@Override  
	public void onDestroy() {  
		super.onDestroy();  
	}  
	
	@Override  
	public void onRebind(Intent intent) {  
		super.onRebind(intent);  
	}  
	
	@Override  
	public int onStartCommand(Intent intent, int flags, int startId) {  
		return super.onStartCommand(intent, flags, startId);  
	}  
	
	@Override  
	public boolean onUnbind(Intent intent) {  
		return super.onUnbind(intent);  
	}

}
