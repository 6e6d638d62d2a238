/*
 * Lets the user set a new payment password after an earlier screen has collected a security
 * answer, a question and a verification code, which arrive as intent extras. onCreate inflates the
 * pay-change layout, hides the parts not needed here and wires the confirm button. A click checks
 * the two fields, then setCodeTask runs FindPasswordTask, whose getData fills mBase from
 * RestService. The success Runnable reads mBase and reports the outcome through a toast and a
 * "result" extra, and in most branches finishes the screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.StaticMethod;

public class PersonalPasswordPayReset extends BaseActivity {

    private LinearLayout mOldLayout;
    private RelativeLayout mCodeLayout;
    private LinearLayout mPhoneText;
    private EditText mNewPassword;
    private EditText mPasswordSure;
    private Button mConfrim;
    private Context mContext;
    /**
     * Trimmed field text captured on each click; FindPasswordTask reads these fields, so they must
     * be set before the task starts.
     */
    private String mNew;
    private String mSure;
    private Animation shake;
    /**
     * Response of the reset call, written by FindPasswordTask.getData and read by the success
     * Runnable in setCodeTask.
     */
    private BaseModel mBase;
    private String mAn;
    private String mSecuritys;
    /**
     * Kept so that a second click while a request is in flight does not start another one.
     */
    private FindPasswordTask mFindPasswordTask;
    private String mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.personal_security_pay_change);
        super.setTitle("找回支付密码");
        mContext = this;
        findView();
        // findView must run first because initView uses the views it looks up.
        initView();
    }

    private void findView() {
        mOldLayout   = (LinearLayout)findViewById(R.id.personal_pay_old);
        mCodeLayout  = (RelativeLayout)findViewById(R.id.personal_pay_code);
        mPhoneText   = (LinearLayout)findViewById(R.id.personal_pay_text);

        mNewPassword = (EditText)findViewById(R.id.personal_pay_password_change_new);
        mPasswordSure = (EditText)findViewById(R.id.personal_pay_password_change_new_again);
        mConfrim  = (Button)findViewById(R.id.personal_pay_password_change_button);

        // Loaded once and replayed on whichever field fails the check.
        shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
    }


    private void initView() {
        // Hiding the old-password, code and phone sections leaves only the new and confirm fields
        // visible.
        mOldLayout.setVisibility(View.GONE);
        mCodeLayout.setVisibility(View.GONE);
        mPhoneText.setVisibility(View.GONE);
        mBase = new BaseModel();
        // The caller must put the answer, verifycode and question extras; a missing one comes back
        // null and is passed on to the request as null.
        mAn = getIntent().getStringExtra("answer");
        mSecuritys = getIntent().getStringExtra("verifycode");
        mPosition = getIntent().getStringExtra("question");
        mConfrim.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mNew = mNewPassword.getText().toString().trim();
                mSure  = mPasswordSure.getText().toString().trim();
                // The new field is checked before the confirm field, so only one error shows per
                // click, and whitespace-only input counts as empty because of trim. The two values
                // are not compared here; both go to the server as entered.
                if(mNew.equals("")){
                    StaticMethod.showToast(mContext, "新密码不能为空");
                    mNewPassword.requestFocus();
                    mNewPassword.startAnimation(shake);
                }else if(mSure.equals("")){
                    StaticMethod.showToast(mContext, "确认密码不能为空");
                    mPasswordSure.requestFocus();
                    mPasswordSure.startAnimation(shake);
                }else{
                    setCodeTask();
                }
            }
        });
    }

    private void setCodeTask() {
        // A new task starts only when the previous one is finished, so repeated taps while waiting
        // are ignored.
        if (AsyncTaskUtil.isAsyncTaskFinished(mFindPasswordTask)) {
            mFindPasswordTask =new FindPasswordTask("正在提交请求，请稍后", mContext);
            mFindPasswordTask.execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // Defaults to "0". The branches below overwrite it with "1" on success, "2"
                    // for a wrong security question or answer and "3" for a wrong verification
                    // code; the caller gets it with result code 1.
                    intent.putExtra("result", "0");
                    // Error code "0" with an empty errorMsg means success. Error code "0" with a
                    // message is a failure, matched against the message by its exact text.
                    if(mBase != null && mBase.getErrorCode().equals("0")){
                        if(TextUtils.isEmpty(mBase.getErrorMsg())){

                            Toast.makeText(mContext, "支付密码重置成功,请牢记", Toast.LENGTH_SHORT).show();
                            intent.putExtra("result", "1");
                            setResult(1, intent);
                            finish();
                        }else{
                            Log.e("ErrorMessage-->", mBase.getErrorMsg());
                            if(mBase.getErrorMsg().equals("密保问题或答案不正确")){
                                intent.putExtra("result","2");
                                setResult(1,intent);
                                Toast.makeText(mContext, "密保问题或答案不正确,请从新输入",Toast.LENGTH_SHORT).show();
                                finish();
                            }else if((mBase.getErrorMsg().equals("激活码错误，请重试"))){
                                intent.putExtra("result", "3");
                                setResult(1,intent);
                                Toast.makeText(mContext, "验证码错误,请从新输入", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(mContext, mBase.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            setResult(1, intent);
                            
                        }
                    } else{
                        // A non-"0" error code only shows a toast; the screen stays open and no
                        // result is set.
                        Toast.makeText(mContext, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            },new Runnable() {
                // Runs on the BaseTask failure path, as opposed to an error reported inside a
                // response.
                @Override
                public void run() {
                    Toast.makeText(mContext, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    class FindPasswordTask extends BaseTask {

        public FindPasswordTask(String preDialogMessage, Context context) {
            super(preDialogMessage, context);
        }

        @Override
        public String getData() throws Exception {
            // Passes the answer, question, both password values and the verification code in that
            // order, then returns null because the result travels through mBase.
            mBase = RestService.findPayPassword(mAn, mPosition, mNew, mSure, mSecuritys);
            return null;
        }

        @Override
        public void onStateError(String resString) {

        }
    }

}
