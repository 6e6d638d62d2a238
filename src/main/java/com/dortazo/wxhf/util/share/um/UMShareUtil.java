/*
 * Builds a plain-text message and hands it to the system share chooser. A lazily created singleton
 * also holds one social service object, which callers fetch through getSocialService. The
 * four-argument share passes a null image link to the five-argument one.
 */
package com.dortazo.wxhf.util.share.um;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享：文字（含链接）经系统分享面板发出；友盟社会化服务用于 SSO 授权回调。
 */
public class UMShareUtil {

	/**
	 * Created on the first getInstance call; the synchronized method stops two threads from each
	 * creating one.
	 */
	private static UMShareUtil instance;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);

	public static synchronized UMShareUtil getInstance() {
		if (instance == null) {
			instance = new UMShareUtil();
		}
		return instance;
	}

	public UMSocialService getSocialService() {
		return mController;
	}

	public void share(String title, Activity activity, String url, String content) {
		share(title, activity, url, content, null);
	}

	/** url 不在 content 中时附在文字末尾；imageUrl 同样以链接附上 */
	public void share(String title, Activity activity, String url, String content, String imageUrl) {
		StringBuilder text = new StringBuilder(content == null ? "" : content);
		if (!TextUtils.isEmpty(url) && text.indexOf(url) < 0) {
			text.append(' ').append(url);
		}
		// The image link is sent only as text after a space; no image is attached.
		if (!TextUtils.isEmpty(imageUrl)) {
			text.append(' ').append(imageUrl);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		// The chooser title is fixed, and activity must be non-null here.
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
