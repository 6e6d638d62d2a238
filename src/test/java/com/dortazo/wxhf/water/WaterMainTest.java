/*
 * Drives the water screens against the stub server, checking what the main screen's buttons open
 * and what the news lists and an article show. The static helpers unwrap the pull-to-refresh list,
 * count only its data rows and read a row's title. With them each test can wait for the
 * network-filled adapter, then index past any header rows. The second test needs the app start to
 * have stored a channel list in shared preferences before the news list screen opens, so it
 * launches the app and waits for that key first.
 */
package com.dortazo.wxhf.water;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.StubServer;

import com.dortazo.wxhf.AppStartTest;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.news.NewsJobsTest;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The water main screen's entries, its news and notice lists and an article (stubs/server/data/water/news.json). */
@RunWith(RobolectricTestRunner.class)
public class WaterMainTest {

	@Before
	public void setUp() throws Exception {
		// The stub server is started before every test because each screen here loads its lists
		// over HTTP from it.
		StubServer.start();
	}

	private static ListView news(Activity screen) {
		// The layout holds the pull-to-refresh wrapper, while the ListView that carries the
		// adapter, headers and footers is the one getRefreshableView returns.
		return ((PullToRefreshListView) screen.findViewById(R.id.news_list_news_list)).getRefreshableView();
	}

	/** Rows without the banner and the footer. */
	private static int items(ListView list) {
		// Example: an adapter count of 4 with one header and one footer gives 2 data rows, the
		// number the tests wait for.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String title(ListView list, int position) {
		return text(Screens.row(list, position), R.id.news_news_list_item_title);
	}

	@Test
	public void entriesOpenNewsWithArticleNoticesAndSites() throws Exception {
		WaterMainActivity main = Screens.open(WaterMainActivity.class);
		// bt2 only shows a toast, while bt3 starts the site list; Screens.next takes the screen it
		// started.
		main.findViewById(R.id.bt2).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.bt3).performClick();
		Screens.next(main, SitelistActivity.class);

		main.findViewById(R.id.bt1).performClick();
		SwNewNewsListAcitvity list = Screens.next(main, SwNewNewsListAcitvity.class);
		// The rows arrive asynchronously, so the test polls until exactly the two stubbed news
		// items are in the adapter before reading titles.
		await(() -> items(news(list)) == 2);
		// Data rows start after the header views, so positions are offset by the header count
		// rather than starting at 0.
		int first = news(list).getHeaderViewsCount();
		assertEquals("长安区部分区域5月12日停水通知", title(news(list), first));
		assertEquals("桥西区中华南大街沿线夜间降压供水", title(news(list), first + 1));
		// Picking the second row only queues an intent for the article screen, which the test then
		// opens itself with that intent.
		Screens.pick(news(list), first + 1);
		Intent article = shadowOf(list).getNextStartedActivity();
		assertEquals(NewNewsContentActivity.class.getName(), article.getComponent().getClassName());
		NewNewsContentActivity page = Screens.open(NewNewsContentActivity.class, article);
		// The title view may be absent or empty until the article has been fetched, so both
		// conditions are polled.
		await(() -> page.findViewById(R.id.news_content_title) != null
				&& ((TextView) page.findViewById(R.id.news_content_title)).length() > 0);
		assertEquals("桥西区中华南大街沿线夜间降压供水", text(page, R.id.news_content_title));
		// The article body is matched as shown anywhere in the view tree, including its leading
		// full-width spaces and line break.
		assertTrue(NewsJobsTest.shown(page.getWindow().getDecorView()).contains("　　5月9日23时至次日5时，中华南大街沿线降压供水。\n　　"));

		main.findViewById(R.id.bt4).performClick();
		SwggNewNewsListAcitvity notices = Screens.next(main, SwggNewNewsListAcitvity.class);
		await(() -> items(news(notices)) == 1);
		assertEquals("4月份供水水质公告", title(news(notices), news(notices).getHeaderViewsCount()));
	}

	@Test
	public void newsListShowsTheFirstChannelThatTheStartSaved() throws Exception {
		AppStartTest.launch();
		SharedPreferences saved = StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication());
		await(() -> saved.contains("water_channel_list"));
		NewsListActivity list = Screens.open(NewsListActivity.class);
		await(() -> items(news(list)) == 2);
		int first = news(list).getHeaderViewsCount();
		// The first radio button in the tab group must carry the name of the first saved channel.
		assertEquals("停水公告", ((TextView) ((RadioGroup) list.findViewById(R.id.tab_content)).getChildAt(0)).getText().toString());
		assertEquals("桥西区中华南大街沿线夜间降压供水", title(news(list), first + 1));
		Screens.pick(news(list), first + 1);
		Intent article = shadowOf(list).getNextStartedActivity();
		// Rows on this screen open the article class from the news package, not the water one that
		// the main screen's list opens.
		assertEquals(com.dortazo.wxhf.news.NewNewsContentActivity.class.getName(), article.getComponent().getClassName());
		// The link URL doubles as the assertion message, so a failure shows the actual value.
		assertTrue(article.getStringExtra("linkUrl"), article.getStringExtra("linkUrl").endsWith("/water/main/detail?newsid=3002"));
	}
}
