/*
 * Drives the account-security screens under Robolectric against the stub server, typing into
 * fields by id and clicking buttons. Each test then checks a toast, whether the screen finished,
 * or the "result" extra it returned. Which account a screen acts for is set only through the
 * static Constant.userId, plus loginType for binding, so each test sets these before opening a
 * screen and tearDown resets them. Some tests then call RestService or PersonalArea directly,
 * either to confirm the server-side effect or to read the SMS code a screen asked for.
 */
package com.dortazo.wxhf.personal;

import static com.dortazo.wxhf.personal.RegisterTest.awaitToast;
import static com.dortazo.wxhf.personal.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Spinner;

import backend.PersonalArea;
import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.personal.activity.PersonalMobileBundActivity;
import com.dortazo.wxhf.personal.activity.PersonalPasswordLogin;
import com.dortazo.wxhf.personal.activity.PersonalPasswordPay;
import com.dortazo.wxhf.personal.activity.PersonalPasswordPayChange;
import com.dortazo.wxhf.personal.activity.PersonalPasswordPayFind;
import com.dortazo.wxhf.personal.activity.PersonalPasswordPayReset;
import com.dortazo.wxhf.personal.activity.PersonalSecurityActivity;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Account security: the log-in password, binding a mobile and the pay password (users.json). */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, because every screen here sends its requests to the stub.
        StubServer.start();
    }

    /**
     * Constant's fields are static and outlive a test, so one test's user would leak into the next
     * without this reset.
     */
    @After
    public void tearDown() {
        Constant.userId = 0;
        Constant.loginType = -1;
    }

    /**
     * Reaches the log-in password form the way a user does, through the security screen's row;
     * Screens.next returns the activity that click started.
     */
    private static PersonalPasswordLogin loginPasswordScreen() {
        PersonalSecurityActivity security = Screens.open(PersonalSecurityActivity.class);
        security.findViewById(R.id.security_flow_control).performClick();
        return Screens.next(security, PersonalPasswordLogin.class);
    }

    /**
     * Fills old, new and confirmation in that order, then submits without waiting, so each caller
     * waits for its own outcome.
     */
    private static void changeLoginPassword(PersonalPasswordLogin screen, String old, String password, String again) {
        type(screen, R.id.personal_login_old_password, old);
        type(screen, R.id.personal_login_password, password);
        type(screen, R.id.personal_login_password_again, again);
        screen.findViewById(R.id.personal_login_password_button).performClick();
    }

    @Test
    public void changesTheLogInPassword() throws Exception {
        // The account whose password changes; the login check below names the same account by
        // username.
        Constant.userId = 10002;
        PersonalPasswordLogin screen = loginPasswordScreen();
        changeLoginPassword(screen, "Li2024pass", "Li2025pass", "Li2025pass");
        // The form finishes only after the server accepts the change, so the toast is read only
        // after that.
        Screens.await(screen::isFinishing);

        assertEquals("登录密码修改成功", ShadowToast.getTextOfLatestToast());
        // An errorCode of "0" for a login with the new password shows that the server stored it,
        // not just the screen.
        assertEquals("0", RestService.login("hfli", "Li2025pass").getErrorCode());
        // Sets the password back so that the stub account logs in with its first password again in
        // later tests.
        RestService.updateLoginPassword("Li2025pass", "Li2024pass", "Li2024pass");
    }

    @Test
    public void refusesAWrongConfirmationOrOldPassword() throws Exception {
        Constant.userId = 10002;
        PersonalPasswordLogin screen = loginPasswordScreen();
        // A confirmation that differs is refused before any request, which is why the toast is
        // checked at once and not awaited.
        changeLoginPassword(screen, "Li2024pass", "Li2025pass", "Li2026pass");
        assertEquals("确认密码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        // A wrong old password does reach the server, so this waits for its reply; the form must
        // stay open after a refusal.
        changeLoginPassword(screen, "not-mine", "Li2025pass", "Li2025pass");
        awaitToast("原登录密码错误");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void bindsAMobileToASignInAccount() throws Exception {
        Constant.userId = 10003;
        // loginType 1 here and 0 after binding (checked below) show that binding changes the
        // account's sign-in kind.
        Constant.loginType = 1;
        PersonalMobileBundActivity bind = Screens.open(PersonalMobileBundActivity.class);
        type(bind, R.id.person_phonenumber, "13600000003");
        bind.findViewById(R.id.person_get_code_button).performClick();
        // The tips view appears once the code has been requested, so the code for that number
        // exists before smsTo is asked for it.
        Screens.await(() -> bind.findViewById(R.id.bind_sms_tips).isShown());
        type(bind, R.id.bind_checkcode, PersonalArea.smsTo("13600000003"));
        bind.findViewById(R.id.personal_bind).performClick();
        awaitToast("绑定成功");

        assertEquals(0, Constant.loginType);
        // The server's profile now holds the mobile, and the login below shows that the mobile
        // works as a username with the account's password.
        assertEquals("13600000003", RestService.getUserInfo().getData().getMobile());
        assertEquals("0", RestService.login("13600000003", "000003").getErrorCode());
    }

    @Test
    public void setsAPayPassword() throws Exception {
        Constant.userId = 10002;
        PersonalPasswordPay pay = Screens.open(PersonalPasswordPay.class);
        // Two digits are below the six-digit minimum, and the refusal comes at once with no
        // request.
        type(pay, R.id.personal_pay_password, "12");
        pay.findViewById(R.id.personal_pay_button).performClick();
        assertEquals("支付密码长度不能小于6位", ShadowToast.getTextOfLatestToast());

        type(pay, R.id.personal_pay_password, "135790");
        type(pay, R.id.personal_pay_password_again, "135790");
        ((Spinner) pay.findViewById(R.id.personal_pay_spinner)).setSelection(2);
        type(pay, R.id.personal_pay_password_anwser, "合肥");
        pay.findViewById(R.id.personal_pay_button).performClick();
        Screens.await(pay::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesThePayPasswordWithTheSmsCode() throws Exception {
        Constant.userId = 10001;
        // The "mobile" extra gives the number the code is sent to, and the same number is passed
        // to smsTo to read it back.
        PersonalPasswordPayChange change = Screens.open(PersonalPasswordPayChange.class,
                new Intent().putExtra("mobile", "13800000001"));
        type(change, R.id.personal_pay_password_change_old, "123456");
        type(change, R.id.personal_pay_password_change_new, "246810");
        type(change, R.id.personal_pay_password_change_new_again, "246810");
        change.findViewById(R.id.person_get_code_button).performClick();
        // Waiting for this toast makes sure the code was sent before it is typed.
        awaitToast("验证码获取成功，请查看短信");
        type(change, R.id.personal_pay_change_verify, PersonalArea.smsTo("13800000001"));
        change.findViewById(R.id.personal_pay_password_change_button).performClick();
        Screens.await(change::isFinishing);
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the whole recovery: it requests a code, types it with the given answer, then sets a new
     * pay password on the reset screen. Both a wrong and a right answer reach the reset screen, so
     * the outcome shows only in the "result" extra that the finished reset screen returns to its
     * caller.
     */
    private static PersonalPasswordPayReset findPayPassword(String answer) throws InterruptedException {
        PersonalPasswordPayFind find = Screens.open(PersonalPasswordPayFind.class,
                new Intent().putExtra("mobile", "13800000001"));
        find.findViewById(R.id.person_find_code_button).performClick();
        awaitToast("验证码获取成功，请查看短信");
        type(find, R.id.personal_pay_find_verify, PersonalArea.smsTo("13800000001"));
        type(find, R.id.personal_pay_password_find_anwser, answer);
        find.findViewById(R.id.personal_pay_password_find_button).performClick();
        PersonalPasswordPayReset reset = Screens.next(find, PersonalPasswordPayReset.class);
        type(reset, R.id.personal_pay_password_change_new, "975310");
        type(reset, R.id.personal_pay_password_change_new_again, "975310");
        reset.findViewById(R.id.personal_pay_password_change_button).performClick();
        Screens.await(reset::isFinishing);
        return reset;
    }

    @Test
    public void findsAndResetsThePayPasswordWithTheSecurityAnswer() throws Exception {
        Constant.userId = 10001;
        PersonalPasswordPayReset wrong = findPayPassword("李雷");
        // "2" marks a wrong security answer; the new password is not confirmed by a toast in that
        // case.
        assertEquals("2", shadowOf(wrong).getResultIntent().getStringExtra("result"));

        PersonalPasswordPayReset reset = findPayPassword("王芳");
        assertEquals("支付密码重置成功,请牢记", ShadowToast.getTextOfLatestToast());
        // "1" marks a reset that succeeded.
        assertEquals("1", shadowOf(reset).getResultIntent().getStringExtra("result"));
    }
}
