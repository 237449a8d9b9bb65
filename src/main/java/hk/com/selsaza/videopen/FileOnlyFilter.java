/*
 * Directory-listing filter that accepts only regular files, so BookLoader.loadDirectory skips
 * subfolders and other non-file entries.
 */
package hk.com.selsaza.videopen;

import java.io.File;
import java.io.FilenameFilter;

final class FileOnlyFilter
  implements FilenameFilter
{
  final BookLoader owner;

  FileOnlyFilter(BookLoader loader)
  {
    this.owner = loader;
  }

  @Override
  public final boolean accept(File dir, String name)
  {
    File file = new File(dir, name);
    return file.isFile();
  }
}
