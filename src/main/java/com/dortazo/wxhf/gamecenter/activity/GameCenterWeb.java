package com.dortazo.wxhf.gamecenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.net.URLDecoder;

public class GameCenterWeb extends BaseActivity{
	private WebView mWebView;
	private static final String cid = "15" ;
	private static final String url ="http://gamecenter.portal.example/webapp/androidgame/index.php?";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.recover_password_layout);
		setTitle("游戏中心");
		mWebView=(WebView)findViewById(R.id.recover_password_web);
		WebSettings settings= mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		String token = StaticMethod.getSharedPreferences(this).getString("gameCenterToken", "");
		String device_id=AppUtils.getOnlyTag(this);
		mWebView.loadUrl(url+"cid="+cid+"&device_token="+device_id+"&token="+token);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.startsWith("wxgame://")){
					String[] strs = url.split("-");
					String packageName = strs[0].replace("wxgame://", "");
					if(AppUtils.checkApkExist(GameCenterWeb.this,packageName)){
						AppUtils.startAppByPackageName(GameCenterWeb.this,packageName);
					}else {
						String u =URLDecoder.decode( strs[1]);
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(u));
						startActivity(intent);
					}
				}else if(url.contains("download.php")){
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(URLDecoder.decode(url)));
					startActivity(intent);
				}else{
					view.loadUrl(url);
				}
				// Returning true on every path means the WebView never follows a link by itself;
				// in-page navigation happens only through the explicit loadUrl.
				return true;
			}
		});
	} 
	@Override
	public void finish() {
		// Back and any other finish call walk the history first, so the activity closes only when
		// there is no page left to go back to.
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			super.finish();
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
