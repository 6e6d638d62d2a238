/*
 * Sets up a payment password together with a security question and answer. A spinner fills
 * mPosition from the chosen question, and the confirm handler checks the two passwords and the
 * answer in order. PayPasswordTask then sends mPw1, mPw2, mPosition and mAn to RestService and
 * stores the reply in mBase. The first Runnable given to execute finishes the screen on a clean
 * success and otherwise shows a message; the second always shows a failure toast.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.StaticMethod;

/**
 * 开启支付密码
 */

public class PersonalPasswordPay extends BaseActivity {

	private Button mConfirm;
	private EditText mPassword1, mPassword2, mAnswer;
	/**
	 * mPosition is the 1-based number of the selected question, held as a string; it stays null
	 * until onItemSelected runs.
	 */
	private String mPw1, mPw2, mAn, mPosition;
	private Spinner mSpinner;
	private BaseModel mBase;
	private Context mContext;
	private Animation shake;
	private PayPasswordTask mPayPasswordTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setInitLayout(R.layout.personal_pay_password);
		setTitle("开启支付密码");
		mContext = this;

		findView();
		initView();
	}

	private void findView() {
		mPassword1 = (EditText) findViewById(R.id.personal_pay_password);
		mPassword2 = (EditText) findViewById(R.id.personal_pay_password_again);
		mAnswer = (EditText) findViewById(R.id.personal_pay_password_anwser);
		mConfirm = (Button) findViewById(R.id.personal_pay_button);
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);

		mSpinner = (Spinner) findViewById(R.id.personal_pay_spinner);
	}

	private void initView() {

		// mBase starts as an empty BaseModel rather than null; getData replaces it with the server
		// reply.
		mBase = new BaseModel();
		// The question list comes from the password_protection string array, and its order fixes
		// the number sent as mPosition, so index 0 is sent as "1".
		String[] curs = getResources().getStringArray(R.array.password_protection);

		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.personal_spinner, curs);

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		mSpinner.setAdapter(adapter);

		// 添加事件Spinner事件监听
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {

				// spinner的position是从0开始的，此加1
				mPosition = String.valueOf(position + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order and stop at the first failure: payment password empty,
				// shorter than 6, longer than 22 (counted after trim, so 22 passes and 23 fails),
				// then trimmed confirmation mismatch, then empty answer. Unlike the login-password
				// screen, this one trims the confirmation before comparing.
				mPw1 = mPassword1.getText().toString().trim();
				if (mPw1.equals("")) {
					StaticMethod.showToast(mContext, "支付密码不能为空");
					mPassword1.requestFocus();
					mPassword1.startAnimation(shake);
				}
				else if (mPw1.length() < 6) {
					StaticMethod.showToast(mContext, "支付密码长度不能小于6位");
					mPassword1.requestFocus();
					mPassword1.startAnimation(shake);
				}
				else if (mPw1.length() > 22) {
					StaticMethod.showToast(mContext, "支付密码长度不能大于22位");
					mPassword1.requestFocus();
					mPassword1.startAnimation(shake);
				}
				else {
					mPw2 = mPassword2.getText().toString().trim();
					if (mPw2.equals(mPw1)) {
						mAn = mAnswer.getText().toString().trim();
						if (mAn.equals("")) {
							StaticMethod.showToast(mContext, "密保答案不能为空");
							mAnswer.requestFocus();
							mAnswer.startAnimation(shake);
						}
						else {
							setPayPasswordTask();
						}
					}
					else {
						StaticMethod.showToast(mContext, "确认密码错误，请重新输入");
						mPassword2.requestFocus();
						mPassword2.startAnimation(shake);
					}
				}
			}
		});

	}

	private void setPayPasswordTask() {
		// A new task is started only when AsyncTaskUtil.isAsyncTaskFinished accepts the stored
		// one, which is null until the first submit.
		if (AsyncTaskUtil.isAsyncTaskFinished(mPayPasswordTask)) {
			mPayPasswordTask = new PayPasswordTask("正在提交您的请求，请稍后", mContext);
			mPayPasswordTask.execute(new Runnable() {

				@Override
				public void run() {
					// Code "0" with an empty message is success and closes the screen, and code
					// "0" with a message shows that message. A null reply or any other code shows
					// the failure text.
					if (mBase != null && mBase.getErrorCode().equals("0")) {

						if (TextUtils.isEmpty(mBase.getErrorMsg())) {
							Toast.makeText(mContext, "支付密码设置成功",
									Toast.LENGTH_SHORT).show();
							finish();
						}
						else {
							Toast.makeText(mContext, mBase.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
							Log.e("ErrorMessage-->", mBase.getErrorMsg());
						}
					}
					else {
						Toast.makeText(mContext, "支付密码设置失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}, new Runnable() {

				@Override
				public void run() {
					// Besides the toast, the message in mBase is logged; mBase may still be the
					// empty model set in initView.
					Toast.makeText(mContext, "支付密码设置失败，请稍后重试",Toast.LENGTH_SHORT).show();
					Log.e("error", mBase.getErrorMsg());
				}
			});
		}
	}

	class PayPasswordTask extends BaseTask {
		public PayPasswordTask(String preDialogMessage,
				Context context) {
			super(preDialogMessage, context);
		}

		@Override
		public String getData() throws Exception {
			// mPosition is sent as it stands, so the answer is paired with whichever question was
			// selected last.
			mBase = RestService.setPayPassword(mPw1, mPw2, mPosition, mAn);
			return null;
		}

		@Override
		public void onStateError(String msg) {

		}
	}

}
