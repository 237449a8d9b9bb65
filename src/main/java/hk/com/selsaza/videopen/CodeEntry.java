/*
 * One code's value, resource count and Resource list from a data file.
 */
package hk.com.selsaza.videopen;

import java.util.List;

final class CodeEntry
{
  public int code;
  public int resourceCount;
  public List resources;
  final BookLoader owner;

  CodeEntry(BookLoader loader)
  {
    this.owner = loader;
  }
}
