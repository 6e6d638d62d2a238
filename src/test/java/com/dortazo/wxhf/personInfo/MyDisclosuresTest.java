/*
 * Checks the user's own disclosures, which live in the phone's SQLite DISCLOSURE table rather than
 * on a server. Rows are written straight through DatabaseHelper, then the list, detail and delete
 * screens are driven through Screens. Constant.userId decides which rows count as the user's own,
 * so tearDown resets it.
 */
package com.dortazo.wxhf.personInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user's own disclosures, kept on the phone: the list, one in detail, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MyDisclosuresTest {
    /**
     * 24 characters long, more than the 20 the list row keeps, so the row must show a cut-down
     * form.
     */
    private static final String LONG = "长江路与金寨路口的红绿灯坏了，早高峰车辆拥堵严重";

    @After
    public void tearDown() {
        Constant.userId = 0;
    }

    /**
     * Writes one disclosure row the way the app stores it. The user id goes in as a string, and
     * image_uri "0" is what makes the detail screen hide its image.
     */
    private static void save(String userId, String content, String video) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("content", content);
        row.put("image_uri", "0");
        row.put("video_uri", video);
        row.put("happen_time", "2024-05-01 08:30");
        row.put("user_id", userId);
        db.insert("DISCLOSURE", null, row);
        // The database is closed after each insert, so every save is complete before a screen
        // opens and queries it.
        db.close();
    }

    @Test
    public void listsTheUsersOwnDisclosuresAndShowsOneWithItsVideo() {
        save("10001", LONG, "/sdcard/wxhf/v1.mp4");
        // A row of another user, written so the count of 1 below proves the list filters by
        // user_id.
        save("10002", "别人的爆料", null);
        Constant.userId = 10001;
        PersonInfoDisclosureActivity mine = Screens.open(PersonInfoDisclosureActivity.class);
        ListView list = mine.findViewById(R.id.disclosure_list);
        assertEquals(1, list.getAdapter().getCount());
        // The row keeps the first 20 characters and adds "...". For the 24-character LONG that
        // drops the last 4.
        assertEquals(LONG.substring(0, 20) + "...", Screens.text(Screens.row(list, 0), R.id.content));
        Screens.pick(list, 0);
        PersonInfoDisclosureDetailActivity one = Screens.next(mine, PersonInfoDisclosureDetailActivity.class);
        // The detail screen shows the whole text, led by two tab characters.
        assertEquals("\t\t" + LONG, Screens.text(one, R.id.content));
        assertEquals("2024-05-01 08:30", Screens.text(one, R.id.happen_time));
        assertEquals(View.GONE, one.findViewById(R.id.image).getVisibility());
        one.findViewById(R.id.get_video).performClick();
        Intent play = shadowOf(one).getNextStartedActivity();
        assertEquals("/sdcard/wxhf/v1.mp4", play.getDataString());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void longPressDeletesTheDisclosure() {
        save("10001", "公交站台广告牌松动", null);
        save("10001", "小区门口积水", null);
        Constant.userId = 10001;
        PersonInfoDisclosureActivity mine = Screens.open(PersonInfoDisclosureActivity.class);
        ListView list = mine.findViewById(R.id.disclosure_list);
        // The long-click listener is called directly with position 0 and that row's item id, as a
        // real long press on the first row would.
        list.getOnItemLongClickListener().onItemLongClick(list, Screens.row(list, 0), 0, list.getAdapter().getItemId(0));
        // The first dialog item deletes the pressed row. One of the two rows is left.
        Screens.pick(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小区门口积水", Screens.text(Screens.row(list, 0), R.id.content));

        // A row of user 10002 is added so the next delete can be seen to leave it alone.
        save("10002", "别人的爆料", null);
        list.getOnItemLongClickListener().onItemLongClick(list, Screens.row(list, 0), 0, list.getAdapter().getItemId(0));
        // The second dialog item leaves this user's list empty. Reopening the screen as user 10002
        // shows their row is still there.
        Screens.pick(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        assertEquals(0, list.getAdapter().getCount());
        Constant.userId = 10002;
        ListView theirs = Screens.open(PersonInfoDisclosureActivity.class).findViewById(R.id.disclosure_list);
        assertEquals(1, theirs.getAdapter().getCount());
    }
}
