/*
 * A tap on the cue asks NotificationView.hideAfter for a delay of 0 ms, so the timed hide happens
 * right away.
 */
package hk.com.selsaza.talking.view;

import android.view.View;

/**
 * A tap hides the cue at once.
 */
final class NotificationClickListener implements View.OnClickListener {

    final NotificationView view;

    NotificationClickListener(NotificationView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        NotificationView.hideAfter(view, 0);
    }
}
