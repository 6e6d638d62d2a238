/*
 * Shows the account security screen, whose one row opens the login screen when Constant.userId is
 * 0 and the password screen otherwise. onCreate sets the layout and title and then finds the row,
 * runs the empty updateView step and attaches the click listener, in that order, because the
 * listener needs the row already found.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;

/**
 * @ClassName: PersonalSecurityActivity.java
 * @Description: 帐号安全设置界面
 */
public class PersonalSecurityActivity extends BaseActivity
{
    /**
     * Row found by the id security_flow_control; its click handler is the only behaviour this
     * screen has.
     */
    private RelativeLayout mLoginPassword;
    
    private Context mContext;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.personal_security);
        setTitle("安全中心");
        mContext = this;
        findView();
        updateView();
        initView();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    private void updateView()
    {
        
    }
    
    private void findView()
    {
        mLoginPassword = (RelativeLayout)findViewById(R.id.security_flow_control);
    }
    
    private void initView()
    {
        mLoginPassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The user id is read at click time, so a login finished after this screen opened
                // is seen here.
                if (Constant.userId == 0)
                {
                    Intent intent = new Intent();
                    intent.setClass(PersonalSecurityActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setClass(PersonalSecurityActivity.this, PersonalPasswordLogin.class);
                    startActivity(intent);
                }
            }
        });
    }
    
}
