/*
 * Checks the home page: each grid entry, the entries that need a log-in, the unread-mail
 * notification, the banners, and the path from that notification to reading and answering a
 * letter. `home()` launches the app and drops the screens opened at start. `click()` finds a grid
 * entry by its label and returns the intent it started. The log-in state lives in static
 * `Constant` fields, which each test sets and `tearDown` clears.
 */
package com.dortazo.wxhf.mainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dortazo.wxhf.AppStartTest;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.bus.BusActivity;
import com.dortazo.wxhf.busticket.BusTickets_Home_Activity;
import com.dortazo.wxhf.common.WebviewActivity;
import com.dortazo.wxhf.dianyinmov.dywebactivity;
import com.dortazo.wxhf.disclosure.activity.DisclosureMainActivity;
import com.dortazo.wxhf.gamecenter.activity.GameCenterWeb;
import com.dortazo.wxhf.news.ActiveNewsListAcitvity;
import com.dortazo.wxhf.news.ChannelCache;
import com.dortazo.wxhf.news.NewNewsContentActivity;
import com.dortazo.wxhf.news.NewsJobsTest;
import com.dortazo.wxhf.news.NewsTabActivity;
import com.dortazo.wxhf.personInfo.PersonInfoEmailActivity;
import com.dortazo.wxhf.personInfo.PersonInfoEmailDetailActivity;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.personal.activity.PersonalMainActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.violation.activity.ViolationMainActivity;
import com.dortazo.wxhf.weather.WeatherActivity;
import com.dortazo.wxhf.weibo.WeiboQuanActivity;
import com.dortazo.wxhf.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The home page: its grid, the entries that need a log-in, the mail and banner notices, the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

    @After
    public void tearDown() {
        // Clears the static log-in state so that one test's user does not carry over into the
        // next.
        Constant.userId = 0;
        Constant.userPhoneNum = "";
        Constant.unReadNum = "";
    }

    /** The home page after the start, with the screens that it opened at once (the help) set aside. */
    private static MainPageActivity home() throws Exception {
        MainPageActivity home = AppStartTest.launch();
        // The empty loop drains every intent queued at start, so that later
        // `getNextStartedActivity` calls see only intents caused by the test.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    private static Intent click(MainPageActivity home, String entry) {
        // Matches the adapter item against the label, then clicks the entry with its own row view.
        // The result is null if nothing was started, and the method throws if no entry has that
        // label.
        GridView grid = home.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (entry.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    @Test
    public void eachGridEntryOpensItsAreasFirstScreen() throws Exception {
        MainPageActivity home = home();
        // Waits until the channel cache has entries before any entry is clicked.
        Screens.await(() -> new ChannelCache(home).isCache() > 0);
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("资讯", NewsTabActivity.class);
        screens.put("活动", ActiveNewsListAcitvity.class);
        screens.put("天气", WeatherActivity.class);
        screens.put("爆料社区", DisclosureMainActivity.class);
        screens.put("违章查询", ViolationMainActivity.class);
        screens.put("汽车票", BusTickets_Home_Activity.class);
        screens.put("看电影", dywebactivity.class);
        screens.put("公交", BusActivity.class);
        screens.put("玩游戏", GameCenterWeb.class);
        screens.put("微博圈", WeiboQuanActivity.class);
        screens.put("二维码", CaptureActivity.class);
        screens.put("设置", PersonalMainActivity.class);
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            // The entry label is the failure message, so a mismatch names the entry that failed.
            assertEquals(e.getKey(), e.getValue().getName(), click(home, e.getKey()).getComponent().getClassName());
        }
    }

    @Test
    public void payEntriesAndTheAvatarAskForLogInFirst() throws Exception {
        MainPageActivity home = home();
        // With no user logged in, the electricity entry starts nothing directly and shows the
        // log-in alert instead. A log-in screen is then expected next.
        assertEquals(null, click(home, "电费"));
        assertEquals("您还没有登录，请登录后继续", Screens.alert());
        Screens.next(home, LoginActivity.class);
        // The avatar button also leads to the log-in screen while no one is logged in.
        home.findViewById(R.id.main_personal_btn).performClick();
        Screens.next(home, LoginActivity.class);

        Constant.userId = 10001;
        Constant.userPhoneNum = "13800000001";
        Intent water = click(home, "水务");
        assertEquals(WebviewActivity.class.getName(), water.getComponent().getClassName());
        assertEquals("水务", water.getStringExtra("title"));
        // The water page's URL is built from the server address and the logged-in phone number.
        assertEquals(Constant.IP + "pay/umspay/order?type=water&mobile=13800000001", water.getStringExtra("url"));
        home.findViewById(R.id.main_personal_btn).performClick();
        Screens.next(home, PersonalMainActivity.class);

        Constant.userId = 99999; // no such user: the user-info reply comes with no data
        // Running AsyncTasks inline makes the user-info request finish within the idle below. No
        // assertion follows, so the test passes as long as handling an empty reply does not throw.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Screens.open(MainPageActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedInUserGetsMailNoticeAndBannersAndReadsTheMail() throws Exception {
        // Saving the user id before launch makes the start treat user 10001 as logged in.
        StaticMethod.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("userId", 10001).commit();
        MainPageActivity home = home();
        ViewGroup banners = home.findViewById(R.id.main_page_group);
        // Waits for both loads: the unread count of 2 and the five banner children.
        Screens.await(() -> "2".equals(Constant.unReadNum) && banners.getChildCount() == 5);
        // The mail notice is posted under id 99.
        Notification mail = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99);
        assertEquals("您有2条未读私信", mail.tickerText.toString());
        banners.getChildAt(0).performClick();
        NewNewsContentActivity news = Screens.next(home, NewNewsContentActivity.class);
        assertEquals("2001", news.getIntent().getStringExtra("newsId"));
        View article = news.getWindow().getDecorView();
        Screens.await(() -> NewsJobsTest.shown(article).contains("城区新增三条公交线路"));
        assertTrue(NewsJobsTest.shown(article).contains("来源：合肥日报"));

        // Opens the mail box with the intent saved in the notification's PendingIntent, as tapping
        // the notice would.
        PersonInfoEmailActivity box = Screens.open(PersonInfoEmailActivity.class, shadowOf(mail.contentIntent).getSavedIntent());
        ListView list = box.findViewById(R.id.person_info_email_list_view);
        Screens.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("2封未读/共3封", Screens.text(box, R.id.person_email_read));
        assertEquals("关于公交卡充值的回复", Screens.text(Screens.row(list, 1), R.id.person_info_adapter_title));
        list.performItemClick(Screens.row(list, 1), 1, list.getAdapter().getItemId(1));
        PersonInfoEmailDetailActivity letter = Screens.next(box, PersonInfoEmailDetailActivity.class);
        // The content view is checked for null first because it may be added only after the letter
        // loads.
        Screens.await(() -> letter.findViewById(R.id.person_info_email_own_content) != null
                && "可以，在汽车票页面的余额中充值。".equals(Screens.text(letter, R.id.person_info_email_own_content)));
        assertEquals("管理员", Screens.text(letter, R.id.person_info_email_own_title));
        ((EditText) letter.findViewById(R.id.person_info_email_edit)).setText("谢谢");
        letter.findViewById(R.id.person_info_email_submit).performClick();
        Screens.await(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));

        PersonInfoEmailActivity again = Screens.open(PersonInfoEmailActivity.class);
        // After the letter is read and answered, a fresh mail box shows one unread letter instead
        // of two.
        Screens.await(() -> "1封未读/共3封".equals(Screens.text(again, R.id.person_email_read)));
    }
}
