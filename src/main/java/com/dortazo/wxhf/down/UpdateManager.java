/*
 * Downloads an app update on a plain thread while a non-cancellable dialog shows progress. It then
 * posts back to the main thread to close the dialog and either open the installer for the saved
 * file or show a failure toast. The address is fixed in the constructor. showDownloadDialog builds
 * and shows a Dialog, so it has to be called on the UI thread.
 */
package com.dortazo.wxhf.down;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新：弹出进度框，把新版安装包下载到应用的存储里，下完后打开安装界面。
 * 下载地址为空时用检查更新时记下的地址（"update_url"）。
 */
public class UpdateManager {
	private final Context mContext;
	private final String mMessage;
	private final String mUrl;

	public UpdateManager(Context context, String message, String url) {
		mContext = context;
		mMessage = message;
		// A blank address falls back to the stored "update_url", or to an empty string if nothing
		// was stored.
		mUrl = AppUtils.isBlank(url) ? PreferenceManager.getDefaultSharedPreferences(context).getString("update_url", "") : url;
	}

	public void showDownloadDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.NEWTheme_pfDialog);
		dialog.setContentView(R.layout.update_dialog_progress);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.update_progress_text)).setText(AppUtils.isBlank(mMessage) ? "正在下载新版本" : mMessage);
		final ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.update_progress);
		dialog.show();
		// The file name is fixed, so each download overwrites the previous package.
		final File file = new File(mContext.getExternalFilesDir(null), "update.apk");
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						// Percent read, computed in long so done * 100 cannot overflow int:
						// 2,500,000 of 10,000,000 bytes gives 25. The step is skipped when the
						// length is unknown (-1), which also avoids dividing by zero.
						if (total > 0) bar.setProgress((int) (done * 100 / total));
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean success = ok;
				// The dialog and the toast are touched only through the main-looper handler.
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (success) {
							AppUtils.showAPK(mContext, Uri.fromFile(file));
						} else {
							AppUtils.showShortToast(mContext, "下载失败，请稍后重试");
						}
					}
				});
			}
		}.start();
	}
}
