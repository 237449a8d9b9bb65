/*
 * Scans a fixed folder under a given root for data files, checks each file's 18-byte header, and
 * parses the body into lookup tables keyed by book code. loadDirectory sets bookPath once per
 * folder, then readFile sets dataFilePath for each file and hands the open stream to readBody,
 * which walks languages, codes and resources and fills resourceMap, contentCodes and bookPaths.
 * The single BookInfo and FileHeader objects are overwritten for every file. removeBook drops
 * every book recorded under a root path.
 */
package hk.com.selsaza.videopen;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import hk.com.selsaza.videopen.util.ByteConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class BookLoader
{
  private BookInfo bookInfo;
  private FileHeader fileHeader;
  /**
   * Book code to the root path that was passed to loadDirectory when that book was read.
   */
  public SparseArray bookPaths;
  private String dataFilePath;
  /**
   * Book code to a SparseArray of language code to a SparseArray of code to ResourceSet.
   */
  public SparseArray resourceMap;
  private Context context;
  /**
   * Book code to a SparseArray of language code to a List of Integer codes.
   */
  public SparseArray contentCodes;
  private String bookPath;

  public BookLoader(Context context)
  {
    this.fileHeader = new FileHeader(this);
    this.bookInfo = new BookInfo(this);
    this.context = context;
    this.resourceMap = new SparseArray();
    this.contentCodes = new SparseArray();
    this.bookPaths = new SparseArray();

    String storagePath = Environment.getExternalStorageDirectory().getPath();
    File appDir = new File(storagePath + "/趣读笔");
    if (!appDir.exists())
      appDir.mkdir();
  }

  /**
   * Reads a 4-byte book code and a 4-byte language count. Each language then has a 4-byte code and
   * a 4-byte code count. Each code has a 4-byte value and a 4-byte resource count. Each resource
   * is a 21-byte record: type 4, offset 8, length 8, flag 1. Any short read returns false at once.
   * resourceMap and contentCodes are written only after every language parses, but bookPaths may
   * already hold the book by then.
   */
  private boolean readBody(InputStream stream) throws IOException
  {
    byte[] bookCodeBytes = new byte[4];
    if (stream.read(bookCodeBytes, 0, 4) != 4)
      return false;
    this.bookInfo.bookCode = ByteConverter.toInt(bookCodeBytes);
    Log.w("VideoPenPacket", "bookCode = " + this.bookInfo.bookCode);
    byte[] langCountBytes = new byte[4];
    if (stream.read(langCountBytes, 0, 4) != 4)
      return false;
    this.bookInfo.langCount = ByteConverter.toInt(langCountBytes);
    if (this.bookInfo.langCount > 0)
      this.bookInfo.languages = new ArrayList();
    SparseArray langResources = new SparseArray();
    SparseArray langContentCodes = new SparseArray();

    for (int i = 0; i < this.bookInfo.langCount; i++)
    {
      LangEntry langEntry = new LangEntry(this);
      byte[] langCodeBytes = new byte[4];
      if (stream.read(langCodeBytes, 0, 4) != 4)
        return false;
      langEntry.langCode = ByteConverter.toInt(langCodeBytes);
      byte[] codeCountBytes = new byte[4];
      if (stream.read(codeCountBytes, 0, 4) != 4)
        return false;
      langEntry.codeCount = ByteConverter.toInt(codeCountBytes);
      if (langEntry.codeCount > 0)
        langEntry.codes = new ArrayList();
      SparseArray codeResources = new SparseArray();
      List contentCodes = new ArrayList();
      for (int j = 0; j < langEntry.codeCount; j++)
      {
        CodeEntry codeEntry = new CodeEntry(this);
        byte[] codeBytes = new byte[4];
        if (stream.read(codeBytes, 0, 4) != 4)
          return false;
        codeEntry.code = ByteConverter.toInt(codeBytes);
        byte[] resCountBytes = new byte[4];
        if (stream.read(resCountBytes, 0, 4) != 4)
          return false;
        codeEntry.resourceCount = ByteConverter.toInt(resCountBytes);
        if (codeEntry.resourceCount > 0)
          codeEntry.resources = new ArrayList();
        // Each code gets its own ResourceSet whose path defaults to the data file being read, and
        // a type-5 resource can replace it.
        ResourceSet resourceSet = new ResourceSet(this);
        resourceSet.path = this.dataFilePath;
        resourceSet.resources = new ArrayList();
        for (int k = 0; k < codeEntry.resourceCount; k++)
        {
          Resource resource = new Resource(this);
          byte[] typeBytes = new byte[4];
          if (stream.read(typeBytes, 0, 4) != 4)
            return false;
          resource.type = ByteConverter.toInt(typeBytes);
          byte[] offsetBytes = new byte[8];
          if (stream.read(offsetBytes, 0, 8) != 8)
            return false;
          resource.offset = ByteConverter.toLong(offsetBytes);
          byte[] lengthBytes = new byte[8];
          if (stream.read(lengthBytes, 0, 8) != 8)
            return false;
          resource.length = ByteConverter.toLong(lengthBytes);
          byte[] flagBytes = new byte[1];
          if (stream.read(flagBytes, 0, 1) != 1)
            return false;

          // A zero flag means the resource's bytes follow inline and are skipped to reach the next
          // record; with a nonzero flag nothing more is consumed. Example: length 400 and flag 0
          // advance the stream 21 + 400 bytes.
          boolean skipData = flagBytes[0] == 0;

          if (resource.type == 5)
          {
            // type 5 carries the path of the resource set inline
            if ((resource.length < 0L) || (resource.length > stream.available()))
              return false;
            // The length is bounded by available() before the array is allocated, and the path is
            // decoded with the platform default charset.
            byte[] pathBytes = new byte[(int)resource.length];
            if (stream.read(pathBytes, 0, (int)resource.length) != (int)resource.length)
              return false;
            resourceSet.path = new String(pathBytes);
          } else if (skipData)
          {
            stream.skip(resource.length);
          }
          codeEntry.resources.add(resource);
          resourceSet.resources.add(resource);
        }
        langEntry.codes.add(codeEntry);
        if (codeEntry.resourceCount > 0)
        {
          codeResources.put(codeEntry.code, resourceSet);

          // Only codes outside ConfigManager's book range are listed as content codes.
          if (!ConfigManager.getInstance(this.context).isInBookRange(codeEntry.code)) {
            contentCodes.add(Integer.valueOf(codeEntry.code));
          }

        }

      }

      this.bookInfo.languages.add(langEntry);
      // A language with no codes is kept in BookInfo but stays out of the maps.
      if (langEntry.codeCount > 0)
      {
        langResources.put(langEntry.langCode, codeResources);
        langContentCodes.put(langEntry.langCode, contentCodes);
        this.bookPaths.put(this.bookInfo.bookCode, this.bookPath);
      }
    }

    if (this.bookInfo.langCount > 0)
    {
      // put replaces an earlier book with the same code, so the last file read wins.
      this.resourceMap.put(this.bookInfo.bookCode, langResources);
      this.contentCodes.put(this.bookInfo.bookCode, langContentCodes);
    }
    return true;
  }

  /**
   * Returns false on a short read, on a signature other than the expected constant, on a customer
   * code that differs from ConfigManager's, on a body failure or on an IOException. The finally
   * block closes the stream on every path, including the early returns.
   */
  private boolean readFile(String path)
  {
    boolean valid = false;
    this.dataFilePath = path;
    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(path);
      byte[] signatureBytes = new byte[8];
      if (stream.read(signatureBytes, 0, 8) != 8)
        return false;
      this.fileHeader.signature = new String(signatureBytes, 0, signatureBytes.length);
      if (!this.fileHeader.signature.equals("DYCXVPBD"))
        return false;
      byte[] customerCodeBytes = new byte[2];
      if (stream.read(customerCodeBytes, 0, 2) != 2)
        return false;
      this.fileHeader.customerCode = ByteConverter.toShort(customerCodeBytes);
      if (this.fileHeader.customerCode != ConfigManager.getInstance(this.context).getCustomerCode())
        return false;
      byte[] versionBytes = new byte[4];
      if (stream.read(versionBytes, 0, 4) != 4)
        return false;
      this.fileHeader.version = ByteConverter.toInt(versionBytes);
      byte[] reservedBytes = new byte[2];
      if (stream.read(reservedBytes, 0, 2) != 2)
        return false;
      this.fileHeader.reserved = ByteConverter.toShort(reservedBytes);
      valid = readBody(stream);
    }
    catch (IOException e)
    {
      Log.e("VideoPenPacket", e.toString());
    } finally {
      if (stream != null)
      {
        try {
          stream.close();
        }
        catch (IOException closeError)
        {
          Log.e("VideoPenPacket", closeError.toString());
        }
      }
    }
    return valid;
  }

  /**
   * Removes every book whose recorded root path equals path from all three maps and returns how
   * many books were removed. Codes are gathered first, so the deletes do not disturb the
   * index-based scan.
   */
  public final int removeBook(String path)
  {
    ArrayList bookCodes = new ArrayList();
    for (int k = 0; k < this.bookPaths.size(); k++) {
      if (path.equals(this.bookPaths.valueAt(k))) {
        bookCodes.add(Integer.valueOf(this.bookPaths.keyAt(k)));
      }
    }

    for (int j = 0; j < bookCodes.size(); j++)
    {
      this.resourceMap.delete(((Integer)bookCodes.get(j)).intValue());
      this.contentCodes.delete(((Integer)bookCodes.get(j)).intValue());
      this.bookPaths.delete(((Integer)bookCodes.get(j)).intValue());
    }
    return bookCodes.size();
  }

  /**
   * Returns the number of regular files in the folder that parsed. A missing or unlistable folder
   * gives 0.
   */
  public final int loadDirectory(String rootPath)
  {
    int loaded = 0;
    String dirPath = rootPath + "/趣读笔";
    File dir = new File(dirPath);
    if (dir.exists())
    {
      String[] fileNames = dir.list(new FileOnlyFilter(this));
      if (fileNames != null)
      {
        // bookPath is set before parsing so readBody can record it. An empty folder leaves the
        // previous root in place.
        if (fileNames.length > 0)
          this.bookPath = rootPath;
        for (int k = 0; k < fileNames.length; k++) {
          String filePath = dirPath + "/" + fileNames[k];
          if (!readFile(filePath))
            Log.w("VideoPenPacket", this.dataFilePath + " is invalid data file!");
          else {
            loaded++;
          }
        }
      }
    }
    return loaded;
  }
}
