/*
 * Lets a user bind, verify or replace the phone number on their account using an SMS code.
 * onCreate reads the mode from the launching intent, wires the buttons, and showView adjusts
 * labels and visibility for that mode. getCheckCode requests an SMS code and starts a 180-second
 * countdown on the get-code button. bind checks the inputs, cancels that countdown, submits number
 * and code, and on success may switch the stored login type to phone before showing a full-screen
 * popup whose OK button closes the activity. The phone number and the server reply are held in
 * fields that the background task and its completion callback share.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.BaseAdWeb;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.time.MyCountTime;

public class PersonalMobileBundActivity extends BaseActivity {

	/**
	 * Mode values read from the intent extra TYPE_FLAG: unbound account, bound but unverified
	 * number, and replacing a verified number.
	 */
	public static final int OTHER_LOGIN_TYPE = 1;
	public static final int CHECK_TYPE = 2;
	public static final int UPDATE_TYPE = 3;

	public static final String TYPE_FLAG = "PersonalMobileBundActivity_type_flag";

	/**
	 * Set once in onCreate; showView branches on it, and any other value leaves the layout
	 * defaults untouched.
	 */
	private int mType;

	private TextView mGetCodeBtn, mGotoNext, mBindBtn, mBindTopTips;
	private TextView mSmsTips, bind_url;
	private EditText mUserPhone, mCode;
	private LinearLayout mPhoneText, mBindCompleteInfo,mPhoneBindLayout;
	private ImageView mBindTypImage, mPicImage;
	private TextView mBindType;
	private String mMobilePhone;
	private CheckBox mCheckBox;

	/**
	 * Non-null only while a code countdown is running; bind cancels and clears it before
	 * submitting.
	 */
	private MyCountTime mMyCountTime = null;

	private PopupWindow mBottomPop;
	private Context mContext;

	private TextView mBack, mFront;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// An intent without the extra falls back to OTHER_LOGIN_TYPE, the unbound layout.
		mType = this.getIntent().getIntExtra(TYPE_FLAG, OTHER_LOGIN_TYPE);

		setInitLayout(R.layout.personal_mobile_bund);
		setTitle("手机绑定");
		// 初始化UI控件
		TextView userName = (TextView) this.findViewById(R.id.bind_username);
		userName.setText(Constant.userName);

		mUserPhone = (EditText) this.findViewById(R.id.person_phonenumber);
		mCode = (EditText) this.findViewById(R.id.bind_checkcode);
		mGetCodeBtn = (TextView) this
				.findViewById(R.id.person_get_code_button);
		mGotoNext = (TextView) this.findViewById(R.id.bind_go);
		mPicImage = (ImageView) this.findViewById(R.id.personal_home_head);
		mBindType = (TextView) this.findViewById(R.id.bind_type);
		mPhoneText = (LinearLayout) this.findViewById(R.id.bind_phone_text);
		mFront = (TextView) this.findViewById(R.id.bind_phone_front);
		mBack = (TextView) this.findViewById(R.id.bind_phone_back);
		mBindCompleteInfo = (LinearLayout) this
				.findViewById(R.id.personal_bund_complete_info);
		mSmsTips = (TextView) this.findViewById(R.id.bind_sms_tips);
		mBindBtn = (TextView) this.findViewById(R.id.personal_bind);
		mCheckBox = (CheckBox) this.findViewById(R.id.bind_checkbox);
		mBindTopTips = (TextView) this.findViewById(R.id.bind_top_tips);
		mBindTypImage = (ImageView) this
				.findViewById(R.id.personal_home_head2);
		mPhoneBindLayout = (LinearLayout)findViewById(R.id.personal_bund);
		
		bind_url = (TextView) this.findViewById(R.id.bind_url);
		// 设置监听事件
		mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCheckCode();
			}
		});
		// The skip action only closes the screen; it is hidden in the check and update modes.
		mGotoNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
		bind_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindUrlRules();
			}
		});
		// 随时监听手机号框内容的变化
		mUserPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables the get-code button once the field holds 11 or more characters, e.g.
				// "1381234567" (10) stays grey and one more digit turns it blue. Only length is
				// checked here; the format check happens on click.
				if (s.length() > 10) {
					mGetCodeBtn.setClickable(true);
					mGetCodeBtn.setBackgroundColor(getResources().getColor(
							R.color.blue));
				} else {
					mGetCodeBtn.setClickable(false);
					mGetCodeBtn.setBackgroundColor(Color.parseColor("#cbcbcb"));
				}
			}

		});
		// 显示
		showView();
	}

	/**
	 * 显示部分view的内容
	 */
	private void showView() {
		// Modes run in order: unbound shows the top tip and no masked number, check prefills the
		// existing number, update hides the bind form info and asks for a new number.
		if (mType == OTHER_LOGIN_TYPE) {
			mBindType.setText("未绑定");
			mBindCompleteInfo.setVisibility(View.VISIBLE);
			mPhoneText.setVisibility(View.GONE);
			mBindTopTips.setVisibility(View.VISIBLE);
			mBindTypImage.setImageResource(R.drawable.personal_unbind);
		} else if(mType == CHECK_TYPE) {
			mBindType.setText("已绑定 未验证");
			mPhoneText.setVisibility(View.VISIBLE);
			// Shows the number masked, e.g. "13812345678" gives "138" and "5678".
			// Constant.userPhoneNum must hold at least 11 characters or substring throws.
			mFront.setText(Constant.userPhoneNum.substring(0, 3));
			mBack.setText(Constant.userPhoneNum.substring(7, 11));
			mBindCompleteInfo.setVisibility(View.VISIBLE);
			mUserPhone.setText(Constant.userPhoneNum);
			mBindBtn.setText("立即验证");
			mBindTopTips.setVisibility(View.GONE);
			mGotoNext.setVisibility(View.GONE);
			mBindTypImage.setImageResource(R.drawable.personal_unverified);
		} else if (mType == UPDATE_TYPE) {
			mBindType.setText("已绑定");
			mBindCompleteInfo.setVisibility(View.GONE);
			mPhoneText.setVisibility(View.VISIBLE);
			mFront.setText(Constant.userPhoneNum.substring(0, 3));
			mBack.setText(Constant.userPhoneNum.substring(7, 11));
			mUserPhone.setHint("输入新手机号");
			mBindBtn.setText("绑定新手机号");
			mBindTopTips.setVisibility(View.GONE);
			mGotoNext.setVisibility(View.GONE);
			mBindTypImage.setImageResource(R.drawable.personal_bind_verified);
		}

	}

	// 变量来接收服务器返回的对象
	private BaseModel mCheckModel;

	/**
	 * 手机绑定
	 */
	private void bind() {
		// Stored in a field so the background getData can read the same value the checks accepted.
		mMobilePhone = mUserPhone.getText().toString().trim();
		final String code = mCode.getText().toString().trim();
		if (TextUtils.isEmpty(mMobilePhone)) {
			DialogHelper.showToast(this, "手机号码不能为空");
		} else if (!isMobileNO(mMobilePhone)) {
			DialogHelper.showToast(this, "请填写正确的手机号码");
			// Clears an invalid number, which also greys the get-code button through the text
			// watcher.
			mUserPhone.setText("");
		} else if (TextUtils.isEmpty(code)) {
			DialogHelper.showToast(this, "请输入验证码");
		} else if (!mCheckBox.isChecked()) {
			DialogHelper.showToast(this, "请勾选同意事项");
		} else {
			// 发起绑定请求前取消验证码倒计时
			if(mMyCountTime!=null){
				// Stops the resend timer so it does not keep updating the button after a bind
				// attempt.
				mMyCountTime.cancel();
				mMyCountTime = null;
			}
			// 开始网络请求，获得绑定请求的数据
			BaseTask task = new BaseTask("手机绑定中，请稍后", this) {

				@Override
				public String getData() throws Exception {
					// Runs in the task's getData; the result goes to mCheckModel instead of the
					// return value, so the completion Runnable reads it from there.
					mCheckModel = RestService.bindMobile(mMobilePhone, code);
					return null;
				}

				@Override
				public void onStateError(String resString) {

				}

			};
			task.execute(new Runnable() {

				@Override
				public void run() {
					// Success needs a non-null model, error code "0" and an empty error message; a
					// "0" code with a message still shows that message as a toast.
					if (mCheckModel != null) {
						if (mCheckModel.getErrorCode().equals("0")) {
							if (TextUtils.isEmpty(mCheckModel.getErrorMsg())) {
								// 非手机号登录的用户绑定后改为手机号登录
								if (Constant.loginType != 0) {
									// Users who signed in some other way are switched to phone
									// login and the choice is saved under "login_type", so later
									// launches use it.
									Constant.loginType = 0;
									//修改本地数据
									SharedPreferences.Editor editor = StaticMethod
											.getSharedPreferences(mContext)
											.edit();
									editor.putInt("login_type",
											Constant.loginType);
									editor.commit();
									//提示今后使用手机号登录
									showPop(false);
								}else{
									// A user already on phone login gets the image-only success
									// popup instead of the login notice.
									showPop(true);
								}
								DialogHelper.showToast(mContext, "绑定成功");
							} else {
								DialogHelper.showToast(mContext,
										mCheckModel.getErrorMsg());
							}
						} else {
							DialogHelper.showToast(mContext,
									mCheckModel.getErrorMsg());
						}
					} else {
						DialogHelper.showToast(mContext,
								"绑定失败，请重新尝试绑定");
					}
				}

			}, new Runnable() {

				@Override
				public void run() {

				}
			});
		}
	}

	/**
	 * 获得验证码
	 */
	private void getCheckCode() {
		mMobilePhone = mUserPhone.getText().toString().trim();
		if (TextUtils.isEmpty(mMobilePhone)) {
			DialogHelper.showToast(this, "手机号码不能为空");
		} else if (!isMobileNO(mMobilePhone)) {
			DialogHelper.showToast(this, "请填写正确的手机号码");
			mUserPhone.setText("");
		} else {
			// 使用BaseTask取请求验证码，根据返回结果判断给提示访问
			BaseTask task = new BaseTask(this) {

				@Override
				public String getData() throws Exception {
					BaseModel model = RestService.getMobileCode(mMobilePhone);
					// Returns null when the server reports code "0" with no message and "1"
					// otherwise; that string is what the task receives from getData.
					return model.getErrorCode().equals("0")
							&& TextUtils.isEmpty(model.getErrorMessage()) ? null
							: "1";
				}

				@Override
				public void onStateError(String resString) {

				}

			};
			task.execute(new Runnable() {

				@Override
				public void run() {
					// 开启180s倒计时
					mMyCountTime = new MyCountTime(mContext, 180000, 1000,
							mGetCodeBtn, "重新获取", "重试", null,false);
					// 180000 ms in 1000 ms steps gives 180 one-second ticks on mGetCodeBtn.
					mMyCountTime.start();
					mSmsTips.setText("请输入手机" + mMobilePhone + "收到的短信验证码");
					mSmsTips.setVisibility(View.VISIBLE);
					mCode.requestFocus();
					InputMethodManager mInputMethodManager = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(
							mSmsTips.getWindowToken(), 0);
				}
			}, new Runnable() {

				@Override
				public void run() {

				}
			});
		}
	}

	/**
	 * 弹出成功
	 * @param isPic 判断是不是图片
	 */
	private void showPop(boolean isPic) {
		View popupView = getLayoutInflater().inflate(
				R.layout.personal_dialog_success_layout, null);
		// true shows only the success image with the text cleared; false shows the notice that
		// login now uses the phone number and that the initial password is its last six digits.
		if(isPic){
			TextView text_Pic = (TextView) popupView.findViewById(R.id.personal_text_pic);
			text_Pic.setText("");
			text_Pic.setBackgroundResource(R.drawable.bind_succeed);
		}else{
			TextView text_Pic = (TextView) popupView.findViewById(R.id.personal_text_pic);
			text_Pic.setText(Html
					.fromHtml("登录请使用手机号码."+"第三方帐号将不可用."+"<font color='#eb5b00'>登录初始密码为手机号后六位.</font>谢谢!"));
		}
		Button personal_sure_ok = (Button) popupView.findViewById(R.id.personal_sure_ok);
		personal_sure_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// mBottomPop is assigned below, before the popup is shown, so it is set by the
				// time the button can be pressed; dismissing and finishing together end the flow.
				if (mBottomPop != null) {
					mBottomPop.dismiss();
					finish();
				}
			}
		});
		// 创建全屏的弹出框
		mBottomPop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Full-screen and not dismissible by outside touches, so the OK button is the only exit
		// shown here.
		mBottomPop.setTouchable(true);
		mBottomPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_bottom_bg));
		mBottomPop.setOutsideTouchable(false);
		// Anchored to the bind layout only to get a window token; CENTER with zero offsets fills
		// the screen.
		mBottomPop.showAtLocation(mPhoneBindLayout, Gravity.CENTER, 0, 0);
		mBottomPop.update();

	}

	/**
	 * 查看用户协议
	 */
	private void bindUrlRules() {
		Intent intent = new Intent(this, BaseAdWeb.class);
		// The agreement page path is appended to the configured server base address and opened in
		// the in-app web activity.
		intent.putExtra("URL", Constant.IP + "html/agreement.html");
		this.startActivity(intent);
	}

}
