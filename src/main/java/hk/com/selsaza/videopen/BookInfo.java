/*
 * Holds one parsed book's code, language count and LangEntry list.
 */
package hk.com.selsaza.videopen;

import java.util.List;

final class BookInfo
{
  public int bookCode;
  public int langCount;
  public List languages;
  final BookLoader owner;

  BookInfo(BookLoader loader)
  {
    this.owner = loader;
  }
}
