/*
 * Shows the games stored in the download cache as a grid, or an image when there are none.
 * initDatas runs on every onResume and reads all entries only when the cache reports a positive
 * count. Tapping a game that has an entry in the status cache either launches the installed app or
 * opens its downloaded file as an APK. Both outcomes record 已安装 in the status cache.
 */
package com.dortazo.wxhf.gamecenter.activity;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.adapter.GameCenter_ad_gridViewAdapter;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_DownStus_CACHE;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Downs_Cache;
import com.dortazo.wxhf.gamecenter.entity.GameCenterDownEntity;
import com.dortazo.wxhf.gamecenter.utils.AbstractActivity;
import com.dortazo.wxhf.gamecenter.utils.ApkSearchUtils;
import com.dortazo.wxhf.util.AppUtils;

import java.util.ArrayList;

public class GameCenter_ad_Activity extends AbstractActivity {
	private GridView mGridView = null;

	private ImageView imageView = null;

	private ArrayList<GameCenterDownEntity> list = null;
	
	/**
	 * Status cache; a grid tap does something only for games that have an entry here.
	 */
	private Game_Center_DownStus_CACHE gameStusCache = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center_ad_layout);
		setTitleAndRightBtn("我的游戏", R.drawable.game_center_home_left_btn, 0);
	    
		gameStusCache = new Game_Center_DownStus_CACHE(this);
		
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mGridView = (GridView) findViewById(R.id.game_center_ad_gridview);
		imageView = (ImageView) findViewById(R.id.game_center_ad_imageview);
		

	}

	@Override
	protected void initView() {

	}

	/**
	 * The adapter uses the parameter but the click handler reads the field; both hold the same
	 * list because initDatas assigns the field before calling.
	 */
	private void bindDatas(ArrayList<GameCenterDownEntity> list) {
		// When the cache count is zero, initDatas never calls this, so the image is shown here
		// only for a null or empty query result.
		if (list != null && list.size() > 0) {
				GameCenter_ad_gridViewAdapter adpter = new GameCenter_ad_gridViewAdapter(
					GameCenter_ad_Activity.this, list);
				
				mGridView.setAdapter(adpter);
				mGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								String gameID = GameCenter_ad_Activity.this.list.get(position).getGameID();
								 
								String fileName = GameCenter_ad_Activity.this.list.get(position).getFileName();
								
								String gameName = GameCenter_ad_Activity.this.list.get(position).getGameName();
								
								String packName = GameCenter_ad_Activity.this.list.get(position).getPackName();
	
								PackageManager pm = getPackageManager();
								
								ApkSearchUtils down = new ApkSearchUtils(GameCenter_ad_Activity.this);
								
								// getApkStus returning 0 is taken as installed and the app is
								// started by package name; any other value opens fileName as an
								// APK URI.
								if(gameStusCache.isCache(gameID)>0){
									if(down.getApkStus(pm, packName) == 0){
										AppUtils.startAppByPackageName(GameCenter_ad_Activity.this, packName);
										gameStusCache.inisterDatas(gameName, gameID, gameName, "已安装");
									}else{
										Uri uri = Uri.parse(fileName);
										AppUtils.showAPK(GameCenter_ad_Activity.this, uri);
										gameStusCache.inisterDatas(gameName, gameID, gameName, "已安装");
									}
								}
							}
						});
			
		} else {
			imageView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initDatas() {
		Game_Center_Downs_Cache cache = new Game_Center_Downs_Cache(
				GameCenter_ad_Activity.this);
		if (cache.isFirstCache() > 0) {
			list = cache.queryAllApk();
			bindDatas(list);
		}

	}
	
	@Override
	protected void onResume() {
		// Reloads on every resume so the grid reflects installs made elsewhere; each reload sets a
		// new adapter.
		initDatas();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void rightBtnAction() {
		
	}
}
