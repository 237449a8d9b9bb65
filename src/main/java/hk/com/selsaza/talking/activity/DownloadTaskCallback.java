package hk.com.selsaza.talking.activity;

import android.util.Log;

import com.quduedu.videopen.R;

import hk.com.selsaza.videopen.upgrade.UpgradeCallbackStub;

/**
 * Upgrade callbacks do their UI work by posting to activity.handler. onError delivers error codes,
 * and onCheck delivers check results.
 */
final class DownloadTaskCallback extends UpgradeCallbackStub {

    final TalkingActivity activity;

    DownloadTaskCallback(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        Log.v(TalkingActivity.TAG, "onFinish");
        activity.handler.post(new DownloadFinishTask(this));
    }

    @Override
    public void onError(int error) {
        Log.v(TalkingActivity.TAG, "onError = " + error);
        // Only 3 (download failed) and 4 (not enough space) reach the dialog, and only while
        // upgradeDialog exists. Other codes are just logged.
        if ((error == 3 || error == 4) && activity.upgradeDialog != null) {
            int resID = error == 3 ? R.string.download_fail_message
                    : R.string.not_enough_space;
            activity.handler.post(new DownloadErrorTask(this, resID));
        }
    }

    @Override
    public void onCheck(int type, String url) {
        Log.v(TalkingActivity.TAG, "onCheck = " + type + ",url = " + url);
        // Only type 0 stores the URL in upgradeUrl and starts the download.
        if (type == 0) {
            activity.upgradeUrl = url;
            activity.handler.post(new DownloadCheckTask(this));
        }
    }

}
