/*
 * Checks the news a user has collected, served from the favourites file that StubServer serves.
 * The collection screen counts the items by kind and lists them newest first in an expandable
 * list, and a long press deletes one. The time-line adapter groups collections by day. Both tests
 * pick their user through Constant.userId, which tearDown resets.
 */
package com.dortazo.wxhf.personal;

import static com.dortazo.wxhf.personal.RegisterTest.awaitToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.personal.activity.PersonalMyCollectionActivity;
import com.dortazo.wxhf.personal.adapter.PersonalTimeLineAdapter;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Collected news (stubs/server/data/personal/favs.json): by kind, by time line, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Constant.userId = 0;
    }

    @Test
    public void listsCollectedNewsAndDeletesOne() throws Exception {
        Constant.userId = 10001;
        PersonalMyCollectionActivity activity = Screens.open(PersonalMyCollectionActivity.class);
        // The counts are filled in once the collection request returns. A news count of "2" marks
        // the screen as loaded.
        Screens.await(() -> "2".equals(Screens.text(activity, R.id.personal_store_news)));
        assertEquals("1", Screens.text(activity, R.id.personal_store_image));
        assertEquals("1", Screens.text(activity, R.id.personal_store_vedio));

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.personal_store_exlist);
        // getChildView builds the first child of group 0 directly, so the test can read its title
        // whether or not the group is expanded.
        View newest = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("地铁三号线试运行", Screens.text(newest, R.id.personal_store_child_title));

        // Child view 1 of the list is the first item under the first group header, the newest news
        // item.
        list.getChildAt(1).performLongClick();
        assertEquals("确定要删除此条收藏吗?", Screens.alert());
        awaitToast("删除成功");
        // After the delete the screen reloads its counts, and the news count drops from 2 to 1.
        // The remaining news item now comes first.
        Screens.await(() -> "1".equals(Screens.text(activity, R.id.personal_store_news)));
        View left = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("城区新增三条公交线路", Screens.text(left, R.id.personal_store_child_title));
    }

    @Test
    public void timeLineGroupsCollectionsByDay() {
        Constant.userId = 10002;
        // The adapter is fed straight from RestService, with no activity, so only its grouping and
        // row layout are tested.
        PersonalTimeLineAdapter adapter = new PersonalTimeLineAdapter(RuntimeEnvironment.getApplication(),
                RestService.getCollectedNewsByTimeLine());
        // All of user 10002's collections fall on one day, so the time line has a single row.
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("05", Screens.text(row, R.id.personal_time_line_month));
        // The day is shown after a slash, separate from the month, both kept at two digits.
        assertEquals("/ 07", Screens.text(row, R.id.personal_time_line_day));
        assertEquals("滨湖公园周末举办花展", Screens.text(row, R.id.personal_time_line_detail));
    }
}
