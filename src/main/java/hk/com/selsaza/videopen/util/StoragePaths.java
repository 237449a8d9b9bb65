/*
 * Holds file paths under external storage, computed once when the class loads. apkPath is a fixed
 * APK file path under that directory.
 */
package hk.com.selsaza.videopen.util;

import android.os.Environment;

/**
 * 
 * 保存路径
 * 
 */
public final class StoragePaths
{
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();

	public static final String apkPath = externalStorageDir + "/趣读笔/videopen.apk";
}
