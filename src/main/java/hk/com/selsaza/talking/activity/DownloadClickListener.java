/*
 * Handles the dialog's download button. When the activity has an upgrade service, it starts a
 * download of the activity's upgrade URL to the shared APK path, then sends message 23 and posts a
 * DownloadStartedTask on the activity's handler.
 */
package hk.com.selsaza.talking.activity;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.util.Log;

import hk.com.selsaza.videopen.util.StoragePaths;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final TalkingActivity activity;

    DownloadClickListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.upgradeService != null) {
            try {
                activity.upgradeService.download(activity.upgradeUrl, StoragePaths.apkPath);

                // This runs only if download returns without a RemoteException; a failure is only
                // logged.
                activity.handler.sendEmptyMessage(23);

                activity.handler.post(new DownloadStartedTask(this));
            } catch (RemoteException e) {
                Log.e(TalkingActivity.TAG, e.toString());
            }
        }
    }
}
