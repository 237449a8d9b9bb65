package hk.com.selsaza.talking.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quduedu.videopen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import hk.com.selsaza.talking.adapter.DeviceListAdapter;
import hk.com.selsaza.talking.key.DyRuleKeyHandler;
import hk.com.selsaza.talking.key.FirstRuleKeyHandler;
import hk.com.selsaza.talking.key.KeyHandler;
import hk.com.selsaza.talking.view.MaskSurfaceView;
import hk.com.selsaza.talking.view.MediaController;
import hk.com.selsaza.talking.view.NotificationView;
import hk.com.selsaza.talking.view.VideoView;
import hk.com.selsaza.talking.view.VolumeBar;
import hk.com.selsaza.videopen.BluetoothService;
import hk.com.selsaza.videopen.BookLoader;
import hk.com.selsaza.videopen.ConfigManager;
import hk.com.selsaza.videopen.FileScanner;
import hk.com.selsaza.videopen.LocalFileWebClient;
import hk.com.selsaza.videopen.Resource;
import hk.com.selsaza.videopen.ResourceSet;
import hk.com.selsaza.videopen.service.BluetoothLeService;
import hk.com.selsaza.videopen.upgrade.UpgradeService;
import hk.com.selsaza.videopen.util.AppSettings;
import hk.com.selsaza.videopen.util.FileChunk;
import hk.com.selsaza.videopen.util.MediaFileUtil;

/**
 * The player's one screen. A pen code from any input ends in onRemoteCode, which plays what the
 * loaded books hold for it; the deferred UI work runs in ActivityMessageHandler.
 */
public class TalkingActivity extends Activity {

	static final String TAG = "TalkingActivity";

	/**
	 * Handler case 0 sends test codes only while this is true.
	 */
	static boolean autoTestMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talking);
		handler = new ActivityMessageHandler(this);
		prefs = getPreferences(MODE_PRIVATE);
		// The first call keeps this context; DyCodeParser later asks for the instance with null.
		ConfigManager config = ConfigManager.getInstance(this);
		languageCode = config.getDefaultLanguageCode();
		bookData = new BookLoader(this);
		autoPlay = new FileScanner(handler);
		keyHandler = "DY".equals(config.getCustomerName()) ? new DyRuleKeyHandler(handler)
				: new FirstRuleKeyHandler(handler);

		videoView = (VideoView) findViewById(R.id.video_view);
		maskView = (MaskSurfaceView) findViewById(R.id.mask_view);
		webView = (WebView) findViewById(R.id.web_view);
		mediaController = (MediaController) findViewById(R.id.media_controller);
		notificationView = (NotificationView) findViewById(R.id.notification_view);
		volumeBar = (VolumeBar) findViewById(R.id.volume_bar);
		bufferingBar = (ProgressBar) findViewById(R.id.buffering_bar);
		videoView.setOnPreparedListener(new PlayerPreparedListener(this));
		videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
		videoView.setOnErrorListener(new PlaybackErrorListener(this));
		videoView.setOnInfoListener(new PlaybackBufferListener(this));
		webClient = new LocalFileWebClient(handler);
		webView.setWebViewClient(webClient);
		mediaController.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		notificationView.setOnClickListener(notificationView.clickListener);
		gestureDetector = new GestureDetector(this, new ActivityGestureListener(this));
		View root = findViewById(R.id.root_layout);
		root.setOnKeyListener(new ActivityKeyListener(this));
		root.requestFocus();

		IntentFilter storageFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		storageFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		storageFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		storageFilter.addDataScheme("file");
		registerReceiver(storageReceiver, storageFilter);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothService = new BluetoothService(handler, bluetoothAdapter);
		btPopupView = getLayoutInflater().inflate(R.layout.bt_popup, null);
		deviceListView = (ListView) btPopupView.findViewById(R.id.device_list);
		noneDeviceTextView = (TextView) btPopupView.findViewById(R.id.none_device);
		searchProgressBar = (ProgressBar) btPopupView.findViewById(R.id.search_progress);
		scanButton = (Button) btPopupView.findViewById(R.id.scan_button);
		deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
		scanButton.setOnClickListener(new ScanClickListener(this));
		IntentFilter gattFilter = new IntentFilter(GattUpdateReceiver.ACTION_GATT_CONNECTED);
		gattFilter.addAction(GattUpdateReceiver.ACTION_GATT_DISCONNECTED);
		gattFilter.addAction(GattUpdateReceiver.ACTION_GATT_SERVICES_DISCOVERED);
		gattFilter.addAction(GattUpdateReceiver.ACTION_DATA_AVAILABLE);
		registerReceiver(gattReceiver, gattFilter);
		bindService(new Intent(this, BluetoothLeService.class), leConnection, BIND_AUTO_CREATE);
		// Reconnects the saved pen: DeviceFoundTask connects it when the scan finds it.
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
				&& prefs.getString("MacAddr", null) != null) {
			scanLeDevice(this);
		}

		bindService(new Intent(this, hk.com.selsaza.videopen.service.UpgradeService.class),
				upgradeConnection, BIND_AUTO_CREATE);

		for (String path : autoPlay.autoPlayPaths) {
			if (autoPlay.scanDirectory(path)) {
				autoPlay.active = true;
				handler.sendEmptyMessage(19);
				break;
			}
		}
		handler.post(new BootSoundTask(this));
		handler.sendEmptyMessage(24);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		videoView.stopPlayback();
		unregisterReceiver(storageReceiver);
		unregisterReceiver(gattReceiver);
		unbindService(leConnection);
		unbindService(upgradeConnection);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/**
	 * A digit key is one slot of a pen frame: keyHandler decodes it on the handler's thread.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			handler.post(new KeyDispatchTask(this, keyCode));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * After a volume key the bar shows the new level (message 11 with arg2 0).
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			handler.sendMessage(handler.obtainMessage(11, 0, 0));
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Every pen code ends here; source tells where it came from (11 handler, 0 Bluetooth bytes, 12
	 * next, 13 previous, 14 replay). A language code or a loaded book's code switches the current
	 * one; then the code's resources in the current book and language play, or, for a code that
	 * switched nothing, cue 17 shows.
	 */
	void onRemoteCode(int code, int source) {
		if (!codeEnabled) {
			return;
		}
		Log.v(TAG, "code = " + code + ", source = " + source);
		ConfigManager config = ConfigManager.getInstance(this);
		AppSettings settings = AppSettings.getInstance(this);
		boolean switched = true;
		if (config.isInLanguageRange(code)) {
			languageCode = code;
		} else if (config.isInBookRange(code) && bookData.resourceMap.get(code) != null) {
			settings.setBookCode(code);
		} else {
			switched = false;
		}
		SparseArray languages = (SparseArray) bookData.resourceMap.get(settings.getBookCode());
		SparseArray codes = languages == null ? null : (SparseArray) languages.get(languageCode);
		ResourceSet set = codes == null ? null : (ResourceSet) codes.get(code);
		if (set == null) {
			if (!switched) {
				handler.sendEmptyMessage(21);
			}
		} else {
			playResourceSet(code, set);
		}
	}

	/**
	 * Media records play in file order, the first at once and the rest from pendingItems; a
	 * picture goes to the mask, web data to the WebView. A set that is only a type 5 path plays
	 * that file or URL.
	 */
	private void playResourceSet(int code, ResourceSet set) {
		maskView.setImageSource(null);
		stopVideo();
		autoPlay.active = false;
		currentCode = code;
		pendingItems.clear();
		pendingIndex = 0;
		if (set.resources.size() == 1 && ((Resource) set.resources.get(0)).type == 5) {
			if (MediaFileUtil.isVideoUrl(set.path)) {
				maskView.show();
				videoView.setVideoURI(Uri.parse(set.path));
				mediaController.setPlayStatus(11);
			} else {
				loadWeb(set.path, 0, 0);
			}
			return;
		}
		for (Object record : set.resources) {
			Resource resource = (Resource) record;
			if (resource.type == 1) {
				MediaItem item = new MediaItem(this);
				item.path = set.path;
				item.start = resource.offset;
				item.end = resource.offset + resource.length;
				pendingItems.add(item);
			} else if (resource.type == 2) {
				FileChunk chunk = new FileChunk();
				chunk.filePath = set.path;
				chunk.offset = resource.offset;
				chunk.length = resource.length;
				maskView.setImageSource(chunk);
				maskView.show();
			} else if (resource.type == 3) {
				loadWeb(set.path, resource.offset, resource.length);
			}
		}
		if (!pendingItems.isEmpty()) {
			MediaItem first = pendingItems.remove(0);
			maskView.show();
			videoView.playSegment(Uri.parse(first.path), first.start, first.end);
			mediaController.setPlayStatus(11);
		}
	}

	private void loadWeb(String path, long offset, long length) {
		webClient.setOffset(offset);
		webClient.setLength(length);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(Uri.parse(path).getScheme() == null ? Uri.fromFile(new File(path)).toString()
				: path);
	}

	/**
	 * Pause while playing, else play again what is prepared.
	 */
	public void togglePlayPause() {
		if (videoView.isPlaying()) {
			videoView.pause();
			mediaController.setPlayStatus(12);
		} else if (videoReady) {
			videoView.start();
			mediaController.setPlayStatus(13);
		}
	}

	void stopVideo() {
		videoView.stopPlayback();
		webView.setVisibility(View.GONE);
		onPlaybackFinished(this);
	}

	/**
	 * A video clears the mask so that it shows; audio leaves the mask, and any picture on it.
	 */
	static void onVideoPrepared(TalkingActivity activity) {
		activity.videoReady = true;
		if (activity.videoView.getVideoHeight() > 0) {
			hideMask(activity);
		}
	}

	static void onPlaybackFinished(TalkingActivity activity) {
		activity.videoReady = false;
		activity.handler.removeMessages(10);
		activity.mediaController.setPlayStatus(10);
		hideMediaController(activity);
		showMask(activity);
	}

	/**
	 * m:ss, so 65000 ms gives 1:05.
	 */
	static String formatTime(int millis) {
		return String.format(Locale.US, "%d:%02d", millis / 60000, millis / 1000 % 60);
	}

	/**
	 * The neighbour of currentCode among the current book's content codes in file order; -1 at
	 * either end, or when the code or the book is not known.
	 */
	static int getAdjacentCode(TalkingActivity activity, boolean next) {
		SparseArray languages = (SparseArray) activity.bookData.contentCodes
				.get(AppSettings.getInstance(activity).getBookCode());
		List codes = languages == null ? null : (List) languages.get(activity.languageCode);
		int index = codes == null ? -1 : codes.indexOf(Integer.valueOf(activity.currentCode));
		if (index == -1) {
			return -1;
		}
		index += next ? 1 : -1;
		return index < 0 || index >= codes.size() ? -1 : ((Integer) codes.get(index)).intValue();
	}

	static void showMediaController(TalkingActivity activity) {
		activity.mediaController.setVisibility(View.VISIBLE);
		activity.mediaController.hideDelayed();
	}

	static void hideMediaController(TalkingActivity activity) {
		activity.mediaController.hideNow();
	}

	static void showBuffering(TalkingActivity activity) {
		activity.bufferingBar.setVisibility(View.VISIBLE);
	}

	static void hideBuffering(TalkingActivity activity) {
		activity.bufferingBar.setVisibility(View.GONE);
	}

	static void showMask(TalkingActivity activity) {
		activity.maskView.show();
	}

	static void hideMask(TalkingActivity activity) {
		activity.maskView.hide();
	}

	static void dismissDialog(TalkingActivity activity, Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * A classic or dual-mode pen connects over SPP behind a progress dialog (handler cases 4 and
	 * 5 close it); an LE pen through BluetoothLeService, with message 28 as the time-out that
	 * case 27 removes.
	 */
	static void connectDevice(TalkingActivity activity, String address, String name) {
		activity.deviceAddress = address;
		activity.deviceName = name;
		int type = activity.bluetoothAdapter.getRemoteDevice(address).getType();
		if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC || type == BluetoothDevice.DEVICE_TYPE_DUAL) {
			ProgressDialog dialog = ProgressDialog.show(activity, null,
					activity.getString(R.string.connecting, name));
			dialog.setOnKeyListener(new DialogKeyListener(activity));
			activity.connectDialog = dialog;
			activity.bluetoothService.connect(address);
		} else {
			activity.leService.connect(address);
			activity.handler.sendEmptyMessageDelayed(28, 10000);
		}
	}

	/**
	 * Lists LE devices for 10 seconds; ScanStopTask ends the scan with the same callback.
	 */
	static void scanLeDevice(TalkingActivity activity) {
		if (activity.leDeviceAdapter == null) {
			activity.leDeviceAdapter = new DeviceListAdapter(activity);
		}
		activity.leDeviceAdapter.setState(0);
		refreshDeviceList(activity);
		activity.searchProgressBar.setVisibility(View.VISIBLE);
		activity.noneDeviceTextView.setVisibility(View.GONE);
		setSearchActive(activity, false);
		activity.scanning = true;
		activity.updateScanButton();
		BleScanCallback callback = new BleScanCallback(activity);
		activity.bluetoothAdapter.startLeScan(callback);
		activity.handler.postDelayed(new ScanStopTask(activity, callback), 10000);
	}

	static void prepareScanStop(TalkingActivity activity) {
		activity.scanning = false;
		activity.handler.sendEmptyMessage(12);
	}

	void updateScanButton() {
		scanButton.setText(scanning ? R.string.scanning : R.string.scan);
	}

	/**
	 * The scan button can be pressed only while no scan runs.
	 */
	static void setSearchActive(TalkingActivity activity, boolean active) {
		activity.scanButton.setEnabled(active);
	}

	static void refreshDeviceList(TalkingActivity activity) {
		activity.deviceListView.setAdapter(activity.leDeviceAdapter);
	}

	static void showBtPopup(TalkingActivity activity) {
		// Not focusable, so the pen's keys still reach the activity while the popup is up.
		PopupWindow popup = new PopupWindow(activity.btPopupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popup.setOnDismissListener(new PopupDismissListener(activity));
		refreshDeviceList(activity);
		activity.btPopup = popup;
		popup.showAtLocation(activity.videoView, Gravity.CENTER, 0, 0);
	}

	/**
	 * The field is cleared first, so the dismiss listener's call back here does nothing.
	 */
	static void dismissBtPopup(TalkingActivity activity) {
		PopupWindow popup = activity.btPopup;
		activity.btPopup = null;
		if (popup != null) {
			popup.dismiss();
		}
	}

	/**
	 * Offers the new version whose URL DownloadTaskCallback left in upgradeUrl.
	 */
	static void offerUpgrade(TalkingActivity activity) {
		activity.hintDialog = new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.upgrade_hint, activity.upgradeUrl))
				.setPositiveButton(R.string.download, new DownloadClickListener(activity))
				.setNegativeButton(R.string.cancel, new DialogClickListener(activity))
				.setOnCancelListener(new DialogCancelListener(activity))
				.setOnKeyListener(new DialogKeyListener(activity))
				.show();
	}

	void dismissHint() {
		dismissDialog(this, hintDialog);
	}

	/**
	 * Shows the download dialog once the hint's download button has started the download.
	 */
	static void showUpgradeDialog(TalkingActivity activity) {
		activity.upgradeDialog = new UpgradeDialog(activity);
		activity.upgradeDialog.dialog.show();
	}

	/**
	 * Dismisses the download dialog and clears the field.
	 */
	static void dismissUpgradeDialog(TalkingActivity activity) {
		dismissDialog(activity, activity.upgradeDialog.dialog);
		activity.upgradeDialog = null;
	}

	static void onDownloadFinished(TalkingActivity activity) {
		if (activity.upgradeDialog != null) {
			dismissUpgradeDialog(activity);
		}
	}

	void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	ActivityMessageHandler handler;

	SharedPreferences prefs;

	/**
	 * Held by StoragePathScanThread for a whole load, and while an ejected storage's books go.
	 */
	final Object lock = new Object();

	BookLoader bookData;

	/**
	 * False while books load; codes are ignored until then.
	 */
	volatile boolean codeEnabled = false;

	/**
	 * A mounted storage's path: the next scan loads that path alone.
	 */
	volatile String mountedPath = null;

	FileScanner autoPlay;

	KeyHandler keyHandler;

	VideoView videoView;

	MaskSurfaceView maskView;

	WebView webView;

	private LocalFileWebClient webClient;

	MediaController mediaController;

	NotificationView notificationView;

	VolumeBar volumeBar;

	private ProgressBar bufferingBar;

	private GestureDetector gestureDetector;

	boolean videoReady = false;

	int currentCode = 0;

	private int languageCode;

	final List<MediaItem> pendingItems = new ArrayList<MediaItem>();

	int pendingIndex = 0;

	BluetoothAdapter bluetoothAdapter;

	BluetoothService bluetoothService;

	BluetoothLeService leService;

	String deviceAddress;

	String deviceName;

	Dialog connectDialog;

	PopupWindow btPopup;

	private View btPopupView;

	int selectedPosition = 0;

	DeviceListAdapter leDeviceAdapter;

	ListView deviceListView;

	TextView noneDeviceTextView;

	ProgressBar searchProgressBar;

	private Button scanButton;

	private boolean scanning = false;

	UpgradeService upgradeService;

	String upgradeUrl;

	private Dialog hintDialog;

	UpgradeDialog upgradeDialog;

	private final BroadcastReceiver storageReceiver = new StorageMountReceiver(this);

	private final BroadcastReceiver gattReceiver = new GattUpdateReceiver(this);

	private final ServiceConnection leConnection = new BleServiceConnection(this);

	private final ServiceConnection upgradeConnection = new UpgradeServiceConnection(this);
}
