/*
 * Downloads an install package after the user confirms. getAPK asks first, then getFile shows a
 * progress dialog and starts a worker thread running getDataSource. That thread writes the file
 * into the app's private files and reports back through handler. It shares downLoadFileSize,
 * fileSize and handlerText with handler, and uses message 2 for progress and 0 for errors. The
 * finished file is opened with a package-installer intent. The no-argument Handler binds to the
 * looper of the thread that builds this object, so construct it and call getAPK on the UI thread.
 */
package com.dortazo.wxhf.subway.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckVersionUpdateUtils {
	public final static String DB_PATH = "/data/data/com.wisesz/files/";
	
	/**
	 * File name under the app's private files directory; getDataSource writes it and openFile
	 * opens it.
	 */
	public final static String APKName = "sztv.apk";

	private final String uriPath = "http://wap.download.example";
	
	ProgressDialog progressDialog;
	
	Activity context;
	
	int autoUpdate = 0;
	
	public CheckVersionUpdateUtils(Activity context, int autoUpdate){
		this.context = context;
		this.autoUpdate = autoUpdate;
	}

	
	public void getAPK() {
		new AlertDialog.Builder(context)
		.setTitle("温馨提示")
		.setMessage("您正在下载无线合肥")
		.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface,
					int which) {
				String strURL =  uriPath;
				dialogInterface.dismiss();
				getFile(strURL);
			}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	ProgressDialog pMDialog;
	/**
	 * Shows a 0 to 100 horizontal progress dialog and runs the download off the UI thread. Any
	 * exception becomes handlerText plus message 0, which closes the dialogs and shows a toast.
	 */
	public void getFile(final String strURL) {
		pMDialog = new ProgressDialog(context);
		pMDialog.setTitle("正在下载安装包,请稍候......");
		pMDialog.setProgress(0);
		pMDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pMDialog.setIndeterminate(false);
		pMDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					getDataSource(strURL);
				} catch (Exception e) {
					e.printStackTrace();
					handlerText = "SD卡无法加载或不存在";
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	String handlerText;
	
	/**
	 * 从服务器获取数据
	 */
	public void getDataSource(String strPath) throws Exception {
		// Only http or https URLs are fetched; any other string makes the method return without
		// doing anything.
		if (URLUtil.isNetworkUrl(strPath)) {
			URL myURL = new URL(strPath);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			// The header length becomes the denominator that handler uses for the percentage.
			fileSize = conn.getContentLength();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			// World-readable mode lets the external installer activity read the file from the
			// app's private directory.
			FileOutputStream fos = context.openFileOutput(APKName,
					Context.MODE_WORLD_READABLE);
			byte buf[] = new byte[128];
			// Reads 128 bytes at a time, adding each count to downLoadFileSize and posting message
			// 2 so handler recomputes the percentage.
			do {
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				downLoadFileSize += numread;
				fos.write(buf, 0, numread);
				handler.sendEmptyMessage(2);
			} while (true);
			pMDialog.dismiss();
			File myTempFile = context.getFileStreamPath(APKName);
			currentTempFilePath = myTempFile.getAbsolutePath();
			
			openFile(myTempFile);

			try {
				is.close();
			} catch (Exception ex) {

			}
		}
	}

	String currentTempFilePath;
	int downLoadFileSize;
	int fileSize;
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (pMDialog != null) {
					pMDialog.dismiss();
				}
				
				Toast.makeText(context, handlerText, 0).show();
				break;
			case 2:
				// Integer percentage; 640 of 1280 bytes gives 64000 / 1280 = 50.
				pMDialog.setProgress(downLoadFileSize * 100 / fileSize);
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			// Closes both dialogs and opens uriPath in a viewer instead of downloading.
			case 4:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (pMDialog != null) {
					pMDialog.dismiss();
				}
				Uri uri = Uri.parse(uriPath);    
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the file with ACTION_VIEW, using the MIME type chosen by getMIMEType.
	 */
	private void openFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		context.startActivity(intent);
	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();

		String end = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();

		if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}

		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	/**
	 * Deletes the file only if it exists; the result of delete is ignored.
	 */
	public void delFile(String strFileName) {
		File myFile = new File(strFileName);
		if (myFile.exists()) {
			myFile.delete();
		}
	}
}
