/*
 * Runs the first registration step. It takes a phone number, requests an SMS code for it, checks
 * the number and code with the server, and then passes both to RegisterSecondActivity. The
 * get-code button runs getCheckCode, which greys itself out during the request and starts a
 * countdown on success. The register button validates the input and runs requestServer. The click
 * handlers write accountStr and verificationCode, and the background tasks and their callbacks
 * read them later. When the second step returns RESULT_OK, this screen reports isRegist true to
 * its own caller and finishes.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.BaseAdWeb;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.BaseTask;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.time.MyCountTime;
import com.mobclick.android.MobclickAgent;
import com.tencent.stat.StatService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: RegisterActivity.java
 * @Description: 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {
	private Context mContext;
	private EditText account;// 账号
	private String accountStr;
	private EditText verification;// 验证码
	private String verificationCode;
	private Button register;// 注册
	private CheckBox mCheckBox;
	private TextView personal_regist_privacy;
	private TextView mGetCodeBtn; // 获取验证码
	private TextView mSmsTips; // 短信提醒

	// 等待重发时间对象
	private MyCountTime mMyCountTime = null;

	/**
	 * Agreement page address built from Constant.IP and passed to BaseAdWeb under the "URL" extra
	 * when the privacy text is tapped.
	 */
	private static final String URL = Constant.IP + "html/agreement.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.register);
		setTitle("注 册");
		mContext = this;

		personal_regist_privacy = (TextView) findViewById(R.id.personal_regist_privacy);
		account = (EditText) findViewById(R.id.register_account);
		verification = (EditText) findViewById(R.id.register_vercode);
		register = (Button) findViewById(R.id.register_button);
		mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
		mGetCodeBtn = (TextView) findViewById(R.id.person_get_code_button);
		mSmsTips = (TextView) findViewById(R.id.bind_sms_tips);

		mGetCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCheckCode();
			}

		});

		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are stored in fields before validation because requestServer's
				// background task and success callback read accountStr and verificationCode.
				accountStr = account.getText().toString().trim();
				verificationCode = verification.getText().toString().trim();
				if (accountStr.equals("")) {
					StaticMethod.showToast(RegisterActivity.this, "账号不能为空");
					account.requestFocus();
				} else if (!checkCellPhone(accountStr)) {
					StaticMethod.showToast(RegisterActivity.this, "账号必须为手机号码");
					account.requestFocus();
				} else if (!mCheckBox.isChecked()) {
					StaticMethod.showToast(RegisterActivity.this, "请先同意服务条款再进行注册");
				} else {
					// Stops and drops any countdown started by getCheckCode before the
					// verification request is sent.
					if(mMyCountTime != null){
						mMyCountTime.cancel();
						mMyCountTime = null;
					}
					requestServer();

				}
			}
		});

		personal_regist_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindUrlRules();

			}
		});

		findViewById(R.id.register_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						account.setText("");
					}
				});
	}

	private void getCheckCode() {
		// 若手机号码为空或格式不正确，则提示
		accountStr = account.getText().toString().trim();
		// An empty number only shows a warning, while a number rejected by isMobileNO also clears
		// the field.
		if (TextUtils.isEmpty(accountStr)) {
			DialogHelper.showToast(this, "手机号码不能为空");

		} else if (!isMobileNO(accountStr)) {
			DialogHelper.showToast(this, "请填写正确的手机号码");
			account.setText("");

		} else {
			// 请求验证码时按钮置灰，并不让操作
			mGetCodeBtn.setBackgroundColor(Color.parseColor("#cbcbcb"));
			// The button stays unclickable until doFail restores it, so repeated taps cannot send
			// a second code request while one is running.
			mGetCodeBtn.setClickable(false);

			BaseTask task = new BaseTask(RegisterActivity.this) {

				@Override
				public void onStateError(String restring) {

				}

				@Override
				public String getData() throws Exception {
					BaseModel model = RestService.getMobileCode(accountStr);
					// Returns null only when the error code is "0" and no error message came back;
					// any other response gives "1", which onStateError here ignores.
					if (model.getErrorCode().equals("0")
							&& TextUtils.isEmpty(model.getErrorMessage())) {
						return null;
					} else {
						return "1";
					}
				}

				// Starts a countdown of 180 * 1000 = 180000 ms with 1000 ms ticks on the get-code
				// button, shows the masked number and then hides the keyboard.
				@Override
				public void doSucess() {
					// 倒计时三分钟
					mMyCountTime = new MyCountTime(mContext, 180 * 1000L, 1000L,
							mGetCodeBtn, "重新获取", "重试", null, false);
					mMyCountTime.start();

					// substring(0, 3) and substring(7) keep the first three and last four
					// characters of the number, so 13812345678 becomes 138****5678.
					mSmsTips.setText("请输入手机"
							+ accountStr.substring(0, 3) + "****"
							+ accountStr.substring(7) + "收到的短信验证码");
					mSmsTips.setVisibility(View.VISIBLE);
					// 让得到焦点，为了隐藏手机键盘
					mGetCodeBtn.requestFocus();
					// 隐藏手机键盘
					InputMethodManager mInputMethodManager = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(
							mSmsTips.getWindowToken(), 0);

				}

				@Override
				public void doFail() {
					// Restores the blue background and the clickability that getCheckCode removed,
					// so the user can ask for a code again.
					mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.blue));
					mGetCodeBtn.setClickable(true);
				}
			};
			task.execute();
		}
	}

	private void bindUrlRules() {
		Intent intent = new Intent(this, BaseAdWeb.class);
		intent.putExtra("URL", URL);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		StatService.onResume(this); // 腾讯统计
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this); // 腾讯统计
	}

	private boolean checkCellPhone(String cellPhoneNr) {
		// With matches() the whole string must be a 1 followed by exactly ten digits, so
		// 13800138000 passes, while 23800138000 and 1380013800 fail.
		String reg = "^[1][\\d]{10}";
		return startCheck(reg, cellPhoneNr);
	}

	private boolean startCheck(String reg, String string) {
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();

	}

	private void requestServer() {
		BaseTask task = new BaseTask("正在为您注册，请稍候...", this) {

			@Override
			public void onStateError(String restring) {
				DialogHelper.showToast(mContext, restring);
			}

			@Override
			public String getData() throws Exception {
				BaseModel model = RestService.checkVerification(accountStr,
						verificationCode);
				// On failure the server's message is returned, and onStateError shows it as a
				// toast.
				if (model != null && model.getErrorCode().equals("0")
						&& TextUtils.isEmpty(model.getErrorMsg())) {
					return null;
				} else {
					return model.getErrorMsg();
				}
			}

			@Override
			public void doSucess() {
				Intent intent = new Intent(mContext,
						RegisterSecondActivity.class);
				intent.putExtra(
						RegisterSecondActivity.BUNDLE_MOBILE_KEY, accountStr);

				intent.putExtra(
						RegisterSecondActivity.BUNDLE_VERFIYCODE_KEY,
						verificationCode);

				// Request code 0 is used, and onActivityResult acts on RESULT_OK whatever request
				// code comes back.
				startActivityForResult(intent, 0);
			}

			@Override
			public void doFail() {

			}
		};
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out of the password step, leaves this screen open with
		// the number and code still entered.
		if (resultCode == RESULT_OK) {
			// 通知调用方注册成功
			Intent intent = new Intent();
			// The isRegist extra tells the caller that an account was created, and this screen
			// closes with it.
			intent.putExtra("isRegist", true);
			setResult(RESULT_OK, intent);

			RegisterActivity.this.finish();// 销毁当前activity
		}

		super.onActivityResult(requestCode, resultCode, data);

	}
}
