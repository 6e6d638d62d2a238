/*
 * Shows one game's detail. onCreate reads the game id, name and package from the intent and sets
 * up the header. onResume fetches the detail every time, so coming back from the comment screen
 * refreshes it. The reply's data object fills the header (icon, title, version, size, intro,
 * screenshots) and gives the comments to the list adapter. It also sets the icon, download address
 * and version that download needs. Download queues the package file in DownloadManager04 and
 * records the task in three local caches under the game id.
 */
package com.dortazo.wxhf.gamecenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.adapter.GameCenter_detail_pj_adapter;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_DownStus_CACHE;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Downs_Cache;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Save_DownID_Cache;
import com.dortazo.wxhf.gamecenter.downLoad.DownloadManager04;
import com.dortazo.wxhf.gamecenter.entity.GameCenterPjDatasEntity;
import com.dortazo.wxhf.gamecenter.netUtils.AsyncHttpClient;
import com.dortazo.wxhf.gamecenter.netUtils.LoadCacheResponseLoginouthandler;
import com.dortazo.wxhf.gamecenter.netUtils.LoadDatahandler;
import com.dortazo.wxhf.gamecenter.utils.AbstractActivity;
import com.dortazo.wxhf.gamecenter.utils.Constants;
import com.dortazo.wxhf.gamecenter.utils.GameCenterClient;
import com.dortazo.wxhf.gamecenter.utils.StatisticsUtils;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.StaticMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详情：图标、名称、版本与大小、截图、介绍和评论；可下载游戏，右上按钮去写评论
 */
public class GameCenter_detail_Activity extends AbstractActivity {
	/**
	 * iconUrl, downUrl and version stay null until the first successful detail load.
	 */
	private String gameID, gameName, packName, iconUrl, downUrl, version;
	private ListView mListView = null;
	/**
	 * The header is added to the list once; later loads only change its child views.
	 */
	private View header = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center_detail_layout);
		gameID = getIntent().getStringExtra("GAMEID");
		gameName = getIntent().getStringExtra("GAMENAME");
		packName = getIntent().getStringExtra("PACKNAME");
		setTitleAndRightBtn(gameName, R.drawable.game_center_home_left_btn, R.drawable.game_center_comment_btn_xml);
		// Must come before initView, which looks up the button inside header.
		findViewById();
		initView();
		StatisticsUtils.getInstance().clickgame(this, gameID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 写完评论回来时重新取详情和评论
		initDatas();
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) findViewById(R.id.game_center_detail_listview);
		// The header is added before any setAdapter call, which older ListView versions require.
		header = getLayoutInflater().inflate(R.layout.game_center_detail_pj_list_header, null);
		mListView.addHeaderView(header);
	}

	@Override
	protected void initView() {
		header.findViewById(R.id.game_center_detail_down_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
	}

	@Override
	protected void initDatas() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("plat", Constants.PLAT);
		params.put("game_id", gameID);
		params.put("device_token", AppUtils.getOnlyTag(this));
		new AsyncHttpClient(10000, 10000).post(this, GameCenterClient.BASE_URL + "games/detail", null, params, "html/text",
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						try {
							JSONObject json = new JSONObject(data);
							// Any status other than 1 shows the server's msg and leaves the screen
							// as it was.
							if (json.getInt("status") != 1) {
								AppUtils.showShortToast(GameCenter_detail_Activity.this, json.getString("msg"));
							} else {
								bindDatas(json.getJSONObject("data"));
							}
						} catch (Exception e) {
							AppUtils.showShortToast(GameCenter_detail_Activity.this, "数据解析失败");
						}
					}

					@Override
					public void onFailure(String error, String msg) {
						AppUtils.showShortToast(GameCenter_detail_Activity.this, msg);
					}
				}));
	}

	private void bindDatas(JSONObject data) throws Exception {
		iconUrl = data.getString("icon");
		downUrl = data.getString("down_url");
		version = data.getString("version");
		ImageLoader.getInstance().displayImage(iconUrl, (ImageView) header.findViewById(R.id.game_center_detail_icon));
		((TextView) header.findViewById(R.id.game_center_detail_name)).setText(data.getString("title"));
		((TextView) header.findViewById(R.id.game_center_detail_info)).setText("版本 " + version + "  大小 " + data.getString("size"));
		((TextView) header.findViewById(R.id.game_center_detail_intro)).setText(data.getString("intro"));
		LinearLayout pics = (LinearLayout) header.findViewById(R.id.game_center_detail_pics);
		// Cleared on each load. onResume reloads every time, so without this the screenshots would
		// pile up.
		pics.removeAllViews();
		JSONArray array = data.getJSONArray("pics");
		for (int i = 0; i < array.length(); i++) {
			ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.game_center_detail_gallery_item, pics, false);
			ImageLoader.getInstance().displayImage(array.getString(i), image);
			pics.addView(image);
		}
		// getString gives the comments array as text, which JSONUtils turns into a list through
		// the Gson type token.
		LinkedList<GameCenterPjDatasEntity> comments = JSONUtils.fromJson(data.getString("comments"),
				new TypeToken<LinkedList<GameCenterPjDatasEntity>>() {});
		// A new adapter is built on every load instead of updating the old one.
		mListView.setAdapter(new GameCenter_detail_pj_adapter(this, comments));
	}

	/** 把安装包下到应用的存储里并登记，进度在“游戏管理”里看 */
	private void download() {
		// A tap before the detail has loaded does nothing.
		if (downUrl == null) return;
		// Saved as the package name plus ".apk" in the app's external files directory.
		File file = new File(getExternalFilesDir(null), packName + ".apk");
		long downId = new DownloadManager04(getContentResolver(), getPackageName())
				.enqueue(new DownloadManager04.Request(Uri.parse(downUrl)).setDestinationUri(Uri.fromFile(file)));
		new Game_Center_Downs_Cache(this).delAllDatas(gameID);
		new Game_Center_Save_DownID_Cache(this).insterData(gameName, gameID, packName, iconUrl, downId);
		new Game_Center_DownStus_CACHE(this).inisterDatas(gameName, gameID, packName, "正在下载");
		// Uses the stored game center token, or an empty string if none is stored.
		StatisticsUtils.getInstance().download(this, gameID, version, StaticMethod.getSharedPreferences(this).getString("gameCenterToken", ""));
		AppUtils.showShortToast(this, "已加入下载列表");
	}

	@Override
	protected void rightBtnAction() {
		// Opens the comment screen for this game. When it closes, onResume loads the detail again.
		Intent intent = new Intent(this, GameCenterAnnouncementCommentActivity.class);
		intent.putExtra("GAMEID", gameID);
		startActivity(intent);
	}
}
