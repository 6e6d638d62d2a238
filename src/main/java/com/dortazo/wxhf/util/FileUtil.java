/*
 * Creates the cache and download folders under the app root, and copies one cached image into the
 * download folder with a numeric status code.
 */
package com.dortazo.wxhf.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地目录与图片保存。
 */
public class FileUtil {

	/** 建立图片缓存与下载目录 */
	public static void initImageCache(Context context) {
		// Results from mkdirs are ignored; folders that already exist stay as they are.
		new File(Constant.IMAGE_CACHE_DIR).mkdirs();
		new File(Constant.DOWNLOAD_DIR).mkdirs();
	}

	/**
	 * 把缓存目录中名为 fileName 的图片存到下载目录。
	 *
	 * @return 0 失败，1 已保存，2 文件已存在，3 无 SD 卡
	 */
	public static int copyFile(String fileName) {
		// Checked in this order: missing SD card gives 3; an existing target gives 2 even when the
		// source is absent; a missing source gives 0.
		if (!AppUtils.isExistSDCard()) {
			return 3;
		}
		File target = new File(Constant.DOWNLOAD_DIR, fileName);
		if (target.exists()) {
			return 2;
		}
		File source = new File(Constant.IMAGE_CACHE_DIR, fileName);
		if (!source.exists()) {
			return 0;
		}
		// Creates the download folder if initImageCache has not run.
		target.getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[4096];
				int n;
				// Copies in 4096-byte chunks until read reports the end.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return 1;
		} catch (IOException e) {
			// Removes a partly written file so a later call does not mistake it for a finished
			// copy and return 2.
			target.delete();
			return 0;
		}
	}
}
