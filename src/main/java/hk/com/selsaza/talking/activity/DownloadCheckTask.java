package hk.com.selsaza.talking.activity;

/**
 * Offers the new version on the handler's thread once a check reports type 0.
 */
final class DownloadCheckTask implements Runnable {

    final DownloadTaskCallback callback;

    DownloadCheckTask(DownloadTaskCallback downloadTaskCallback) {
        callback = downloadTaskCallback;
    }

    @Override
    public final void run() {
        TalkingActivity.offerUpgrade(callback.activity);
    }

}
