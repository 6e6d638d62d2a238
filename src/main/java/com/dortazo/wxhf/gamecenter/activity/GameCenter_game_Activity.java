/*
 * Game management screen with two tabs, updates and downloads, switched by onClick, which swaps
 * the visible headers and lists and sets TAG to 1 or 2. onCreate queries DownloadManager04 for
 * visible downloads and hands that cursor to the activity to manage. initView builds the cache
 * helpers and the download-list adapter and starts a runnable. Every 500 ms the runnable merges
 * saved download ids with the status caches, writes unfinished downloads to the info cache,
 * removes finished or failed ones, and asks the adapter to requery. The loop runs until onDestroy
 * removes it. findViewById must run before initView because the adapter is attached to
 * downListView.
 */
package com.dortazo.wxhf.gamecenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.adapter.GameCenter_down_listView_adapter01;
import com.dortazo.wxhf.gamecenter.cache.GameCenterDownIfoCache;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_DownStus_CACHE;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Downs_Cache;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Downs_stus;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Save_DownID_Cache;
import com.dortazo.wxhf.gamecenter.downLoad.DownloadManager04;
import com.dortazo.wxhf.gamecenter.entity.DownStusCacheEntity;
import com.dortazo.wxhf.gamecenter.entity.GameCenterDownInfoEntity;
import com.dortazo.wxhf.gamecenter.entity.GameCenterSaveDownIdEntity;
import com.dortazo.wxhf.gamecenter.utils.AbstractActivity;
import com.dortazo.wxhf.util.LogUtill;

import java.util.List;

public class GameCenter_game_Activity extends AbstractActivity implements
		View.OnClickListener {
	private LinearLayout updateChickRl = null;
	private LinearLayout updateRl = null;
	private LinearLayout downInstalRl = null;
	private LinearLayout downInstalChickRl = null;
	private ListView upListView = null;
	private ListView downListView = null;
	private Game_Center_Downs_Cache downs_Cache = null;
	private Game_Center_Downs_stus stus_down_cache = null;
	private Game_Center_DownStus_CACHE downStus_CACHE = null;
	private Game_Center_Save_DownID_Cache downID_Cache = null;
	private GameCenterDownIfoCache downInfoCache = null;

	private Context context = null;
	Cursor cursor = null;

    
	private GameCenter_down_listView_adapter01 dowAdapter = null;
	private LinearLayout no_update_ll = null;
	
	/**
	 * -1 until a tab is tapped; 1 is updates and 2 is downloads. Only 2 lets an active or paused
	 * download hide the empty-state layout.
	 */
	private int TAG = -1;
	
	DownloadManager04 mDownloadManager;
	
	private BroadcastReceiver mReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center_game_layout);
		
		// Shared by the status lookups in queryDownloadStatus and by the list adapter.
		mDownloadManager = new DownloadManager04(this.getContentResolver(), this.getPackageName());
		setTitleAndRightBtn("游戏管理", R.drawable.game_center_home_left_btn, 0);

		
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
			   
		};
		
		context = this;
		
		
		// Registered here and unregistered in onDestroy; these two calls must stay paired in these
		// two callbacks.
		registerReceiver(mReceiver, new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));
		
		mDownloadManager.setAccessAllDownloads(true);
		DownloadManager04.Query baseQuery = new DownloadManager04.Query().setOnlyIncludeVisibleInDownloadsUi(true);
		cursor = mDownloadManager.query(baseQuery.orderBy("total_size", 2));
		if(cursor!=null){
			// The activity manages this cursor's lifecycle from here on.
			startManagingCursor(cursor);
		}
		findViewById();
		initView();

	
	}

	@Override
	 protected void onDestroy() { 
		LogUtill.e("GameCenter_game_Activity--->销毁");
		
		// Needed because the runnable reposts itself; without removal it keeps running after
		// destroy.
		if(runnable!=null){
			handler.removeCallbacks(runnable);
		}
		unregisterReceiver(mReceiver);
	    super.onDestroy(); 
		 
	 } 
	@Override
	protected void onResume() {
		LogUtill.e("GameCenter_game_Activity--->恢复");
		super.onResume();
	}
	@Override
	protected void onStop() {
		LogUtill.e("GameCenter_game_Activity--->停止");
		super.onStop();
	}
	@Override
	protected void onPause() {
		LogUtill.e("GameCenter_game_Activity--->暂停");
		super.onPause();
	}

	@Override
	protected void findViewById() {
		
		updateChickRl = (LinearLayout) findViewById(R.id.game_center_update_chickll);
		updateRl = (LinearLayout) findViewById(R.id.game_center_update_cll);
		updateRl.setOnClickListener(this);
		downInstalRl = (LinearLayout) findViewById(R.id.game_center_download_ll);
		downInstalRl.setOnClickListener(this);
		downInstalChickRl = (LinearLayout) findViewById(R.id.game_center_download_chick_ll);
		upListView = (ListView) findViewById(R.id.game_center_up_listview);
		downListView = (ListView) findViewById(R.id.game_center_download_listview);
		// The download list starts hidden; only the download tab shows it.
		downListView.setVisibility(View.GONE);
		no_update_ll = (LinearLayout) findViewById(R.id.game_center_no_update_ll);
	}

	@Override
	protected void initView() {
		downs_Cache = new Game_Center_Downs_Cache(context);
		stus_down_cache = new Game_Center_Downs_stus(context);
		downStus_CACHE = new Game_Center_DownStus_CACHE(context);
		downID_Cache = new Game_Center_Save_DownID_Cache(context);
		downInfoCache = new GameCenterDownIfoCache(context);

		dowAdapter = new GameCenter_down_listView_adapter01(context, null,	mDownloadManager
				);
		downListView.setAdapter(dowAdapter);

		if(cursor!=null){
			cursor.registerContentObserver(downObserver);
		}
		// runnable is a field set at construction, so it is never null here. Removing it first
		// stops a second copy of the loop if initView runs again, and the first refresh comes 500
		// ms later.
		if(runnable!=null){
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 500);
		}
	}
	@Override
	protected void initDatas() {

	}

	@Override
	protected void rightBtnAction() {

	}
	
	private class DowntObserver extends ContentObserver {
		public DowntObserver() {
			super(new Handler());
		}
		@Override
		public void onChange(boolean selfChange) {
		}
	}
	DowntObserver downObserver=new DowntObserver();
	private Handler handler=new Handler();
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			bindDate();
			// Reposts after every refresh; removeCallbacks is the only thing that stops it.
			handler.postDelayed(this, 500);
		}
	};
	/**
	 * Updates the caches first, then calls the adapter's reQuery.
	 */
	private void bindDate() {
	getDownDatas();	
	dowAdapter.reQuery();
}

	
    private void getDownDatas(){
	
		// Runs only when isAllCache returns exactly 1; saved ids whose game name has no status
		// entry are skipped.
		if (downID_Cache.isAllCache() == 1) {
			List<GameCenterSaveDownIdEntity> list = downID_Cache.queryDatas();
			for (int i = 0; i < list.size(); i++) {

				GameCenterDownInfoEntity downInfoData = new GameCenterDownInfoEntity();
				if (stus_down_cache.isCache(list.get(i).getGameName()) == 1) {
					DownStusCacheEntity stusData = stus_down_cache.queryByName(list.get(i).getGameName());

					if (downs_Cache.isCache(list.get(i).getGameId()) == 1) {
						String fileName = downs_Cache.getFileNameByGameId(list
								.get(i).getGameId());
						downInfoData.setFileName(fileName);
					}
					long mTotalCurrent = stusData.getmTotalCurrent();
					long mTotalTotal = stusData.getmTotalTotal();
					String stus = downStus_CACHE.querrStusById(list.get(i)
							.getGameId());
					
					downInfoData.setDownId(list.get(i).getDownId());
					
					downInfoData.setGameID(list.get(i).getGameId());
					
					downInfoData.setGameName(list.get(i).getGameName());
					
					downInfoData.setmTotalCurrent(mTotalCurrent);
					
					downInfoData.setmTotalTotal(mTotalTotal);
					downInfoData.setImageUrl(list.get(i).getImageUrl());
					
					downInfoData.setPackName(list.get(i).getPackName());
					
					// 设置状态--初始值
					downInfoData.setStaus(stus);
					// Totals of 0 or 1 skip everything below, which also keeps the divisor
					// nonzero. Example: 500 of 1000 gives 500/1000 = 0 in long division, so the
					// download counts as unfinished; 1000 of 1000 gives 1, which counts as
					// finished.
					if (mTotalTotal > 1) {
						if (mTotalCurrent / mTotalTotal != 1) {
							// For unfinished downloads, the manager's current status text replaces
							// the cached status before the row is written to the info cache.
							downInfoData.setStaus(queryDownloadStatus(list.get(i).getDownId()));
							downInfoCache.insterDownInfoData(downInfoData);
						}
						// The layout is set once per entry, so the last qualifying entry decides
						// its visibility on each pass; it is hidden only on the download tab while
						// that entry is downloading or paused.
						if ("正在下载".equals(queryDownloadStatus(list.get(i).getDownId()))&& TAG == 2) {
							no_update_ll.setVisibility(View.GONE);
						} else if ("下载暂停"
								.equals(queryDownloadStatus(list.get(i).getDownId()))&& TAG == 2) {
							no_update_ll.setVisibility(View.GONE);
						} else {
							no_update_ll.setVisibility(View.VISIBLE);
						}
						
						// A quotient of 1, or a cached status of 下载完成 or 下载失败, removes the game's
						// row from the info cache.
						if (mTotalCurrent / mTotalTotal == 1
								|| stus.equals("下载完成")
								|| stus.equals("下载失败")) {
							downInfoCache.delAllDatas(list.get(i).getGameId());
						}

					}
				}
			}
		}
	
	}
    
    /**
     * Looks up one download by id and maps its status code to display text; 1 and 2 both read as
     * 正在下载, and an unlisted code or a missing row returns null.
     */
    private String queryDownloadStatus(long downId) {
		String value = null;  
		DownloadManager04.Query query = new DownloadManager04.Query().setFilterById(downId);
		Cursor c = mDownloadManager.query(query);
		if(c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex("status"));
			switch(status) {
			case 4: // paused
				value = "下载暂停";
				break;
			case 1: // pending
				value = "正在下载";
				break;
			case 2: // running
				value = "正在下载";
				break;
			case 8: // successful
				value = "下载成功";
				break;
			case 16: // failed
				value = "下载失败";
				break;
			}
		}
		// Reached on both paths, so the cursor is always closed before returning.
		c.close();
		return value;
	}

	@Override
	public void onClick(View v) {
		// Each tab shows its own list and selected header and swaps the background of the
		// empty-state layout; only the update tab forces that layout visible, while on the
		// download tab the refresh loop decides it.
		switch (v.getId()) {
		case R.id.game_center_update_cll:
			TAG = 1;
			no_update_ll.setVisibility(View.VISIBLE);
			updateRl.setVisibility(View.GONE);
			updateChickRl.setVisibility(View.VISIBLE);
			downInstalRl.setVisibility(View.VISIBLE);
			downInstalChickRl.setVisibility(View.GONE);
			downListView.setVisibility(View.GONE);
			upListView.setVisibility(View.VISIBLE);
			no_update_ll
					.setBackgroundResource(R.drawable.game_center_no_update_image);
			break;
		case R.id.game_center_download_ll:
			TAG = 2;
			downListView.setVisibility(View.VISIBLE);
			upListView.setVisibility(View.GONE);
			updateRl.setVisibility(View.VISIBLE);
			updateChickRl.setVisibility(View.GONE);
			downInstalRl.setVisibility(View.GONE);
			downInstalChickRl.setVisibility(View.VISIBLE);
			no_update_ll
					.setBackgroundResource(R.drawable.game_center_no_down_image);
			break;

		default:
			break;
		}
	}

}
