/*
 * A file path plus the resources that one code maps to; toString prints both.
 */
package hk.com.selsaza.videopen;

import java.util.List;

public final class ResourceSet
{
  public String path;
  public List resources;
  final BookLoader owner;

  public ResourceSet(BookLoader loader)
  {
    this.owner = loader;
  }

  @Override
  public final String toString()
  {
    return this.path + " : " + this.resources;
  }
}
