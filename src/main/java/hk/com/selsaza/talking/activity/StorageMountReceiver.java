/*
 * Keeps the loaded books in step with removable storage. onCreate registers it for mount, eject
 * and unmount of file URIs. A new mount goes to the handler's message 24, and a removed path's
 * books are dropped.
 */
package hk.com.selsaza.talking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hk.com.selsaza.videopen.util.AppSettings;

/**
 * A mounted storage is remembered and scanned alone; an ejected or unmounted one takes its books
 * with it.
 */
final class StorageMountReceiver extends BroadcastReceiver {

    final TalkingActivity activity;

    StorageMountReceiver(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // addDataScheme("file") in onCreate means these intents carry a data URI, and its path is
        // used as the storage key.
        String path = intent.getData().getPath();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            AppSettings.getInstance(activity).addDevicePath(path);
            activity.mountedPath = path;
            activity.handler.sendEmptyMessage(24);
        } else {
            // Takes the same lock as a book load, so a removal never interleaves with a running
            // load.
            synchronized (activity.lock) {
                activity.bookData.removeBook(path);
            }
        }
    }

}
