/*
 * Changes the login password. A click handler checks the three fields in a fixed order, and only
 * input that passes every check reaches RestService through UpdatePasswordTask. The inputs are
 * copied into mOld, mNew and mNewAgain on click, and getData sends those fields and stores the
 * reply in mBase. The first Runnable given to execute then reads mBase to decide between finishing
 * the screen and showing a message.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.StaticMethod;

/**
 * 修改登录密码
 */

public class PersonalPasswordLogin extends BaseActivity {

	private Button mCommit;
	private EditText mOldPassword, mNewPassword, mNewPasswordAgain;

	private String mOld, mNew, mNewAgain;

	private BaseModel mBase;
	private Context mContext;
	private Animation shake;
	private UpdatePasswordTask mUpdatePasswordTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setInitLayout(R.layout.personal_login_password);

		setTitle("修改登录密码");
		mContext = this;

		findView();
		initView();
	}

	private void findView() {
		mOldPassword = (EditText) findViewById(R.id.personal_login_old_password);
		mNewPassword = (EditText) findViewById(R.id.personal_login_password);
		mNewPasswordAgain = (EditText) findViewById(R.id.personal_login_password_again);

		mCommit = (Button) findViewById(R.id.personal_login_password_button);
		// shake is played on whichever field fails validation, along with requestFocus, so the
		// user is taken to that field.
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
	}

	private void initView() {

		mCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The old and new passwords are trimmed but the confirmation is not, so a new
				// password "abc123" with the confirmation "abc123 " fails the equality check. The
				// checks stop at the first failure.
				mOld = mOldPassword.getText().toString().trim();
				mNew = mNewPassword.getText().toString().trim();
				mNewAgain = mNewPasswordAgain.getText().toString();

				if (mOld.equals("")) {
					StaticMethod.showToast(mContext, "原登录密码不能为空");
					mOldPassword.requestFocus();
					mOldPassword.startAnimation(shake);
				}
				else if (mNew.equals("")) {
					StaticMethod.showToast(mContext, "新登录密码不能为空");
					mNewPassword.requestFocus();
					mNewPassword.startAnimation(shake);
				}
				else if (mNew.length() < 6 || mNew.length() > 20) {
					// Length is counted on the trimmed text: 6 and 20 pass, while 5 and 21 are
					// rejected.
					StaticMethod.showToast(mContext, "密码长度不能小于6位或长于20位");
					mNewPassword.requestFocus();
					mNewPassword.startAnimation(shake);
				}
				else if (!mNewAgain.equals(mNew)) {
					StaticMethod.showToast(mContext, "确认密码错误，请重新输入");
					mNewPasswordAgain.requestFocus();
					mNewPasswordAgain.startAnimation(shake);
				}
				else {
					getUpdatePasswordTask();
				}
			}
		});
	}

	private void getUpdatePasswordTask() {
		// A new task is built only when AsyncTaskUtil.isAsyncTaskFinished accepts the stored one,
		// which is null before the first submit; otherwise the tap does nothing.
		if (AsyncTaskUtil.isAsyncTaskFinished(mUpdatePasswordTask)) {
			mUpdatePasswordTask = new UpdatePasswordTask("正在提交，请稍后", mContext);
			mUpdatePasswordTask.execute(new Runnable() {

				@Override
				public void run() {
					// Error code "0" with an empty message means success and closes the screen.
					// Code "0" with a message shows that message and keeps the screen open. A null
					// reply or any other code shows the generic failure text.
					if (mBase != null && mBase.getErrorCode().equals("0")) {

						if (TextUtils.isEmpty(mBase.getErrorMsg())) {
							Toast.makeText(mContext, "登录密码修改成功",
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
						Toast.makeText(mContext, "登录密码修改失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}, new Runnable() {

				// The second Runnable is empty, so this path shows no message.
				@Override
				public void run() {
				}
			});
		}
	}

	class UpdatePasswordTask extends BaseTask {
		public UpdatePasswordTask(
				String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		@Override
		public String getData() throws Exception {
			// Sends the values captured at click time, including the untrimmed confirmation; the
			// reply reaches the callback through mBase, and the return value is always null.
			mBase = RestService.updateLoginPassword(mOld, mNew, mNewAgain);
			return null;
		}

		@Override
		public void onStateError(String msg) {
		}
	}

}
