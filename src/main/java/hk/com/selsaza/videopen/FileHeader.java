/*
 * Fields of the data file header that BookLoader.readFile reads and checks.
 */
package hk.com.selsaza.videopen;

final class FileHeader
{
  public short customerCode;
  public String signature;
  public int version;
  public short reserved;
  final BookLoader owner;

  FileHeader(BookLoader loader)
  {
    this.owner = loader;
  }
}
