/*
 * Writes a bitmap to external storage as PNG and returns its path, and broadcasts a media scan so
 * a saved file shows up in the gallery.
 */
package com.dortazo.wxhf.gamecenter.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import com.dortazo.wxhf.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片操作类
 * 
 */
public class ImagerManagerUtils {

    /**
     * 将图片以png格式存入SD卡，返回文件路径，失败时返回空串
     */
    public static String savePhotoToSDCard(Bitmap photoBitmap, String path,
            String photoName) {
        String strFileName = "";
        // Without external storage nothing is written and the empty string comes back.
        if (AppUtils.isExistSDCard()) {
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdirs creates missing parent folders too; if it fails, opening the stream below
                // throws FileNotFoundException.
                dir.mkdirs();
            }
            File photoFile = new File(path, photoName + ".png");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    // The path is set only when compress reports success; quality 100 is ignored
                    // by the lossless PNG format.
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            fileOutputStream)) {
                        fileOutputStream.flush();
                        strFileName = photoFile.toString();
                        System.out.println(strFileName);
                    }
                }
            } catch (FileNotFoundException e) {
                // On a failed open or write the partial file is deleted and the empty string is
                // returned.
                photoFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                // Whenever the stream was opened it is closed here, after success and after an
                // exception alike.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strFileName;
    }

    // 将图片存入手机图库
    public static void scanPhotos(String filePath, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
