/*
 * Reports network state from ConnectivityManager and performs HTTP GET, form POST and file
 * downloads over HttpURLConnection. Every transfer goes through request(), which reads the whole
 * response into memory and throws on any status other than 200. The public wrappers catch that
 * IOException, log it through LogUtill and turn it into "" or 0, so callers never see an exception
 * and must check for those values instead.
 */
package com.dortazo.wxhf.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HttpURLConnection 请求与网络状态判断。请求失败或应答码非 200 时返回空串。
 */
public class HttpConnUtil {

	/**
	 * Milliseconds; the read timeout limits each blocking read, not the whole transfer.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	/**
	 * True for any connected active network, whatever its type.
	 */
	public static boolean checkNetworkConnectionState(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * True for any connected mobile network type, not only 3G.
	 */
	public static boolean is3G(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * Other connected types, such as Ethernet, give false here, while checkNetworkConnectionState
	 * gives true.
	 */
	public static boolean isWifiOr3GAvaiable(Context context) {
		return isWifiAvailable(context) || is3G(context);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the callers treat that
		// as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** GET，返回应答正文（UTF-8） */
	public static String getHttpContent(String url) {
		try {
			// Decodes the complete byte array at once, so a multibyte character split across two
			// read chunks still decodes correctly.
			return new String(request(url, null), "UTF-8");
		} catch (IOException e) {
			LogUtill.e("getHttpContent " + url + " : " + e);
			return "";
		}
	}

	/** 取新闻正文页，供离线阅读保存 */
	public static String getOfflineData(String url) {
		return getHttpContent(url);
	}

	/** 以表单 POST 参数（值取 String.valueOf），返回应答正文 */
	public static String postHttpContent(String url, Map<String, ?> params) {
		try {
			// formBody returns "" rather than null for a null or empty map, so the request is
			// still sent as a POST.
			return new String(request(url, formBody(params)), "UTF-8");
		} catch (IOException e) {
			LogUtill.e("postHttpContent " + url + " : " + e);
			return "";
		}
	}

	/** 下载到文件：成功 1，失败 0 */
	public static int saveFileFromWeb(String url, String path) {
		try {
			// The download finishes in memory first, so a failed request creates neither the
			// folder nor an empty file.
			byte[] data = request(url, null);
			File file = new File(path);
			if (file.getParentFile() != null) {
				// The result of mkdirs is not checked; if the folder is still missing,
				// FileOutputStream throws and the method returns 0.
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return 1;
		} catch (IOException e) {
			LogUtill.e("saveFileFromWeb " + url + " : " + e);
			return 0;
		}
	}

	/** 读本地图片文件，不存在或无法解码时返回 null */
	public static Drawable readSD(String path) {
		return new File(path).exists() ? Drawable.createFromPath(path) : null;
	}

	/**
	 * Builds "k1=v1&k2=v2" with URLEncoder, which turns spaces into "+", e.g. {q="a b"} gives
	 * "q=a+b"; the pairs follow the map's iteration order.
	 */
	static String formBody(Map<String, ?> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** body 为 null 时 GET，否则 POST 表单；应答码非 200 时抛出 IOException */
	private static byte[] request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Any non-null body, even "", switches the method to POST; the body has to be written
			// before getResponseCode, because that call sends the request.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes such as 204, ends here as an
			// IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				return buf.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			// Runs even when the status check throws, so the connection is released on every path.
			conn.disconnect();
		}
	}
}
