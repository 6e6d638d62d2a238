/*
 * Checks the guards in the account-settings forms, all of which read global state in Constant.
 * Each test writes that state, and tearDown resets it so a login never leaks into the next test.
 * With no user, the personal-data centre toasts and starts LoginActivity; with loginType 1 it
 * refuses the password item. The nickname form rejects an empty value locally and a taken one
 * after a server reply, leaving Constant.userName as it was. The password form checks in order the
 * old password against the hash in Constant.password, then a minimum length of six, then that both
 * new entries match.
 */
package com.dortazo.wxhf.setting;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.MD5HashUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the account settings refuse: no log-in, a third-party log-in, empty or taken nicknames, bad passwords. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    /**
     * These four fields are the ones the tests write; userId 0 and loginType -1 put the app back
     * in the signed-out state.
     */
    @After
    public void tearDown() {
        Constant.userId = 0;
        Constant.loginType = -1;
        Constant.userName = "";
        Constant.password = "";
    }

    /**
     * Helper that sets the text of the EditText with the given id on the form.
     */
    private static void type(android.app.Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void accountFormsNeedAnOwnLogIn() {
        SettingPersonalDataActivity centre = Screens.open(SettingPersonalDataActivity.class);
        centre.findViewById(R.id.setting_personal_data_nickname_setting).performClick();
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        // The same click that shows the toast also starts LoginActivity; SettingJobsTest.opened
        // reports the started screen's class name.
        assertEquals(LoginActivity.class.getName(), SettingJobsTest.opened(centre));
        // loginType 1 makes the centre refuse the password item with a toast naming weibo instead
        // of opening a form.
        Constant.loginType = 1;
        centre.findViewById(R.id.setting_personal_data_passwd_setting).performClick();
        assertEquals("您应该到微博的官方网站修改密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameMustBeGivenAndFree() throws Exception {
        // Only the nickname test needs the server, for the taken-name check, so it starts it here
        // rather than in a shared setup.
        StubServer.start();
        Constant.userId = 10002;
        Constant.userName = "hfli";
        // Constant.password holds MD5HashUtil's hash of the plain password, not the plain text.
        Constant.password = MD5HashUtil.hashCode("Li2024pass");
        SettingChangeNicknameActivity form = Screens.open(SettingChangeNicknameActivity.class);
        form.findViewById(R.id.setting_nickname_submit).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.setting_new_nickname, "hfzhang");
        form.findViewById(R.id.setting_nickname_submit).performClick();
        // The taken-name refusal arrives after a server reply, so the test waits for the toast
        // instead of asserting at once.
        Screens.await(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the signed-in name unchanged.
        assertEquals("hfli", Constant.userName);
    }

    @Test
    public void passwordChangeChecksTheOldOneTheLengthAndTheRepeat() {
        Constant.password = MD5HashUtil.hashCode("Old2024pass");
        SettingChangePasswordActivity form = Screens.open(SettingChangePasswordActivity.class);
        // The plain entry is hashed and compared with Constant.password; "wrong" does not match,
        // so the form stops at the first check.
        type(form, R.id.setting_old_passwd, "wrong");
        form.findViewById(R.id.setting_passwd_sure).performClick();
        assertEquals("原始密码不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.setting_old_passwd, "Old2024pass");
        // With the old password now right, the length rule is reached: "12345" is five characters,
        // one short of six.
        type(form, R.id.setting_news_passwd, "12345");
        form.findViewById(R.id.setting_passwd_sure).performClick();
        assertEquals("密码长度最少为六位", ShadowToast.getTextOfLatestToast());
        type(form, R.id.setting_news_passwd, "New2024pass");
        // The repeat differs from the new password only by its last character, which is enough to
        // fail the match.
        type(form, R.id.setting_second_passwd, "New2024pas");
        form.findViewById(R.id.setting_passwd_sure).performClick();
        assertEquals("两次输入的密码不匹配", ShadowToast.getTextOfLatestToast());
    }
}
