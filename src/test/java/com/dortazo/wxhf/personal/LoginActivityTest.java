/*
 * Checks logging in against the accounts held by the server that StubServer.start() runs. logIn
 * fills the two fields and presses the button, and the request then runs off the main thread. The
 * local await pumps the main looper until the outcome shows. A good log-in fills Constant and
 * closes the screen, while a wrong password leaves both unchanged.
 */
package com.dortazo.wxhf.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Log-in against the stand-in server's accounts (stubs/server/data/personal/users.json). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Starting logged out makes the userId checks below depend only on this test's log-in.
        Constant.userId = 0;
    }

    /** Constant is shared by the tests of one JVM: leave it logged out. */
    @After
    public void tearDown() {
        Constant.userId = 0;
    }

    private static LoginActivity logIn(String account, String password) {
        // setup() runs the activity through create, start and resume, so its views and click
        // listeners exist before the fields are filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_login).performClick();
        return activity;
    }

    /**
     * Polls up to 200 times, 50 ms apart, which is about 10 seconds. Idling the main looper each
     * round lets results posted from the request thread run. It never fails on time-out; the
     * assertions that follow do.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs anything posted after the condition came true, such as the toast
        // shown after the screen starts finishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logsInAnAccountTheServerHolds() throws Exception {
        LoginActivity activity = logIn("hfzhang", "abc12345");
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // A good log-in stores the server's user id and account name in Constant, where the other
        // screens read them.
        assertEquals(10001, Constant.userId);
        assertEquals("hfzhang", Constant.userName);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        LoginActivity activity = logIn("hfzhang", "wrong-password");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // On a wrong password, Constant.userId stays 0 and the screen stays open for another try.
        assertEquals(0, Constant.userId);
        assertTrue(!activity.isFinishing());
    }
}
