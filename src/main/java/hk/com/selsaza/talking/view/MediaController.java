/*
 * Playback control bar built from the media_controller layout, with current and total time labels,
 * a seek bar and a status icon. Callers set times, progress and the seek listener directly. Play
 * status and hiding go through uiHandler, so the matching view changes happen when
 * MediaControllerHandler handles those messages. The hide methods send message 1, either at once
 * or after 2.5 seconds, or cancel it.
 */
package hk.com.selsaza.talking.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quduedu.videopen.R;

public class MediaController extends RelativeLayout {

    public MediaController(Context context) {
        super(context);
        initView(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.media_controller, this);
        this.currentTimeView = (TextView) findViewById(R.id.current_time_textview);
        this.totalTimeView = (TextView) findViewById(R.id.total_time_textview);
        this.progressBar = (SeekBar) findViewById(R.id.progress_bar);
        this.statusIcon = (ImageView) findViewById(R.id.iv_status);
        // clickListener is already set here, because field initialisers run before the constructor
        // body calls initView.
        this.statusIcon.setOnClickListener(clickListener);
    }

    public final void hideNow() {
        // An earlier delayed hide stays queued.
        uiHandler.sendEmptyMessage(1);
    }

    public final void hideDelayed() {
        // Removing first makes repeated calls restart the 2.5-second wait rather than queue
        // several hides.
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessageDelayed(1, 2500);
    }

    public final void cancelHide() {
        uiHandler.removeMessages(1);
    }

    public int getPlayStatus() {
        return this.playStatus;
    }

    public void setCurrentTime(String time) {
        currentTimeView.setText(time);
    }

    public void setMaxProgress(int maxProgress) {
        this.progressBar.setMax(maxProgress);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        progressBar.setOnSeekBarChangeListener(listener);
    }

    public void setPlayStatus(int playStatus) {
        // 清除所有待处理的状态消息
        uiHandler.removeMessages(10);
        uiHandler.removeMessages(11);
        uiHandler.removeMessages(14);
        uiHandler.removeMessages(12);
        uiHandler.removeMessages(13);
        // This also cancels a pending hide.
        uiHandler.removeMessages(1);

        // The status value is sent as the message what, so statuses 10 to 14 replace any pending
        // one. playStatus updates at once, but the view updates only when the handler runs.
        uiHandler.sendEmptyMessageDelayed(playStatus, 0);
        this.playStatus = playStatus;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setTotalTime(String time) {
        totalTimeView.setText(time);
    }

    Handler uiHandler = new MediaControllerHandler(this);

    public OnClickListener clickListener = new MediaControllerClickListener(this);

    private SeekBar progressBar;

    ImageView statusIcon;

    // 当前的播放状态
    private int playStatus;

    private TextView totalTimeView;

    private TextView currentTimeView;
}
