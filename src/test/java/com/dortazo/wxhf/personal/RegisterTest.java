/*
 * Checks sign-up with a mobile number: asking for a code, entering the code the server sent, then
 * setting a password on the second screen. PersonalArea.smsTo reads the code the server issued for
 * a number, so the test types the real one. The helpers type and awaitToast are package-wide and
 * are also used by BalanceTest and BillsTest. Each case uses its own number, and the refused case
 * reuses a number that is already registered.
 */
package com.dortazo.wxhf.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import backend.PersonalArea;
import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.personal.activity.RegisterActivity;
import com.dortazo.wxhf.personal.activity.RegisterSecondActivity;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up with a mobile number and the SMS code that the stand-in server sends. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Constant.userId = 0;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void awaitToast(String text) throws InterruptedException {
        // Matches the latest toast exactly. Since it only polls, a toast that is replaced before
        // the check would be missed.
        Screens.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RegisterActivity askCode(String mobile) throws InterruptedException {
        RegisterActivity register = Screens.open(RegisterActivity.class);
        type(register, R.id.register_account, mobile);
        register.findViewById(R.id.person_get_code_button).performClick();
        // The tips line is shown only once the code request has returned, so a code now exists for
        // the number.
        Screens.await(() -> register.findViewById(R.id.bind_sms_tips).isShown());
        return register;
    }

    /** The second screen, reached with the code sent to the mobile; the password is typed and sent. */
    private static RegisterSecondActivity signUp(String mobile) throws InterruptedException {
        RegisterActivity register = askCode(mobile);
        // The code sent for this number is typed, so the first screen accepts it and starts the
        // second.
        type(register, R.id.register_vercode, PersonalArea.smsTo(mobile));
        register.findViewById(R.id.register_button).performClick();
        Screens.await(() -> shadowOf(register).peekNextStartedActivity() != null);

        RegisterSecondActivity second = Screens.next(register, RegisterSecondActivity.class);
        // The second screen reuses the register_account and register_vercode ids for its password
        // and confirmation, so both get the same password.
        type(second, R.id.register_account, "pass1234");
        type(second, R.id.register_vercode, "pass1234");
        second.findViewById(R.id.register_button).performClick();
        return second;
    }

    @Test
    public void signsUpWithTheCodeSentToTheMobile() throws Exception {
        RegisterSecondActivity second = signUp("13700000077");
        Screens.await(second::isFinishing);

        assertEquals("13700000077", Constant.userName);
        // A new account gets an id above 10003. A successful sign-up also logs the user in and
        // fills Constant.
        assertTrue(Constant.userId > 10003);
        // Logging in again through RestService with the new password proves the account was saved
        // on the server.
        assertEquals("0", RestService.login("13700000077", "pass1234").getErrorCode());
    }

    @Test
    public void refusesAnEmptyNumberAndAWrongCode() throws Exception {
        RegisterActivity empty = Screens.open(RegisterActivity.class);
        // With no number typed, the button is refused at once, before any request.
        empty.findViewById(R.id.register_button).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = askCode("13700000078");
        type(register, R.id.register_vercode, "000000");
        register.findViewById(R.id.register_button).performClick();
        awaitToast("验证码错误");
        // A wrong code raises a toast and starts no second screen.
        assertEquals(null, shadowOf(register).peekNextStartedActivity());

        // This number is already registered. The server refuses it at the last step, and the
        // screen stays open.
        RegisterSecondActivity taken = signUp("13700000004");
        awaitToast("该手机号已注册");
        assertFalse(taken.isFinishing());
    }
}
