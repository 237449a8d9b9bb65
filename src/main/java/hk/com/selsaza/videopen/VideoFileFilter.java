/*
 * Accepts file names whose extension, taken after the last dot and lowercased, appears in the
 * scanner's videoExtensions list.
 */
package hk.com.selsaza.videopen;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class VideoFileFilter implements FilenameFilter {
	final FileScanner scanner ;

	VideoFileFilter(FileScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public final boolean accept(File dir, String name) {
		boolean video = false ;
		// A name with no dot yields the whole name, so a file named mp4 still matches; Clip.MP4
		// gives mp4.
		String extension = name.substring(name.lastIndexOf(".")+1).toLowerCase(Locale.ROOT) ;
    	for (int i=0 ;i<scanner.videoExtensions.length ;i++) {
    		if (extension.equals(scanner.videoExtensions[i])) {
    			video = true ;
    			break ;
    		}
    	}
    	return video ;
	}
	 
}
