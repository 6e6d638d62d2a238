package com.dortazo.wxhf.busticket.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoad {
	/** 远程文件的大小（字节），取不到时为 -1 */
	public static long getFileSize(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("HEAD");
			// HEAD asks for headers only. getContentLength returns an int, -1 when no length is
			// known, and it is widened to long on return.
			return conn.getContentLength();
		} finally {
			conn.disconnect();
		}
	}
}
