/*
 * Keeps two app settings in memory: a book code and a semicolon-joined list of device paths. Each
 * change is mirrored into the "config" shared preferences. The single instance is built on first
 * use and loads the saved values with defaults.
 */
package hk.com.selsaza.videopen.util;

import android.content.Context;
import android.content.SharedPreferences;

import hk.com.selsaza.videopen.ConfigManager;

/**
 * 
 * 应用设置，单例
 * 
 */
public final class AppSettings
{
	// ////////////////////////////////////////////////////////////////////////
	// 单例实现
	private static AppSettings instance = null;

	// ////////////////////////////////////////////////////////////////////////
	// 内部数据
	private Context context = null;

	private SharedPreferences prefs = null;
	private int bookCode;
	private String devicePath;

	// ////////////////////////////////////////////////////////////////////////
	// constructor

	private AppSettings(Context context)
	{
		this.context = context;
		this.prefs = this.context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// With no saved value, the book code falls back to ConfigManager's default for this
		// context.
		this.bookCode = this.prefs.getInt(
				"book_code",
				ConfigManager.getInstance(this.context)
						.getDefaultBookCode());
		this.devicePath = this.prefs.getString(
								"device_path",
								"");
	}

	// ////////////////////////////////////////////////////////////////////////
	// 单例实现

	public static AppSettings getInstance(Context context)
	{
		if (instance == null)
		{
			// Only the first call's Context is kept. Later calls return the same instance whatever
			// context they pass.
			instance = new AppSettings(context);
		}
		return instance;
	}

	public final int getBookCode()
	{
		return this.bookCode;
	}

	public final void setBookCode(int bookCode)
	{
		this.bookCode = bookCode;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("book_code", this.bookCode);
		// commit writes synchronously, so the value is stored before the setter returns.
		editor.commit();
	}
	
	public final void addDevicePath(String path) 
	{
		// The test runs contains on the whole joined string, not on each entry. Starting from "",
		// adding "/a" then "/b" stores "/a;/b", and adding "/a" again changes nothing.
		if(!this.devicePath.contains(path))
		{
			if(this.devicePath.length() > 0)
			{
				this.devicePath += ";";
			}
			this.devicePath += path;
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("device_path", this.devicePath);
			editor.commit();
		}
	}
		
	public final String getDevicePath()
	{
		return this.devicePath;
	}
}
