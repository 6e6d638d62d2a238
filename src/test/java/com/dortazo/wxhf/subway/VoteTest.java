/*
 * Covers the subway polls screen against the server's three polls. setUp grants READ_PHONE_STATE
 * and gives the shadow TelephonyManager a fresh device id, because the server counts one vote per
 * device. polls() opens the screen and waits for its ViewFlow pager; page and button read the poll
 * now shown, and press clicks the button and waits for the delayed start. The tests vote through
 * the UI, page to an ended poll with synthetic swipes, and call RestService directly to check the
 * server's answers for a repeat vote, an ended poll, a choice from another poll and an unknown
 * poll.
 */
package com.dortazo.wxhf.subway;

import static com.dortazo.wxhf.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.subway.util.RestService;
import com.dortazo.wxhf.subway.vote.ToupiaoActivity;
import com.dortazo.wxhf.subway.vote.ViewFlow;
import com.dortazo.wxhf.subway.vote.VoteActvity;
import com.dortazo.wxhf.subway.vote.VoteResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Polls (stubs/server/data/vote/votes.json): 101 and 102 running, 103 ended; one vote per device. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    private String device;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // "86" plus System.nanoTime gives each test its own device, so no vote from an earlier
        // test is found.
        device = "86" + System.nanoTime();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
    }

    private static ToupiaoActivity polls() throws InterruptedException {
        ToupiaoActivity screen = Screens.open(ToupiaoActivity.class);
        // The pager stays hidden until the polls load, so its visibility is the ready signal.
        await(() -> screen.findViewById(R.id.viewflow).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String page(ToupiaoActivity screen, int id) {
        // Reads from the pager's selected view, which is the poll currently shown.
        return Screens.text(((ViewFlow) screen.findViewById(R.id.viewflow)).getSelectedView(), id);
    }

    private static String button(ToupiaoActivity screen) {
        return ((Button) screen.findViewById(R.id.framelayout_vote_button)).getText().toString();
    }

    /** Presses the button; the poll screen opens its next screen half a second later. */
    private static Intent press(ToupiaoActivity screen) throws InterruptedException {
        screen.findViewById(R.id.framelayout_vote_button).performClick();
        // peek leaves the intent queued, so a later read of the next started activity still finds
        // it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).peekNextStartedActivity();
    }

    private static void swipeLeft(View flow) {
        long t = SystemClock.uptimeMillis();
        // A DOWN at x=300 and an UP at x=10, 100 ms later on the same row and with no MOVE events,
        // makes a 290-pixel leftward fling that moves the pager one poll forward.
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void seesAPollVotesOnceAndSeesTheResult() throws Exception {
        ToupiaoActivity screen = polls();
        assertEquals("您最希望哪条地铁线路延长夜间运营？", page(screen, R.id.ui_vote_content));
        assertEquals("投票进行中", page(screen, R.id.ui_vote_status));
        assertEquals("投　票", button(screen));

        Intent sent = press(screen);
        VoteActvity vote = Screens.next(screen, VoteActvity.class);
        assertEquals("101", vote.getIntent().getStringExtra("voteid"));
        // The count before voting is kept so the result screen can be checked for a rise of
        // exactly one.
        int before = Integer.parseInt(Screens.text(vote, R.id.dialog_number));
        vote.findViewById(R.id.radioBtn2).performClick();
        vote.findViewById(R.id.dialog_vote_button).performClick();
        await(vote::isFinishing);
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver a finished child's result by itself, so the test hands
        // VoteActvity's result intent to the poll screen, which then relabels its button.
        shadowOf(screen).receiveResult(sent, Activity.RESULT_OK, shadowOf(vote).getResultIntent());
        assertEquals("查看投票结果", button(screen));

        // A new poll screen reads the state from the server again, so the same poll now opens the
        // result screen instead of the vote form.
        ToupiaoActivity again = polls();
        press(again);
        VoteResultActivity result = Screens.next(again, VoteResultActivity.class);
        assertEquals("您已投票,感谢参与", Screens.text(result, R.id.state_text));
        assertEquals(before + 1, Integer.parseInt(Screens.text(result, R.id.dialog_number)));
        // The chosen option, the second radio button, is shown as the second choice.
        assertEquals("2.2号线", Screens.text(result, R.id.text_select_two));
    }

    @Test
    public void pagesToAnEndedPollAndSeesItsResult() throws Exception {
        ToupiaoActivity screen = polls();
        View flow = screen.findViewById(R.id.viewflow);
        swipeLeft(flow);
        await(() -> "您对本市公交服务是否满意？".equals(page(screen, R.id.ui_vote_content)));
        swipeLeft(flow);
        // Two swipes reach the third poll, the ended one; the status is awaited because the page
        // change is animated.
        await(() -> "投票已结束".equals(page(screen, R.id.ui_vote_status)));
        assertEquals("新图书馆开放时间您更喜欢哪一种？", page(screen, R.id.ui_vote_content));

        press(screen);
        VoteResultActivity result = Screens.next(screen, VoteResultActivity.class);
        // The ended poll hands state "3" to the result screen, which shows the ended label.
        assertEquals("3", result.getIntent().getStringExtra("state"));
        assertEquals("投票已结束", Screens.text(result, R.id.state_text));
        // The percentages fill in later, so the third is awaited before the first is read; with
        // 100 votes, 45% and 20% are 45 and 20 votes.
        await(() -> "20%".equals(Screens.text(result, R.id.text_pre_three_number)));
        assertEquals("45%", Screens.text(result, R.id.text_pre_one_number));
        assertEquals("100", Screens.text(result, R.id.dialog_number));
    }

    @Test
    public void votesOnlyWithAChoiceOncePerDeviceWhileThePollRuns() throws Exception {
        ToupiaoActivity screen = polls();
        press(screen);
        VoteActvity vote = Screens.next(screen, VoteActvity.class);
        vote.findViewById(R.id.dialog_vote_button).performClick();
        // With no option chosen the form shows an alert and sends nothing.
        assertEquals("你没有选中任何选项!", Screens.alert());
        // A vote cast on poll 101 directly for this device, before the form submits, makes the
        // form's own vote fail, and the form stays open.
        assertEquals("success", RestService.getmobileVote("101", "1011", device).getResult()); // from elsewhere meanwhile
        vote.findViewById(R.id.radioBtn2).performClick();
        vote.findViewById(R.id.dialog_vote_button).performClick();
        await(() -> "投票失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vote.isFinishing());

        assertEquals("success", RestService.getmobileVote("102", "1021", device).getResult());
        // A second vote on the same poll from the same device gives "voted".
        assertEquals("voted", RestService.getmobileVote("102", "1022", device).getResult());
        // getVoteid reports state 2 for poll 102 once this device has voted on it.
        assertEquals(2, RestService.getVoteid(device, "1", "102").getState());
        assertEquals("ended", RestService.getmobileVote("103", "1031", device).getResult());
        // A choice id from poll 103 sent for poll 102 gives "fail", and getVoteid for an unknown
        // poll returns null.
        assertEquals("fail", RestService.getmobileVote("102", "1031", device).getResult());
        assertNull(RestService.getVoteid(device, "1", "999"));
    }
}
