/*
 * Thin wrapper around the Apache HttpClient bundled with Android, configured for one request per
 * instance. doHTTPRequest returns the body as a string only for status 200, while
 * doHTTPRequestWithStream returns the open entity stream and records its content length for
 * getContentLength. Both apply the same timeout to connecting and to waiting for data, then build
 * the request and execute it, checking mIsCancel between steps. The stream variant leaves the
 * connection open: the caller closes the stream and then calls releaseHttpClient to shut down the
 * connection manager.
 */
package com.prilerex.tplayer.task;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 系统自带的HTTP客户端，可使用get,post方式请求并返回字符串
 * 
 */

public class BaseHttpClient {

	public static final int HTTP_REQUEST_METHOD_POST = 1;

	public static final int HTTP_REQUEST_METHOD_GET = 2;

	/**
	 * Used whenever the configured timeout is zero or negative; the value is in milliseconds.
	 */
	public static final int DEFAULT_TIMEOUT = 15 * 1000;

	private final String mWebAddress;

	private final Map<String, String> mPostData;

	private final Map<String, String> mHeaderData;

	private int mTimeoutInterval;

	/**
	 * Only checked between the steps of a request; setting it does not interrupt a call already
	 * blocked in execute or in reading.
	 */
	private boolean mIsCancel = false;

	private DefaultHttpClient mHttpClient;

	private HttpRequestBase mHttpRequest;

	/**
	 * Holds whatever the entity reports, which is negative when the server sends no length; it
	 * stays 0 if no response entity was obtained.
	 */
	private long mContentLength = 0;

	/**
	 * 带有请求超时以及连接超时的HTTP客户端
	 * 
	 * @param webAddress
	 *            请求网络地址
	 * @param postdata
	 *            post请求的数据 默认为null
	 * @param customizedHeader
	 *            自定义的header 默认为null
	 * @param timeout
	 *            超时的时间
	 */
	public BaseHttpClient(String webAddress, Map<String, String> postdata, Map<String, String> customizedHeader, int timeout) {
		mWebAddress = webAddress;
		mPostData = postdata;
		mHeaderData = customizedHeader;
		mTimeoutInterval = timeout;
	}

	/**
	 * Cancel HTTP client request
	 */
	public void cancel() {
		mIsCancel = true;
	}

	/**
	 * Release HTTP client
	 */
	public void releaseHttpClient() {
		// Shutting down the connection manager closes any connection still held, which also ends a
		// stream returned by doHTTPRequestWithStream.
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Abort HTTP client request
	 */
	public void abortRequest() {
		try {
			if (mHttpRequest != null) {
				mHttpRequest.abort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cleared even if abort threw, so a second call does nothing.
		mHttpRequest = null;
	}

	/**
	 * 请求得到网络数据
	 * 
	 * @param requestMethod
	 *            请求方法，提供默认的POST与GET
	 * @return
	 * 
	 * @throws IOException
	 */
	public String doHTTPRequest(int requestMethod) throws IOException {
		String result = null;
		if (mTimeoutInterval <= 0) {
			mTimeoutInterval = DEFAULT_TIMEOUT;
		}
		mHttpClient = createHttpClient(mTimeoutInterval);

		if (mIsCancel) {
			return result;
		}

		mHttpRequest = createHttpRequest(mWebAddress, mPostData, mHeaderData, requestMethod);
		if (mIsCancel) {
			return result;
		}

		HttpEntity httpEntity = null;
		try {
			HttpResponse httpResponse = executeHttpRequest(mHttpClient, mHttpRequest);

			if (null != httpResponse && !mIsCancel) {
				httpEntity = httpResponse.getEntity();
				if (null != httpEntity && !mIsCancel) {

					// Any status other than 200 leaves the result null, the same as a failure or a
					// cancel.
					if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {

						result = EntityUtils.toString(httpEntity);
					}
				}
			}
		} catch (Exception exception) {
			// Errors are swallowed here, unlike in doHTTPRequestWithStream, so callers see only a
			// null result.
			exception.printStackTrace();
			result = null;
		} finally {
			if (httpEntity != null) {
				try {
					// Consuming the rest of the entity lets the connection be released, whether or
					// not the body was read.
					httpEntity.consumeContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 请求网络数据
	 * 
	 * @param requestMethod
	 *            请求方法
	 * @return 成功返回输入流，失败返回null
	 * @throws Exception
	 */
	public InputStream doHTTPRequestWithStream(int requestMethod) throws Exception {
		InputStream inputStream = null;
		HttpEntity httpEntity = null;

		if (mTimeoutInterval <= 0) {
			mTimeoutInterval = DEFAULT_TIMEOUT;
		}

		mHttpClient = createHttpClient(mTimeoutInterval);
		if (mIsCancel) {
			return inputStream;
		}

		mHttpRequest = createHttpRequest(mWebAddress, mPostData, mHeaderData, requestMethod);
		if (mIsCancel) {
			return inputStream;
		}
		try {
			HttpResponse httpResponse = executeHttpRequest(mHttpClient, mHttpRequest);

			if (null != httpResponse && !mIsCancel) {
				httpEntity = httpResponse.getEntity();
				if (null != httpEntity && !mIsCancel) {
					// Recorded before the status check, so the length of an error response can
					// still be read through getContentLength.
					mContentLength = httpEntity.getContentLength();
					if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
						inputStream = httpEntity.getContent();
					}
				}
			}
		} catch (Exception exception) {
			// Rethrown so the caller can tell a failure apart from a null return caused by cancel
			// or a non-200 status.
			throw exception;
		}
		return inputStream;
	}

	/**
	 * Initiate HTTP client
	 * 
	 * @param timeoutInterval
	 *            connection time out interval
	 * @return
	 */
	private DefaultHttpClient createHttpClient(int timeoutInterval) {
		return new DefaultHttpClient(createHttpParams(timeoutInterval));
	}

	/**
	 * @param timeoutInterval
	 * @return
	 */
	public HttpParams createHttpParams(int timeoutInterval) {
		HttpParams params = new BasicHttpParams();

		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(params, timeoutInterval);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, timeoutInterval);

		return params;
	}

	/**
	 * Initiate HTTP request object
	 * 
	 * @param url
	 *            target http address
	 * @param postdata
	 *            the post data which should be transmitted
	 * @param customizedHeader
	 *            custom header
	 * @param requestMethod
	 *            request method
	 * @return
	 */
	public HttpRequestBase createHttpRequest(String url, Map<String, String> postdata, Map<String, String> customizedHeader, int requestMethod) {
		HttpRequestBase httpRequest;

		// Any value other than HTTP_REQUEST_METHOD_GET produces a POST.
		if (HTTP_REQUEST_METHOD_GET == requestMethod) {
			httpRequest = new HttpGet(url);
		} else {
			// Use Post method
			HttpPost httpPost = new HttpPost(url);

			// List to store NameValuePair
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			if (postdata != null) {
				Iterator<Entry<String, String>> iter = postdata.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					NameValuePair pair = new BasicNameValuePair(entry.getKey(), entry.getValue());
					list.add(pair);
				}
			}

			// Custom headers are added only on the POST path; a GET request carries none of them.
			if (customizedHeader != null) {
				Iterator<Entry<String, String>> iter = customizedHeader.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					Header header = new BasicHeader(entry.getKey(), entry.getValue());
					httpPost.addHeader(header);
				}
			}

			// Add HTTP post parameters
			try {
				// Parameters are sent as an application/x-www-form-urlencoded body in UTF-8; an
				// empty map still sends an empty form.
				httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException("Unable to encode http parameters.");
			}
			httpRequest = httpPost;
		}
		return httpRequest;
	}

	/**
	 * Execute HTTP request
	 * 
	 * @param httpClient
	 * @param httpRequest
	 * @return
	 * @throws Exception
	 */
	public HttpResponse executeHttpRequest(HttpClient httpClient, HttpRequestBase httpRequest) throws Exception {
		try {
			// A missing client or request yields a null response rather than an exception.
			if (httpClient == null || httpRequest == null) {
				return null;
			}

			return httpClient.execute(httpRequest);
		} catch (Exception e) {
			try {
				// Aborting frees the connection held by the failed request before the original
				// exception is rethrown.
				httpRequest.abort();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			throw e;
		}
	}

	public long getContentLength() {
		return mContentLength;
	}
}
