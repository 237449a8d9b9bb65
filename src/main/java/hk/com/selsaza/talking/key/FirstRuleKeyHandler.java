/*
 * Turns each block of seven key values into a decimal key code. Values arrive one per onKey call
 * into buffer, and each carries an offset of 7. The first value gives how many digits to use, the
 * next five are digits, and the last is a check equal to the digit sum mod 8. A valid frame that
 * is not the all-zero start code goes to KeyHandler.dispatchKey.
 */
package hk.com.selsaza.talking.key;

import android.os.Handler;
import android.util.Log;

import hk.com.selsaza.videopen.ConfigManager;

public final class FirstRuleKeyHandler extends KeyHandler {

    public FirstRuleKeyHandler(Handler messageHandler) {
        super(messageHandler);
    }

    @Override
    public final void onKey(ConfigManager penInfo, int codeValue) {
        buffer[position] = codeValue;
        if (position == 6) {

            // A raw first value of 7 or less gives a count of zero or below. The digit loop then
            // does not run, and 0 is dispatched.
            int count = buffer[0] - 7;

            int[] data = new int[5];

            data[0] = buffer[1] - 7;
            data[1] = buffer[2] - 7;
            data[2] = buffer[3] - 7;
            data[3] = buffer[4] - 7;
            data[4] = buffer[5] - 7;

            int check = buffer[6] - 7;
            int sum = 0;
            for (int i = 0; i < data.length; i++) {
                sum += data[i];
            }
            int checkCode = sum % 8;
            if (check == checkCode) {
                // With no handler nothing is dispatched, yet position still resets below.
                if (messageHandler != null) {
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
                        // Builds a decimal number from the first count digits. Example: count 2
                        // with digits 7,3 gives 73.
                        for (int i = 0; i < count; i++) {
                            // Math.pow yields a double; the compound assignment truncates the sum
                            // back to int.
                            value += (data[count - 1 - i] * Math.pow(10, i));
                        }
                        super.dispatchKey(penInfo, value);
                    }

                }
            } else {
                Log.v("FirstRuleKey", "check code =" + check + ",value =" + sum);
            }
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
