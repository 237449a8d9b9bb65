/*
 * Starts the update check as soon as the upgrade service binds and keeps the service interface on
 * the activity. DownloadTaskCallback is registered before the request is sent, so the answer has a
 * receiver. The request is the upgrade_url string plus a single version parameter. A disconnect
 * clears activity.upgradeService.
 */
package hk.com.selsaza.talking.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quduedu.videopen.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import hk.com.selsaza.videopen.parcel.UpgradeRequest;
import hk.com.selsaza.videopen.upgrade.UpgradeServiceStub;

/**
 * Once the upgrade service is bound, asks the upgrade server whether a newer version than this
 * app's version code is there; DownloadTaskCallback gets the answer.
 */
final class UpgradeServiceConnection implements ServiceConnection {

    final TalkingActivity activity;

    UpgradeServiceConnection(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.upgradeService = UpgradeServiceStub.asInterface(service);
        try {
            activity.upgradeService.registerCallback(new DownloadTaskCallback(activity));
            // The installed app's own version code is sent. getPackageInfo on this package's name
            // is the call that can throw NameNotFoundException.
            int versionCode = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
            List params = new ArrayList();
            // The request carries one name-value pair; a version code of 57 gives version=57.
            params.add(new BasicNameValuePair("version", String.valueOf(versionCode)));
            UpgradeRequest request = new UpgradeRequest();
            request.setUrl(activity.getString(R.string.upgrade_url));
            request.setParams(params);
            activity.upgradeService.checkUpdate(request);
        } catch (RemoteException e) {
            Log.e(TalkingActivity.TAG, e.toString());
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TalkingActivity.TAG, e.toString());
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.upgradeService = null;
    }

}
