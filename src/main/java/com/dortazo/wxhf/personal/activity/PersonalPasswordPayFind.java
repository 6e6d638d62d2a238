/*
 * Starts recovery of a forgotten payment password. The user picks a security question from a
 * spinner and enters its answer and an SMS verification code. The activity passes these to
 * PersonalPasswordPayReset, which does the reset. The only request made here is for the SMS code,
 * through GetCodeTask, whose getData stores the reply in mBase for the success callback to read.
 * The result string sent back by the reset screen decides whether this screen closes or stays open
 * for another attempt.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Context;
import android.content.Intent;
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
 * 描述 找回支付密码
 */
public class PersonalPasswordPayFind extends BaseActivity {
	private Spinner mSpinner;
	private EditText mAnswer;
	private EditText mSecurity;
	private TextView mGetSecurity;
	private Button mConfirm;
	private TextView mFront;
	private TextView mBack;
	
	/**
	 * Question number sent to the reset screen as "question": the 1-based spinner position, kept
	 * as a string.
	 */
	private String mPosition;
	private String mMobile;
	private String mAn,mSecuritys;
	private GetCodeTask mGetCodeTask;
	private MyCountTime mMyCountTime;
	private BaseModel mBase;
	private Context mContext;
	private Animation shake;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.personal_pay_password_find);
		setTitle("找回支付密码");
		mContext=this;
		findView();
		initView();
	}

	private void findView() {
		mAnswer = (EditText) findViewById(R.id.personal_pay_password_find_anwser);
		mSecurity = (EditText) findViewById(R.id.personal_pay_find_verify);
		mGetSecurity = (TextView) findViewById(R.id.person_find_code_button);
		mConfirm = (Button) findViewById(R.id.personal_pay_password_find_button);
		mSpinner = (Spinner) findViewById(R.id.personal_pay_find_spinner);
		mFront=(TextView)findViewById(R.id.personal_pay_front);
		mBack=(TextView)findViewById(R.id.personal_pay_back);
		shake=AnimationUtils.loadAnimation(mContext, R.anim.shake);
	}

	private void initView() {
		mBase=new BaseModel();
		mMobile=getIntent().getStringExtra("mobile");
		// Requires a non-null mobile extra of at least 11 characters, or substring throws;
		// 12345678901 displays as 123 and 8901.
		mFront.setText(mMobile.substring(0, 3));
		mBack.setText(mMobile.substring(7, 11));
		// Question texts come from the password_protection array; personal_spinner lays out the
		// closed spinner and the platform dropdown item lays out the open list.
		String[] curs = getResources().getStringArray(
				R.array.password_protection);
		ArrayAdapter<String> Adapter = new ArrayAdapter<String>(this,
				R.layout.personal_spinner, curs);
		Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(Adapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Adds one to the 0-based position, so the first item gives "1" and the third
				// gives "3".
				mPosition = String.valueOf((position + 1));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mGetSecurity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No fields are checked before the code request, because only mMobile is sent.
				setCodeTask();
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAn=mAnswer.getText().toString().trim();
				mSecuritys=mSecurity.getText().toString().trim();
				// Both values are trimmed, so input of only spaces counts as empty; the
				// verification code is checked before the answer.
				if(mSecuritys.equals("")){
					StaticMethod.showToast(mContext, "验证码不能为空");
					mSecurity.requestFocus();
					mSecurity.startAnimation(shake);
				}else if(mAn.equals("")){
					StaticMethod.showToast(mContext, "密保答案不能为空");
					mAnswer.requestFocus();
					mAnswer.startAnimation(shake);
				}else{
					Intent intent=new Intent();
					intent.putExtra("verifycode", mSecuritys);
					intent.putExtra("answer", mAn);
					intent.putExtra("question", mPosition);
					intent.setClass(mContext, PersonalPasswordPayReset.class);
					// Request code 1; the reset screen's reply is handled in onActivityResult.
					startActivityForResult(intent, 1);
				}
			}
		});
	}
	/**
	 * Result "1" closes this screen, and "2" or "3" make the verification field focusable again.
	 * Any other value returns without calling super, while null data or null extras fall through
	 * to super. requestCode and resultCode are not examined.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			if(data.getExtras()!=null){
				if("1".equals(data.getExtras().getString("result"))){
					finish();
				}else if("3".equals(data.getExtras().getString("result"))){
					mSecurity.setFocusable(true);
					mSecurity.setFocusableInTouchMode(true);
				}else if("2".equals(data.getExtras().getString("result"))){
					mSecurity.setFocusable(true);
					mSecurity.setFocusableInTouchMode(true);
				}else{
					return;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void setCodeTask() {
		// Starts a task only when the previous one reports finished, so taps while a request is
		// pending do nothing.
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetCodeTask)) {
			mGetCodeTask = new GetCodeTask("正在获取，请稍后",mContext);
			mGetCodeTask.execute(new Runnable() {
				@Override
				public void run() {
					// Error code "0" with an empty message counts as success and starts the retry
					// countdown. "0" with a message shows that message, and any other code shows a
					// generic failure.
					if (null != mBase
							&& mBase.getErrorCode().equals("0")) {
						if (TextUtils.isEmpty(mBase.getErrorMsg())) {
							Toast.makeText(mContext, "验证码获取成功，请查看短信",
									Toast.LENGTH_SHORT).show();
							mMyCountTime = new MyCountTime(mContext, 180000L,
									1000L, mGetSecurity, "重新获取", "重试", null, false);
							mMyCountTime.start();
						} else {
							Toast.makeText(mContext, mBase.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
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
	 * Requests an SMS code for mMobile; the reply goes into mBase, and getData returns null.
	 */
	class GetCodeTask extends BaseTask {
		public GetCodeTask(String preDialogMessage,Context context) {
			super(preDialogMessage,context);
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
