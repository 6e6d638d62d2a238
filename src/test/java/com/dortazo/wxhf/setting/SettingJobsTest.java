/*
 * Covers the settings screen, the personal centre and its nickname and password forms, flow
 * control and the app recommendation page. It works against the stub server, logging in through
 * the real login screen when a test needs a user. It checks which activity each click starts, what
 * lands in shared preferences, and what the server then accepts for login. The static Constant is
 * reset after each test because every test in the JVM shares it.
 */
package com.dortazo.wxhf.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.mainPage.AppRecWebActivity;
import com.dortazo.wxhf.mainPage.HttpRequest;
import com.dortazo.wxhf.personInfo.PersonInfoEmailActivity;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.personal.activity.PersonalMoreActivity;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The settings list, the personal centre with its nickname and password forms, the flow control, the app page. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, because login and the personal screens call it.
        StubServer.start();
    }

    /** Constant is shared by the tests of one JVM: leave it logged out. */
    @After
    public void tearDown() {
        // The same logged-out values the other test classes reset to.
        Constant.userId = 0;
        Constant.loginType = -1;
        Constant.userName = "";
        Constant.password = "";
        Constant.unReadNum = "";
    }

    /**
     * Logs in through the real screen so that Constant and the saved preferences are filled as the
     * app fills them. The screen finishes only on success.
     */
    static void logIn(String account, String password) throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_login).performClick();
        Screens.await(login::isFinishing);
    }

    static String opened(Activity from) {
        // Robolectric removes the intent it hands back, so each call yields the activity started
        // by the click just before it.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Picks an item of the single-choice dialog on top. */
    static void choose(int position) {
        // The list belongs to whichever dialog opened last, so call this right after the click
        // that opens it.
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        Screens.pick(items, position);
    }

    @Test
    public void eachSettingsEntryOpensItsScreenAndThePushSwitchIsStored() {
        SettingActivity settings = Screens.open(SettingActivity.class);
        // A LinkedHashMap keeps insertion order, so each click is paired with the intent it
        // started.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.setting_flow_control, SettingFlowControlActivity.class);
        entries.put(R.id.setting_help, SettingHelpActivity.class);
        entries.put(R.id.setting_questin_and_answer, SettingQuestionActivity.class);
        entries.put(R.id.setting_feedback, SettingFeedbackActivity.class);
        entries.put(R.id.setting_recommend, AppRecWebActivity.class);
        entries.put(R.id.setting_about, AboutPageActivity.class);
        entries.put(R.id.setting_morning_post, SettingPushActivity.class);
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            settings.findViewById(e.getKey()).performClick();
            assertEquals(e.getValue().getName(), opened(settings));
        }
        settings.findViewById(R.id.sb_push_split).performClick();
        // The default of true makes the check fail if the key was never written; one click turns
        // the switch off.
        assertFalse(settings.getSharedPreferences("push_info", 0).getBoolean("SETTINGS_NOTIFICATION_ENABLED", true));
    }

    @Test
    public void logOutForgetsTheAccount() throws Exception {
        logIn("hfzhang", "abc12345");
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.setting_my_account_logout).performClick();
        SharedPreferences saved = StaticMethod.getSharedPreferences(settings);
        assertEquals(0, Constant.userId);
        // The defaults of -1 and null make these checks fail if logout did not write the keys.
        assertEquals(0, saved.getInt("userId", -1));
        assertEquals("", saved.getString("password", null));
    }

    @Test
    public void theMorePagesAppRowListsTheAppsForThisPlatformAndVersion() {
        PersonalMoreActivity more = Screens.open(PersonalMoreActivity.class);
        more.findViewById(R.id.setting_recommend).performClick();
        AppRecWebActivity page = Screens.next(more, AppRecWebActivity.class);
        // Fetches the same URL that the WebView loaded and checks the returned HTML directly.
        String html = HttpConnUtil.getHttpContent(shadowOf((WebView) page.findViewById(R.id.ui_app_web_view)).getLastLoadedUrl());
        assertTrue(html, html.contains("城市停车") && html.contains("合肥地铁"));
        assertFalse(html.contains("掌上医院") || html.contains("公积金查询"));
    }

    @Test
    public void personalCentreShowsUnreadMailAndOpensTheAccountScreens() throws Exception {
        logIn("hfzhang", "abc12345");
        SettingPersonalDataActivity centre = Screens.open(SettingPersonalDataActivity.class);
        // The server's unread count for user 10001 is what the centre must show; the view fills in
        // after its own request, hence the wait.
        String unread = new JSONObject(HttpRequest.getInstance().getEmail(10001)).getJSONObject("list2").getString("noreadCount");
        Screens.await(() -> unread.equals(Screens.text(centre, R.id.setting_unread_num)));
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.setting_my_inbox, PersonInfoEmailActivity.class);
        entries.put(R.id.setting_personal_data_nickname_setting, SettingChangeNicknameActivity.class);
        entries.put(R.id.setting_personal_data_passwd_setting, SettingChangePasswordActivity.class);
        entries.put(R.id.setting_personal_data_bound_weibo, SettingBoundWeiboActivity.class);
        entries.put(R.id.setting_personal_data_bound_paper, SettingPushActivity.class);
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            centre.findViewById(e.getKey()).performClick();
            assertEquals(e.getValue().getName(), opened(centre));
        }
    }

    @Test
    public void changesTheNickname() throws Exception {
        // Logs in as a separate account, so a new nickname does not break logins used by other
        // tests.
        logIn("hfzhao", "Zhao2024pass");
        SettingPersonalDataActivity centre = Screens.open(SettingPersonalDataActivity.class);
        centre.findViewById(R.id.setting_personal_data_nickname_setting).performClick();
        SettingChangeNicknameActivity form = Screens.next(centre, SettingChangeNicknameActivity.class);
        ((EditText) form.findViewById(R.id.setting_new_nickname)).setText("zhaoxiao");
        form.findViewById(R.id.setting_nickname_submit).performClick();
        Screens.await(form::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        // The saved username follows the new nickname, and the server accepts it for login.
        assertEquals("zhaoxiao", StaticMethod.getSharedPreferences(form).getString("userName", null));
        assertEquals("0", RestService.login("zhaoxiao", "Zhao2024pass").getErrorCode());
    }

    @Test
    public void changesThePasswordAndAsksToLogInAgain() throws Exception {
        logIn("hfsun", "Sun2024pass");
        SettingPersonalDataActivity centre = Screens.open(SettingPersonalDataActivity.class);
        centre.findViewById(R.id.setting_personal_data_passwd_setting).performClick();
        SettingChangePasswordActivity form = Screens.next(centre, SettingChangePasswordActivity.class);
        ((EditText) form.findViewById(R.id.setting_old_passwd)).setText("Sun2024pass");
        ((EditText) form.findViewById(R.id.setting_news_passwd)).setText("Sun2025pass");
        ((EditText) form.findViewById(R.id.setting_second_passwd)).setText("Sun2025pass");
        form.findViewById(R.id.setting_passwd_sure).performClick();
        // The success message appears in an alert, and the login screen opens at the same time.
        assertEquals("密码修改成功，请重新登录", Screens.alert());
        assertEquals(LoginActivity.class.getName(), opened(form));
        assertEquals("0", RestService.login("hfsun", "Sun2025pass").getErrorCode());
        // The old password is now refused with errorCode "2".
        assertEquals("2", RestService.login("hfsun", "Sun2024pass").getErrorCode());
    }

    @Test
    public void flowChoicesAreKeptForTheNextStart() {
        SettingFlowControlActivity flow = Screens.open(SettingFlowControlActivity.class);
        flow.findViewById(R.id.setting_pic_quality).performClick();
        // Choice 1 of the quality dialog is stored as 75, and choice 1 of the wifi-download dialog
        // as offlineDate 1.
        choose(1);
        flow.findViewById(R.id.setting_flow_control_wifi_auto_download).performClick();
        choose(1);
        SharedPreferences saved = StaticMethod.getSharedPreferences(flow);
        assertEquals(75, saved.getInt("image_quality", 100));
        assertEquals(1, saved.getInt("offlineDate", 0));

        Screens.open(SettingFlowControlActivity.class).findViewById(R.id.setting_pic_quality).performClick();
        AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
        // A new screen reads the saved 75 and marks item 1 as checked.
        assertEquals(1, quality.getListView().getCheckedItemPosition());
        // tearDown does not reset offlineDate, so it is set back to 0 here.
        Constant.offlineDate = 0;
    }
}
