/*
 * Sends a video URL to whatever installed app handles video, adding title and share text as intent
 * extras; a fresh helper wraps the caller's context on each getInstance call.
 */
package com.dortazo.wxhf.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 视频播放：交给系统中能播放该地址的播放器，标题与分享文字随 Intent 带过去。
 */
public class BaiduVideoUtil {

	private final Context mContext;

	private BaiduVideoUtil(Context context) {
		mContext = context;
	}

	public static BaiduVideoUtil getInstance(Context context) {
		return new BaiduVideoUtil(context);
	}

	public void playViedo(String url, String title, String shareText, String imageUrl, String shareUrl) {
		// Null or empty URL shows a notice and starts nothing.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(mContext, "暂无视频", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "没有可播放视频的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
