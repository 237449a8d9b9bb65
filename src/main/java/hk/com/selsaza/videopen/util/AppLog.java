/*
 * Wraps Log.d behind a level check. With threshold fixed at 6, which exceeds levelWarn, both
 * methods always log, and debugIf also needs isEnable to be true.
 */
package hk.com.selsaza.videopen.util;

import android.util.Log;

public final class AppLog
{
	private static int threshold = 6;
	
	private static int levelVerbose = 1;
	private static int levelDebug = 2;
	private static int levelInfo = 3;
	private static int levelWarn = 4;
	private static int levelError = 5;
	
	public static void debugIf(String tag, Boolean isEnable, String msg)
	{
		if( threshold > levelWarn && isEnable )
			Log.d(tag, msg);
	}
	
	public static void debug(String tag, String msg)
	{
		if( threshold > levelWarn )
			Log.d(tag, msg);
	}
}
