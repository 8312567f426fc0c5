/*
 * Wraps a multipart upload body so that, while it is written out, a listener receives the running
 * byte count. writeTo hands the parent a counting stream that forwards each write to the real
 * stream and then reports the total so far.
 */
package cn.com.tx.mc.android.utils.upload;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传内容（multipart），写出时回调已写出的字节数。
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

	/**
	 * 上传进度
	 */
	public static interface ProgressListener {
		/**
		 * @param num 已写出的字节数
		 */
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter is made for each writeTo call, so every write-out counts from 0.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * 计数的输出流
	 */
	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			// The listener is called after every write, so it must not be null.
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
