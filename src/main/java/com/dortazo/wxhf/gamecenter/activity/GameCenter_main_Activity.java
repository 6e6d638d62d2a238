/*
 * Hosts the game center's tab screen: a bottom bar of three image buttons and a container view in
 * which setContainerView shows one content activity at a time. It opens on the home activity and
 * registers itself with GameCenter_AppManager. Each button click highlights the pressed button,
 * resets the other two and swaps the container content.
 */
package com.dortazo.wxhf.gamecenter.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.utils.GameCenter_AppManager;
import com.dortazo.wxhf.gamecenter.widgets.AbstractGameCenterActivityGroup;

/**
 * @描述：GameCenter 的主Activity，自定义的底部
 */

public class GameCenter_main_Activity extends AbstractGameCenterActivityGroup
{
	/**
	 * Keys passed together with a class to setContainerView, one per tab.
	 */
	private static final String CONTENT_ACTIVITY_HOME = "GameCenter_home_Activity";
	private static final String CONTENT_ACTIVITY_AD = "GameCenter_ad_Activity";
	private static final String CONTENT_ACTIVITY_GAME = "GameCenter_game_Activity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.game_center_main_layout);
		super.onCreate(savedInstanceState);
		
		setContainerView(CONTENT_ACTIVITY_HOME, GameCenter_home_Activity.class);
		GameCenter_AppManager.getInstance().addActivity(this);  
		//主页面的Activity加入管理器
	}

	@Override
	protected ViewGroup getContainer() 
	{
		// Supplies the view group that tab content is placed into; it comes from the layout set in
		// onCreate.
		return (ViewGroup)findViewById(R.id.game_center_maintab_container);
	}
	
	@Override
	protected void initImageBtns() 
	{
		// Registers the three tab buttons by id; these are the same ids that onClick switches on.
		initImageBtn(R.id.game_center_maintab_home_btn);
		initImageBtn(R.id.game_center_maintab_game_btn);
		initImageBtn(R.id.game_center_maintab_ad_btn);
	}
	
	@Override
	public void onClick(View V)
	{
		ImageView maintab_home_btn = (ImageView) findViewById(R.id.game_center_maintab_home_btn);
		ImageView maintab_game_btn = (ImageView) findViewById(R.id.game_center_maintab_game_btn);
		ImageView maintab_ad_btn = (ImageView) findViewById(R.id.game_center_maintab_ad_btn);
		
		// Each case gives the pressed button its _on image and the plain image to the other two,
		// then shows the activity paired with that case; any other id changes nothing.
		switch (V.getId())
		{
			case R.id.game_center_maintab_home_btn :
				maintab_home_btn.setImageResource(R.drawable.game_center_maintab_home_on);
				maintab_game_btn.setImageResource(R.drawable.game_center_maintab_game);
				maintab_ad_btn.setImageResource(R.drawable.game_center_maintab_ad);
				setContainerView(CONTENT_ACTIVITY_HOME, GameCenter_home_Activity.class);
			break;
			case R.id.game_center_maintab_game_btn :
				maintab_home_btn.setImageResource(R.drawable.game_center_maintab_home);
				maintab_game_btn.setImageResource(R.drawable.game_center_maintab_game_on);
				maintab_ad_btn.setImageResource(R.drawable.game_center_maintab_ad);
				setContainerView(CONTENT_ACTIVITY_AD, GameCenter_ad_Activity.class);
			break;
			case R.id.game_center_maintab_ad_btn :
				maintab_home_btn.setImageResource(R.drawable.game_center_maintab_home);
				maintab_game_btn.setImageResource(R.drawable.game_center_maintab_game);
				maintab_ad_btn.setImageResource(R.drawable.game_center_maintab_ad_on);
				setContainerView(CONTENT_ACTIVITY_GAME, GameCenter_game_Activity.class);
				break;
			default :
			break;
		}
	}
}
