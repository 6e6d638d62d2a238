/*
 * Checks that the game centre refuses what it should: an empty comment, a comment with no
 * signed-in user, and an unknown game id. It also checks the download list's progress, pausing and
 * failure marking. The download test seeds the local caches directly instead of downloading. It
 * puts one in-progress row into the info cache, then enqueues a download the stub server cannot
 * serve and saves its id with a game id, so the download service can mark it failed. Statuses are
 * read back through Game_Center_DownStus_CACHE by game id.
 */
package com.dortazo.wxhf.gamecenter;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.gamecenter.activity.GameCenterAnnouncementCommentActivity;
import com.dortazo.wxhf.gamecenter.activity.GameCenter_detail_Activity;
import com.dortazo.wxhf.gamecenter.activity.GameCenter_game_Activity;
import com.dortazo.wxhf.gamecenter.cache.GameCenterDownIfoCache;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_DownStus_CACHE;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Save_DownID_Cache;
import com.dortazo.wxhf.gamecenter.downLoad.DownloadManager04;
import com.dortazo.wxhf.gamecenter.downLoad.DownloadService04;
import com.dortazo.wxhf.gamecenter.entity.GameCenterDownInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GameCenterRulesTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void commentNeedsTextAndASignedInUser_andAnUnknownGameIsRefused() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCenterAnnouncementCommentActivity.class).putExtra("GAMEID", "101");
		GameCenterAnnouncementCommentActivity comment = Screens.open(GameCenterAnnouncementCommentActivity.class, intent);
		// With no text, the empty-comment toast is shown at once, so a direct assert suffices.
		comment.findViewById(R.id.game_center_btn_right).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.game_center_sdk_status_edit_text)).setText("好玩");
		comment.findViewById(R.id.game_center_btn_right).performClick();
		// With text present, the refusal for the missing log-in arrives later as a toast, so the
		// test waits for it.
		await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		// Game id 999 is not held by the stub server, so the detail screen reports the game as
		// missing.
		intent = new Intent(RuntimeEnvironment.getApplication(), GameCenter_detail_Activity.class).putExtra("GAMEID", "999");
		Screens.open(GameCenter_detail_Activity.class, intent);
		await(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void downloadListShowsProgressAndPauses_andAFailedDownloadIsMarked() throws Exception {
		GameCenterDownInfoEntity row = new GameCenterDownInfoEntity();
		row.setGameName("象棋大师");
		row.setGameID("104");
		row.setStaus("正在下载");
		// Download id 7 and the sizes describe a download part way done: 512 of 2048 bytes.
		row.setDownId(7);
		row.setmTotalTotal(2048);
		row.setmTotalCurrent(512);
		GameCenter_game_Activity games = Screens.open(GameCenter_game_Activity.class);
		new GameCenterDownIfoCache(games).insterDownInfoData(row);
		// The download tab lists what the info cache holds, so the row inserted above is the only
		// entry.
		games.findViewById(R.id.game_center_download_ll).performClick();
		ListView list = (ListView) games.findViewById(R.id.game_center_download_listview);
		await(() -> list.getCount() == 1);
		View item = Screens.row(list, 0);
		// 512 / 2048 = 0.25, shown as 25%.
		assertEquals("25%", text(item, R.id.game_center_down_item_percent_tv));
		// Sizes use thousand-byte units: 2048 bytes is 2.048 kB, rounded to 2.05. 512 is shown in
		// plain bytes.
		assertEquals("512 B/2.05 kB", text(item, R.id.game_center_down_item_size_tv));
		// The go button pauses the download. The pause view becomes visible and the status cache
		// stores the paused text for game 104.
		item.findViewById(R.id.game_center_down_item_go_rl).performClick();
		assertEquals(View.VISIBLE, item.findViewById(R.id.game_center_down_item_pause_rl).getVisibility());
		assertEquals("下载暂停", new Game_Center_DownStus_CACHE(games).querrStusById("104"));

		DownloadManager04 manager = new DownloadManager04(games.getContentResolver(), games.getPackageName());
		// The stub server does not serve game 999, so this download can only fail.
		long id = manager.enqueue(new DownloadManager04.Request(Uri.parse("http://gamecenter.portal.example/download.php?game_id=999"))
				.setDestinationUri(Uri.fromFile(new File(games.getExternalFilesDir(null), "x.apk"))));
		// Saving the download id with game id 999 lets the service write a status that
		// querrStusById can read.
		new Game_Center_Save_DownID_Cache(games).insterData("未知", "999", "x", "", id);
		Robolectric.buildService(DownloadService04.class).create();
		// The service handles the download after it is created, so the test waits for the failed
		// status.
		await(() -> "下载失败".equals(new Game_Center_DownStus_CACHE(games).querrStusById("999")));
		Cursor c = manager.query(new DownloadManager04.Query().setFilterById(id));
		c.moveToFirst();
		// The manager's own record shows STATUS_FAILED as well as the status cache. The cursor is
		// closed once read.
		assertEquals(DownloadManager04.STATUS_FAILED, c.getInt(c.getColumnIndex("status")));
		c.close();
	}
}
