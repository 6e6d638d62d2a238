/*
 * Common screen frame. onCreate installs a base layout that has both a normal and a
 * semi-transparent title bar, and most setters update the matching view in both bars, so
 * setTransparentTitleBar and setNormalTitleBar can switch between them without losing the title or
 * buttons. Subclasses put their own content into the main layout with setInitLayout or
 * setInitSecondLayout after calling super.onCreate. It also provides a login gate based on
 * Constant.userId and a mobile-number pattern check.
 */
package com.dortazo.wxhf.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends AbstractActivity {
    private TextView mTransparentTitle;
    private Button mBackBtn;
    private Button mBackTransparentBTn;
    private Button mRightBtn;
    private TextView mTitle;
    private RelativeLayout mTransparentTitleBar;
    private RelativeLayout mTitleBar;
    private LinearLayout mMainLayout;
    private Button mRightTransparentBtn;
    private Button mRightTransparentTwoBtn;
    private Button mRightBtnTwo;
    private ImageView mNoData;
    private RelativeLayout main_page;

    /**
     * 获取mBackBtn
     */
    public Button getmBackBtn() {
        return mBackBtn;
    }

    public Button getmRightBtn() {
        return mRightBtn;
    }

    public TextView getmTitle() {

        return mTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the screen metrics and static context from AbstractActivity
        // are ready. init must come after setContentView because every findViewById depends on the
        // base layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout);
        main_page = (RelativeLayout) findViewById(R.id.main_page);
        init();
    }

    private void init() {
        mBackBtn = (Button) findViewById(R.id.left_btn);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mRightBtnTwo = (Button) findViewById(R.id.right_title_two);
        mTitle = (TextView) findViewById(R.id.middle_text);
        mTitleBar = (RelativeLayout) findViewById(R.id.base_title);
        mRightTransparentBtn = (Button) findViewById(R.id.right_transparent_btn);
        mRightTransparentTwoBtn = (Button) findViewById(R.id.right_title_transparent_two);
        mNoData = (ImageView) findViewById(R.id.live_no_data_img);

        // 半透明状态下的titlebar的内容
        mTransparentTitle = (TextView) findViewById(R.id.middle_transparent_text);
        mBackTransparentBTn = (Button) findViewById(R.id.left_transparent_btn);
        // By default both back buttons finish the activity. setBackClickListener replaces the
        // handler on both.
        mBackTransparentBTn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar = (RelativeLayout) findViewById(R.id.base_title);
        mTransparentTitleBar = (RelativeLayout) findViewById(R.id.base_transparent_title);
        mMainLayout = (LinearLayout) findViewById(R.id.main_layout);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置当无网络时显示网络不可用界面
     */
    public void setIsNeedNotNetPic(boolean flag) {
        // Takes effect only when flag is true and no network is connected. It shows the no-data
        // image and removes the main layout's child at index 1, so that child must already exist,
        // for example after setInitLayout. Otherwise removeViewAt throws.
        if (!isNetworkAvailable() && flag) {
            mNoData.setVisibility(View.VISIBLE);
            mMainLayout.removeViewAt(1);
        }
    }

    public void setBackBtnInVisible() {
        mBackBtn.setVisibility(View.INVISIBLE);
        // 半透明背景下的返回按钮
        mBackTransparentBTn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // This overload hides the top_title logo. The resource-id overload leaves the logo as it
        // is.
        mTitle.setText(title);
        // 半透明背景下的title
        mTransparentTitle.setText(title);
        findViewById(R.id.top_title).setVisibility(View.GONE);
    }

    public void setTitle(CharSequence title, boolean isNeedLogo) {
        mTitle.setText(title);
        // 半透明背景下的title
        mTransparentTitle.setText(title);
        // When isNeedLogo is false the logo keeps whatever visibility it already had.
        if (isNeedLogo) {
            findViewById(R.id.top_title).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setTitle(int resid) {
        // 半透明背景下的title
        mTransparentTitle.setText(resid);
        mTitle.setText(resid);
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTitleBarBackground(int resid) {
        // Only the normal bar's background changes; the transparent bar keeps its own.
        mTitleBar.setBackgroundResource(resid);
    }

    public void setTransparentTitleBar() {
        // The two bars are exclusive: one is GONE while the other is VISIBLE. The button and title
        // setters keep both bars' contents matching, so either can be shown.
        mTitleBar.setVisibility(View.GONE);
        mTransparentTitleBar.setVisibility(View.VISIBLE);

    }

    public void setNormalTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
        mTransparentTitleBar.setVisibility(View.GONE);
    }

    public void setRightBtnBackground(Drawable drawable) {
        // Showing a background also makes both right buttons visible.
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setBackgroundDrawable(drawable);
        mRightTransparentBtn.setVisibility(View.VISIBLE);
        mRightTransparentBtn.setBackgroundDrawable(drawable);
    }

    public void setRightBtnBackground(int resid) {
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setBackgroundResource(resid);
        // 半透明的显示
        mRightTransparentBtn.setVisibility(View.VISIBLE);
        mRightTransparentBtn.setBackgroundResource(resid);

    }

    public void setRightBtn(CharSequence text) {
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(text);
        mRightTransparentBtn.setVisibility(View.VISIBLE);
        mRightTransparentBtn.setText(text);
    }

    public void setRightInvisible() {
        mRightBtn.setVisibility(View.INVISIBLE);
        mRightTransparentBtn.setVisibility(View.INVISIBLE);
    }

    public void setRightVisible() {
        mRightBtn.setVisibility(View.VISIBLE);
        mRightTransparentBtn.setVisibility(View.VISIBLE);
    }

    public void setRightTwoInvisible() {
        mRightBtnTwo.setVisibility(View.INVISIBLE);
        mRightTransparentTwoBtn.setVisibility(View.INVISIBLE);
    }

    public void setRightTwoVisible() {
        mRightBtnTwo.setVisibility(View.VISIBLE);
        mRightTransparentTwoBtn.setVisibility(View.VISIBLE);
    }

    public void setRightBtn(int resid) {
        // Only the normal button is made visible here. The transparent button gets the text but
        // keeps its current visibility.
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(resid);
        mRightTransparentBtn.setText(resid);

    }

    public void setRightBtnColor(int resid) {
        // Despite the parameter name, the value is passed to setTextColor, so it must be a color
        // value rather than a resource id. Only the normal right button is made visible.
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setTextColor(resid);
        mRightTransparentBtn.setTextColor(resid);

    }

    public void setSecondLayout() {
        // Second style: changes the normal bar's background, the title and right-button text
        // color, and the back icon, then hides the logo. The transparent bar is not changed.
        mTitleBar.setBackgroundResource(R.drawable.title_bar_second);
        mTitle.setTextColor(getResources().getColor(R.color.cursor));
        mRightBtn.setTextColor(getResources().getColor(R.color.cursor));
        mBackBtn.setBackgroundResource(R.drawable.titlebar_back_second);
        findViewById(R.id.top_title).setVisibility(View.GONE);
    }

    public void setInitLayout(int resource) {
        // Each call appends another child that fills the main layout, so calling it twice stacks
        // two content views.
        View layout = LayoutInflater.from(this).inflate(resource, null);
        mMainLayout.addView(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    public void setInitSecondLayout(int resource) {
        // The style is applied before inflation, so the content is added to a bar already in the
        // second look.
        setSecondLayout();
        View layout = LayoutInflater.from(this).inflate(resource, null);
        mMainLayout.addView(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    protected boolean isLogin() {
        // A userId of 0 is treated as not logged in. The alert is passed two listeners: the first
        // does nothing and the second opens LoginActivity. The method returns false right away,
        // without waiting for the user to choose.
        if (Constant.userId == 0) {
            DialogHelper.showAlert(this, "您还没有登录，请登录后继续", new DialogInterface.OnClickListener[]{
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(BaseActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        }
                    }
            });

            return false;
        }

        return true;
    }

    public void setRightTwoBtnBackgroud(int resid) {
        mRightBtnTwo.setVisibility(View.VISIBLE);
        mRightBtnTwo.setBackgroundResource(resid);
        mRightTransparentTwoBtn.setVisibility(View.VISIBLE);
        mRightTransparentTwoBtn.setBackgroundResource(resid);
    }

    public void setRightTwoBtn(CharSequence text) {
        // Giving this button text also sets a fixed background drawable on both second right
        // buttons.
        mRightBtnTwo.setBackgroundResource(R.drawable.new_right_title_commentsize);
        mRightBtnTwo.setVisibility(View.VISIBLE);
        mRightBtnTwo.setText(text);
        mRightTransparentTwoBtn.setBackgroundResource(R.drawable.new_right_title_commentsize);
        mRightTransparentTwoBtn.setVisibility(View.VISIBLE);
        mRightTransparentTwoBtn.setText(text);

    }

    public Button getRightTwoBtn() {
        // isShown also checks that every ancestor is visible. When the normal bar is GONE, this
        // returns the transparent bar's button.
        if (mRightBtnTwo.isShown()) {
            return mRightBtnTwo;
        } else {
            return mRightTransparentTwoBtn;
        }

    }

    public void setRightClickListener(View.OnClickListener listener) {
        // Both copies of the button share one listener, so a click does the same thing in either
        // bar.
        mRightTransparentBtn.setOnClickListener(listener);
        mRightBtn.setOnClickListener(listener);
    }

    public void setRightTwoClickListener(View.OnClickListener listener) {
        mRightBtnTwo.setOnClickListener(listener);
        mRightTransparentTwoBtn.setOnClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
        mBackTransparentBTn.setOnClickListener(listener);
    }

    public boolean isMobileNO(String mobiles) {
        // The whole string must match: 11 digits starting with 1. For example, "13800138000"
        // matches, while "1380013800" with 10 digits fails. A null argument throws from matcher.
        Pattern p = Pattern.compile("^((1[0-9][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public View getContentView() {
        // Returns the root view found in onCreate, not the inflated content.
        return main_page;
    }

}
