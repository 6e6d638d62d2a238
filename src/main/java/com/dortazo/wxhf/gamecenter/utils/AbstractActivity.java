/*
 * Base for game center screens: onCreate registers each activity with the app manager and sets up
 * the shared image loader once. Subclasses supply view and data setup through the abstract hooks.
 * setTitleAndRightBtn installs a custom title bar whose right button calls back into
 * rightBtnAction.
 */
package com.dortazo.wxhf.gamecenter.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.image.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Game Center 所有Activity的父类
 * 
 */
public abstract class AbstractActivity extends Activity {
	
	private boolean m_bSetTitle = false;
	protected Handler  mHandler = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameCenter_AppManager.getInstance().addActivity(this);
		
		// The loader is a process-wide singleton, so only the first activity created initializes
		// it with the cache directory; later ones reuse it.
		if( !ImageLoader.getInstance().isInited() )
		{
			ImageLoaderConfig.initImageLoader( this, Constants.BASE_IMAGE_CACHE);
			ImageLoaderConfig.initDisplayOptions(100, true);
		}
	}
	
	//初始化View
	 protected abstract void initView();
	//找到View
	 protected abstract void findViewById();
	//初始化数据
	 protected abstract void initDatas();
	
	protected abstract void rightBtnAction();
	/**
	 * 跳转类
	 * @param pClass
	 */
	public void openActivity( Class<?> pClass)
	{
		openActivity( pClass, null);
	}
	
	public void openActivity( Class<?> pClass, Bundle pBundle)
	{
		Intent mIntent = new Intent( this, pClass);
		if( pBundle != null)
		{
			mIntent.putExtras( pBundle);
		}
		startActivity( mIntent);
	}
	
	/**
	 * 设置顶部title
	 * @param title : 标题
	 * @param l : 左边按钮的背景
	 * @param r : 右边按钮的背景
	 */
	 protected void setTitleAndRightBtn(String title,int l,int r) {
		// setFeatureInt runs only on the first call; later calls reuse the installed title layout
		// and just update its views.
		if( !m_bSetTitle )
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.game_center_top_nav_layout);
		}
		m_bSetTitle = true;
		TextView titleTV = (TextView)findViewById(R.id.game_center_title_tv);
		Button leftBt = (Button)findViewById(R.id.game_center_btn_left);
		Button rightBt = (Button)findViewById(R.id.game_center_btn_right);
		
		// A null or empty title leaves the current text unchanged.
		if (title != null && title.length() > 0 ) {
			titleTV.setText(title);
		}
		
		//只对给过来的数据做处理
		if (l != 0) {
			leftBt.setVisibility(View.VISIBLE);
		}
		// A zero resource only skips making the button visible, and passing 0 here clears the
		// background; the left button always finishes the activity.
		leftBt.setBackgroundResource(l);
		leftBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractActivity.this.finish();
			}
		});
		
		if (r != 0) {
			rightBt.setVisibility(View.VISIBLE);
		}
		rightBt.setBackgroundResource(r);
		rightBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightBtnAction();
			}
		});
	}
}
