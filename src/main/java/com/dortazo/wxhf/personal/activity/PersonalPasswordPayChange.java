/*
 * Lets a user change the payment password. The activity takes the mobile number from the launching
 * intent and shows its first three and last four digits. It checks the old, new and repeated
 * password fields before it either requests an SMS code or submits the change. Both requests run
 * through BaseTask subclasses whose getData stores the server reply in the shared mBase field and
 * returns null. The success Runnable passed to execute then reads mBase to choose the toast. The
 * click handlers copy the input fields into mOldPw, mNewPw1, mNewPw2 and mSecuritys before a task
 * starts, so getData sends the values captured at the last tap.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.time.MyCountTime;

/**
 * 描述 修改支付密码
 */
public class PersonalPasswordPayChange extends BaseActivity {
	/**
	 * Mobile number from the "mobile" intent extra; GetCodeTask also sends it to request the SMS
	 * code.
	 */
	private String mMobile;
	private TextView mFront;
	private TextView mBack;

	private EditText mOldPassword;
	private EditText mNewPassword;
	private EditText mNewPasswordAgain;
	private EditText mSecurity;
	private TextView mGetSecurity;
	private Button mConfirm;

	/**
	 * Snapshots of the input fields, taken in the click handlers and read by
	 * PayPasswordChangeTask.getData; they change only when a button is tapped.
	 */
	private String mOldPw,mNewPw1,mNewPw2,mSecuritys;
	private GetCodeTask mGetCodeTask;
	private PayPasswordChangeTask mPayPasswordChangeTask;
	/**
	 * Reply of the latest request from either task: getData writes it and the success callbacks
	 * read it, so a later request replaces an earlier reply.
	 */
	private BaseModel mBase;
	/**
	 * Countdown created only after a successful code request; it is bound to the mGetSecurity
	 * button.
	 */
	private MyCountTime mMyCountTime;
	private Context mContext;
	private Animation shake;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.personal_security_pay_change);
		setTitle("修改支付密码");
		// mContext must be set before findView, because loading the shake animation uses it.
		mContext=this;
		findView();
		// Runs after findView because it reads the views and attaches listeners to them.
		initView();
	}
	private void findView() {
		mOldPassword=(EditText)findViewById(R.id.personal_pay_password_change_old);
		mNewPassword=(EditText)findViewById(R.id.personal_pay_password_change_new);
		mNewPasswordAgain=(EditText)findViewById(R.id.personal_pay_password_change_new_again);
		mSecurity=(EditText)findViewById(R.id.personal_pay_change_verify);
		mGetSecurity=(TextView)findViewById(R.id.person_get_code_button);
		mConfirm=(Button)findViewById(R.id.personal_pay_password_change_button);
		mGetSecurity=(TextView)findViewById(R.id.person_get_code_button);
		mFront=(TextView)findViewById(R.id.personal_pay_change_front);
		mBack=(TextView)findViewById(R.id.personal_pay_change_back);
		shake=AnimationUtils.loadAnimation(mContext, R.anim.shake);
	}
	private void initView() {
		mBase=new BaseModel();
		mMobile=getIntent().getStringExtra("mobile");
		// Requires a non-null mobile extra of at least 11 characters, or substring throws; for
		// 12345678901 the screen shows 123 and 8901.
		mFront.setText(mMobile.substring(0, 3));
		mBack.setText(mMobile.substring(7, 11));
		mGetSecurity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOldPw=mOldPassword.getText().toString();
				mNewPw1=mNewPassword.getText().toString();
				mNewPw2=mNewPasswordAgain.getText().toString();
				// The checks run in order and stop at the first failure, which shows a toast,
				// focuses that field and shakes it. For example, an empty old password is reported
				// even when the new ones are also wrong.
				if(mOldPw.equals("")){
					StaticMethod.showToast(mContext, "原始密码输入错误");
					mOldPassword.requestFocus();
					mOldPassword.startAnimation(shake);
				}else if(mNewPw1.equals("")){
					StaticMethod.showToast(mContext, "支付密码不能为空");
					mNewPassword.requestFocus();
					mNewPassword.startAnimation(shake);
				}else if(mNewPw1.length()<6){
					StaticMethod.showToast(mContext, "支付密码长度不能小于6位");
					mNewPassword.requestFocus();
					mNewPassword.startAnimation(shake);
				}else if(mNewPw1.length()>22){
					StaticMethod.showToast(mContext, "支付密码长度不能大于22位");
					mNewPassword.requestFocus();
					mNewPassword.startAnimation(shake);
				}else if(!mNewPw2.equals(mNewPw1)){
					StaticMethod.showToast(mContext, "确认密码错误，请重新输入");
					mNewPasswordAgain.requestFocus();
					mNewPasswordAgain.startAnimation(shake);
				}else{
					// Reached only when the new password is 6 to 22 characters and matches the
					// repeat, so the code is requested only for a password that is already valid.
					setCodeTask();
				}
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOldPw=mOldPassword.getText().toString();
				mNewPw1=mNewPassword.getText().toString();
				mNewPw2=mNewPasswordAgain.getText().toString();
				mSecuritys=mSecurity.getText().toString();
				// Before submitting, the same ordered checks apply: old password not empty, new
				// password at least 6 characters, repeat matching.
				if(mOldPw.equals("")){
					StaticMethod.showToast(mContext, "原始密码输入错误");
					mOldPassword.requestFocus();
					mOldPassword.startAnimation(shake);
				}else if(mNewPw1.equals("")){
					StaticMethod.showToast(mContext, "支付密码不能为空");
					mNewPassword.requestFocus();
					mNewPassword.startAnimation(shake);
				}else if(mNewPw1.length()<6){
					StaticMethod.showToast(mContext, "支付密码长度不能小于6位");
					mNewPassword.requestFocus();
					mNewPassword.startAnimation(shake);
				}else if(!mNewPw2.equals(mNewPw1)){
					StaticMethod.showToast(mContext, "确认密码错误，请重新输入");
					mNewPasswordAgain.requestFocus();
					mNewPasswordAgain.startAnimation(shake);
				}else{
					setPayPasswordChangeTask();
				}
			}
		});
		
	}
	private void setPayPasswordChangeTask() {
		// A new task starts only when the previous one reports finished, so taps while a request
		// is pending do nothing.
		if (AsyncTaskUtil.isAsyncTaskFinished(mPayPasswordChangeTask)) {
			mPayPasswordChangeTask = new PayPasswordChangeTask("正在修改，请稍后",mContext);
			mPayPasswordChangeTask.execute(new Runnable() {
				@Override
				public void run() {
					// Error code "0" with an empty message counts as success. "0" with a message
					// shows that message and keeps the screen open. Any other code shows a generic
					// failure toast.
					if (null != mBase
							&& mBase.getErrorCode().equals("0")) {
						if (TextUtils.isEmpty(mBase.getErrorMsg())) {
							Toast.makeText(mContext, "支付密码修改成功", Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							Toast.makeText(mContext, mBase.getErrorMsg(), Toast.LENGTH_SHORT).show();
							Log.e("ErrorMessage-->", mBase.getErrorMsg());
						}
					} else {
						Toast.makeText(mContext, "支付密码修改失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}
	private void setCodeTask() {
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetCodeTask)) {
			mGetCodeTask = new GetCodeTask("正在获取，请稍后",mContext);
			mGetCodeTask.execute(new Runnable() {
				@Override
				public void run() {
					if (null != mBase
							&& mBase.getErrorCode().equals("0")) {
						if (TextUtils.isEmpty(mBase.getErrorMsg())) {
							Toast.makeText(mContext, "验证码获取成功，请查看短信",
									Toast.LENGTH_SHORT).show();
							// The countdown gets the code button and the labels "重新获取" and "重试",
							// and it starts only once the server has confirmed that the SMS was
							// sent.
							mMyCountTime=new MyCountTime(mContext, 180000L, 1000L, mGetSecurity, "重新获取", "重试", null,false);
							mMyCountTime.start();
						} else {
							Toast.makeText(mContext, mBase.getErrorMsg(), Toast.LENGTH_SHORT).show();
							Log.e("ErrorMessage-->", mBase.getErrorMsg());
						}
					} else {
						Toast.makeText(mContext, "验证码获取失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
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
	 * Submits the change using the four captured field values; the reply goes into mBase rather
	 * than the return value.
	 */
	class PayPasswordChangeTask extends BaseTask {

		public PayPasswordChangeTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		@Override
		public void onStateError(String resString) {
		}

		@Override
		public String getData() throws Exception {
			mBase=RestService.updatePayPassword(mOldPw, mNewPw1, mNewPw2, mSecuritys);
			return null;
		}
		
	}
	/**
	 * Requests an SMS code for mMobile and leaves the reply in mBase for the callback in
	 * setCodeTask.
	 */
	class GetCodeTask extends BaseTask {
		public GetCodeTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}
		@Override
		public void onStateError(String resString) {
		}
		@Override
		public String getData() throws Exception {
			mBase=RestService.getMobileCode(mMobile);
			return null;
		}
		
	}
}
