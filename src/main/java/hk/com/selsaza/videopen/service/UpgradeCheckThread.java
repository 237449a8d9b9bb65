/*
 * Runs an upgrade check on a worker thread: it posts the request's parameters as a UTF-8
 * URL-encoded form to the request's URL and hands the parsed reply to the listener registered on
 * UpgradeService. It creates the service's shared HTTP client if none exists, and it shuts that
 * client down and clears it in every outcome. Failures are reported after that cleanup: onError(2)
 * for any caught exception and onError(1) for a non-200 status.
 */
package hk.com.selsaza.videopen.service;

import android.os.RemoteException;
import android.util.Log;

import hk.com.selsaza.videopen.UpgradeResponse;
import hk.com.selsaza.videopen.parcel.UpgradeRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

final class UpgradeCheckThread extends Thread {
	
	final UpgradeService service;
	private UpgradeRequest request;
	
	public UpgradeCheckThread(UpgradeService service, UpgradeRequest request) {
		super();
		this.service = service;
		this.request = request;
	}

	@Override
	public final void run() {
		
		boolean needAlert = false;
		// set when the request failed with an exception; reported after the client is shut down
		boolean failed = false;
		
		// Uses the same client settings as the download: 20 second connect and read timeouts and
		// an 8 KB socket buffer.
		if(service.httpClient == null){
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			service.httpClient = new DefaultHttpClient(httpParams);
		}
		
		// Prepare a request object 
		HttpPost httpPost = new HttpPost(this.request.getUrl());
		
		try {
			
			// add parameters
			HttpEntity entity = new UrlEncodedFormEntity(this.request.getParams(), HTTP.UTF_8);
			
			httpPost.setEntity(entity);
			
			HttpResponse httpResponse = service.httpClient.execute(httpPost);
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				InputStream in = httpResponse.getEntity().getContent();
				// UpgradeResponse reads the body stream. Code 0 delivers content to the listener,
				// and any other code, such as 5, delivers errorMessage instead.
				UpgradeResponse response = new UpgradeResponse(in);
				int code = response.code;

				// With no registered listener, the result is dropped silently.
				if (service.listener != null){
					service.listener.onCheck(code, (code==0)?response.content:response.errorMessage);
				}
				
			}else{
				Log.e("UpgradeService","status code = " + httpResponse.getStatusLine().getStatusCode() + ",message=" + httpResponse.getStatusLine().toString());
				needAlert = true;
			}
			
		} catch (UnsupportedEncodingException e) {
			Log.e("UpgradeService", e.toString());
			failed = true;
		} catch (ClientProtocolException e) {
			Log.e("UpgradeService", e.toString());
			failed = true;
		} catch (IOException e) {
			Log.e("UpgradeService", e.toString());
			failed = true;
		} catch (RemoteException e) {
			// A RemoteException thrown by onCheck is caught here too, so a callback failure is
			// also reported as onError(2).
			Log.e("UpgradeService", e.toString());
			failed = true;
		}
		finally{
			if (service.httpClient != null) {
				service.httpClient.getConnectionManager().shutdown();
				service.httpClient = null;
			}
		}
		
		if (failed && service.listener != null){
			try {
				service.listener.onError(2);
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
		
		// The thread was created without a Runnable, so Thread.run does nothing here.
		super.run();
	}
	
	
}
