package hk.com.selsaza.talking.activity;

import hk.com.selsaza.videopen.ConfigManager;

/**
 * Defers showing value through the activity's displayStrategy, using the ConfigManager instance.
 */
final class ResultDisplayTask implements Runnable {

    private final int value;

    final TalkingActivity activity;

    ResultDisplayTask(TalkingActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        activity.displayStrategy.onKey(ConfigManager.getInstance(activity), value);
    }

}
