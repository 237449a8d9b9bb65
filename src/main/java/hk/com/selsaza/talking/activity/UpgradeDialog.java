/*
 * Builds the non-cancelable download dialog from the upgrade_dialog layout. Its two plain buttons
 * are routed to DialogInterface listeners, so retry and stop act like the positive and negative
 * buttons of a regular alert. TalkingActivity creates one per download in showUpgradeDialog and
 * drops it in dismissUpgradeDialog. The progress and text fields are package-visible so they can
 * be updated from outside.
 */
package hk.com.selsaza.talking.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quduedu.videopen.R;

/**
 * The download dialog: progress, percent and a message, with retry (NetworkClickListener) and
 * stop (StopClickListener).
 */
final class UpgradeDialog implements View.OnClickListener {

	final Dialog dialog;

	final ProgressBar progressBar;

	final TextView percentText;

	final TextView messageText;

	private final Button retryButton;

	private final Button stopButton;

	private final DialogInterface.OnClickListener retryListener;

	private final DialogInterface.OnClickListener stopListener;

	UpgradeDialog(TalkingActivity activity) {
		View view = activity.getLayoutInflater().inflate(R.layout.upgrade_dialog, null);
		progressBar = (ProgressBar) view.findViewById(R.id.upgrade_progress);
		percentText = (TextView) view.findViewById(R.id.upgrade_percent);
		messageText = (TextView) view.findViewById(R.id.upgrade_message);
		retryButton = (Button) view.findViewById(R.id.upgrade_retry);
		stopButton = (Button) view.findViewById(R.id.upgrade_stop);
		retryButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		retryListener = new NetworkClickListener(activity);
		stopListener = new StopClickListener(activity);
		// Because the dialog is not cancelable, the back key or a touch outside does not close it;
		// keys still reach DialogKeyListener.
		dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false)
				.setOnKeyListener(new DialogKeyListener(activity)).create();
	}

	/**
	 * An error shows the message in red and lets the user retry or stop.
	 */
	void showError(boolean error) {
		// With no error, the message takes percentText's colours, so both texts match.
		messageText.setTextColor(error ? ColorStateList.valueOf(Color.RED) : percentText.getTextColors());
		setButtonsEnabled(error);
	}

	void setButtonsEnabled(boolean enabled) {
		retryButton.setEnabled(enabled);
		stopButton.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		// Only these two buttons have this listener, so anything other than retry is treated as
		// stop.
		if (v == retryButton) {
			retryListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		} else {
			stopListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
