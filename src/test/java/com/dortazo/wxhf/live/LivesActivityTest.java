/*
 * Drives LivesActivity against the stub server: the channel galleries of today's programmes, the
 * hot ranking by period, search by title, and following a column so that it appears under the
 * followed list. setUp builds a fresh screen for each test and waits until its three channel
 * galleries have loaded. Most tests end by picking a row and reading the intent the screen
 * started, which checks the schedule id and programme type that the detail screen would receive.
 */
package com.dortazo.wxhf.live;

import backend.StubServer;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.pick;
import static com.dortazo.wxhf.Screens.row;
import static com.dortazo.wxhf.live.LiveTestData.schedule;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channel list: today's programmes by channel, the hot columns, search and the followed columns. */
@RunWith(RobolectricTestRunner.class)
public class LivesActivityTest {
    private LivesActivity screen;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // setup() runs the lifecycle through to resume, and this is what starts the first load.
        screen = Robolectric.buildActivity(LivesActivity.class).setup().get();
        // The start's load ends first: on a phone its modal progress dialog holds every other tap until then.
        await(() -> ((LinearLayout) screen.findViewById(R.id.live_channel_layout)).getChildCount() == 3);
    }

    @Test
    public void showsTodaysProgrammesByChannelAndOpensOne() throws Exception {
        LinearLayout channels = (LinearLayout) screen.findViewById(R.id.live_channel_layout);
        Gallery first = (Gallery) channels.getChildAt(0);
        assertEquals(7, first.getAdapter().getCount());
        // The row is built straight from the adapter with no recycled view, the same way the
        // gallery builds it.
        View row = first.getAdapter().getView(1, null, first);
        assertEquals("综合频道", text(row, R.id.live_channel_logo_text));
        assertEquals("早间新闻 第一时间", text(row, R.id.live_channel_title));
        assertEquals("07:00 - 09:00", text(row, R.id.live_channel_time));

        first.performItemClick(row, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A gallery programme passes a dated schedule id, here programme 102 with today's date,
        // and type 0.
        assertEquals(schedule("102", 0), detail.getStringExtra("programScheduleId"));
        assertEquals(0, detail.getIntExtra("programType", -1));
    }

    @Test
    public void hotColumnsRankByThePickedPeriod() throws Exception {
        screen.findViewById(R.id.live_hot).performClick();
        ListView hot = (ListView) screen.findViewById(R.id.live_hot_list);
        // The hot list is filled only after a reply, so its adapter can be null at first, and both
        // conditions are polled together.
        await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 9);
        assertEquals("城市达人秀", text(row(hot, 0), R.id.live_channel_title));
        assertEquals("1", text(row(hot, 0), R.id.live_channel_number));

        // Switching the period to week reloads the ranking with a different first column.
        screen.findViewById(R.id.live_order_by_week).performClick();
        await(() -> "剧场".equals(text(row(hot, 0), R.id.live_channel_title)));

        pick(hot, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // A hot column passes a plain id rather than a dated schedule id, and type 1.
        assertEquals("12", detail.getStringExtra("programScheduleId"));
        assertEquals(1, detail.getIntExtra("programType", -1));
    }

    @Test
    public void searchFindsProgrammesByTitle() throws Exception {
        screen.findViewById(R.id.right_btn).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.live_search_edit)).setText("达人");
        pop.findViewById(R.id.live_do_search).performClick();

        ListView results = (ListView) screen.findViewById(R.id.live_focus_on_list);
        // Search results reuse the followed list view, so checking for SearchAdapter separates
        // them from whatever that list showed before.
        await(() -> results.getAdapter() instanceof SearchAdapter && results.getAdapter().getCount() > 0);
        assertEquals(7, results.getAdapter().getCount());
        assertEquals("城市达人秀", text(row(results, 0), R.id.live_channel_title));

        pick(results, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The first match aired three days ago, so its schedule id carries that day's date.
        assertEquals(schedule("107", -3), detail.getStringExtra("programScheduleId"));
        assertEquals(0, detail.getIntExtra("programType", -1));
    }

    @Test
    public void aFollowedColumnShowsUnderFollowed() throws Exception {
        // 从热门打开栏目详情并关注
        screen.findViewById(R.id.live_hot).performClick();
        ListView hot = (ListView) screen.findViewById(R.id.live_hot_list);
        await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        pick(hot, 0);
        LiveDetailActivity detail = Screens.next(screen, LiveDetailActivity.class);
        await(() -> "城市达人秀".equals(text(detail, R.id.live_detail_name)));
        detail.findViewById(R.id.live_detail_favourite).performClick();
        await(() -> "栏目关注成功!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.live_focus_on).performClick();
        ListView followed = (ListView) screen.findViewById(R.id.live_focus_on_list);
        // This list is read straight after the tab click, with no await, so its rows must already
        // be ready on the main thread.
        assertEquals(1, followed.getAdapter().getCount());
        assertEquals("城市达人秀", text(row(followed, 0), R.id.live_channel_title));
        pick(followed, 0);
        Intent again = shadowOf(screen).getNextStartedActivity();
        // Picking the followed column opens it as a column again: plain id 14 and type 1.
        assertEquals("14", again.getStringExtra("programScheduleId"));
        assertEquals(1, again.getIntExtra("programType", -1));
    }
}
