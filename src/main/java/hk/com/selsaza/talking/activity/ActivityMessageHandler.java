/*
 * Runs the activity's UI work keyed by msg.what, so background threads and delayed timers reach
 * the views only on this handler's thread. Cases cover remote and pen codes, Bluetooth connect
 * results, media progress, volume, the mask and buffering views, playlist starts and upgrade
 * download progress. Three cases queue themselves again: 0 every 30 s in auto test mode, and 10
 * and 23 every 100 ms, so each keeps running until its messages are removed or its guard fails.
 * Codes 7 to 9 are accepted and ignored, and unknown codes go to Handler.handleMessage.
 */
package hk.com.selsaza.talking.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quduedu.videopen.R;

import hk.com.selsaza.talking.parser.CodeInfo;
import hk.com.selsaza.videopen.util.AppLog;

final class ActivityMessageHandler extends Handler {

	final TalkingActivity activity;

	ActivityMessageHandler(TalkingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Sends the code now and schedules the following code in 30 seconds.
			if (TalkingActivity.autoTestMode) {
				// arg1 is the code to send and arg2 is passed to case 1 as its byte-swap flag; the
				// next round starts at testCode + 1 with flag 0.
				int testCode = msg.arg1;
				activity.handler.sendMessage(activity.handler.obtainMessage(1,
						testCode, msg.arg2));
				activity.handler.sendMessageDelayed(
						activity.handler.obtainMessage(0, testCode + 1, 0), 30000);
			}
			break;
		case 1: {
			int eventCode;
			// With arg2 == 1 the two bytes arrive swapped: 0x3412 becomes 0x1234. Only the low 16
			// bits survive, so any higher bits of arg1 are dropped.
			if (msg.arg2 == 1) {
				// Swap the two low bytes.
				eventCode = (msg.arg1 >> 8 & 0xff) + (0xff00 & msg.arg1 << 8);
			} else {
				eventCode = msg.arg1;
			}
			AppLog.debug(TalkingActivity.TAG, "MESSAGE_HANDLE_EVENT - " + eventCode);
			activity.onRemoteCode(eventCode, 11);
			break;
		}
		case 2:
			// arg1 comes from StoragePathScanThread: 0 when any directory loaded entries, -1
			// otherwise. A failed scan gets its cue 3 s later through DelayedCueTask.
			int result = msg.arg1;
			if (result == 0) {
				activity.notificationView.scheduleNow(15);
			} else {
				activity.handler.postDelayed(new DelayedCueTask(this), 3000);
			}
			break;
		case 3: {
			byte[] data = (byte[]) msg.obj;
			// Little-endian: data[0] is the low byte and data[1] the high byte, so {0x34, 0x12}
			// gives 0x1234. The masks strip sign extension from negative bytes, and the array
			// needs at least two elements.
			int penCode = (data[0] & 0xff) + (data[1] << 8 & 0xff00);
			activity.onRemoteCode(penCode, 0);
			break;
		}
		case 4: {
			String[] names = (String[]) msg.obj;
			// names[0] is saved as the address and names[1] as the name, under the keys
			// DeviceFoundTask reads for automatic reconnection. commit writes synchronously before
			// the transfer starts.
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putString("MacAddr", names[0]);
			editor.putString("DevName", names[1]);
			editor.commit();
			TalkingActivity.dismissDialog(activity, activity.connectDialog);
			Toast.makeText(activity,
					"Connect bluetooth device " + activity.deviceName
							+ " success!", Toast.LENGTH_SHORT).show();
			TalkingActivity.dismissBtPopup(activity);
			activity.bluetoothService.startTransfer();
			break;
		}
		case 5:
			TalkingActivity.dismissDialog(activity, activity.connectDialog);
			Toast.makeText(activity,
					"Connect bluetooth device " + activity.deviceName + " fail!", Toast.LENGTH_SHORT)
					.show();
			activity.bluetoothService.stop();
			break;
		case 6:
			TalkingActivity.dismissBtPopup(activity);
			break;
		case 7:
		case 8:
		case 9:
			break;
		case 10: {
			// This progress loop is started by PlayerPreparedListener. Each pass queues the next
			// one 100 ms later, so it runs until message 10 is removed.
			int position = activity.videoView.getCurrentPosition();
			activity.mediaController.setProgress(position);
			activity.mediaController.setCurrentTime(TalkingActivity.formatTime(position));
			sendEmptyMessageDelayed(10, 100);
			break;
		}
		case 11:
			// arg2 == 1 calls adjustVolume with arg1 == 1 as its flag. Any other arg2 only
			// refreshes the shown volume.
			if (msg.arg2 == 1) {
				activity.volumeBar.adjustVolume(msg.arg1 == 1);
			} else {
				activity.volumeBar.refreshVolume();
			}
			break;
		case 12:
			TalkingActivity.setSearchActive(activity, true);
			// DeviceFoundTask creates the adapter lazily, so it is still null when no device has
			// been found, and the progress bar is then left as it is.
			if (activity.leDeviceAdapter != null) {
				activity.leDeviceAdapter.setState(1);
				activity.searchProgressBar.setVisibility(View.GONE);
			}
			break;
		case 13:
			activity.notificationView.scheduleNow(10);
			break;
		case 14:
			AppLog.debug(TalkingActivity.TAG, "mingyu media controller MSG_PLAY_PAUSE_VIDEO");
			activity.togglePlayPause();
			break;
		case 15:
			// With a video loaded, playback restarts from position 0. Otherwise the current code
			// goes through onRemoteCode again.
			if (activity.videoReady) {
				activity.mediaController.setPlayStatus(14);
				if (!activity.videoView.isPlaying()) {
					activity.videoView.start();
				}
				activity.videoView.seekTo(0);
			} else {
				activity.onRemoteCode(activity.currentCode, 14);
			}
			break;
		case 16: {
			// A result of -1 is skipped, so nothing new is played.
			int previousCode = TalkingActivity.getAdjacentCode(activity, false);
			if (previousCode != -1) {
				activity.onRemoteCode(previousCode, 13);
			}
			break;
		}
		case 17: {
			int nextCode = TalkingActivity.getAdjacentCode(activity, true);
			if (nextCode != -1) {
				activity.onRemoteCode(nextCode, 12);
			}
			break;
		}
		case 18:
			boolean hideMask = msg.arg1 == 0;
			if(hideMask){
				TalkingActivity.hideMask(activity);
			}else{
				TalkingActivity.showMask(activity);
			}
			break;
		case 19: {
			// Starts the autoplay list at its current fileIndex, and PlaybackCompletionListener
			// advances that index later. The mask is shown first only when nothing is playing.
			String[] files = activity.autoPlay.files;
			if (files != null && files.length > 0) {
				int index = activity.autoPlay.fileIndex;
				if (!activity.videoView.isPlaying()) {
					activity.maskView.show();
				}
				activity.videoView.setVideoURI(Uri.parse(files[index]));
				activity.mediaController.setPlayStatus(11);
			}
			break;
		}
		case 20:
			activity.notificationView.scheduleNow(12);
			break;
		case 21:
			activity.notificationView.scheduleNow(17);
			break;
		case 22:
			activity.volumeBar.setVolume(msg.arg1);
			break;
		case 23:
			if (activity.upgradeService != null) {
				try {
					int progress = 0;
					if (activity.upgradeService.getTotalBytes() != 0) {
						// The float math avoids integer division: 512 of 2048 bytes gives 0.25 *
						// 100 = 25. A total of 0 leaves progress at 0.
						progress = (int) (1f * activity.upgradeService.getDownloadedBytes()
								/ activity.upgradeService.getTotalBytes() * 100);
					}
					if (activity.upgradeDialog != null) {
						activity.upgradeDialog.progressBar.setProgress(progress);
						activity.upgradeDialog.percentText.setText(progress + "%");
					}
					// Polls every 100 ms. A RemoteException skips the reschedule and ends polling,
					// and so does a null upgradeService.
					activity.handler.sendEmptyMessageDelayed(23, 100);
				} catch (RemoteException e) {
					Log.e(TalkingActivity.TAG, e.toString());
				}
			}
			break;
		case 24:
			// Reloads book data on a background thread, which reports back through messages 20 and
			// 2.
			new StoragePathScanThread(activity).start();
			break;
		case 25:
			// Messages 25 and 26 do the same work. PlaybackErrorListener sends 25 after a playback
			// error while an autoplay list is loaded.
			activity.stopVideo();
			activity.maskView.setImageSource(null);
			activity.maskView.show();
			break;
		case 26:
			activity.stopVideo();
			activity.maskView.setImageSource(null);
			activity.maskView.show();
			break;
		case 27: {
			// Message 28 reports a failed connection, so removing it first cancels a queued
			// failure once the connection succeeds; case 29 does the same.
			activity.handler.removeMessages(28);
			SharedPreferences.Editor btEditor = activity.prefs.edit();
			btEditor.putString("MacAddr", activity.deviceAddress);
			btEditor.putString("DevName", activity.deviceName);
			btEditor.commit();
			((CodeInfo) activity.leDeviceAdapter
					.getItem(activity.selectedPosition)).detail = activity
					.getString(R.string.blue_connected);
			activity.leDeviceAdapter.notifyDataSetChanged();
			TalkingActivity.refreshDeviceList(activity);
			break;
		}
		case 28:
			// Drops any further failure report still queued.
			removeMessages(28);
			((CodeInfo) activity.leDeviceAdapter
					.getItem(activity.selectedPosition)).detail = activity
					.getString(R.string.blue_connect_fail);
			activity.leDeviceAdapter.notifyDataSetChanged();
			break;
		case 29:
			activity.handler.removeMessages(28);
			((CodeInfo) activity.leDeviceAdapter
					.getItem(activity.selectedPosition)).detail = activity
					.getString(R.string.blue_invalid);
			activity.leDeviceAdapter.notifyDataSetChanged();
			break;
		case 31:
			TalkingActivity.showBuffering(activity);
			break;
		case 32:
			TalkingActivity.hideBuffering(activity);
			break;
		case 33:
			if (activity.volumeBar.isShowing()) {
				activity.volumeBar.hide();
			} else {
				activity.volumeBar.show();
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
