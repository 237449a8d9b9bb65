/*
 * Accepts any file name except exact, case-sensitive matches in excludeNames.
 * StoragePathScanThread uses it to skip a few entries under /mnt.
 */
package hk.com.selsaza.talking.activity;

import java.io.File;
import java.io.FilenameFilter;

final class ExcludeNameFilter implements FilenameFilter {


    private final String[] excludeNames;

    final StoragePathScanThread scanner;

    ExcludeNameFilter(StoragePathScanThread storagePathScanThread, String[] excludeNames) {
        scanner = storagePathScanThread;
        this.excludeNames = excludeNames;
    }

    @Override
    public boolean accept(File dir, String filename) {
        for (int i = 0; i < excludeNames.length; i++) {
            if (filename.equals(excludeNames[i])) {
                return false;
            }
        }
        return true;
    }
}
