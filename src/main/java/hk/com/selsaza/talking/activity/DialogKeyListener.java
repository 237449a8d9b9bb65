/*
 * Routes every key event a dialog receives through the activity's dispatchKeyEvent, so keys keep
 * working while the dialog has focus. The dialog consumes a key whenever the activity does.
 */
package hk.com.selsaza.talking.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {

    final TalkingActivity activity;

    DialogKeyListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return activity.dispatchKeyEvent(event);
    }

}
