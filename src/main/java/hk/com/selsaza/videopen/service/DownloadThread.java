/*
 * Downloads a file over HTTP GET to a local path on a worker thread, keeping UpgradeService's
 * downloadedBytes and totalBytes current so that the binder can report progress. It creates the
 * service's shared HTTP client if none exists, and when the attempt ends it shuts that client down
 * and clears it, along with both counters. Outcomes reach the registered listener: onFinish when
 * the stream ends, onError(4) when free space is too small, onError(3) on a caught exception and
 * onError(1) on a non-200 status.
 */
package hk.com.selsaza.videopen.service;

import android.os.RemoteException;
import android.os.StatFs;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import hk.com.selsaza.videopen.util.StoragePaths;

final class DownloadThread extends Thread {
	
	final UpgradeService service;
	
	private String filePath = "";
	private String url = "";

	public DownloadThread(UpgradeService service, String url, String filePath) {
		super();
		this.service = service;
		this.url = url;
		this.filePath = filePath;
	}

	@Override
	public final void run() {
		
		if(service.httpClient == null){
			HttpParams httpParams = new BasicHttpParams();
			// Sets 20 second connect and read timeouts with an 8 KB socket buffer.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			service.httpClient = new DefaultHttpClient(httpParams);
		}
		
		boolean needAlert = false;
		boolean noSpace = false;
		// set when the download failed with an exception; reported after cleanup
		boolean failed = false;
		
		// Prepare a request object 
		HttpGet httpGet = new HttpGet(this.url);
		FileOutputStream fos = null;
		
		try {
			
			HttpResponse httpResponse = service.httpClient.execute(httpGet);
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				InputStream in = httpResponse.getEntity().getContent();
				fos = new FileOutputStream(this.filePath);
				service.downloadedBytes = 0;
				service.totalBytes = 0;
				byte[] buff = new byte[1024];
				service.totalBytes = httpResponse.getEntity().getContentLength();
				StatFs stats = new StatFs(StoragePaths.externalStorageDir);
				// Free bytes are available blocks times block size; for example, 1000 blocks of
				// 4096 bytes give 4,096,000. An unknown content length of -1 always passes this
				// check.
				long freeSize = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
				Log.v("UpgradeService","free size = " + freeSize);
				if(freeSize > service.totalBytes){
					while(true){
						int nread = in.read(buff);
						if(nread == -1){
							if (service.listener != null){
								service.listener.onFinish();
							}
							break;
						}
						// The cancel flag is checked once per 1024-byte chunk; a cancelled
						// download ends with neither onFinish nor onError.
						if (service.cancelled){
							break;
						}
						fos.write(buff, 0, nread);
						service.downloadedBytes += nread;
						Log.v("UpgradeService","download len = " + service.downloadedBytes + ",totoal = " + service.totalBytes);
					}
				} else {
					// 空间不足
					noSpace = true;
				}
			}else{
				needAlert = true;
			}
		} catch (RemoteException e) {
			Log.e("UpgradeService", e.toString());
			failed = true;
		} catch (IOException e) {
			Log.e("UpgradeService", e.toString());
			failed = true;
		} finally {
			if (fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					Log.e("UpgradeService", e.toString());
				}
			}
			// The counters are reset here, so after the thread ends getDownloadedBytes and
			// getTotalBytes both report zero.
			service.downloadedBytes = 0;
			service.totalBytes = 0;
			if (service.httpClient != null) {
				service.httpClient.getConnectionManager().shutdown();
				service.httpClient = null;
			}
		}
		
		// The no-space case excludes the other two flags, so at most one onError reaches the
		// listener per run.
		if (noSpace){
			if (service.listener != null){
				try {
					service.listener.onError(4);
				} catch (RemoteException e) {
					Log.e("UpgradeService", e.toString());
				}
			}
			return;
		}
		
		if (failed && service.listener != null){
			try {
				service.listener.onError(3);
			} catch (RemoteException e1) {
				Log.e("UpgradeService", e1.toString());
			}
		}
		
		if (needAlert && service.listener != null){
			try {
				service.listener.onError(1);
			} catch (RemoteException e) {
				Log.e("UpgradeService", e.toString());
			}
		}

				
		super.run();
	}
}
