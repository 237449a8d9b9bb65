/*
 * Collects the video files of one directory into a list of full paths, with fileIndex as a cursor
 * into it; reset clears both. The class also exposes public fields for a handler, a mode, an
 * active flag and per-code state slots.
 */
package hk.com.selsaza.videopen;

import android.os.Environment;
import android.os.Handler;

import java.io.File;

public final class FileScanner {
	final String videoExtensions[] = {"mpeg","mpg","mp4","m4v","3gp","3gpp","3g2","3gpp2","mkv","webm","ts","tp","m2ts","avi","rmvb","rm","mov","flv","f4v","vob","pmp","3dm","3dv","wmv","asf"} ;
	public final String autoPlayPaths[] = {Environment.getExternalStorageDirectory().getPath()+"/_autoplay","/mnt/extsd/_autoplay"} ;
	private final String usbHostPath = "/mnt/usbhost" ;
	public String files[] = null ;
	public int fileIndex = 0 ;
	public Handler handler = null ;
	
	public FileScanner(Handler handler){
		this.handler = handler ;
	}
	
	public final void reset() {
		fileIndex = 0 ;
		files = null ;
	}
	
	public final boolean scanDirectory(String path) {
		File directory = new File(path) ;
		// list returns null when the path cannot be listed as a directory; the names come back
		// bare, so the loop below prefixes each with the path.
		files = directory.list(new VideoFileFilter(this)) ;
		if (files != null && files.length>0) {
			for (int i=0 ;i<files.length ;i++){
				files[i] = path+"/"+files[i] ;
			}
			return true ;
		}
		return false ;
	}
	
	public final boolean isEmpty() {
		return (files == null || files.length == 0) ;
	}
	
	public final int[] primaryCodes = {0x09,0x0C,0x0F,0x07} ;
	public final int[] secondaryCodes = {0x0A,0x0D,0x10,0x0F} ;
	/**
	 * One state slot per primary code, each starting at 0.
	 */
	public int[] codeStates = new int[primaryCodes.length] ;
	
	public int mode = 0 ;
	public boolean active = false ;
}
