/*
 * Tests the news channel screens against the stub server as user 7: the tab bar, a channel's list
 * with its banner, load-more and refresh, the drag-to-reorder channel editor, the more-news list
 * and the activities list. channels() seeds ChannelCache so screens start with a known channel
 * set, and the editor test reads its final order back from the same cache. page() finds a pager
 * page by its banner text, because pages are not addressed by index. Row counting and list lookup
 * are shared with NewsJobsTest.
 */
package com.dortazo.wxhf.news;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static com.dortazo.wxhf.news.NewsJobsTest.count;
import static com.dortazo.wxhf.news.NewsJobsTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.news.model.ChannelImpl;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The channel screens: the news tabs, a channel's list, the channel editor, more of a list and the activities. */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The same user NewsJobsTest uses.
        Constant.userId = 7;
    }

    /** The channels as the start screen caches them: "id:title" each. */
    static ChannelCache channels(String... channels) {
        // Each entry is split at its first colon; an entry without one throws
        // ArrayIndexOutOfBoundsException, and a title holding a second colon is cut short.
        List<ChannelImpl> list = new ArrayList<ChannelImpl>();
        for (String c : channels) {
            ChannelImpl channel = new ChannelImpl();
            channel.setChannelId(c.split(":")[0]);
            channel.setTitle(c.split(":")[1]);
            list.add(channel);
        }
        // Returned so a test can read the stored order back with queryAll after a screen has
        // changed it.
        ChannelCache cache = new ChannelCache(RuntimeEnvironment.getApplication());
        cache.insterSkin(list);
        return cache;
    }

    /** A pull down from the top of a list, as a user asks for a refresh. */
    static void pullDown(View view) {
        // Idling first runs pending layout work so the list has its rows before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.drag(view, 600);
    }

    static View header(ListView list) {
        // HeaderViewListAdapter hands back the header view object itself for position 0, so two
        // calls can be compared by identity; it throws if the adapter has no header.
        return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
    }

    static String banner(ListView list) {
        return text(header(list), R.id.news_ad_title);
    }

    /** The channel page whose list shows that banner. */
    static ListView page(NewNewsListAcitvity screen, String banner) {
        // Each pager child is one channel page with its own pull-to-refresh list.
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.vPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.news_list_news_list)).getRefreshableView();
            // Only lists with exactly one header are read, so banner() never runs on a list
            // without one. Returns null until some page shows the banner, which is why callers
            // wait.
            if (list.getHeaderViewsCount() == 1 && banner.equals(banner(list))) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchBetweenTheNewsScreens() {
        channels("1:要闻", "2:民生");
        NewsTabActivity screen = Screens.open(NewsTabActivity.class);
        screen.findViewById(R.id.news_tab_subject).performClick();
        // The subject button is the fourth tab, index 3, and its image switches to the "on"
        // drawable.
        assertEquals(3, screen.getTabHost().getCurrentTab());
        ImageView subject = (ImageView) screen.findViewById(R.id.news_tab_subject);
        assertEquals(R.drawable.news_tab_buttom_subject_on, shadowOf(subject.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void channelListShowsItsBannerAndMoreAndOpensArticles() throws Exception {
        channels("1:要闻", "2:民生", "3:文体");
        NewNewsListAcitvity screen = Screens.open(NewNewsListAcitvity.class);
        ListView news = list(screen, R.id.news_list_news_list);
        // count() leaves out the header and footer, so 5 is the news rows alone.
        await(() -> count(news) == 5);
        assertEquals("地铁三号线试运行", banner(news));
        // The last adapter position is the footer row.
        news.performItemClick(null, news.getAdapter().getCount() - 1, 0); // the footer row opens nothing
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Scrolling to the footer loads the next page, which here adds one row, 5 to 6.
        news.setSelection(news.getAdapter().getCount() - 1);
        await(() -> count(news) == 6);
        // Kept to tell afterwards whether the refresh built a new header.
        View banner = header(news);
        news.setSelection(0);
        pullDown(screen.findViewById(R.id.news_list_news_list));
        // A refresh replaces the list, so the count drops back to 5, and a new header view shows
        // the banner.
        await(() -> count(news) == 5 && header(news) != banner); // the new answer's banner
        // The refresh swaps the header rather than stacking a second one.
        assertEquals(1, news.getHeaderViewsCount());
        assertEquals("地铁三号线试运行", banner(news));

        ((RadioGroup) screen.findViewById(R.id.tab_content)).getChildAt(1).performClick();
        await(() -> page(screen, "花展图集") != null && count(page(screen, "花展图集")) == 2);
        Screens.pick(page(screen, "花展图集"), 1);
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewNewsContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(Constant.IP + "news/main/detail?newsid=2009", article.getStringExtra("linkUrl"));
    }

    @Test
    public void editorReordersTheChannelsForTheNextVisit() {
        ChannelCache cache = channels("1:要闻", "2:民生", "3:文体", "4:财经");
        ChangeChannelActivity screen = Screens.open(ChangeChannelActivity.class);
        GridView grid = (GridView) screen.findViewById(R.id.pagedragdropgridview);
        // The grid must be laid out before getChildAt returns its cells.
        shadowOf(Looper.getMainLooper()).idle();
        View from = grid.getChildAt(0);
        View to = grid.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        // Press 5px inside the first cell and wait past the long-press timeout to start a drag.
        // Then move and lift over the third cell. The first channel lands at index 2 and the next
        // two shift left: 要闻民生文体财经 becomes 民生文体要闻财经.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 950, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));

        // Back saves the new order to the cache and returns to NewsTabActivity.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StringBuilder order = new StringBuilder();
        for (ChannelImpl c : cache.queryAll()) {
            order.append(c.getTitle());
        }
        assertEquals("民生文体要闻财经", order.toString());
        assertEquals(NewsTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreOfAListShowsTheChannelWithItsAd() throws Exception {
        NewsMoreNewsListActivity screen = Screens.open(NewsMoreNewsListActivity.class,
                new Intent().putExtra("channelId", "1").putExtra("title", "要闻"));
        ListView news = list(screen, R.id.news_more_list);
        // Seven rows, yet the article gets six models, so one row is not part of the news list
        // handed on.
        await(() -> count(news) == 7);
        Screens.pick(news, 0);
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2007", article.getStringExtra("newsId"));
        assertEquals(6, ((ArrayList<?>) article.getSerializableExtra("NewsModelArrayList")).size());
    }

    @Test
    public void activitiesListOpensAnActivity() throws Exception {
        ActiveNewsListAcitvity screen = Screens.open(ActiveNewsListAcitvity.class);
        ListView list = list(screen, R.id.news_list_news_list);
        await(() -> count(list) == 2);
        assertEquals("周末亲子阅读会", banner(list));
        Screens.pick(list, 1);
        Intent article = shadowOf(screen).getNextStartedActivity();
        // The activity opens with content type 5 and the detail link built on Constant.IP.
        assertEquals(5, article.getIntExtra("contentType", -1));
        assertEquals(Constant.IP + "news/main/detail?newsid=2102", article.getStringExtra("linkUrl"));
    }
}
