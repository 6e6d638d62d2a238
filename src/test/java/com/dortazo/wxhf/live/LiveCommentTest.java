/*
 * Walks a programme's comment screen against the stub server while user 10001 is logged in through
 * the shared Constant user id. It reads the existing comment, posts a new one and replies to the
 * older one. Both actions go through the reply screen: send() finishes that screen and hands its
 * result back by hand, since Robolectric does not deliver it on its own. The comment list is read
 * through its unwrapped adapter, because the list view adds header views.
 */
package com.dortazo.wxhf.live;

import backend.StubServer;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A programme's comments: read them, post one and reply to one (user 10001 logged in). */
@RunWith(RobolectricTestRunner.class)
public class LiveCommentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Constant.userId = 10001;
    }

    private static BaseAdapter comments(LiveCommentActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.news_comment_headlistvieww);
        // The list view has header views, so its adapter is a HeaderViewListAdapter. The wrapped
        // adapter gives positions that count comments only.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(LiveCommentActivity screen, int position) {
        // A fresh view is built with no parent each time, so it reflects the adapter's data as it
        // is now.
        return comments(screen).getView(position, null, null);
    }

    /** Types the text in the reply screen that the comment screen opened, sends it and hands the result back. */
    private static void send(LiveCommentActivity screen, String text) throws Exception {
        // This consumes the intent the comment screen just started, the one for the reply screen.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        LiveReplyActivity reply = Screens.open(LiveReplyActivity.class, intent);
        ((EditText) reply.findViewById(R.id.live_reply_edit)).setText(text);
        reply.findViewById(R.id.right_btn).performClick();
        await(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // The result is fed back with the same intent so the comment screen handles it as the
        // reply's result. It then reloads; no data is sent.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
    }

    @Test
    public void readsPostsAndRepliesToComments() throws Exception {
        Intent it = new Intent().putExtra("programScheduleId", LiveTestData.schedule("202", -1)).putExtra("programType", 0);
        LiveDetailActivity detail = Screens.open(LiveDetailActivity.class, it);
        await(() -> "新闻直播间".equals(text(detail, R.id.live_detail_name)));
        detail.findViewById(R.id.btn_live_detail_comment).performClick();
        LiveCommentActivity screen = Screens.next(detail, LiveCommentActivity.class);
        // One comment is already on the server for this programme.
        await(() -> comments(screen).getCount() == 1);
        assertEquals("直播很及时。", text(row(screen, 0), R.id.news_comment_first_item_content));

        screen.findViewById(R.id.right_btn).performClick();
        send(screen, "画面很清楚");
        await(() -> comments(screen).getCount() == 2);
        // The new comment goes to position 0, so the older one moves to 1.
        assertEquals("画面很清楚", text(row(screen, 0), R.id.news_comment_first_item_content));

        // Row 1 now holds the original comment, and its reply button starts the reply screen for
        // it.
        row(screen, 1).findViewById(R.id.news_comment_first_replay).performClick();
        // Idling the main looper runs work the click posted, so the intent is queued before send
        // reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        send(screen, "同感");
        // The count stays at 2 because the reply is nested in the comment's child layout and does
        // not become a row of its own.
        await(() -> comments(screen).getCount() == 2
                && ((LinearLayout) row(screen, 1).findViewById(R.id.childCommentLayout)).getChildCount() == 1);
        View reply = ((LinearLayout) row(screen, 1).findViewById(R.id.childCommentLayout)).getChildAt(0);
        assertEquals("同感", text(reply, R.id.news_comment_second_item_content));
        // The reply's title includes the posting user's id.
        assertTrue(text(reply, R.id.news_comment_second_item_title).contains("10001"));
    }
}
