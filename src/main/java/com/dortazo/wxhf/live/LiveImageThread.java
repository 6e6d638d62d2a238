/*
 * Downloads an image into the cache dir unless its file already exists, decodes it, and passes the
 * bitmap with its key to an ImageCallback. The cache file name is derived from the key, so later
 * runs with the same key decode the cached file. A failed status or an interrupted download
 * deletes the partial file.
 */
package com.dortazo.wxhf.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortazo.wxhf.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LiveImageThread extends Thread {

	private String urlStr;
	private ImageCallback callback;
	private String programScheduleId;

	public LiveImageThread(String urlStr, ImageCallback callback,
			String programScheduleId) {
		this.urlStr = urlStr;
		this.callback = callback;
		this.programScheduleId = programScheduleId;
	}

	@Override
	public void run() {
		// Replacing "detail" with "on" makes, for example, "detail42" and "on42" share the cache
		// file "liveon42".
		String fileName = Constant.IMAGE_CACHE_DIR + "/live"
				+ programScheduleId.replace("detail", "on");
		File file = new File(fileName);
		if (!file.exists()) {
			URL url;
			try {
				url = new URL(urlStr);
				FileOutputStream fOut = new FileOutputStream(fileName);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setDoInput(true);
				// 从服务器获取响应数据
				if (200 == conn.getResponseCode()) {
					InputStream is = conn.getInputStream();
					// 获取图片输入流
					byte buffer[] = new byte[1024];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fOut.write(buffer, 0, count);
					}
				} else {
					// 请求失败时不保留空的缓存文件
					file.delete();
				}
				fOut.close();
				conn.disconnect();
			} catch (IOException e1) {
				e1.printStackTrace();
				// 下载中断时删除不完整的缓存文件
				file.delete();
			}
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Keys containing "on" decode at half width and height; "hot" and "focus" keys decode at
		// full size.
		if (programScheduleId.contains("on"))
			opts.inSampleSize = 2;
		else
			opts.inSampleSize = 1;
		// decodeFile gives null when the file is missing or undecodable, so the callback can
		// receive a null bitmap, and it is called on whichever thread runs run().
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		callback.receiveImg(bitmap, programScheduleId);
	}

	interface ImageCallback {
		void receiveImg(Bitmap bitmap, String programScheduleId);
	};
}
