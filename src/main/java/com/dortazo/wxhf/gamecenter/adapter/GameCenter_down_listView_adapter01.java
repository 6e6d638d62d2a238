/*
 * Binds download records from a database cursor to the download list rows, reading each column by
 * name. For every row it fills in the icon, name, size text, percent label and progress bar. It
 * then shows either the pause or the go layout, depending on the status text, and attaches a click
 * handler. A click pauses or resumes the download through the shared DownloadManager04, flips the
 * two layouts at once, and writes the new status text to the status cache. reQuery refreshes the
 * data, either by re-running the current cursor or by getting a first one from TestData.
 */
package com.dortazo.wxhf.gamecenter.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_DownStus_CACHE;
import com.dortazo.wxhf.gamecenter.cache.TestData;
import com.dortazo.wxhf.gamecenter.downLoad.DownloadManager04;
import com.dortazo.wxhf.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GameCenter_down_listView_adapter01 extends CursorAdapter {


	private Context mContext = null;
	/**
	 * Supplies a fresh cursor when the adapter has none; only reQuery uses it.
	 */
	private TestData mCursor = null;
	/**
	 * Receives the new status text after each pause or resume click.
	 */
	private Game_Center_DownStus_CACHE gameStusCache = null;

	/**
	 * The cursor may be null, in which case reQuery fetches one. The download manager must be set
	 * before any row is clicked.
	 */
	public GameCenter_down_listView_adapter01(Context context, Cursor cursor, DownloadManager04 downloadManager) {
		super(context, cursor);
		mContext = context;
		mCursor = new TestData(context);	
		gameStusCache=new Game_Center_DownStus_CACHE(context);
		this.mDownloadManager = downloadManager;
	}

	/**
	 * Called from the framework's newView, which runs only when the list has no row to reuse.
	 */
	public View newView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.game_center_down_list_item, null);
		return view;
	}
	
	public void bindView(View view, Cursor cursor) {
		if (view instanceof View) {
			retrieveAndSetIcon(view, cursor);
			// Columns are looked up by name on every bind, so each of these names must exist in
			// the cursor.
			String gameName = cursor.getString(cursor.getColumnIndex("F_GameName"));
			long mTotalTotal = cursor.getLong(cursor.getColumnIndex("F_MTotalTotal"));
			long mTotalCurrent = cursor.getLong(cursor.getColumnIndex("F_MTotalCurrent"));
			long downId = cursor.getLong(cursor.getColumnIndex("F_DownID"));
			String staus = cursor.getString(cursor.getColumnIndex("F_Staus"));

			String gameid = cursor.getString(cursor.getColumnIndex("F_GameID"));
			String packName = cursor.getString(cursor.getColumnIndex("F_PackName"));

			// The name column must not be null here, because length() is called on it directly. An
			// empty name is shown as "未知".
			if (gameName.length() == 0) {
				gameName = "未知";
			}
			setTextForView(view, R.id.game_center_down_item_name_tv, gameName);

			setTextForView(view, R.id.game_center_down_item_stus_tv, staus);

			
			// The same value drives both the bar and the label. For example, 3 of 12 units gives
			// 25 and the text "25%".
			int progress = getProgressValue(mTotalTotal, mTotalCurrent);
			ProgressBar mProgressBar=(ProgressBar) view.findViewById(R.id.game_center_down_item_download_progress);
			mProgressBar.setProgress(progress);

			setTextForView(view, R.id.game_center_down_item_size_tv,getSizeText(mTotalTotal, mTotalCurrent));
			setTextForView(view, R.id.game_center_down_item_percent_tv, progress + "%");
			
			setTextForView(view, R.id.game_center_down_item_stus_tv, staus);
			// The listeners capture this row's download id, name, game id and package name. A
			// reused view gets new listeners on its next bind.
			setStusForView(view,staus,downId,gameName,gameid,packName);
		}
	}
	/***
	 * 设置图片
	 */
	private void retrieveAndSetIcon(View view, Cursor cursor) {
		String imUrl = cursor.getString(cursor.getColumnIndex("F_ImageUrl"));
		ImageView mImageView=(ImageView) view.findViewById(R.id.game_center_download_icon);
		ImageLoader.getInstance().displayImage(imUrl, mImageView);
	}

	/**
	 * 设置文字
	 */
	private void setTextForView(View view, int id, String text) {
		TextView v = (TextView) view.findViewById(id);
		v.setText(text);
	}
	
	/**
	 * 根据下载状态切换暂停/继续按钮并设置点击事件
	 */
	private void setStusForView(View view, String text, final long downId, final String gameName, final String gameid, final String packName) {
		RelativeLayout openLayout = (RelativeLayout) view.findViewById(R.id.game_center_down_item_open_rl);
		TextView openTv = (TextView) view.findViewById(R.id.game_center_download_open_stus_tv);
		final RelativeLayout goLayout = (RelativeLayout) view.findViewById(R.id.game_center_down_item_go_rl);
		final RelativeLayout pauseLayout = (RelativeLayout) view.findViewById(R.id.game_center_down_item_pause_rl);

		// A blank or unmatched status leaves both layouts and their listeners as the reused view
		// last had them.
		if(!AppUtils.isBlank(text)){
			if(text.equals("下载暂停")){
				// Raw visibility values are used: 8 is View.GONE and 0 is View.VISIBLE.
				goLayout.setVisibility(8);
				pauseLayout.setVisibility(0);

				pauseLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Resumes only when AppUtils.isNetType returns 1. Any other value shows a
						// toast and changes nothing.
						if (AppUtils.isNetType(mContext) == 1) {
							mDownloadManager.resumeDownload(downId);

							// The layouts flip at once, without waiting for the cursor to refresh,
							// and the cache receives the status that matches the new layout.
							goLayout.setVisibility(0);
							pauseLayout.setVisibility(8);
							gameStusCache.inisterDatas(gameName, gameid, packName, "正在下载");
						} else {
							AppUtils.showShortToast(mContext, "无网络下无法下载,切换成3G或者wifi将继续下载");
						}
					}
				});

				
			}else if(text.equals("正在下载")){

				goLayout.setVisibility(0);
				pauseLayout.setVisibility(8);

				goLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppUtils.isNetType(mContext) == 1) {
							// Pausing passes the same check on isNetType returning 1 as resuming
							// does.
							mDownloadManager.pauseDownload(downId);
							
							goLayout.setVisibility(8);
							pauseLayout.setVisibility(0);
							gameStusCache.inisterDatas(gameName, gameid, packName, "下载暂停");
							
						} else {
							AppUtils.showShortToast(mContext, "非3G或WIFI下无法下载");
						}
					}
				});
				
			}else if(text.equals("")){
			}
		}
	}

	/**
	 * Shared with the click listeners, which call it long after bindView has returned.
	 */
	private DownloadManager04 mDownloadManager;
	
	/**
	 * 获取进度条刻度值
	 */
	public int getProgressValue(long mTotalTotal, long mTotalCurrent) {
		if (mTotalTotal == -1) {
			return 0;
		}
		// A current of 0 gives 0, and a current equal to the total gives 100.
		return (int) (mTotalCurrent * 100 / mTotalTotal);
	}

	/**
	 * 获取下载量/总量
	 */
	private String getSizeText(long mTotalTotal, long mTotalCurrent) {
		String mTotalSizeString = "";
		String mCurrentSizeString = "";
		// A negative total leaves the right side blank, and a current of 0 or less leaves the left
		// side blank. An unstarted download therefore reads "/" followed by the formatted total.
		if (mTotalTotal >= 0) {
			mTotalSizeString = Formatter.formatFileSize(mContext, mTotalTotal);
		}
		if (mTotalCurrent > 0) {
			mCurrentSizeString = Formatter.formatFileSize(mContext, mTotalCurrent);
		}
		return mCurrentSizeString + "/" + mTotalSizeString;
	}

	// CursorAdapter的抽象方法，转交给上面的实现
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		Log.e("yyyyy--->", "View");
		// Hands off to the no-argument overload; the context and parent arguments are not used.
		return newView();
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Hands off to the two-argument overload, which uses the adapter's own context.
		bindView(view, cursor);
	}

	// 重新查询数据以刷新列表
	public void reQuery() {
		// An existing cursor is re-run in place, so the adapter keeps the same cursor object.
		if (getCursor() != null) {
			getCursor().requery();// 更新数据
		} else {
			// changeCursor attaches the new cursor from TestData and lets the list redraw.
			Cursor cursor=mCursor.query();
			changeCursor(cursor);// 将Cursor的引用更新
		}
		if (getCursor() != null && getCursor().getCount() > 0) {
			// Leaves an open, non-empty cursor positioned on its first row.
			if (!getCursor().isClosed() && getCursor().moveToLast()) {
				getCursor().moveToFirst();
			}
		}
	}

}
