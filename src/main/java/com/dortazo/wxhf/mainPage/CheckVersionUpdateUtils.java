/*
 * Downloads an APK after the user confirms in a dialog, writes it into the app's private files and
 * hands it to the system installer. Each get*APK method picks a download URL and an APKName, then
 * calls getFile. getFile shows a horizontal progress dialog and runs getDataSource on a new
 * thread. That thread reports back through the handler field: message 2 updates progress and
 * message 0 shows an error toast. The instance keeps shared mutable state (APKName, byte counters,
 * dialogs) across these steps, so one download per instance at a time is assumed.
 */
package com.dortazo.wxhf.mainPage;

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
	public static final String APK_NAME = "sztv.apk";
	private static final String APK_TV_NAME = "TvBuy.apk";
	private static final String APK_BOOK_NAME = "sztv_book.apk";
	private final String uriPath = "http://www.apps.example/html/andriod/apk/hswz/SZ-hswz.apk";
	private final String uriXFSKPath = "http://www.apps.example/html/andriod/apk/xfsk/xfsk.apk";
	private final String uriTVBuyPath="http://download.example/webapp/Androidapps/TVBuy.apk";
	/**
	 * Defaults to APK_NAME; getTVAPK and getBookAPK overwrite it before downloading, and the name
	 * stays changed for later calls on the same instance.
	 */
	public String APKName = APK_NAME;
	/**
	 * Must name the app's files directory, because getDataSource builds the installer's file path
	 * from it after writing through openFileOutput.
	 */
	public static final String DB_PATH = "/data/data/com.dortazo.wxhf/files/";
	String handlerText ;
	Context context ;
	int autoUpdate = 0;
    ProgressDialog progressDialog;
    ProgressDialog pMDialog;
    String currentTempFilePath;
    int downLoadFileSize;
    int fileSize;


	public CheckVersionUpdateUtils(Context context ,int autoUpdate){
		this.context = context;
		this.autoUpdate = autoUpdate;
	}
	 
	/**
	 * Shows a yes/no dialog; only "是" dismisses it and starts the download of uriPath under the
	 * current APKName.
	 */
	public void getAPK(){
		new AlertDialog.Builder(context).setTitle("温馨提示")
		.setMessage("您即将下载寒山闻钟")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				String strURL = uriPath;
				dialoginterface.dismiss();
				getFile(strURL);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

    public void getTVAPK(){
		new AlertDialog.Builder(context).setTitle("温馨提示")
		.setMessage("您即将下载TV购")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				String strURL = uriTVBuyPath;
				APKName=APK_TV_NAME;
				dialoginterface.dismiss();
				getFile(strURL);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * Same flow as getAPK, but with caller-supplied prompt text and the book APK name.
	 */
	public void getBookAPK(String tips){
		new AlertDialog.Builder(context).setTitle("温馨提示")
		.setMessage(tips)
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				String strURL = uriXFSKPath;
				APKName=APK_BOOK_NAME;
				dialoginterface.dismiss();
				getFile(strURL);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * Shows the progress dialog on the calling thread, then downloads on a worker thread; any
	 * exception there becomes message 0 with a fixed storage-error text.
	 */
	public void getFile(final String strURL){
		pMDialog = new ProgressDialog(context);
		pMDialog.setTitle("正在下载安装包,请稍候......");
        pMDialog.setProgress(0);
        pMDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pMDialog.setIndeterminate(false);
        pMDialog.show();
        new Thread(new Runnable(){
			@Override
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
	/**
	 * Created when the instance is constructed, so it binds to that thread's Looper; constructing
	 * on the UI thread makes these dialog and toast calls run there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (progressDialog != null){
					progressDialog.dismiss();
				}
				if (pMDialog != null){
					pMDialog.dismiss();
				}
				Toast.makeText(context, handlerText, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// Percent done as integer math, e.g. 64 of 256 bytes gives 64*100/256 = 25;
				// fileSize comes from Content-Length.
				pMDialog.setProgress(downLoadFileSize*100/fileSize);
				break;
			case 3:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				break;
			// Dismisses both dialogs and opens uriPath in a viewer instead of installing a local
			// file.
			case 4://下载apk
				if (progressDialog != null){
					progressDialog.dismiss();
				}
				if (pMDialog != null){
					pMDialog.dismiss();
				}
				Uri uri = Uri.parse(uriPath);
		        Intent it = new Intent(Intent.ACTION_VIEW,uri);
		        context.startActivity(it);
				break;
			}
		}
	};
	/**
	 * A path that is not an http or https URL is silently ignored.
	 */
	public void getDataSource(String strPath) throws Exception{
		if(!URLUtil.isNetworkUrl(strPath)){
		}else{
			URL myURL = new URL(strPath);
			HttpURLConnection conn = (HttpURLConnection)myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			// getContentLength returns -1 when the server sends no length, which message 2 then
			// divides by.
			this.fileSize = conn.getContentLength();
			if(is == null){
				throw new RuntimeException("stream is null");
			}
			FileOutputStream fos = context.openFileOutput(APKName, Context.MODE_WORLD_READABLE);
			// Copies in 128-byte chunks and posts one progress message per chunk, so a large file
			// sends many messages.
			byte[] buf = new byte[128];
			while(true){
				int numread = is.read(buf);
				if(numread== -1)
				{
					break;
				}
				this.downLoadFileSize += numread;
				fos.write(buf, 0, numread);
				handler.sendEmptyMessage(2);
			}
			pMDialog.dismiss();
			// Uses the same APKName as openFileOutput so the installer opens the file just
			// written.
			File myTempFile = new File(DB_PATH+APKName);
			currentTempFilePath = myTempFile.getAbsolutePath();
			openFile(myTempFile);
			try{
				is.close();
			}catch(Exception ex){
			}
		}
		
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the view intent start even when context is not an Activity.
	 */
	private void openFile(File f){  
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  intent.setAction(Intent.ACTION_VIEW);
		  String type = getMIMEType(f);
		  intent.setDataAndType(Uri.fromFile(f), type);
		  context.startActivity(intent);
	}
	
	private String getMIMEType(File f){  
		String type="", fName=f.getName();
		  String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();
		  if(end.equals("apk")){
			   type = "application/vnd.android.package-archive";
		  }else{
			   type = "*";
		  }
		  if(end.equals("apk")){
		  }else{
		      type += "/*";
		  }
		  return type;
	}
	
	public void delFile(String strFileName){
		File myFile = new File(strFileName);
		if(myFile.exists()){
			myFile.delete();
		}
	}
	
}
