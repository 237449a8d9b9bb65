/*
 * Runs the activity's dismissBtPopup whenever the Bluetooth popup window closes, including closes
 * started outside the activity's own calls.
 */
package hk.com.selsaza.talking.activity;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final TalkingActivity activity;

    PopupDismissListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        TalkingActivity.dismissBtPopup(activity);
    }

}
