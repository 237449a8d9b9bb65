/*
 * File filter for directory listings that accepts a file exactly when it is a directory.
 */
package hk.com.selsaza.videopen;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
	final FileScanner scanner ;

	public DirectoryFilter(FileScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public final boolean accept(File file) {
		return file.isDirectory() ;
	}
}
