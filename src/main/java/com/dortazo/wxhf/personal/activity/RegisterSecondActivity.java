/*
 * Runs the second registration step. It reads the mobile number and SMS code passed by
 * RegisterActivity, asks for a password twice, and sends the number, both password entries and the
 * code to RestService.register on a background thread. That thread sends integer message codes to
 * the handler created on the main thread: -4 closes the progress dialog, 0 saves the new user and
 * finishes with RESULT_OK, 2 shows the server's error and 44 reports a network failure. The thread
 * stores the response in mPersonInfo before it sends the result message, and case 2 reads it from
 * there.
 */
package com.dortazo.wxhf.personal.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.PersonalInfo;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.baidupush.Utils;
import com.mobclick.android.MobclickAgent;
import com.tencent.stat.StatService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterSecondActivity extends BaseActivity
{
    /**
     * Intent extra keys that RegisterActivity fills before it starts this screen; onCreate reads
     * both values back.
     */
    public final static String BUNDLE_MOBILE_KEY = "RegisterSecondActivity.BUNDLE_MOBILE_KEY";
    
    public final static String BUNDLE_VERFIYCODE_KEY = "RegisterSecondActivity.BUNDLE_VERFIYCODE_KEY";
    
    // 等待条
    private ProgressDialog progressDialog;
    
    private Context mContext;
    
    private EditText mPwdEdit;
    
    private EditText mConfimPwdEdit;
    
    private Button register;
    
    /**
     * Latest server response, written on the worker thread and read by case 2 of the handler.
     */
    private BaseDataModel<PersonalInfo> mPersonInfo;
    
    private String mobile;
    
    private String verifycode;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.register_last);
        setTitle("设置密码");
        mContext = this;
        
        mobile = getIntent().getStringExtra(BUNDLE_MOBILE_KEY);
        verifycode = getIntent().getStringExtra(BUNDLE_VERFIYCODE_KEY);
        mPwdEdit = (EditText)findViewById(R.id.register_account);
        mConfimPwdEdit = (EditText)findViewById(R.id.register_vercode);
        register = (Button)findViewById(R.id.register_button);
        register.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The push service is restarted on every tap, before and regardless of password
                // validation.
                restartPushService();
                String userPwd = mPwdEdit.getText().toString().trim();
                String userconfimPwd = mConfimPwdEdit.getText().toString().trim();
                // The trimmed password must have 8 to 20 characters and pass startCheck, so
                // "abcd1234" is accepted, while "12345678" (no letter or listed symbol) and "ab1"
                // (too short) are refused.
                if (userPwd.length() < 8 || userPwd.length() > 20 || !startCheck(userPwd))
                {
                    DialogHelper.showToast(mContext, "密码不符合规范，请重新输入");
                }
                else if (!userPwd.equals(userconfimPwd))
                {
                    DialogHelper.showToast(mContext, "两次输入密码不一致，请重新输入");
                }
                else
                {
                    requestServer(userPwd, userconfimPwd);
                }
            }
        });
        
    }
    
    private void restartPushService()
    {
        // Push registration uses the api_key meta-data value read through Utils.getMetaValue.
        PushConstants.restartPushService(this); // 重启服务
        PushManager.activityStarted(this); // 打开Activity的推送接口
                PushManager.startWork(getApplicationContext(),
                        PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(this, "api_key"));
    }
    
    @Override
    protected void onResume()
    {
        MobclickAgent.onResume(this);
        StatService.onResume(this); // 腾讯统计
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this); // 腾讯统计
    }
    
    /**
     * Requires at least one digit and then at least one lowercase letter, uppercase letter or
     * listed symbol, checked in that order until one matches; "Pass1" gives true, "1234" false,
     * and "abc" false because it has no digit.
     */
    private boolean startCheck(String str)
    {
        boolean value = false;
        // 须含数字，且含字母或特殊字符
        Pattern pattern1 = Pattern.compile("[0-9]");
        Matcher matcher1 = pattern1.matcher(str);
        if (matcher1.find())
        {
            Pattern pattern = Pattern.compile("[a-z]");
            Matcher matcher = pattern.matcher(str);
            if (matcher.find())
            {
                value = true;
            }
            else
            {
                Pattern pattern3 = Pattern.compile("[A-Z]");
                Matcher matcher3 = pattern3.matcher(str);
                if (matcher3.find())
                {
                    value = true;
                }
                else
                {
                    // Inside the brackets each symbol matches literally, and the leading '-' is a
                    // plain hyphen rather than a range.
                    Pattern pattern2 = Pattern.compile("[-.!@#$%^&*()+?><]");
                    Matcher matcher2 = pattern2.matcher(str);
                    if (matcher2.find())
                    {
                        value = true;
                    }
                }
            }
        }
        return value;
        
    }
    
    /**
     * @Description: 注册
     */
    private void requestServer(final String pwd1, final String pwd2)
    {
        // The dialog is created before the thread starts, so case -4 always has a dialog to check
        // and dismiss.
        progressDialog = StaticMethod.createProgressDialog(RegisterSecondActivity.this, "正在为您注册，请稍候...");
        new Thread()
        {
            @Override
            public void run()
            {
                mPersonInfo = RestService.register(mobile, pwd1, pwd2, verifycode);
                Message message = new Message();
                // Message -4 is sent before any result message to the same handler, so the dialog
                // closes before the success or error toast appears.
                message.what = -4;
                handler.sendMessage(message);
                if (mPersonInfo != null)
                {
                    // A non-"0" error code sends message 2, so after the dialog closes the user
                    // sees the server's error message.
                    if (mPersonInfo.getErrorCode().equals("0"))
                    {
                        // An error code of "0" that arrives with a non-empty message is still
                        // treated as a failure and sent to case 2.
                        if (TextUtils.isEmpty(mPersonInfo.getErrorMsg()))
                        {
                            // 保存账号
                            Constant.userId = Integer.parseInt(mPersonInfo.getData().getUid());
                            // The uid string is parsed into the int Constant.userId, and both
                            // Constant fields are set on this thread before message 0, which reads
                            // them, is sent.
                            Constant.userName = mPersonInfo.getData().getUname();
                            Message message1 = new Message();
                            message1.what = 0;
                            handler.sendMessage(message1);
                        }
                        else
                        {
                            Message message1 = new Message();
                            message1.what = 2;
                            handler.sendMessage(message1);
                        }
                    }
                    else
                    {
                        Message message1 = new Message();
                        message1.what = 2;
                        handler.sendMessage(message1);
                    }
                }
                else
                {
                    // A null response is reported to the user as a connection error through case
                    // 44.
                    Message message1 = new Message();
                    message1.what = 44;
                    handler.sendMessage(message1);
                }
            }
            
        }.start();
    }
    
    /**
     * The handler is built while the activity is constructed, so handleMessage runs on the main
     * thread and may touch views and the dialog.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    StaticMethod.showToastShort(RegisterSecondActivity.this, "注册成功，下次将帮您自动登录。");
                    // Saves login_type 0, userName and userId so a later launch can sign in
                    // automatically, and sets Constant.loginType to match.
                    SharedPreferences userInfo = StaticMethod.getSharedPreferences(RegisterSecondActivity.this);
                    SharedPreferences.Editor editor = userInfo.edit();
                    editor.putInt("login_type", 0);
                    editor.putString("userName", Constant.userName);
                    editor.putInt("userId", Constant.userId);
                    editor.commit();
                    Constant.loginType = 0;
                    // RESULT_OK makes RegisterActivity pass isRegist back to its own caller and
                    // close as well.
                    setResult(RESULT_OK);
                    RegisterSecondActivity.this.finish();
                    overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
                    break;
                case 2:
                    DialogHelper.showToast(RegisterSecondActivity.this, mPersonInfo.getErrorMsg());
                    break;
                case -4:
                    // The isShowing check avoids dismissing a dialog that is already closed.
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    break;
                case 44:
                    StaticMethod.showToast(RegisterSecondActivity.this, "网络连接错误，请重试");
                    break;
                default:
                    break;
            }
        }
    };
}
