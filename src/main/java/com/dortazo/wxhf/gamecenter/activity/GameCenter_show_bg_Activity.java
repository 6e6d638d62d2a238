/*
 * Shows the game center welcome background, fades it in, and when the animation ends opens the
 * main tab activity and closes itself.
 */
package com.dortazo.wxhf.gamecenter.activity;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.utils.AbstractActivity;

/**
 * @描述： 			游戏中心背景欢迎界面
 */

public class GameCenter_show_bg_Activity extends AbstractActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center_show_bg_layout);
		initView();
	}
	
	@Override
	protected void findViewById()  {}
	
	@Override
	protected void initView() 
	{
		AlphaAnimation animation = new AlphaAnimation(0.1f,1.0f); //透明度
		// Ten milliseconds, so the fade and the hand-off to the main activity happen almost at
		// once; fill-after keeps the final full alpha.
		animation.setDuration(10);//设置动画持续时间
		animation.setFillAfter(true);
		LinearLayout ll = (LinearLayout) findViewById(R.id.game_center_main_bg_layout);
		ll.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				openActivity(GameCenter_main_Activity.class);
				// Finishing removes the welcome screen from the back stack, so pressing back from
				// the main screen does not return to it.
				finish(); 
			}
		});
	}
	
	@Override
	protected void initDatas() {}
	
	@Override
	protected void rightBtnAction() {}
}
