/*
 * Polls download progress every 500 ms on the service's Handler and copies it into the game-center
 * tables. onCreate builds the DownloadManager04 and queues the first tick. Each tick walks the
 * saved download ids, queries each one, replaces that game's progress row and, on success or
 * failure, records the status, then queues the next tick. onDestroy removes the pending tick, and
 * that is the only thing that ends the loop.
 */
package com.dortazo.wxhf.gamecenter.downLoad;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import com.dortazo.wxhf.gamecenter.cache.Game_Center_DownStus_CACHE;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Downs_Cache;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Downs_stus;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Save_DownID_Cache;
import com.dortazo.wxhf.gamecenter.entity.GameCenterDownEntity;
import com.dortazo.wxhf.gamecenter.entity.GameCenterSaveDownIdEntity;

/**
 * 下载服务：每半秒把游戏下载的进度写进进度表，下完的游戏记入“我的游戏”，失败的标成下载失败。
 */
public class DownloadService04 extends Service {
	/**
	 * Bound to the looper of the thread that constructs the service, so every tick runs on that
	 * thread.
	 */
	private final Handler handler = new Handler();
	private DownloadManager04 manager;

	private final Runnable sync = new Runnable() {
		public void run() {
			Game_Center_Save_DownID_Cache saved = new Game_Center_Save_DownID_Cache(DownloadService04.this);
			Game_Center_Downs_stus progress = new Game_Center_Downs_stus(DownloadService04.this);
			Game_Center_DownStus_CACHE stus = new Game_Center_DownStus_CACHE(DownloadService04.this);
			Game_Center_Downs_Cache downs = new Game_Center_Downs_Cache(DownloadService04.this);
			for (GameCenterSaveDownIdEntity game : saved.queryDatas()) {
				Cursor c = manager.query(new DownloadManager04.Query().setFilterById(game.getDownId()));
				if (c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndex("status"));
					String file = c.getString(c.getColumnIndex("local_uri"));
					progress.delAllByNAMEDatas(game.getGameName());
					// Deleting by game name and then inserting keeps one progress row per name,
					// replaced on each tick. The status stored here is read before this tick's
					// status write, so a change to done or failed reaches this row one tick later.
					progress.insterData(game.getGameName(), game.getGameId(), c.getLong(c.getColumnIndex("total_size")),
							c.getLong(c.getColumnIndex("bytes_so_far")), stus.querrStusById(game.getGameId()), file);
					// Without the isCache check, a finished game would be inserted into the downs
					// cache again every half second.
					if (status == DownloadManager04.STATUS_SUCCESSFUL && downs.isCache(game.getGameId()) < 0) {
						stus.inisterDatas(game.getGameName(), game.getGameId(), game.getPackName(), "下载完成");
						GameCenterDownEntity entity = new GameCenterDownEntity();
						entity.setGameName(game.getGameName());
						entity.setImageUrl(game.getImageUrl());
						entity.setPackName(game.getPackName());
						entity.setFileName(file);
						entity.setStaus("下载完成");
						entity.setGameID(game.getGameId());
						downs.insterData(entity);
					} else if (status == DownloadManager04.STATUS_FAILED) {
						stus.inisterDatas(game.getGameName(), game.getGameId(), game.getPackName(), "下载失败");
					}
				}
				c.close();
			}
			handler.postDelayed(this, 500);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// manager must exist before the first tick dereferences it. post only queues that tick, so
		// it runs after onCreate returns.
		manager = new DownloadManager04(getContentResolver(), getPackageName());
		handler.post(sync);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(sync);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
