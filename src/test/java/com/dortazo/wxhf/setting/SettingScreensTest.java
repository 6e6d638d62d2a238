/*
 * Exercises screens that leave the app: binding a Sina weibo through OAuth, the about and help
 * pages, and password recovery through a web page. setUp starts the server, and tearDown clears
 * the Constant fields the binding flow writes. For binding, the test reads the request token from
 * the browser intent and posts a login to the authorize endpoint itself. It then takes the pin
 * from the returned HTML, stores it in Constant.sinPin, and pauses and resumes the screen as a
 * return from the browser would. The recovery test posts the page's form steps in order and
 * finally logs in with the new password through RestService.
 */
package com.dortazo.wxhf.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import backend.PersonalArea;
import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.oauth.SinaOAuthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Binding a Sina weibo, the about and help pages, finding a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Constant.userId = 0;
        // Index 1 of boundWeibo is the flag the Sina binding sets, and sinPin and sinaToken are
        // what the flow writes, so all three are reset.
        Constant.boundWeibo[1] = false;
        Constant.sinaToken = "";
        Constant.sinPin = "0";
    }

    /**
     * Returns capture group 1 of the first match; the page itself is the assertion message, so a
     * failed match shows what the server sent back.
     */
    private static String find(String html, String regex) {
        Matcher m = Pattern.compile(regex).matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    @Test
    public void bindsASinaWeiboAndUnbindsIt() throws Exception {
        Constant.userId = 10001;
        SettingPersonalDataActivity centre = Screens.open(SettingPersonalDataActivity.class);
        centre.findViewById(R.id.setting_personal_data_bound_weibo).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        // Built through a controller, not Screens.next, so the same instance can later be paused
        // and resumed.
        ActivityController<SettingBoundWeiboActivity> controller = Robolectric.buildActivity(SettingBoundWeiboActivity.class, open).setup();
        SettingBoundWeiboActivity bound = controller.get();
        bound.findViewById(R.id.setting_bound_sina).performClick();
        Screens.await(() -> shadowOf(bound).peekNextStartedActivity() != null);
        // The started intent is the browser view of the authorize page, and its data string
        // carries the request token.
        String authorize = shadowOf(bound).getNextStartedActivity().getDataString();
        // the user signs in on Sina's page in the browser and comes back with the pin it shows
        String shown = HttpConnUtil.postHttpContent(SinaOAuthService.API + "oauth/authorize", Map.of("oauth_token",
                authorize.substring(authorize.indexOf('=') + 1), "userId", "1800001", "passwd", "sina123"));
        // The digits after the "授权码：" label are the pin, which the screen reads from
        // Constant.sinPin.
        Constant.sinPin = find(shown, "授权码：(\\d+)");
        // Pausing and resuming replays the return from the browser; the exchange then runs in the
        // background, so the test waits for the flag.
        controller.pause().resume();
        Screens.await(() -> Constant.boundWeibo[1]);
        // The stored token is "tk" followed by the Sina user id posted above.
        assertEquals("tk1800001", StaticMethod.getSharedPreferences(bound).getString("sinaToken", null));

        // A second click on the bound item unbinds: the label reverts and the stored token is set
        // to "" rather than removed.
        bound.findViewById(R.id.setting_bound_sina).performClick();
        assertEquals("新浪微博：未绑定（点击绑定）", Screens.text(bound, R.id.setting_bound_sina));
        assertEquals("", StaticMethod.getSharedPreferences(bound).getString("sinaToken", null));
    }

    @Test
    public void aboutAndHelpPagesShowTheirText() {
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.setting_about).performClick();
        AboutPageActivity about = Screens.next(settings, AboutPageActivity.class);
        // The version line is the app name, a space, then Constant.appVersion.
        assertEquals(about.getString(R.string.app_name) + " " + Constant.appVersion, Screens.text(about, R.id.about_version));
        settings.findViewById(R.id.setting_help).performClick();
        SettingHelpActivity help = Screens.next(settings, SettingHelpActivity.class);
        assertEquals("使用帮助", help.getmTitle().getText().toString());
    }

    @Test
    public void findsAForgottenPasswordByAnSmsCode() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class);
        login.findViewById(R.id.personal_login_forget).performClick();
        RecoverPasswordActivity recover = Screens.next(login, RecoverPasswordActivity.class);
        // The recovery screen only hosts a WebView, so the test drives the page at the loaded URL
        // with plain GET and POST requests.
        String page = shadowOf((WebView) recover.findViewById(R.id.recover_password_web)).getLastLoadedUrl();
        assertTrue(HttpConnUtil.getHttpContent(page).contains("获取验证码"));
        String mobile = "13700000006";
        // Step one: posting only the mobile number asks for a code.
        assertTrue(HttpConnUtil.postHttpContent(page, Map.of("mobile", mobile)).contains("验证码已发送"));
        // A wrong code is refused even with a valid new password.
        assertTrue(HttpConnUtil.postHttpContent(page, Map.of("mobile", mobile, "verifycode", "000000", "newpwd", "Zhou2025pass"))
                .contains("验证码错误"));
        // The code PersonalArea.smsTo returns for the number resets the password.
        assertTrue(HttpConnUtil.postHttpContent(page, Map.of("mobile", mobile, "verifycode", PersonalArea.smsTo(mobile),
                "newpwd", "Zhou2025pass")).contains("密码已重设"));
        // Error code "0" from a real login shows the new password took effect.
        assertEquals("0", RestService.login(mobile, "Zhou2025pass").getErrorCode());
    }
}
