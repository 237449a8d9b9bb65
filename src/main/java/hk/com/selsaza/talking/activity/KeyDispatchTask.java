package hk.com.selsaza.talking.activity;

import hk.com.selsaza.videopen.ConfigManager;

/**
 * Hands a digit key to the activity's keyHandler on the handler's thread, with the ConfigManager
 * instance.
 */
final class KeyDispatchTask implements Runnable {

    private final int value;

    final TalkingActivity activity;

    KeyDispatchTask(TalkingActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        activity.keyHandler.onKey(ConfigManager.getInstance(activity), value);
    }

}
