/*
 * Checks how the electricity screens refuse bad input and server errors. It covers an account the
 * stub server does not know, the letter screen with no bound account, and the comment screen with
 * no log-in or blank text. setUp resets the shared Constant account, private account and user id
 * before each test. This matters because other tests in the same run set those static fields to
 * working values.
 */
package com.dortazo.wxhf.electricity;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Server errors, missing accounts and empty input. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityRulesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // An account the stub server does not hold, so both the search and the month report get an
        // error back.
        Constant.ELECTRICITY_USERID = "1999999999";
        Constant.ELECTRICITY_PRIVATEUSERID = "";
        // User id 0 is what the comment screen treats as not logged in, as the first submit below
        // shows.
        Constant.userId = 0;
    }

    @Test
    public void anUnknownAccountShowsTheServersError() throws Exception {
        SearchActivity search = Screens.open(SearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.electricity_search_list);
        // The server's message replaces the header text in row 0, and no data rows follow it.
        await(() -> "户号不存在".equals(text(Screens.row(list, 0), R.id.electricity_search_list_header_buttom)));
        assertEquals(1, list.getAdapter().getCount());

        Screens.open(MonthReportActivity.class);
        // The month report shows no message of its own for the same account. It raises a toast
        // carrying DATA_ERROR's value, and that toast arrives only after the request fails.
        await(() -> Constant.NetworkFeedback.DATA_ERROR.getValue().equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lettersNeedABoundAccount() {
        LetterActivity letter = Screens.open(LetterActivity.class);
        assertEquals("请先绑定账号", text(letter, R.id.letter_view));
    }

    @Test
    public void commentsNeedALogInAndText() {
        CommentActivity screen = Screens.open(CommentActivity.class, new Intent().putExtra("newsId", "e103"));
        screen.findViewById(R.id.electricity_comment_submit).performClick();
        assertEquals("登录后才可以发表评论", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The id is set while the screen is already open, so the second submit passes the log-in
        // check. It then fails on the text, which holds only spaces and so counts as empty.
        Constant.userId = 7;
        ((EditText) screen.findViewById(R.id.electricity_comment_edit)).setText("  ");
        screen.findViewById(R.id.electricity_comment_submit).performClick();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        // No screen is started this time, unlike the log-in redirect above.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The regex keeps just the text of the page's <p> element. It still reads as no comments,
        // so the blank comment never reached the server.
        assertEquals("暂无评论", ElectricityNewsTest.commentPage("e103").replaceAll(".*<p>(.*)</p>.*", "$1"));
    }
}
