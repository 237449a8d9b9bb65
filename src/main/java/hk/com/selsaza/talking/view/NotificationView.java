/*
 * Text view whose display changes are driven by messages to a NotificationHandler. scheduleMessage
 * drops any pending message with what 10 to 19 and then queues the new one, so only the latest
 * scheduled one stays pending. hideAfter and scheduleNow are shortcuts for it.
 */
package hk.com.selsaza.talking.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class NotificationView extends TextView {

    public NotificationView(Context context) {
        super(context);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final void scheduleMessage(int msgType, long delayMillis) {
        // 清除所有待处理的消息
        messageHandler.removeMessages(10);
        messageHandler.removeMessages(11);
        messageHandler.removeMessages(12);
        messageHandler.removeMessages(13);
        messageHandler.removeMessages(15);
        messageHandler.removeMessages(14);
        messageHandler.removeMessages(16);
        messageHandler.removeMessages(17);
        messageHandler.removeMessages(18);
        messageHandler.removeMessages(19);

        messageHandler.sendEmptyMessageDelayed(msgType, delayMillis);
    }

    static void hideAfter(NotificationView view, long delayMillis) {
        // hideAfter queues message 16 after delayMillis; scheduleNow queues its type with no
        // delay.
        view.scheduleMessage(16, delayMillis);
    }

    public final void scheduleNow(int msgType) {
        scheduleMessage(msgType, 0);
    }

    private Handler messageHandler = new NotificationHandler(this);
    /**
     * Both the handler and the listener are built from this view during field initialisation,
     * before any constructor body runs.
     */
    public View.OnClickListener clickListener = new NotificationClickListener(this);
}
