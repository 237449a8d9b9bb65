/*
 * One language's code and its CodeEntry list; toString prints the language code, then the list.
 */
package hk.com.selsaza.videopen;

import java.util.List;

final class LangEntry
{
  public int codeCount;
  public List codes;
  public int langCode;
  final BookLoader owner;

  LangEntry(BookLoader loader)
  {
    this.owner = loader;
  }

  @Override
  public final String toString()
  {
    return this.langCode + " : " + this.codes;
  }
}
