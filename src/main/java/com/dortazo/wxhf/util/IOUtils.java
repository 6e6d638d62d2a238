/*
 * Reads everything a URL returns into a byte array, using the URL's default connection settings,
 * and closes the stream even when a read fails.
 */
package com.dortazo.wxhf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 读取 URL 的全部内容。
 */
public class IOUtils {

	public static byte[] readBytes(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
