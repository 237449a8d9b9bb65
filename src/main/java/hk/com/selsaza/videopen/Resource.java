/*
 * One resource record: type, plus byte offset and length within a file.
 */
package hk.com.selsaza.videopen;

public final class Resource
{
  public long length;
  public long offset;
  public int type;
  final BookLoader owner;

  public Resource(BookLoader loader)
  {
    this.owner = loader;
  }
}
