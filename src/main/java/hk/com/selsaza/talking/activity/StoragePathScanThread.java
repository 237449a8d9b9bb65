/*
 * Loads book data from storage off the UI thread and reports the result through the activity's
 * handler. With no mountedPath it scans each /mnt entry except a few excluded names and goes one
 * level deeper under usbhost. It then loads configured device paths not yet covered. With a
 * mountedPath it loads only that directory and then clears the field. Both branches send message
 * 20 first and message 2 last, and codes stay disabled for the whole load.
 */
package hk.com.selsaza.talking.activity;

import android.util.Log;

import java.io.File;

import hk.com.selsaza.videopen.util.AppSettings;

final class StoragePathScanThread extends Thread {

	private final TalkingActivity activity;

	StoragePathScanThread(TalkingActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void run() {
		long start, end;
		String prefer_path_str;
		int what;

		start = System.currentTimeMillis();
		// Cleared before the lock is taken and set true again only inside it. If loadDirectory
		// throws, codeEnabled remains false.
		activity.codeEnabled = false;
		// Holding activity.lock means two of these threads, started by message 24, never load into
		// bookData at the same time.
		synchronized (activity.lock) {
			if (activity.mountedPath == null) {
				activity.handler.sendEmptyMessage(20);

				File f = new File("/mnt");
				String[] excList = { "asec", "obb", "secure", "shell" };
				ExcludeNameFilter efilter = new ExcludeNameFilter(this, excList);
				String[] list = f.list(efilter);

				String scanned_path_str = "";
				what = -1;
				for (String p : list) {
					System.out.println("talk 1616 path-> " + p);
					if (p.equals("usbhost")) {
						File[] fileList = new File("/mnt" + "/" + p).listFiles();
						if (fileList != null) {
							for (File s : fileList) {
								if (s.isDirectory()) {
									String ss = s.getAbsolutePath() + "/"
											+ "趣读笔";
									// Scanned paths are joined with ';' so that the loop over
									// preferred paths can test whether each one was already
									// loaded.
									if (scanned_path_str.length() > 0) {
										scanned_path_str += ";";
									}
									scanned_path_str += ss;
									if (activity.bookData.loadDirectory(ss) > 0) {
										what = 0;
									}
								}
							}
						}

						continue;
					}
					if (scanned_path_str.length() > 0) {
						scanned_path_str += ";";
					}

					scanned_path_str += "/mnt" + "/" + p;

					if (activity.bookData.loadDirectory("/mnt" + "/"
							+ p) > 0) {
						what = 0;
					}
				}

				// Load the configured paths that were not already scanned above.
				prefer_path_str = AppSettings.getInstance(activity)
						.getDevicePath();
				Log.d(TalkingActivity.TAG, "prefer paths = " + prefer_path_str);
				for (String s : prefer_path_str.split(";")) {
					// contains is a substring test, so "/mnt/sd" counts as scanned when
					// "/mnt/sdcard" is in the list. An empty setting splits into one empty string,
					// which always matches, so it loads nothing.
					if (!scanned_path_str.contains(s) && activity.bookData.loadDirectory(s) > 0) {
						what = 0;
					}
				}

			} else {
				// 只是扫描单本书籍
				activity.handler.sendEmptyMessage(20);
				what = -1;
				if (activity.bookData.loadDirectory(activity.mountedPath) > 0) {
					what = 0;
				}
				// Clearing the field makes the next scan without a new mounted path fall back to
				// the full /mnt scan.
				activity.mountedPath = null;
			}
			activity.codeEnabled = true;
			end = System.currentTimeMillis();
			Log.v(TalkingActivity.TAG, "Load finish,spent " + (end - start) + "ms!");
		}

		// what is 0 if any loadDirectory call returned more than 0, otherwise -1. Handler case 2
		// reports it.
		if (activity.handler != null) {
			activity.handler.sendMessage(activity.handler
					.obtainMessage(2, what, 0));
		}

		// Thread.run with no Runnable target does nothing.
		super.run();
	}

}
