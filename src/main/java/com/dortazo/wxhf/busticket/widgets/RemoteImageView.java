/*
 * Shows an image from a URL, taking it from the shared ImageCache when present and otherwise
 * downloading and decoding it on a background task that stores the bitmap in the cache. setImage
 * and onPostExecute form a retry loop: after a download the cached bitmap is shown, and if none is
 * there setImage runs again with the same URL, which counts as a failure. m_url holds the latest
 * requested URL, so a finished download for an older URL is dropped, and mFailure caps retries for
 * the current one.
 */
package com.dortazo.wxhf.busticket.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dortazo.wxhf.busticket.utils.HttpDownLoad;
import com.dortazo.wxhf.busticket.utils.ImageCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 远程ImageView控件
 */
public class RemoteImageView extends ImageView {
	/** 远程图像URL */
	private String m_url;
	/** 下载失败次数，超过上限后对应的图像不再继续重试下载 */
	private int mFailure;
	/** 最大失败次数限制 */
	private static int MAX_FAILURES = 3;
	/** 默认图像 */
	private Integer defaultImage;

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public RemoteImageView(Context context) {
		super(context);
	}

	/**
	 * 设置默认显示的图像
	 * 
	 * @param imageId
	 *            默认图像ID
	 */
	public void setDefaultImage(Integer imageId) {
		defaultImage = imageId;
	}

	/**
	 * 显示对应的图像，从URL下载或是从缓存中读取。如果下载失败超过3次则不会再次下载
	 * 
	 * @param url
	 *            图像URL
	 */
	public void setImage(String url) {
		if (url == null || url.equals("")) {
			if (defaultImage != null)
				setImageResource(defaultImage);
			return;
		}
		// Increase failure count
		if (m_url != null && m_url.equals(url)) {
			mFailure++;
			if (mFailure > MAX_FAILURES)
				return;
		} else {
			m_url = url;
			mFailure = 0;
		}

		if (ImageCache.getInstance().isCached(url)) {
			setImageBitmap(ImageCache.getInstance().get(url));
		} else {
			new DownLoadImageTask().execute(url);
		}
	}

	/**
	 * AsyncTask异步任务，下载远程图像
	 */
	private class DownLoadImageTask extends AsyncTask<String, Integer, String> {

		private InputStream inputStream = null;

		@Override
		protected void onPreExecute() {
			if (defaultImage != null)
				setImageResource(defaultImage);
		}

		@Override
		protected void onPostExecute(String result) {
			// A result for a URL that is no longer m_url is ignored, so a slow earlier download
			// cannot replace a newer image.
			if (result.equals(m_url)) {
				Bitmap updated = ImageCache.getInstance().get(result);
				if (updated != null)
					setImageBitmap(updated);
				else
					setImage(result);
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			String url = null;
			try {
				url = arg0[0];

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inInputShareable = true;
				opts.inPurgeable = true;
				// ARGB_8888 keeps the colour channels and the alpha channel in the decoded
				// bitmap.
				opts.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;

				long fCurFileLength = HttpDownLoad.getFileSize(url);
				// A sample size of 1 decodes at full resolution.
				opts.inSampleSize = 1;

				inputStream = (InputStream) new java.net.URL(url)
						.openStream();
				Bitmap updated = BitmapFactory.decodeStream(inputStream, null,
						opts);

				// Only a decoded bitmap is cached; on failure the cache stays empty, so
				// onPostExecute falls back to setImage and a failure is counted.
				if (updated != null)
					ImageCache.getInstance().put(url, updated);

			} catch (Exception e) {
				Log.e("tickets",
						"DownLoadImageTask---->doInBackground:"
								+ e.getMessage());
			} finally {
				// The stream is closed whether decoding succeeded or threw.
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (java.io.IOException ex) {
					Log.e("tickets",
							"DownLoadImageTask---->doInBackground:"
									+ ex.getMessage());
				}

			}

			return url;
		}

	}

}
