/*
 * Drives the "more" page by real clicks against the server that setUp starts before each test, and
 * follows each newly started screen with Screens.next. One test opens the morning-post list, waits
 * for the two pushes the server returns, and picks the first. It then checks the detail screen's
 * title and the URL its WebView loaded, and that the back button finishes the screen. The other
 * test opens a help answer, then the feedback form, and checks its three outcomes: empty text, a
 * short phone number and a valid submission.
 */
package com.dortazo.wxhf.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.mainPage.RichPushDetailActivity;
import com.dortazo.wxhf.personal.activity.PersonalMoreActivity;
import com.dortazo.wxhf.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** From the "more" page: the morning and evening posts (rich pushes), the help answers, the feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingPushTest {

    @Before
    public void setUp() throws Exception {
        // Both tests depend on the server's fixed content, two pushes and two questions, so it
        // must be running before any screen opens.
        StubServer.start();
    }

    @Test
    public void morningPostListsThePushesSentAndOpensOne() throws Exception {
        PersonalMoreActivity more = Screens.open(PersonalMoreActivity.class);
        more.findViewById(R.id.setting_morning_post).performClick();
        SettingPushActivity posts = Screens.next(more, SettingPushActivity.class);
        ListView list = posts.findViewById(R.id.setting_push_list);
        // The adapter fills after a server round trip, so the test polls for the count; reading
        // row 0 right after the screen opens would find an empty list.
        Screens.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("晚报：滨湖公园周末举办花展", Screens.text(Screens.row(list, 0), R.id.setting_push_list_item_text));
        Screens.pick(list, 0);
        RichPushDetailActivity post = Screens.next(posts, RichPushDetailActivity.class);
        assertEquals("晚报：滨湖公园周末举办花展", Screens.text(post, R.id.news_rich_push_detail_top_title));
        // The expected URL is Constant.IP plus the push id 2002 and two fixed query parameters, so
        // a change to any part of the address breaks this assertion.
        assertEquals(Constant.IP + "news/Clientview/2002.html?appVersion=1.0&type=RichMedia",
                shadowOf((WebView) post.findViewById(R.id.news_rich_push_detail_webview)).getLastLoadedUrl());
        post.findViewById(R.id.news_rich_push_detail_top_back).performClick();
        assertTrue(post.isFinishing());
    }

    @Test
    public void helpQuestionsOpenTheirAnswersAndFeedbackIsChecked() throws Exception {
        PersonalMoreActivity more = Screens.open(PersonalMoreActivity.class);
        more.findViewById(R.id.setting_questin_and_answer).performClick();
        SettingQuestionActivity questions = Screens.next(more, SettingQuestionActivity.class);
        ListView list = questions.findViewById(R.id.setting_question_list);
        Screens.await(() -> list.getAdapter().getCount() == 2);
        Screens.pick(list, 1);
        SettingAnswerActivity answer = Screens.next(questions, SettingAnswerActivity.class);
        Screens.await(() -> Screens.text(answer, R.id.setting_answer_answer).startsWith("在“更多”页面关闭推送开关"));
        assertEquals("推送消息怎样关闭？", Screens.text(answer, R.id.setting_answer_question));

        // The feedback screen is opened only after an active Wi‑Fi network is installed on the
        // shadow ConnectivityManager.
        ConnectivityManager network = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes no type name, so mTypeName is written by reflection
        // to make the network report itself as "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(network).setActiveNetworkInfo(wifi);
        more.findViewById(R.id.setting_feedback).performClick();
        SettingFeedbackActivity feedback = Screens.next(more, SettingFeedbackActivity.class);
        // Both fields are still empty, so the first press is refused with a toast.
        feedback.getmRightBtn().performClick();
        assertEquals("请填写您的反馈意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.setting_feedback_text)).setText("公交查询很方便");
        ((EditText) feedback.findViewById(R.id.setting_feedback_phone)).setText("1380000");
        feedback.getmRightBtn().performClick();
        // "1380000" has seven digits and is refused; the eleven-digit number that follows is
        // accepted.
        assertEquals("请正确填写您的手机号，便于我们与您联系", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.setting_feedback_phone)).setText("13800000001");
        feedback.getmRightBtn().performClick();
        // A successful submission is confirmed in an alert, not a toast, so it is read through
        // Screens.alert.
        assertEquals("我们已收到您的反馈信息，感谢您的支持", Screens.alert());
    }
}
