/*
 * Forwards a view's key events to the activity's own onKeyDown or onKeyUp, chosen by the event's
 * action.
 */
package hk.com.selsaza.talking.activity;

import android.view.KeyEvent;
import android.view.View;

final class ActivityKeyListener implements View.OnKeyListener {

    final TalkingActivity activity;

    ActivityKeyListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return activity.onKeyDown(keyCode, event);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            return activity.onKeyUp(keyCode, event);
        }
        // Any other action, such as ACTION_MULTIPLE, is reported as not consumed.
        return false;
    }

}
