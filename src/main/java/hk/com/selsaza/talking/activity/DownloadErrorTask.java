/*
 * Stops download progress polling (message 23) and switches the upgrade dialog to its error state,
 * showing the given string resource. DownloadTaskCallback posts this only for error codes 3 and 4
 * while a dialog exists.
 */
package hk.com.selsaza.talking.activity;

final class DownloadErrorTask implements Runnable {

    final DownloadTaskCallback callback;

    private final int resId;

    DownloadErrorTask(DownloadTaskCallback callback, int resId) {
        this.callback = callback;
        this.resId = resId;
    }

    @Override
    public final void run() {
        if (callback.activity.handler.hasMessages(23)) {
            callback.activity.handler
                    .removeMessages(23);
        }
        callback.activity.upgradeDialog.showError(true);
        callback.activity.upgradeDialog.messageText.setText(resId);
    }

}
