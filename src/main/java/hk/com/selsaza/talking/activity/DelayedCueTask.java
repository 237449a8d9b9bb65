/*
 * ActivityMessageHandler posts this 3 s after a storage scan loaded nothing, and it schedules
 * notification 14.
 */
package hk.com.selsaza.talking.activity;

final class DelayedCueTask implements Runnable {

	private final ActivityMessageHandler handler;

	DelayedCueTask(ActivityMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		this.handler.activity.notificationView.scheduleNow(14);
	}

}
