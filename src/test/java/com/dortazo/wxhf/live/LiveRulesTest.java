/*
 * Checks the live area's rules one at a time rather than as whole journeys: the static time and
 * playability helpers of LivesActivity, the refusal of a blank search, the log-in and text checks
 * before a reply, and the error texts the server returns for an unknown programme and an ended
 * vote. setUp starts the stub server and clears Constant.userId, so a test that needs a user sets
 * the id itself just before the step that checks it.
 */
package com.dortazo.wxhf.live;

import backend.StubServer;

import static com.dortazo.wxhf.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The rules the live jobs rest on: times, what may be played, empty input, log-in and server errors. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Zero means nobody is logged in, which the reply test needs in order to reach the log-in
        // screen first.
        Constant.userId = 0;
    }

    /**
     * Builds a programme that starts at the current time moved by whole days and ends one hour
     * later, so only the day offset differs between cases; for example -1 gives a start 24 hours
     * ago and an end 23 hours ago.
     */
    private static LiveModel airing(int daysFromNow) {
        LiveModel m = new LiveModel();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromNow);
        m.setStartDateAndTimeDate(c.getTime());
        // The same Calendar is moved on after the start has been read, so the end is always
        // exactly one hour after the start.
        c.add(Calendar.HOUR, 1);
        m.setEndDateAndTimeDate(c.getTime());
        return m;
    }

    @Test
    public void timesAndWhatMayBePlayed() {
        // A trailing seconds field must be dropped, while a value with only hours and minutes
        // comes back unchanged, one-digit hour included.
        assertEquals("19:30", LivesActivity.getTime("19:30:00"));
        assertEquals("9:30", LivesActivity.getTime("9:30"));
        // The four cases fix the playable window: today and yesterday count, tomorrow and three
        // days back do not.
        assertTrue(LivesActivity.isPlay(airing(0)));
        assertTrue(LivesActivity.isPlay(airing(-1)));
        assertFalse(LivesActivity.isPlay(airing(1)));
        assertFalse(LivesActivity.isPlay(airing(-3)));
    }

    @Test
    public void anEmptySearchIsRefused() {
        LivesActivity screen = Robolectric.buildActivity(LivesActivity.class).setup().get();
        screen.findViewById(R.id.right_btn).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.live_search_edit)).setText("  ");
        // Two spaces must be refused like an empty text, and the channel scroll staying visible
        // shows the screen never switched to a result list.
        pop.findViewById(R.id.live_do_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.live_channel_scroll).getVisibility());
    }

    @Test
    public void aCommentNeedsLogInAndText() {
        Intent it = new Intent().putExtra("programId", "202").putExtra("commentType", "1");
        LiveReplyActivity reply = Screens.open(LiveReplyActivity.class, it);
        // With userId still zero, the send button starts LoginActivity instead of posting.
        reply.findViewById(R.id.right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());

        Constant.userId = 10001;
        // Once an id is set, the same button passes the log-in check and stops at the empty text,
        // leaving the screen open.
        reply.findViewById(R.id.right_btn).performClick();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
    }

    @Test
    public void serverErrorsAreShown() throws Exception {
        Intent unknown = new Intent().putExtra("programScheduleId", "999-20200101").putExtra("programType", 0);
        Screens.open(LiveDetailActivity.class, unknown);
        await(() -> "节目不存在".equals(ShadowToast.getTextOfLatestToast()));

        Constant.userId = 10001;
        // The option ids and texts are parallel arrays, so index i of one belongs with index i of
        // the other.
        Intent ended = new Intent().putExtra("voteId", "2").putExtra("voteTitle", "本期话题您是否赞成？")
                .putExtra("voteOptionId", new String[] {"21", "22"}).putExtra("voteContent", new String[] {"赞成", "反对"});
        LiveVoteActivity vote = Screens.open(LiveVoteActivity.class, ended);
        vote.findViewById(R.id.live_vote_submit).performClick();
        await(() -> "投票已结束".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused vote the submit button keeps its original label.
        assertEquals("投票", ((android.widget.TextView) vote.findViewById(R.id.live_vote_submit)).getText().toString());
    }
}
