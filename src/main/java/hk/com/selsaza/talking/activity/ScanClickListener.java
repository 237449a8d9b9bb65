/*
 * The popup's scan button starts a fresh LE scan; scanLeDevice disables the button while the scan
 * runs.
 */
package hk.com.selsaza.talking.activity;

import android.view.View;

final class ScanClickListener implements View.OnClickListener {

    final TalkingActivity activity;

    ScanClickListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TalkingActivity.scanLeDevice(activity);
    }

}
