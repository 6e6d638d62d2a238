/*
 * Fetches an image over HTTP and decodes it into a Bitmap, either at full size or scaled down to
 * fit the screen width or a 400-pixel height. createBitmapFromUrl picks the path by its flag. The
 * small path reads the whole response into memory so it can decode the bounds first, while the
 * full-size path decodes straight from the connection stream. Both paths wrap the network stream
 * in FlushedInputStream and return null rather than throw when the download or decode fails.
 */
package com.dortazo.wxhf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadDrawable {
	private final static String LOG_TAG = DownloadDrawable.class.getName();

	/**
	 * 创建图片，isS 为 true 时创建小图片
	 * 
	 * @param url
	 */
	public static Bitmap createBitmapFromUrl(String url, boolean isS) {
		Log.d(LOG_TAG, "Starting download");
		Bitmap bitmap = null;
		// Either branch can return null, so callers must handle a missing Bitmap.
		if (isS) {
			bitmap = createSmallBitmapFromUrl(url);
		} else {
			bitmap = readBitmapFromNetwork(url);
		}
		Log.d(LOG_TAG, "Download complete");
		return bitmap;
	}

	public static Bitmap createSmallBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		if (bitmap == null) {
			try {
				URL imageUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imageUrl
						.openConnection();
				// Five-second limits on connect and read; a timeout is caught below and yields
				// null instead of blocking.
				conn.setConnectTimeout(5000);// 设置超时
				conn.setReadTimeout(5000);// 设置超时
				InputStream inputStream = conn.getInputStream();
				FilterInputStream pis = new FlushedInputStream(inputStream);
				// getSmallBitmap closes pis in its finally block, so the stream is not closed
				// here.
				bitmap = getSmallBitmap(pis);
			} catch (SocketTimeoutException e) {
			} catch (Exception e) {
			}

		}

		return bitmap;
	}

	private static Bitmap getSmallBitmap(final FilterInputStream pis) {
		Bitmap bitmap = null;
		try {
			// The network stream can be read only once, and may have no bytes buffered yet, so the
			// image is read whole first; the bounds pass and the decode each read those bytes.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = pis.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			byte[] data = bytes.toByteArray();
			if (data.length != 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				options.inJustDecodeBounds = false;

				// A failed bounds decode leaves the dimensions negative, so non-image data returns
				// null before any pixels are allocated.
				if (options.outWidth < 0 || options.outHeight < 0) {
					return bitmap;
				}
				int scale = 1;
				if (options.outWidth > Constant.screenWidth
						|| options.outHeight > 400) {
					// The longer side picks the factor. With a screen width of 720, a 2000x1000
					// image gives ceil(2000/720)=3, and a 300x900 one gives ceil(900/400)=3; the
					// decoder may round the sample size down to a power of two.
					if (options.outWidth >= options.outHeight) {

						scale = (int) Math.ceil(((float) options.outWidth)
								/ Constant.screenWidth);
					} else {
						scale = (int) Math.ceil(((float) options.outHeight)
								/ 400);
					}
				}
				options.inSampleSize = scale;

				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
		} catch (Exception e) {
			Log.e("载入图片出错", "" + e.getMessage(), e);
		} finally {
			if (pis != null) {
				try {
					pis.close();

				} catch (Exception e) {
				}
			}

		}

		return bitmap;
	}

	/**
	 * 创建原大小图片
	 *
	 * @param urlString
	 */
	private static Bitmap readBitmapFromNetwork(String urlString) {
		InputStream dis = null;
		FlushedInputStream bis = null;
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			conn.connect();

			dis = conn.getInputStream();
			bis = new FlushedInputStream(dis);
			// Decodes at full resolution with no timeouts set on the connection; on an I/O failure
			// the bitmap stays null.
			bitmap = BitmapFactory.decodeStream(bis);

		} catch (MalformedURLException ex) {
			Log.e(LOG_TAG, "Bad image URL", ex);

		} catch (IOException ex) {
			Log.e(LOG_TAG, "Could not get remote image", ex);
		} finally {
			// 流的关闭
			try {
				if (dis != null) {
					dis.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				Log.w(LOG_TAG, "Error closing stream.");
			}
		}
		Log.d(LOG_TAG, "Got bitmap");
		return bitmap;

	}

	/**
	 * Input stream whose skip() falls back to reading a single byte when the
	 * wrapped stream skips nothing, stopping only at end of stream.
	 */
	static class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;

			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break;
					} else {
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

}
