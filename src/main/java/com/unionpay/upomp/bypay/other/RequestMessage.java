/*
 * Performs one HTTP POST of an XML body and, on a 2xx reply, stores the response text in
 * AppConfig.responseBody only if no body is stored yet and its expected tag still equals
 * AppConfig.requestTimestamp. compute opens a direct connection or, on mobile WAP access points,
 * one through an HTTP proxy on port 80, sets headers, writes the body and reads the status. It
 * returns -1 when cancelled, -2 when no status could be read, and otherwise the HTTP code.
 */
package com.unionpay.upomp.bypay.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dortazo.wxhf.util.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;

public class RequestMessage extends com.unionpay.upomp.bypay.other.NetworkTask {

	private String url;
	private String body;
	private String expectedTag;

	public RequestMessage(TaskCallback taskContext, String url, String body,
			String expectedTag) {

		super(taskContext);

		this.url = "";
		this.body = "";
		this.expectedTag = "";

		this.url = url;
		this.body = body;
		this.expectedTag = expectedTag;

		// cancelled comes from NetworkTask and is read once, after the status has been fetched.
		this.cancelled = false;
	}

	@Override
	public Integer compute() {
		// -2 remains when getResponseCode throws, which keeps it apart from -1 for cancellation
		// and from real HTTP codes.
		int result = -2;

		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;

		URL urlInstance = null;

		try {
			urlInstance = new URL(this.url.trim());
		} catch (MalformedURLException e) {
			AppConfig.networkErrorCode = 0;
			e.printStackTrace();
		}

		HttpURLConnection connection = null;

		ConnectivityManager cm = (ConnectivityManager) AppConfig.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();

			// Only an available mobile network gets proxy handling; Wi-Fi, no active network or a
			// null ConnectivityManager all take a direct openConnection.
			if ((ni != null) && (ni.isAvailable())
					&& (ni.getType() == ConnectivityManager.TYPE_MOBILE)) {

				// The APN name is lower-cased so "CMWAP" and "cmwap" match alike; a null name
				// becomes "" and takes the direct path.
				String type = ni.getExtraInfo() == null ? "" : ni.getExtraInfo().toLowerCase();

				Log.d("type", "ni.getType() =" + type);

				// WAP access points go through the carrier's HTTP proxy
				if (type.equals("cmwap") || type.equals("uniwap")
						|| type.equals("3gwap")) {

					Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							Constant.SERVER_HOST, 80));

					try {
						connection = (HttpURLConnection) urlInstance
								.openConnection(p);
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else if (type.equals("ctwap")) {

					// ctwap goes through the same proxy host and port as the other WAP names.
					Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							Constant.SERVER_HOST, 80));

					try {
						connection = (HttpURLConnection) urlInstance
								.openConnection(p);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						connection = (HttpURLConnection) urlInstance
								.openConnection();
					} catch (IOException e) {
						AppConfig.networkErrorCode = 0;
						e.printStackTrace();
					}
				}
			} else {
				try {
					connection = (HttpURLConnection) urlInstance
							.openConnection();
				} catch (IOException e) {
					AppConfig.networkErrorCode = 0;
					e.printStackTrace();
				}
			}
		} else {
			try {
				connection = (HttpURLConnection) urlInstance.openConnection();
			} catch (IOException e) {
				AppConfig.networkErrorCode = 0;
				e.printStackTrace();
			}
		}

		connection.setConnectTimeout(AppConfig.connectTimeout);

		// Headers are fixed except sessionID, which is sent only when AppConfig.headerSessionId is
		// non-empty.
		connection.setRequestProperty("Authorization", "Basic");
		connection.setRequestProperty("User-Agent", "Mozilla/5.0");

		if (!AppConfig.headerSessionId.equals("")) {
			connection.setRequestProperty("sessionID", AppConfig.headerSessionId);
		}

		connection.setRequestProperty("Content-type", "text/xml; charset=UTF-8");

		connection.setDoInput(true);
		connection.setDoOutput(true);

		try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException e) {
			AppConfig.networkErrorCode = 0;
			e.printStackTrace();
		}

		try {
			// The body is trimmed and sent as UTF-8 to match the declared content type; a write
			// failure is only logged and the status is still requested.
			connection.getOutputStream().write(body.trim().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			AppConfig.networkErrorCode = 0;
			e.printStackTrace();
		} catch (IOException e) {
			AppConfig.networkErrorCode = 0;
			e.printStackTrace();
		}

		try {
			result = connection.getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Cancellation is checked only here, after the exchange, so a cancelled request still goes
		// out but its body is never read and -1 is returned.
		if (cancelled) {

			result = -1;

			inputStream = null;
			inputStreamReader = null;
			bufferedReader = null;

		} else {

			if ((result >= 200) && (result <= 299)) {

				// A body already present is left untouched, so the first stored reply stays until
				// PayRequestTask clears it.
				if (AppConfig.responseBody == null) {

					inputStream = null;
					try {
						inputStream = connection.getInputStream();
					} catch (IOException e) {
						e.printStackTrace();
					}

					inputStreamReader = new InputStreamReader(inputStream);

					bufferedReader = new BufferedReader(inputStreamReader);

					StringBuffer stringBuffer = new StringBuffer();
					String temp = "";

					try {
						// readLine strips line breaks, so a multi-line reply is joined into one
						// line, e.g. "<a>\n<b>" becomes "<a><b>".
						while ((temp = bufferedReader.readLine()) != null) {
							stringBuffer.append(temp);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Only keep the body if this request is still the current one
					if (!this.expectedTag.equals(AppConfig.requestTimestamp)) {
						AppConfig.responseBody = null;
					} else {
						AppConfig.responseBody = stringBuffer.toString();
					}
				}
			}
		}

		// The reader, stream and connection are closed whatever the outcome, with each close
		// failure only logged.
		if (inputStreamReader != null) {
			try {
				inputStreamReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (bufferedReader != null) {
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (connection != null) {
			connection.disconnect();
		}

		return result;
	}

}
