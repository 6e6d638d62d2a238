/*
 * Shows an optional progress bar while a page loads and hides it when loading finishes. It also
 * registers as the WebView's download listener. A download goes under a name guessed from the URL,
 * disposition and MIME type into the app's external downloads folder, or into internal files when
 * that folder is unavailable. Copying runs on a new thread, and results go to the handler's looper
 * as codes 2, 3 or 4.
 */
package com.dortazo.wxhf.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 页面加载时显示进度条，加载完隐藏；网页里的文件下载存到下载目录，
 * 结果发给 handler：what 2 下载成功，3 下载失败，4 文件已存在。
 */
public class MyWebViewClient extends WebViewClient implements DownloadListener {

	private final Context mContext;
	private final ProgressBar mProgressBar;
	private final Handler mHandler;

	public MyWebViewClient(Context context, ProgressBar progressBar, Handler handler, WebView webView) {
		mContext = context;
		mProgressBar = progressBar;
		mHandler = handler;
		webView.setDownloadListener(this);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// getExternalFilesDir returns null when shared storage is unavailable.
		File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		dir.mkdirs();
		final File file = new File(dir, URLUtil.guessFileName(url, contentDisposition, mimetype));
		// An existing file with the guessed name is never fetched again; only code 4 is sent.
		if (file.exists()) {
			mHandler.sendEmptyMessage(4);
			return;
		}
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					// Deletes a partly written file so that the exists check does not block a
					// retry.
					file.delete();
					mHandler.sendEmptyMessage(3);
				}
			}
		}.start();
	}
}
