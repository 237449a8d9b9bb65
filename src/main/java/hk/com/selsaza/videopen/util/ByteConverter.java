package hk.com.selsaza.videopen.util;

/**
 * 
 * 字节转换：数据文件中的数字都是小端序
 * 
 */
public final class ByteConverter
{
	/**
	 * Reads the first 2 bytes, low byte first. {0x34, 0x12} gives 0x1234.
	 */
	public static short toShort(byte[] bytes)
	{
		return (short) toLong(bytes, 2);
	}

	public static int toInt(byte[] bytes)
	{
		return (int) toLong(bytes, 4);
	}

	public static long toLong(byte[] bytes)
	{
		return toLong(bytes, 8);
	}

	private static long toLong(byte[] bytes, int count)
	{
		long value = 0;
		for (int i = count - 1; i >= 0; i--)
		{
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}
}
