/*
 * Frames socket messages with a 4-byte big-endian length prefix. byteToProtocol adds the prefix
 * and getStringByProtocol reads one framed message and decodes it as UTF-8. The heartbeat and exit
 * packets are fixed single-byte arrays that are returned unframed.
 */
package cn.com.tx.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 协议.
 */
public class Protocol {
	
	/**
	 * The same arrays are returned on every call, so callers must not modify them.
	 */
	private static final byte[] HEART = { -126 };
	private static final byte[] EXIT = { -88 };
	
	public static final String AUTH_SUCCESS = "s";
	
	/**
	 * 
	 * 创建心跳包(-126).
	 * @return byte[]
	 */
	public static byte[] createHeart() {
		return HEART;
	}
	
	/**
	 * 
	 * 转换协议.
	 * @param datas
	 * @return byte[]
	 */
	public static byte[] byteToProtocol(byte[] datas) {
		byte[] bytes = new byte[4 + datas.length];
		System.arraycopy(intToByteArray1(datas.length), 0, bytes, 0, 4);
		System.arraycopy(datas, 0, bytes, 4, datas.length);
		return bytes;
	}
	
	/**
	 * Big-endian: 300 gives {0, 0, 1, 44}.
	 */
	public static byte[] intToByteArray1 (int n) {   
		byte[] b = new byte[4];   
		b[0] = (byte) (n >> 24 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[3] = (byte) (n & 0xff);
		return b;
	}
	
	/**
	 * 
	 * 创建退出包(-88).
	 * @return byte[]
	 */
	public static byte[] createExit() {
		return EXIT;
	}
	/**
	 * 
	 * 通过协议获取字符串.
	 * @param is
	 * @return String
	 * @throws IOException
	 */
	public static String getStringByProtocol(InputStream is) throws IOException {
		String result = null;
		
		byte[] len = new byte[4];
		byte[] buf = new byte[1024];
		int got = 0;
		// read may return fewer bytes than asked for, so the loop runs until all 4 header bytes
		// arrive. If the stream ends first, the method returns null.
		while (got < 4) {
			int n = is.read(len, got, 4 - got);
			if (n < 0) break;
			got += n;
		}
		if (got == 4) {
			int length = byteArray2Int(len);
			
			// 先收齐全部字节再解码，避免短读和多字节字符被截断
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			while (length > 0) {
				// Each read is capped at the 1024-byte buffer. A body of 2500 bytes is read as
				// 1024, 1024 and 452.
				int size = is.read(buf, 0, length > 1024 ? 1024 : length);
				// If the stream ends mid-body, the bytes received so far are still decoded and
				// returned.
				if (size < 0) break;
				out.write(buf, 0, size);
				length -= size;
			}
			result = out.toString("UTF-8");
		}
		return result;
	}
	
	public static int byteArray2Int(byte[] r) {
		// Masking with & 0xFF undoes sign extension of negative bytes, so {0, 0, 1, 44} gives 300.
		return ((r[0] & 0xFF) << 24) + ((r[1] & 0xFF) << 16) + ((r[2] & 0xFF) << 8)
				+ (r[3] & 0xFF);
	}
	
}
