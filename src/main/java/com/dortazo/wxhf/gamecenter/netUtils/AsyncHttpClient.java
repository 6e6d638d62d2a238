/*
 * Sends form-encoded POST requests on a small thread pool and returns each outcome on the main
 * thread. post runs onStart on the caller's thread and files the task's Future under the caller's
 * Context. The worker encodes params, posts them and reads the reply, then queues a main-thread
 * callback. That callback removes the Future from its list and, unless the request was cancelled,
 * calls onSuccess or onFailure and then onFinish. cancelRequests cancels whatever is still filed
 * for a Context.
 */
package com.dortazo.wxhf.gamecenter.netUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 游戏中心的异步网络请求：在后台线程中提交表单，结果回到主线程交给处理者。
 */
public class AsyncHttpClient {
	private final ExecutorService pool;
	private final int timeout;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 每个界面发出的请求，供 cancelRequests 取消 */
	private final Map<Context, List<Future<?>>> requests = new WeakHashMap<Context, List<Future<?>>>();

	/**
	 * @param maxConnections 同时进行的请求数上限
	 * @param timeout 连接与读取超时（毫秒）
	 */
	public AsyncHttpClient(int maxConnections, int timeout) {
		// Pool size is clamped to 1–4: maxConnections 10 gives 4 threads, and 0 gives 1.
		this.pool = Executors.newFixedThreadPool(Math.max(1, Math.min(maxConnections, 4)));
		this.timeout = timeout;
	}

	public void post(Context context, final String url, final Header[] headers, final Map<String, Object> params,
			final String contentType, final AsyncHttpResponseHandler handler) {
		handler.onStart();
		final List<Future<?>> list = requests.containsKey(context) ? requests.get(context) : new ArrayList<Future<?>>();
		requests.put(context, list);
		// A one-slot array is used because the task needs its own Future, and that Future exists
		// only after submit returns.
		final Future<?>[] self = new Future<?>[1];
		self[0] = pool.submit(new Runnable() {
			public void run() {
				String body = null;
				String error = null;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, Object> e : params.entrySet()) {
						if (form.length() > 0) form.append('&');
						// Keys and values are URL-encoded as UTF-8 and joined with &, so {q: "a
						// b"} becomes q=a+b. A null value is sent as the text null.
						form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					if (headers != null) {
						for (Header h : headers) conn.setRequestProperty(h.getName(), h.getValue());
					}
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					// From status 400 up, the reply comes from the error stream, which may be
					// null; the read loop's null check covers that case.
					InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					for (int n; in != null && (n = in.read(b)) > 0;) buf.write(b, 0, n);
					body = buf.toString("UTF-8");
					// A 4xx or 5xx reply sets error, for example "HTTP 404", so onFailure runs and
					// the body that was read is not delivered.
					if (conn.getResponseCode() >= 400) error = "HTTP " + conn.getResponseCode();
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final String result = body, failure = error;
				mainHandler.post(new Runnable() {
					public void run() {
						list.remove(self[0]);
						// Removal comes first so cancelled requests also leave the list. A
						// cancelled request gets no onSuccess, onFailure or onFinish, even though
						// onStart has already run.
						if (self[0].isCancelled()) return;
						if (failure == null) handler.onSuccess(result);
						else handler.onFailure(failure, "网络连接失败，请稍后重试");
						handler.onFinish();
					}
				});
			}
		});
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		post(null, url, null, params, null, handler);
	}

	/** 取消该界面还没有应答的请求，被取消的请求不再回调 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<Future<?>> list = requests.remove(context);
		if (list != null) {
			for (Future<?> f : list) f.cancel(mayInterruptIfRunning);
		}
	}
}
