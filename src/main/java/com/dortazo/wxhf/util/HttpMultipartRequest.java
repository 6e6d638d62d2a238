/*
 * Builds a multipart/form-data POST by hand and returns the response body as text. String
 * parameters are written first as form fields. Each file parameter then becomes a part whose
 * content is read from the single given content Uri: JPEG parts are downsampled and recompressed
 * through a cache file, and other types are copied as they are. The body ends with the closing
 * boundary, and the response is read only on HTTP 200.
 */
package com.dortazo.wxhf.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpMultipartRequest {
	

	/**
	 * Marks the part boundaries in the body and must match the boundary named in the Content-Type
	 * header set in sendPost.
	 */
	static final String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";
	/**
	 * 传文字和图片
	 * @param urlPath
	 * @param strParams   普通的字符串参数
	 * @param fileParams  文件参数
	 */
	public static String sendPost(Context ctx, String urlPath, List<String[]> strParams, List<String[]> fileParams, Uri uri) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Streams the body in 1024-byte chunks, so the request need not be buffered in full or
			// carry a Content-Length.
			conn.setChunkedStreamingMode(1024);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
					+ BOUNDARY);
			conn.setRequestProperty("Charsert", "UTF-8");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			OutputStream os = conn.getOutputStream();
			String boundary = BOUNDARY;
			StringBuffer resSB = new StringBuffer("\r\n");
			String endBoundary = "\r\n--" + boundary + "--\r\n";
			if(strParams != null){  //文字内容
				for (String [] parsm : strParams) {
					String key = parsm[0];
					String value = parsm[1];
					// Each field ends with a boundary line, so after the loop the stream sits at
					// the start of the next part. With one field a=1, the text is --B, CRLF, the
					// Content-Disposition line for a, a blank line, 1, CRLF, then --B and CRLF.
					resSB.append("Content-Disposition: form-data; name=\"")
							.append(key).append("\"\r\n")
							.append("\r\n").append(value)
							.append("\r\n").append("--").append(boundary)
							.append("\r\n");
				}
			}
			String boundaryMessage = resSB.toString();
			os.write(("--" + boundary + boundaryMessage).getBytes("utf-8"));
			
			//上传的媒体信息
			StringBuffer resSB1 = new StringBuffer();
			if(fileParams != null){
				int num = fileParams.size();
				for (int i = 0; i < num; i++) {
					String [] parsm = fileParams.get(i);
					String fileField = parsm[0]; //请求上传的字段内容
					String fileName = parsm[1];  //filename
					String fileType = parsm[2];  //文件类型                   
					resSB1.setLength(0);
					resSB1.append("Content-Disposition: form-data; name=\"")
							.append(fileField).append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: ")
							.append(fileType).append("\r\n\r\n");
					os.write(resSB1.toString().getBytes("utf-8"));

					ContentResolver cr = ctx.getContentResolver();
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap;
					if (fileType.equals("image/jpeg")) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Decodes at one eighth of each dimension. If that throws an Error such as
						// running out of memory, it retries with a sample size of 12, and a second
						// Error ends the upload by returning the string error.
						opts.inSampleSize = 8;
						try {
							bitmap = BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), opts);
						} catch (Error e) {
							e.printStackTrace();
							opts.inSampleSize = 12;
							try {
								bitmap = BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), opts);
							} catch (Error er) {
								er.printStackTrace();
								return "error";
							}
						}

						SharedPreferences mPref = StaticMethod.getSharedPreferences(ctx);
						int quality = 100;
						// JPEG quality comes from the image_quality preference and is 100 when
						// unset.
						quality = mPref.getInt("image_quality",
								100);
						bitmap.compress(Bitmap.CompressFormat.JPEG,
								quality,
								new FileOutputStream(Constant.IMAGE_CACHE_DIR+"/upload.jpg"));
						bitmap.recycle();
						in.close();
						// The recompressed image is read back from the cache file and copied into
						// the body, then the file is deleted.
						File file = new File(Constant.IMAGE_CACHE_DIR+"/upload.jpg");
						FileInputStream fis = new FileInputStream(file);
						int bytes = 0;
						byte[] bufferOut = new byte[1024 * 8];
						while ((bytes = fis.read(bufferOut)) != -1) {
							os.write(bufferOut, 0, bytes);
						}
						// A separating boundary goes only between files; the last one is closed by
						// the final write after the loop.
						if (i < num - 1) {
							os.write(("\r\n--" + boundary + "\r\n").getBytes("utf-8"));
						}
						fis.close();
						file.delete();
					} else {
						byte[] bufferOut = new byte[1024 * 8];
						int bytes = 0;
						while ((bytes = in.read(bufferOut)) != -1) {
							os.write(bufferOut, 0, bytes);
						}

						if (i < num - 1) {
							os.write(("\r\n--" + boundary + "\r\n").getBytes("utf-8"));
						}
						in.close();
					}
				}
			}
			os.write(endBoundary.getBytes("utf-8"));
			os.close();
			// On any status other than 200 or on an exception, the returned string is empty or
			// holds only the lines read before the failure.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) { // 判断请求成功
				// 获取响应内容
				InputStreamReader isr = new InputStreamReader(
						conn.getInputStream());
				BufferedReader bufferReader = new BufferedReader(isr);
				String inputLine = null;
				while ((inputLine = bufferReader.readLine()) != null) {// 读取响应内容
					stringBuffer.append(inputLine);
				} // 读取响应内容

				isr.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}
}
