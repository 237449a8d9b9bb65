package hk.com.selsaza.talking.activity;

/**
 * Posted by DownloadClickListener after a download request. It hides the hint and shows the
 * download dialog.
 */
final class DownloadStartedTask implements Runnable {
	final DownloadClickListener listener;

	DownloadStartedTask(DownloadClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.activity.dismissHint();
		TalkingActivity.showUpgradeDialog(listener.activity);
	}

}
