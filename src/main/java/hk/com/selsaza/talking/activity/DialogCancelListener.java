/*
 * When a dialog is cancelled, this stops video playback and runs the activity's end-of-playback
 * handling, as PlaybackErrorListener does after an error.
 */
package hk.com.selsaza.talking.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	final TalkingActivity activity;

	DialogCancelListener(TalkingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.videoView.stopPlayback();
		TalkingActivity.onPlaybackFinished(activity);
	}

}
