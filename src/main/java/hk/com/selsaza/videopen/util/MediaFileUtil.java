/*
 * Decides from a URL's text alone whether it names a video file. The query after the last "?" is
 * cut off, and whatever follows the last "." is lowercased and compared against the video
 * extension list.
 */
package hk.com.selsaza.videopen.util;

import android.util.Log;

import java.util.Locale;

public class MediaFileUtil
{
	private static final String[] videoExtensions = {"mpeg", "mpg", "mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "mkv", "webm", "ts", "tp", "m2ts",
		"avi", "rmvb", "rm", "mov", "flv", "f4v", "vob", "pmp",
		"3dm", "3dv",  "wmv", "asf"};
	private static final String[] audioExtensions = {"mp3", "m4a", "wav", "amr", "awb", "wma", "ogg", "oga", 
		"aac", "mka", "ape", "ac3", "dts", "omg", "m4r", "ra", "mid", "midi", "xmf", "rtttl", "smf", "imy",
		"rtx", "ota", "mxmf"};
	private static final String[] imageExtensions = {"jpg", "jpeg", "gif", "png", "bmp", "wbmp", "webp"};

	public static boolean isVideoUrl(String url)
	{
		Log.v(MediaFileUtil.class.getName(), "url = " + url);

		int pos = url.lastIndexOf("?");
		if(pos == -1)
		{
			return hasVideoExtension(url);
		}
		return hasVideoExtension(url.substring(0, pos));
	}

	private static boolean hasVideoExtension(String url)
	{
		// With no ".", pos is -1, and the whole string is compared as the extension.
		int pos = url.lastIndexOf(".");
		String ext = url.substring(pos+1).toLowerCase(Locale.ROOT);

		boolean is_ext_found = false;
		int i = 0;
		while( (!is_ext_found) && (i < videoExtensions.length) )
		{
			// Only a whole listed extension counts. For example, "amp4" does not match "mp4".
			if(ext.equals(videoExtensions[i])) is_ext_found = true;
			i++;
		}
		return is_ext_found;
	}
}
