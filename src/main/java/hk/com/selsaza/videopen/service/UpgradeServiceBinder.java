/*
 * Implements the upgrade stub by starting worker threads and reading or setting UpgradeService's
 * shared fields.
 */
package hk.com.selsaza.videopen.service;

import hk.com.selsaza.videopen.parcel.UpgradeRequest;
import hk.com.selsaza.videopen.upgrade.UpgradeCallback;
import hk.com.selsaza.videopen.upgrade.UpgradeServiceStub;

final class UpgradeServiceBinder extends UpgradeServiceStub {
	
	final UpgradeService service;
	
	UpgradeServiceBinder(UpgradeService service){
		this.service = service;
	}

	@Override
	public final void cancelUpgrade() {
		service.cancelled = true;
	}

	@Override
	public final void registerCallback(UpgradeCallback callback) {
		// Only one callback is kept; registering replaces the previous one, and a null callback
		// leaves the threads reporting to no one.
		service.listener = callback;
	}

	@Override
	public final boolean checkUpdate(UpgradeRequest request) {
		// A new thread starts only when none is running; otherwise the request is dropped, yet
		// true is still returned.
		if (service.checkThread == null || !service.checkThread.isAlive()) {  
			service.checkThread = null;
			service.checkThread = new UpgradeCheckThread(service, request);
			service.checkThread.start(); 
		}
		return true;
	}

	@Override
	public final boolean download(String url, String filePath) {
		if (service.downloadThread == null || !service.downloadThread.isAlive()) {  
			service.downloadThread = null;
			service.downloadThread = new DownloadThread(service, url, filePath);
			service.downloadThread.start(); 
		}
		return true;
	}

	@Override
	public final boolean isUpgrading() {
		// Reports false once cancelUpgrade has been called, even while the thread is still
		// finishing its current chunk.
		return service.downloadThread != null && service.downloadThread.isAlive() && !service.cancelled;
	}

	@Override
	public final long getTotalBytes() {
		return service.totalBytes;
	}

	@Override
	public final long getDownloadedBytes() {
		return service.downloadedBytes;
	}

}
