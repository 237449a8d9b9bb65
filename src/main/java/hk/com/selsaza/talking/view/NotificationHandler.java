package hk.com.selsaza.talking.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quduedu.videopen.R;

/**
 * Cues: 10 low battery, 12 loading, 14 no book data, 15 books loaded, 17 no content for the code.
 * A cue shows its text and hides again 3 seconds later; 16 hides the view.
 */
final class NotificationHandler extends Handler {

    final NotificationView view;

    NotificationHandler(NotificationView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        int resId;
        switch (msg.what) {
        case 10:
            resId = R.string.cue_low_battery;
            break;
        case 12:
            resId = R.string.cue_loading;
            break;
        case 14:
            resId = R.string.cue_no_book;
            break;
        case 15:
            resId = R.string.cue_books_loaded;
            break;
        case 17:
            resId = R.string.cue_no_content;
            break;
        case 16:
            view.setVisibility(View.GONE);
            return;
        default:
            return;
        }
        view.setText(resId);
        view.setVisibility(View.VISIBLE);
        NotificationView.hideAfter(view, 3000);
    }
}
