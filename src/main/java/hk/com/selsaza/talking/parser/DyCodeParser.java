/*
 * Decodes a six-byte frame into a 24-bit code, or returns -1 on a wrong length, tag mismatch or
 * checksum failure. Bytes 0 and 5 must match the start and end tags. Bytes 1 to 3 hold the value,
 * with byte 1 highest. Byte 4 must make the low eight bits of the sum of bytes 1 to 4 zero.
 */
package hk.com.selsaza.talking.parser;

import android.util.Log;

import hk.com.selsaza.videopen.ConfigManager;

public final class DyCodeParser extends BaseParser {
	public static int parse(byte[] buffer) {
		int value = -1;
		// Tags load from ConfigManager only on the first call; a setting of -1 keeps the default.
		if (penInfo == null) {
			penInfo = ConfigManager.getInstance(null);
			if (penInfo.getCheckCodeStart() != -1) {
				startTag = penInfo.getCheckCodeStart();
			}
			if (penInfo.getCheckCodeEnd() != -1) {
				endTag = penInfo.getCheckCodeEnd();
			}
		}
		int length = buffer.length;
		if (length != 6) {
			Log.w("DYCodeParser", "Buffer's length is " + length + ",but is not equal to 6");
		} else {
			int tag = buffer[0] & 0xff;
			int end = buffer[5] & 0xff;
			if (tag == startTag && end == endTag) {
				int sum = buffer[5 - 1] & 0xff;
				int result = 0;
				for (int i = 0; i < 3; ++i) {
					int n = buffer[3 - i] & 0xff;
					Log.i("DYCodeParser", "data[" + i + "]=" + n);
					sum += n;
					result |= n << (8 * i) & (0xff << (8 * i));
				}

				byte b = (byte) sum;
				if (b != 0) {
					Log.e("DYCodeParser", "check sum fail:" + sum);
					value = -1;
				} else {
					// Example: data 1,2,3 with checksum 250 sums to 256, whose low byte is 0,
					// giving 0x010203 = 66051.
					value = result;
				}
			} else {
				Log.e("DYCodeParser", "start tag or end tag is not match:" + tag + "-" + end);
				value = -1;
			}
		}
		return value;
	}

	private static int startTag = 0xae, endTag = 0xea;

	private static ConfigManager penInfo;
}
