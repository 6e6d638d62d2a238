// Stand-in for the Umeng share SDK (served by no registry): there is no sign-in service, so a
// sign-in reports an error to its listener, and no single-sign-on handler is registered.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
	private final Config config = new Config();

	public Config getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA media, SocializeListeners.UMAuthListener listener) {
		// Opens no sign-in screen; always fails at once, before returning.
		listener.onStart(media);
		listener.onError(new SocializeException("sign-in service not available"), media);
	}

	public static class Config {
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
