/*
 * Dialog click handler that checks connectivity first. Offline, it shows a not-connected message
 * in the upgrade dialog. Online, it disables the dialog buttons, shows a downloading message, asks
 * any upgrade service to download the upgrade URL to the APK path, and sends message 23.
 */
package hk.com.selsaza.talking.activity;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.util.Log;

import com.quduedu.videopen.R;

import hk.com.selsaza.videopen.util.NetworkUtil;
import hk.com.selsaza.videopen.util.StoragePaths;

final class NetworkClickListener implements DialogInterface.OnClickListener {
	final TalkingActivity activity;

	NetworkClickListener(TalkingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			if (!NetworkUtil.isConnected(activity)) {
				activity.upgradeDialog.messageText.setText(R.string.network_not_connected);
			} else {
				activity.upgradeDialog.setButtonsEnabled(false);
				activity.upgradeDialog.messageText.setText(R.string.downloading_message);
				if (activity.upgradeService != null) {
					activity.upgradeService.download(activity.upgradeUrl, StoragePaths.apkPath);
				}

				// This is sent even when no upgrade service exists and no download was started.
				activity.handler.sendEmptyMessage(23);
			}
		} catch (RemoteException e) {
			Log.e(TalkingActivity.TAG, e.toString());
		}
	}
}
