/*
 * Turns a button click into dialog.cancel(), so the dialog's cancel listener also runs for clicks.
 */
package hk.com.selsaza.talking.activity;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

	final TalkingActivity activity;

	DialogClickListener(TalkingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
