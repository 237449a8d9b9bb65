/*
 * Decodes frames of seven key values into numbers for KeyHandler dispatch. onKey stores each value
 * at position and advances. On the seventh value it subtracts 7 from every slot, reading a digit
 * count, five digits and a check value. When the check equals the digit sum mod 8 and the digits
 * are not all zero, the first count digits form a decimal number that is passed to dispatchKey.
 */
package hk.com.selsaza.talking.key;

import android.os.Handler;
import android.util.Log;

import hk.com.selsaza.videopen.ConfigManager;

public final class DyRuleKeyHandler extends KeyHandler {

    public DyRuleKeyHandler(Handler messageHandler) {
        super(messageHandler);
    }

    @Override
    public final void onKey(ConfigManager penInfo, int codeValue) {
        buffer[position] = codeValue;
        if (position == 6) {

            int count = buffer[0] - 7;

            int[] data = new int[5];

            data[0] = buffer[1] - 7;
            data[1] = buffer[2] - 7;
            data[2] = buffer[3] - 7;
            data[3] = buffer[4] - 7;
            data[4] = buffer[5] - 7;

            // Example: digits 4,2,9,0,0 sum to 15, and 15 % 8 is 7, so the raw seventh value must
            // be 14.
            int check = buffer[6] - 7;
            int sum = 0;
            for (int i = 0; i < data.length; i++) {
                sum += data[i];
            }
            int checkCode = sum % 8;
            if (check == checkCode) {
                if (messageHandler != null) {
                    // Five raw values of 7 mean every digit is zero; such a frame dispatches
                    // nothing.
                    boolean isStartCode = true;
                    int[] startCodes = { 7, 7, 7, 7, 7 };
                    for (int i = 0, j = 1; j < 6; j++, i++) {
                        if (buffer[j] != startCodes[i]) {
                            isStartCode = false;
                            break;
                        }
                    }
                    // A count above 5, the size of data, dispatches nothing.
                    if (!isStartCode && count <= data.length) {
                        int value = 0;
                        // Example: count 3 with digits 4,2,9 gives 429.
                        for (int i = 0; i < count; i++) {
                            value += (data[count - 1 - i] * Math.pow(10, i));
                        }
                        super.dispatchKey(penInfo, value);
                    }

                }
            } else {
                Log.v("DYRuleKey", "check code =" + check + ",value =" + sum);
            }
            // Reset after every seventh value, pass or fail, so values are always read in fixed
            // blocks of seven with no resynchronising.
            position = 0;
        } else {
            ++position;
        }
    }

    private int[] buffer = new int[7];

    private int position = 0;

    @Override
    public final boolean dispatchKey(ConfigManager penInfo, int codeValue) {
        return super.dispatchKey(penInfo, codeValue);
    }
}
