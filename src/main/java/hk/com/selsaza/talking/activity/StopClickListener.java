/*
 * Dialog click handler that, when an upgrade service is present, cancels the upgrade and then
 * dismisses the upgrade dialog.
 */
package hk.com.selsaza.talking.activity;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.util.Log;

final class StopClickListener implements DialogInterface.OnClickListener {
	final TalkingActivity activity;

	StopClickListener(TalkingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.upgradeService != null) {
			try {
				activity.upgradeService.cancelUpgrade();
				// This is skipped if cancelUpgrade throws, so the dialog then stays open.
				TalkingActivity.dismissUpgradeDialog(activity);
			} catch (RemoteException e) {
				Log.e(TalkingActivity.TAG, e.toString());
			}
		}
	}
}
