package hk.com.selsaza.talking.activity;

/**
 * Posted by DownloadClickListener after a download request. It hides the hint before handing
 * control back to the activity.
 */
final class DownloadFinishRunnable implements Runnable {
	final DownloadClickListener listener;

	DownloadFinishRunnable(DownloadClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.activity.dismissHint();
		TalkingActivity.access$4000(listener.activity);
	}

}
