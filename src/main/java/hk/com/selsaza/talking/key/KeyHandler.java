/*
 * Base key handler that turns a decoded key code into one message on the given Handler. Subclasses
 * feed raw values to onKey, which does nothing here, and call dispatchKey with a finished code.
 * dispatchKey asks ConfigManager which kind of key the code is. It tests the kinds in a fixed
 * order, so the first match wins, and the message's what and arguments encode the action.
 */
package hk.com.selsaza.talking.key;

import android.os.Handler;
import android.util.Log;

import hk.com.selsaza.videopen.ConfigManager;

public class KeyHandler {
    public KeyHandler(Handler handler) {
        messageHandler = handler;
    }

    public void onKey(ConfigManager penInfo, int codeValue) {
    }

    public boolean dispatchKey(ConfigManager penInfo, int codeValue) {
        // Reserved codes send nothing but still return true.
        if (!penInfo.isReserve(codeValue)) {
            if (penInfo.isVolumeUp(codeValue)) {
                // Both volume keys use what 11 and differ by arg1: +1 for up and -1 for down.
                messageHandler.sendMessage(messageHandler.obtainMessage(11, 1, 1));
            } else if (penInfo.isVolumeDown(codeValue)) {
                messageHandler.sendMessage(messageHandler.obtainMessage(11, -1, 1));
            } else if (penInfo.isPrev(codeValue)) {
                // For customer "Larkspur", prev sends 14, next sends 33 and play/pause sends
                // nothing. Otherwise prev sends 16 (previous code), next 17 and play/pause 14.
                if (penInfo.getCustomerName().trim().equalsIgnoreCase("Larkspur")) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(14, 0, 0));
                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(16, 0, 0));
                }
            } else if (penInfo.isNext(codeValue)) {
                if (penInfo.getCustomerName().trim().equalsIgnoreCase("Larkspur")) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(33, 0, 0));
                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(17, 0, 0));
                }
            } else if (penInfo.isPlayPause(codeValue)) {
                if (!penInfo.getCustomerName().trim().equalsIgnoreCase("Larkspur")) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(14, 0, 0));
                }
            } else if (penInfo.isRepeat(codeValue)) {
                messageHandler.sendMessage(messageHandler.obtainMessage(15, 0, 0));
            } else if (penInfo.isStop(codeValue)) {
                messageHandler.sendMessage(messageHandler.obtainMessage(26, 0, 0));
            } else if (penInfo.isVolumeMute(codeValue)) {
                Log.w("", KeyHandler.class.getName() + " penInfo.isVolumeMuteCode(code) ");
                // Mute sends what 22 with arg1 1, the same shape as a code-set volume level of 1
                // below.
                messageHandler.sendMessage(messageHandler.obtainMessage(22, 1, 0));
            } else if (penInfo.isLowBattery(codeValue)) {
                messageHandler.sendMessage(messageHandler.obtainMessage(13, 0, 0));
            } else {
                // Codes that match no named key are looked up as a volume level. An index above
                // zero sends what 22 with that level; zero or less sends what 1 with the raw code.
                int volumeLevel = penInfo.findCodeSetIndex(codeValue);

                if (volumeLevel > 0) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(22, volumeLevel, 0));
                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, codeValue, 0));
                }
            }
        }
        return true;
    }

    protected Handler messageHandler;
}
