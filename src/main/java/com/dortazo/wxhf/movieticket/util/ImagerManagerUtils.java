/*
 * Saves a bitmap as a PNG file and asks the media scanner to index a file. savePhotoToSDCard
 * returns the written path, which a caller can pass to scanPhotos so the image shows up in media
 * queries.
 */
package com.dortazo.wxhf.movieticket.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dortazo.wxhf.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagerManagerUtils {
	public static String savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {
		// Stays empty when no SD card is present, the bitmap is null, compression fails or an I/O
		// error occurs, so callers test for an empty result.
		String savePath = "";
		if (AppUtils.isExistSDCard()) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File photoFile = new File(path, photoName + ".png");
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
						savePath = photoFile.toString();
						System.out.println(savePath);
					}
				}
			} catch (FileNotFoundException e) {
				// A write error deletes whatever file was left behind.
				photoFile.delete();
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return savePath;
	}

	public static void scanPhotos(String filePath, Context context) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(filePath);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}
}
