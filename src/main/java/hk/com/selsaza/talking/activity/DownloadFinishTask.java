/*
 * After a download completes, this runs onDownloadFinished, stops progress polling (message 23),
 * and then installs the package from StoragePaths.apkPath.
 */
package hk.com.selsaza.talking.activity;

import hk.com.selsaza.videopen.util.StoragePaths;

final class DownloadFinishTask implements Runnable {

    final DownloadTaskCallback callback;

    DownloadFinishTask(DownloadTaskCallback downloadTaskCallback) {
        callback = downloadTaskCallback;
    }

    @Override
    public final void run() {
        TalkingActivity.onDownloadFinished(callback.activity);
        if (callback.activity.handler.hasMessages(23)) {
            callback.activity.handler
                    .removeMessages(23);
        }
        callback.activity.installApk(StoragePaths.apkPath);
    }

}
