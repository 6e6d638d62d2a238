/*
 * Runs the game centre's main jobs against the stub server: the web entry page, the home list with
 * its pull-to-refresh, a game's detail and comments, and a game download that then shows under my
 * games. setUp starts the server and patches the package manager before any screen opens, because
 * the game centre's tabs are child screens of an ActivityGroup. gameCentre() and detail() open
 * screens the way the app does and wait for them to load, and GameCenterRulesTest reuses
 * gameCentre's setup helper. Tests that post or download change server or app state, so they check
 * results by reopening screens.
 */
package com.dortazo.wxhf.gamecenter;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.gamecenter.activity.GameCenterAnnouncementCommentActivity;
import com.dortazo.wxhf.gamecenter.activity.GameCenterWeb;
import com.dortazo.wxhf.gamecenter.activity.GameCenter_ad_Activity;
import com.dortazo.wxhf.gamecenter.activity.GameCenter_detail_Activity;
import com.dortazo.wxhf.gamecenter.activity.GameCenter_home_Activity;
import com.dortazo.wxhf.gamecenter.activity.GameCenter_main_Activity;
import com.dortazo.wxhf.gamecenter.activity.GameCenter_show_bg_Activity;
import com.dortazo.wxhf.gamecenter.cache.Game_Center_Downs_Cache;
import com.dortazo.wxhf.gamecenter.downLoad.DownloadService04;
import com.dortazo.wxhf.gamecenter.utils.StatisticsUtils;
import com.dortazo.wxhf.gamecenter.widgets.PullToRefreshListView;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/**
 * The game centre on stubs/server/data/game: category 6 holds 星际跑酷 (101) and 城市赛车 (102, 128 KB)
 * with pictures on top, and three more games; the web page lists category 15.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterJobsTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// This must come before any screen is opened, since the patch has to be in place when a
		// group first starts a child screen.
		letGroupsStartScreens();
	}

	/**
	 * Android 15 asks the package manager for the SDK sandbox's name when an ActivityGroup starts a
	 * screen, which Robolectric's does not answer: here it names one that no screen belongs to.
	 */
	static void letGroupsStartScreens() throws Exception {
		Context base = RuntimeEnvironment.getApplication().getBaseContext();
		// The current ActivityThread's system context is pointed at the application's base
		// context, so calls made through it reach the package manager patched below.
		ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread"),
				"mSystemContext", base);
		// The original binder is read before the field is replaced, so the proxy forwards to it
		// and not to itself.
		Object packages = base.getPackageManager(), service = ReflectionHelpers.getField(packages, "mPM");
		Class<?> type = Class.forName("android.content.pm.IPackageManager");
		// The dynamic proxy answers getSdkSandboxPackageName with a fixed name and passes every
		// other call through to the original service with the same arguments.
		ReflectionHelpers.setField(packages, "mPM", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName") ? "com.android.sdksandbox" : method.invoke(service, args)));
	}

	/** The game centre as the home page's entry opens it: its welcome picture, then its tabs. */
	static GameCenter_main_Activity gameCentre() throws InterruptedException {
		GameCenter_show_bg_Activity welcome = Screens.open(GameCenter_show_bg_Activity.class);
		// The welcome screen finishes itself once it has started the main screen, so the wait is
		// for isFinishing.
		await(welcome::isFinishing);
		// The main screen is built from the intent the welcome screen started.
		return Screens.next(welcome, GameCenter_main_Activity.class);
	}

	static GameCenter_detail_Activity detail(String id, String name, String pack) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCenter_detail_Activity.class);
		intent.putExtra("GAMEID", id).putExtra("GAMENAME", name).putExtra("PACKNAME", pack);
		GameCenter_detail_Activity detail = Screens.open(GameCenter_detail_Activity.class, intent);
		// Pictures are added only after the detail loads, so callers get a screen whose content is
		// already present.
		await(() -> ((LinearLayout) detail.findViewById(R.id.game_center_detail_pics)).getChildCount() > 0);
		return detail;
	}

	@Test
	public void webEntryLoadsTheGamePageAndItsLinksOpenTheDownload() throws Exception {
		GameCenterWeb web = Screens.open(GameCenterWeb.class);
		WebView view = (WebView) web.findViewById(R.id.recover_password_web);
		String url = shadowOf(view).getLastLoadedUrl();
		// The URL must carry category 15, this device's tag from AppUtils.getOnlyTag and a token
		// parameter. The URL is passed as the message so a failure shows what was loaded.
		assertTrue(url, url.contains("cid=15&device_token=" + AppUtils.getOnlyTag(web) + "&token="));
		// The page is fetched straight from the stub server, because the WebView loads nothing in
		// this environment.
		String page = HttpConnUtil.getHttpContent(url);
		String link = page.substring(page.indexOf("wxgame://"), page.indexOf('"', page.indexOf("wxgame://")));
		// Calling the client's shouldOverrideUrlLoading stands in for the user tapping the link.
		// The client is expected to turn it into a view intent for the download.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
		Intent view2 = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view2.getAction());
		assertTrue(view2.getDataString(), view2.getDataString().endsWith("/download.php?game_id=201"));
	}

	@Test
	public void homeShowsPicturesAndGamesRefreshesAndOpensAGame() throws Exception {
		// The home tab is the main screen's current child activity, reached through its
		// LocalActivityManager.
		GameCenter_home_Activity home = (GameCenter_home_Activity) gameCentre().getLocalActivityManager().getCurrentActivity();
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.game_center_home_list_view);
		ListView list = pull.getRefreshableView();
		await(() -> list.getAdapter() != null);
		// Position 0 is the top recommendation. Its indicator holds one child per picture, three
		// here.
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("星际跑酷", text(top, R.id.game_center_home_top_recommend_title));
		assertEquals(3, ((LinearLayout) top.findViewById(R.id.game_center_home_index_product_images_indicator)).getChildCount());
		assertEquals(4, list.getAdapter().getCount());

		// The adapter is kept so the refresh can be detected by a new adapter instance replacing
		// it.
		Object before = list.getAdapter();
		long t = SystemClock.uptimeMillis();
		// A pull-down is built from raw events: down at y 10, moves to 300 and 1200 at times t+30
		// and t+120 (y / 10), and up at 1200 at t+200.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y : new int[] {300, 1200}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 1200, 0));
		// The refresh is done once the list has a different adapter from the one saved before the
		// gesture.
		await(() -> list.getAdapter() != before);

		// A fresh view is built for row 1 and its right image is clicked. The click starts the
		// detail screen through the application context, so the intent is read from the
		// application's shadow.
		list.getAdapter().getView(1, null, list).findViewById(R.id.game_center_home_listview_item_right_im).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GameCenter_detail_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals("102", open.getStringExtra("GAMEID"));
		assertEquals("城市赛车", open.getStringExtra("GAMENAME"));
	}

	@Test
	public void detailShowsPicturesAndCommentsAndTakesANewComment() throws Exception {
		GameCenter_detail_Activity detail = detail("101", "星际跑酷", "com.example.game.runner");
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.game_center_detail_pics)).getChildCount());
		// Version and size are joined with two spaces each.
		assertEquals("版本 1.2.0  大小 96KB", text(detail, R.id.game_center_detail_info));
		ListView comments = (ListView) detail.findViewById(R.id.game_center_detail_listview);
		assertEquals("画面流畅，很好玩。", text(Screens.row(comments, 1), R.id.game_center_annoucement_comment_item_info));

		// the account's log-in (LoginActivity) signs in to the game centre too, over https
		// (the one StatisticsUtils keeps the preferences of the first app it saw: each test has a new app)
		ReflectionHelpers.setField(StatisticsUtils.getInstance(), "userInfo", null);
		// The stub server answers this log-in with a token kept in the shared preferences, and the
		// test waits until gameCenterToken is no longer empty.
		StatisticsUtils.getInstance().userLogin(detail, "hfzhang", "abc12345");
		await(() -> !StaticMethod.getSharedPreferences(detail).getString("gameCenterToken", "").isEmpty());
		detail.findViewById(R.id.game_center_btn_right).performClick();
		GameCenterAnnouncementCommentActivity comment = Screens.next(detail, GameCenterAnnouncementCommentActivity.class);
		((EditText) comment.findViewById(R.id.game_center_sdk_status_edit_text)).setText("跑酷很过瘾");
		comment.findViewById(R.id.game_center_btn_right).performClick();
		// The comment screen finishes itself once the server accepts the comment, and then shows
		// the thanks toast.
		await(comment::isFinishing);
		assertEquals("评论成功,谢谢您!", ShadowToast.getTextOfLatestToast());

		// The detail is opened again to load the comments afresh. The new one appears at row 1,
		// ahead of the earlier ones.
		GameCenter_detail_Activity again = detail("101", "星际跑酷", "com.example.game.runner");
		ListView list = (ListView) again.findViewById(R.id.game_center_detail_listview);
		await(() -> list.getCount() == 4);
		assertEquals("跑酷很过瘾", text(Screens.row(list, 1), R.id.game_center_annoucement_comment_item_info));
		assertEquals("hfzhang", text(Screens.row(list, 1), R.id.game_center_annoucement_comment_user_name));
	}

	@Test
	public void downloadsAGameIntoStorageAndListsItUnderMyGames() throws Exception {
		GameCenter_detail_Activity detail = detail("102", "城市赛车", "com.example.game.racer");
		// The download service is created before the button is pressed.
		Robolectric.buildService(DownloadService04.class).create();
		detail.findViewById(R.id.game_center_detail_down_btn).performClick();
		// The toast comes straight from the click, before any bytes arrive.
		assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
		File apk = new File(detail.getExternalFilesDir(null), "com.example.game.racer.apk");
		// The downloads cache returning 1 for game 102 marks the download as complete.
		await(() -> new Game_Center_Downs_Cache(detail).isCache("102") == 1);
		GameCenter_main_Activity centre = gameCentre();
		// The game tab makes GameCenter_ad_Activity the current child, and its grid lists
		// downloaded games.
		centre.findViewById(R.id.game_center_maintab_game_btn).performClick();
		GameCenter_ad_Activity mine = (GameCenter_ad_Activity) centre.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) mine.findViewById(R.id.game_center_ad_gridview);
		assertEquals("城市赛车", text(grid.getAdapter().getView(0, null, grid), R.id.game_center_ad_gridview_item_name));
		// 128 * 1024 = 131072 bytes, the size the class note gives for this game.
		assertEquals(128 * 1024, apk.length());
		// The file begins with the package name and version on its first line.
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("com.example.game.racer 2.0.1\n"));
	}
}
