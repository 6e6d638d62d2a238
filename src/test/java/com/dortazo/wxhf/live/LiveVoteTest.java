/*
 * Checks a live programme's vote against stub data with 3, 1 and 0 votes. The test opens the
 * programme detail, votes for the second option, and reads the result shares. It then reloads the
 * detail through an activity result, and finally opens a result screen for a showing that has no
 * vote. Each step waits for asynchronous loads through `await`.
 */
package com.dortazo.wxhf.live;

import backend.StubServer;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A programme's vote (stubs/server/data/live: 3, 1 and 0 votes so far): vote and see the shares. */
@RunWith(RobolectricTestRunner.class)
public class LiveVoteTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The vote is posted as user 10001.
        Constant.userId = 10001;
    }

    @Test
    public void votesAndShowsTheResult() throws Exception {
        android.content.Intent it = new android.content.Intent()
                .putExtra("programScheduleId", LiveTestData.schedule("107", 0)).putExtra("programType", 0);
        LiveDetailActivity detail = Screens.open(LiveDetailActivity.class, it);
        await(() -> "您最喜欢哪位选手？".equals(text(detail, R.id.live_detail_vote_question)));
        // The total is 3 + 1 + 0 = 4.
        assertEquals("已有投票：4", text(detail, R.id.live_detail_vote_count));

        detail.findViewById(R.id.btn_live_detail_vote).performClick();
        LiveVoteActivity vote = Screens.next(detail, LiveVoteActivity.class);
        LinearLayout options = (LinearLayout) vote.findViewById(R.id.live_vote_choise_layout);
        // Options are tagged with their zero-based index, so tag 1 is the second option.
        assertEquals("二号选手", text(options.findViewWithTag(1), R.id.live_vote_item_content));
        options.findViewWithTag(1).performClick();
        vote.findViewById(R.id.live_vote_submit).performClick();
        await(() -> "投票成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After the vote succeeds, the submit button shows the voted label.
        assertEquals("已投票", text(vote, R.id.live_vote_submit));

        LiveVoteResultActivity result = Screens.next(vote, LiveVoteResultActivity.class);
        LinearLayout shares = (LinearLayout) result.findViewById(R.id.live_vote_result_layout);
        // Eight children: the option rows sit at the even indices 2, 4 and 6.
        await(() -> shares.getChildCount() == 8);
        // After the vote the counts are 3, 2 and 0 of 5, which gives 60%, 40% and 0%.
        String[] expected = {"60%", "40%", "0%"};
        for (int i = 0; i < 3; i++) {
            View option = shares.getChildAt(2 + 2 * i);
            assertEquals(expected[i], text(option, R.id.live_vote_result_percent));
        }
        assertEquals("一号选手", text(shares.getChildAt(2), R.id.live_vote_result_content));

        // The test calls the callback directly with RESULT_OK. The detail then fetches again and
        // shows the new total of 5.
        detail.onActivityResult(0, android.app.Activity.RESULT_OK, null); // a child screen's OK reloads the detail
        await(() -> "已有投票：5".equals(text(detail, R.id.live_detail_vote_count)));

        // no vote is held for this showing: the server's message is what the result screen says
        Screens.open(LiveVoteResultActivity.class, new android.content.Intent().putExtra("programScheduleId", "0"));
        await(() -> "没有相应的投票信息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
