/*
 * Toggles the Sina Weibo binding shown in one text view, with slot 1 of Constant.boundWeibo as the
 * bound flag. Unbinding clears the token pair in memory and in shared preferences. Binding starts
 * an authorization request and keeps the Oauth object. The next onResume then passes
 * Constant.sinPin to GetAccessToken, resets the pin and drops the object, so that exchange happens
 * once per attempt.
 */
package com.dortazo.wxhf.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.sina.Oauth;

/**
 * 绑定微博：新浪微博已绑定时点击解除绑定，未绑定时点击去授权（回到本页时换取令牌）。
 */
public class SettingBoundWeiboActivity extends BaseActivity {
	private TextView sina;
	/**
	 * Non-null only between the authorization request and the next onResume; onResume uses this as
	 * its signal to finish the exchange.
	 */
	private Oauth oauth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.setting_bound_weibo);
		setTitle("绑定微博");
		sina = (TextView) findViewById(R.id.setting_bound_sina);
		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constant.boundWeibo[1]) {
					Constant.boundWeibo[1] = false;
					Constant.sinaToken = "";
					Constant.sinaTokenSecret = "";
					// Both keys are emptied with commit, so a later start reads the unbound state
					// from preferences as well.
					StaticMethod.getSharedPreferences(SettingBoundWeiboActivity.this).edit().putString("sinaToken", "")
							.putString("sinaTokenSecret", "").commit();
					show();
				} else {
					// A fresh object for each attempt, built from the app key and secret held in
					// Constant.
					oauth = new Oauth("", Constant.sinaKey, Constant.sinaSecret, 1, 0);
					oauth.isLogin(false);
					oauth.RequestAccessToken(SettingBoundWeiboActivity.this);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (oauth != null) {
			oauth.GetAccessToken(Constant.sinPin, this);
			// Reset to its default "0" so a later attempt never reuses this pin.
			Constant.sinPin = "0";
			oauth = null;
		}
		// Also runs on first display, when oauth is null, so the label always matches the current
		// flag.
		show();
	}

	private void show() {
		sina.setText(Constant.boundWeibo[1] ? "新浪微博：已绑定（点击解除）" : "新浪微博：未绑定（点击绑定）");
	}
}
