/*
 * Reads the part of a file that filePath, offset and length describe into a byte array, in steps
 * of at most 1024 bytes. Any IOException is logged, and the bytes read so far are returned. A
 * failure or a file that ends early therefore gives a shorter array rather than an exception.
 */
package hk.com.selsaza.videopen.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileChunk
{

	// ////////////////////////////////////////////////////////////////////////
	// 公有成员

	public String filePath = "";

	public long offset = 0;

	public long length = 0;

	// ////////////////////////////////////////////////////////////////////////
	// 公有函数
	public final byte[] readBytes()
	{
		ByteArrayOutputStream byteArrOutStream = new ByteArrayOutputStream();

		FileInputStream inStream = null;
		try
		{
			final int maxReadSize = 1024; // 每次最多读取的字节数
			int readCount = 0; // 一次读取到的字节数
			long totalReadCount = 0; // 已经读取了的字节数

			byte[] tmpBytes = new byte[maxReadSize];

			// A length of 0 makes this 0, so the first read returns 0 and the result is empty.
			int bytes_to_read = (int) Math.min(tmpBytes.length, this.length);

			inStream = new FileInputStream(this.filePath);
			inStream.skip(this.offset);

			while (true)
			{
				readCount = inStream.read(tmpBytes, 0, bytes_to_read);

				if (readCount <= 0)
				{
					break;
				}

				byteArrOutStream.write(tmpBytes, 0, readCount);

				totalReadCount += readCount;

				if(totalReadCount == this.length)
				{
					break;
				}
				else if(this.length < totalReadCount + maxReadSize)
				{
					// Shrinks the last read to what remains. For length 2500, two full reads bring
					// the total to 2048, then this sets 452, and the next read ends the loop at
					// 2500.
					bytes_to_read = (int)(this.length - totalReadCount);
				}
			}
		}
		catch (IOException e)
		{
			Log.v("ImageUtil", "Read stream error:" + e.toString());
		}
		finally
		{
			try
			{
				if (inStream != null)
				{
					inStream.close();
				}
				byteArrOutStream.close();
			}
			catch (IOException e)
			{
				Log.v("ImageUtil", "Close stream error:" + e.toString());
			}
		}

		return byteArrOutStream.toByteArray();
	}
}
