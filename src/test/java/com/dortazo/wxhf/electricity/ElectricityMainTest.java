/*
 * Tests the electricity module's screens under Robolectric: the tab host and its login step before
 * search, the entry screen's buttons, the news and notice lists with their pager of channels, the
 * more-news and subject lists, and the hotline dialer. Lists are read through news(), or through
 * shown() when a ViewPager holds one list per channel. shown() finds the page on screen by its
 * left edge, since a pager child's index need not equal its page position. An article tap is
 * checked by the intent it starts, and one article is also opened to check its text.
 */
package com.dortazo.wxhf.electricity;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import backend.StubServer;

import com.dortazo.wxhf.AppStartTest;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.news.NewsJobsTest;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The electricity tabs and entries, its news lists (stubs/server/data/electricity/news.json) and the hotline. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityMainTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // ELECTRICITY_USERID is static and tabsSwitchAndSearchAsksForAnAccountFirst sets it, so it
        // is reset before every test.
        Constant.ELECTRICITY_USERID = "";
    }

    private static int background(View v) {
        // The shadow of the background drawable reports the resource it was created from, which
        // tells a selected tab's drawable from an unselected one.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static ListView news(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.news_list_news_list)).getRefreshableView();
    }

    static String title(ListView list, int position) {
        return text(Screens.row(list, position), R.id.news_news_list_item_title);
    }

    @Test
    public void tabsSwitchAndSearchAsksForAnAccountFirst() {
        ElectricityTabActivity tabs = Screens.open(ElectricityTabActivity.class);
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        tabs.findViewById(R.id.electricity_tab_position).performClick();
        // The position entry selects tab 3, and its background switches to the selected drawable
        // while the news tab keeps the plain one.
        assertEquals(3, tabs.getTabHost().getCurrentTab());
        assertEquals(R.drawable.electricity_tab_on, background(tabs.findViewById(R.id.electricity_tab_position)));
        assertEquals(R.drawable.electricity_tab, background(tabs.findViewById(R.id.electricity_tab_news)));

        tabs.findViewById(R.id.electricity_tab_search).performClick();
        // Without an account, search starts LoginActivity and leaves the tab on 3 for now.
        Intent login = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, tabs.getTabHost().getCurrentTab());
        shadowOf(tabs).receiveResult(login, Activity.RESULT_OK, null);
        // An OK result from the login makes the tab host move to the search tab, 2.
        assertEquals(2, tabs.getTabHost().getCurrentTab());

        tabs.findViewById(R.id.electricity_tab_notification).performClick();
        assertEquals(1, tabs.getTabHost().getCurrentTab());
        Constant.ELECTRICITY_USERID = "1000000001";
        tabs.findViewById(R.id.electricity_tab_search).performClick();
        assertEquals(2, tabs.getTabHost().getCurrentTab());
        // With an account id set, search switches tabs directly and starts no activity, so nothing
        // is left to fetch.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void entriesOpenNewsSitesAndNotices() throws Exception {
        ElecNewMainActivity main = Screens.open(ElecNewMainActivity.class);
        main.findViewById(R.id.bt2).performClick();
        // Entry bt2 only shows a toast and opens nothing.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.bt3).performClick();
        Screens.next(main, SitelistActivity.class);

        main.findViewById(R.id.bt1).performClick();
        DlNewNewsListAcitvity news = Screens.next(main, DlNewNewsListAcitvity.class);
        await(() -> news(news).getAdapter().getCount() >= 10);
        // Rows before getHeaderViewsCount are the pull-to-refresh headers, so the first news item
        // sits at that position.
        int first = news(news).getHeaderViewsCount();
        assertEquals("夏季安全用电提示", title(news(news), first));
        Screens.pick(news(news), first);
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(com.dortazo.wxhf.water.NewNewsContentActivity.class.getName(), article.getComponent().getClassName());
        // The article link is built from Constant.IP plus the item's news id, e101.
        assertEquals(Constant.IP + "dianli/main/detail?newsid=e101", article.getStringExtra("linkUrl"));
        com.dortazo.wxhf.water.NewNewsContentActivity page = Screens.open(com.dortazo.wxhf.water.NewNewsContentActivity.class, article);
        // The article page is waited on until its shown text contains the body, with its
        // full-width-space indents and line break.
        await(() -> NewsJobsTest.shown(page.getWindow().getDecorView()).contains("　　夏季安全用电提示，请广大用户留意。\n　　如有疑问请拨打供电服务热线。"));

        main.findViewById(R.id.bt4).performClick();
        DlggNewNewsListAcitvity notices = Screens.next(main, DlggNewNewsListAcitvity.class);
        await(() -> news(notices).getAdapter().getCount() >= 2);
        assertEquals("长安区计划检修停电预告", title(news(notices), news(notices).getHeaderViewsCount()));
        ((RadioGroup) notices.findViewById(R.id.tab_content)).getChildAt(1).performClick();
        // The second radio button switches the pager to page 1, whose list may have no adapter
        // until its load starts; hence the null check.
        await(() -> shown(notices).getAdapter() != null && shown(notices).getAdapter().getCount() >= 2);
        assertEquals("裕华区设备更换停电公告", title(shown(notices), shown(notices).getHeaderViewsCount()));
    }

    /** The list of the page that the news pager shows. */
    private static ListView shown(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.vPager);
        int i = 0;
        // A child is the current page when its left edge equals the current index × pager width.
        // With a width of 480 and current item 1, the child at left 480 is chosen.
        while (pager.getChildAt(i).getLeft() != pager.getCurrentItem() * pager.getWidth()) {
            i++;
        }
        return ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.news_list_news_list)).getRefreshableView();
    }

    @Test
    public void theStartSavesTheChannelsAndTheNewsTabShowsEachChannelsNews() throws Exception {
        // The app start saves the channel list to shared preferences, and that is awaited before
        // the tabs that read it open.
        AppStartTest.launch();
        SharedPreferences saved = StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication());
        await(() -> saved.contains("electricity_channel_list"));
        ElectricityTabActivity tabs = Screens.open(ElectricityTabActivity.class);
        // The current tab's content intent is opened as a screen of its own to get at the
        // NewsListActivity the tab holds.
        NewsListActivity list = Screens.open(NewsListActivity.class, shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        await(() -> shown(list).getAdapter() != null && shown(list).getAdapter().getCount() >= 10);
        assertEquals("夏季安全用电提示", title(shown(list), shown(list).getHeaderViewsCount()));

        RadioButton tab = (RadioButton) ((RadioGroup) list.findViewById(R.id.tab_content)).getChildAt(2);
        assertEquals("用电指南", tab.getText().toString());
        tab.performClick();
        // The wait needs real rows beyond the header and footer, and the guide channel's first
        // title, so that leftover rows from the previous channel cannot satisfy it.
        await(() -> shown(list).getAdapter() != null
                && shown(list).getAdapter().getCount() > shown(list).getHeaderViewsCount() + shown(list).getFooterViewsCount()
                && "峰谷电价执行说明".equals(title(shown(list), shown(list).getHeaderViewsCount())));
        // The second data row is picked, one past the headers.
        Screens.pick(shown(list), shown(list).getHeaderViewsCount() + 1);
        Intent article = shadowOf(list).getNextStartedActivity();
        assertEquals(com.dortazo.wxhf.news.NewNewsContentActivity.class.getName(), article.getComponent().getClassName());
        // This channel's link comes from ELECTRICITY_NEWS_IP with "/electricity/" removed, then
        // /dianli/main/detail and the news id e116.
        assertEquals(Constant.ELECTRICITY_NEWS_IP.replace("/electricity/", "") + "/dianli/main/detail?newsid=e116", article.getStringExtra("linkUrl"));
    }

    @Test
    public void moreNewsAndSubjectsOpenTheirArticles() throws Exception {
        MoreNewsListActivity more = Screens.open(MoreNewsListActivity.class,
                new Intent().putExtra("channelId", "1").putExtra("title", "用电常识"));
        ListView list = ((PullToRefreshListView) more.findViewById(R.id.electricity_news_more_list)).getRefreshableView();
        // This list is read from position 0 with no header offset; all 12 rows are news items.
        await(() -> list.getAdapter().getCount() == 12);
        assertEquals("夏季安全用电提示", title(list, 0));
        Screens.pick(list, 1);
        Intent article = shadowOf(more).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("e102", article.getStringExtra("newsId"));
        // The article intent carries the picked news id and the whole list of 12 items.
        assertEquals(12, ((java.util.List<?>) article.getSerializableExtra("NewsModelArrayList")).size());

        SubjectActivity subjects = Screens.open(SubjectActivity.class);
        ListView rows = ((PullToRefreshListView) subjects.findViewById(R.id.news_more_list)).getRefreshableView();
        await(() -> rows.getAdapter().getCount() == 2);
        Screens.pick(rows, 0);
        SubjectDetailActivity subject = Screens.next(subjects, SubjectDetailActivity.class);
        ListView items = (ListView) subject.findViewById(R.id.news_subject_detail_list);
        // The subject detail list holds 4 items, and position 2 opens e108.
        await(() -> items.getAdapter().getCount() == 4);
        assertEquals("电动自行车充电安全", title(items, 2));
        Screens.pick(items, 2);
        assertEquals("e108", shadowOf(subject).getNextStartedActivity().getStringExtra("newsId"));
    }

    @Test
    public void theHotlineOpensTheDialer() {
        EleTelActivity tel = Screens.open(EleTelActivity.class);
        tel.findViewById(R.id.water_tel_bt).performClick();
        Intent dial = shadowOf(tel).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, and the number is passed as
        // a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:66666168"), dial.getData());
    }
}
